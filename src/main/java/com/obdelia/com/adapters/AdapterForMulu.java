/*
 * Backs a chapter list where each row shows a chapter's subhead and a status label. The row whose
 * trimmed id equals nowtextid is drawn in red, hides its status label and shows the
 * continue-reading layout. getSelection finds that same row's position so the list can scroll to
 * it. The status label reads subscribed when the chapter id is in the cached set, otherwise free
 * or VIP from is_vip. Recycled rows keep their view references in a holder stored as the view tag.
 */
package com.obdelia.com.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdelia.com.R;
import com.obdelia.com.beans.Chapterinfo;
import com.obdelia.com.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class AdapterForMulu extends BaseAdapter {

	private Activity act;
	private final ArrayList<Chapterinfo> datas;
	/**
	 * Ids of chapters that get the subscribed label. It may be null, in which case every row falls
	 * back to the free or VIP label.
	 */
	private HashSet<String> orderedChapterTextidSet = null;
	public AdapterForMulu(Activity act,
			ArrayList<Chapterinfo> chapterList,String nowtextid,HashSet<String> cache) {
		this.act = act;
		this.datas = chapterList;
		this.orderedChapterTextidSet = cache;
		this.nowtextid = nowtextid;
	}

	/**
	 * Rows whose trimmed id equals this value are treated as the chapter being read.
	 */
	private String nowtextid;

	/**
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return datas.size();
	}

	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int index) {
		return datas.get(index);
	}

	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int index) {
		return index;
	}

	// Position of the current chapter, or 0 when it is not in the list
	public int getSelection(){
		int selection = 0;
		int index = 0;
		for(Chapterinfo ci : datas){
			// Only the chapter id is trimmed, so nowtextid must already be free of surrounding
			// spaces to match. For ids "a", "b " and "c" with nowtextid "b", the result is 1.
			if(ci.getId().trim().equals(nowtextid)){
				selection = index;
				break;
			}
			index++;
		}
		return selection;
	}
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ShubenmuluHolder holder = null;
		// A recycled row may still show another chapter's colors, visibility and label, so every
		// branch below must set them again.
		if (convertView == null) {
			holder = new ShubenmuluHolder();
			convertView = LayoutInflater.from(act).inflate(
					R.layout.novel_sbxxy_mulu_item, null);
			holder.chapterName = (TextView) convertView
					.findViewById(R.id.novel_sbxxy_muitem_zj);
			holder.vip = (TextView) convertView
					.findViewById(R.id.novel_sbxxy_muitem_vip);
			holder.continueReadLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout2);
			holder.mululine = convertView.findViewById(R.id.mululine);
			convertView.setTag(holder);
		} else {
			holder = (ShubenmuluHolder) convertView.getTag();
		}
		Chapterinfo chapterinfo = datas.get(index);
		holder.chapterName.setMaxWidth(220);
		holder.chapterName.setSingleLine(false);
		//限制为两行
		holder.chapterName.setMaxLines(2);
		
		CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(act, holder.mululine);
		
		// Uses the same trimmed comparison as getSelection, so the highlighted row is the one that
		// method returns.
		if (chapterinfo.getId().trim().equals(nowtextid)){
			holder.chapterName.setTextColor(Color.rgb(204, 0, 0));
			holder.vip.setVisibility(View.GONE);
			holder.continueReadLayout.setVisibility(View.VISIBLE);
		}else{
			holder.chapterName.setTextColor(act.getResources().getColor(R.color.gray_text));
			holder.vip.setVisibility(View.VISIBLE);
			holder.continueReadLayout.setVisibility(View.GONE);
		}
		holder.chapterName.setText(chapterinfo.getSubhead().trim());
		// This lookup uses the untrimmed id, unlike the highlight check above.
		if(orderedChapterTextidSet != null && orderedChapterTextidSet.contains(chapterinfo.getId())){
			holder.vip.setText("已订阅");
			holder.vip.setTextColor(Color.rgb(51, 153, 0));
		}else{
			// If is_vip is neither 0 nor 1, the label keeps whatever text and color the recycled
			// row last had.
			if (chapterinfo.getIs_vip() == 0){
				holder.vip.setText("免费");
				holder.vip.setTextColor(act.getResources().getColor(R.color.gray_text));
			}else if (chapterinfo.getIs_vip() == 1){
				holder.vip.setTextColor(act.getResources().getColor(R.color.red_text));
				holder.vip.setText("VIP");
			}
		}
		
		return convertView;
	}
	private static final class ShubenmuluHolder {
		TextView chapterName;
		TextView vip;
		LinearLayout continueReadLayout;
		View mululine;
	}
}
