/*
 * Binds each Shuping_maininfo to a novel_sbxxy_pinglun row through a ViewHolder kept as the row's
 * tag. Like state lives in MySharedPreferences: "1" under a key built from pid, uid and articleId
 * marks a comment as liked. The count comes from "supportTotalCount"+pid, or from the bean's
 * upcount when nothing is stored. A tap on the like area goes to login when uid is null, shows a
 * toast when already liked, and does nothing without a network. Otherwise it marks the comment
 * liked, updates the row and starts SupportThread with the new count.
 */
package com.obdelia.com.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.Shuping_maininfo;
import com.obdelia.com.threads.SupportThread;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.MySharedPreferences;
import com.obdelia.com.utils.OtherUtils;

import java.util.ArrayList;

/**
 * Rows of book comments (书评) in the same row layout the book detail page builds by hand: the
 * writer, time, text, reply count and a like button. Likes go through SupportThread, and the
 * count shown is the stored "supportTotalCount" + pid when there is one.
 */
public class AdapterForLinearLayout extends BaseAdapter {
	private final Activity act;
	private final String articleId, uid, token;
	private final ArrayList<Shuping_maininfo> datas;
	private final DisplayImageOptions options;
	private final ImageLoader imageLoader;

	public AdapterForLinearLayout(Activity act, String articleId, String uid, String token,
			ArrayList<Shuping_maininfo> datas, Handler handler, DisplayImageOptions options, ImageLoader imageLoader) {
		this.act = act;
		this.articleId = articleId;
		this.uid = uid;
		this.token = token;
		this.datas = datas;
		this.options = options;
		this.imageLoader = imageLoader;
	}

	public ArrayList<Shuping_maininfo> getDatas() {
		return datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = act.getLayoutInflater().inflate(R.layout.novel_sbxxy_pinglun, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.characteristics = (ImageView) convertView.findViewById(R.id.characteristics_icon);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.time = (TextView) convertView.findViewById(R.id.pingluntime);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.replies = (TextView) convertView.findViewById(R.id.huifucountTv);
			holder.supportCount = (TextView) convertView.findViewById(R.id.supportTv);
			holder.supportIcon = (ImageView) convertView.findViewById(R.id.support_icon);
			// Saves the layout's original icon so a recycled row that showed zan1_press can be
			// reset below for a comment that is not liked.
			holder.notSupported = holder.supportIcon.getDrawable();
			holder.supportLayout = convertView.findViewById(R.id.supportlayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Shuping_maininfo s = datas.get(position);
		imageLoader.displayImage(s.getLogo(), holder.icon, options);
		CommonUtils.setCharacteristics(holder.characteristics, s.getUsermark(),
				R.drawable.official_mark, R.drawable.author_mark, R.drawable.transparent);
		holder.username.setText(s.getAuthor());
		// A null or empty dateline shows nothing. Otherwise the text is parsed as a long for
		// CommonUtils.getTime.
		holder.time.setText(TextUtils.isEmpty(s.getDateline()) ? "" : CommonUtils.getTime(Long.parseLong(s.getDateline())));
		holder.content.setText(s.getMessage());
		holder.replies.setText(OtherUtils.transferCount(s.getReplies()));
		// The key is specific to one comment, user and article. For example, pid "5", uid "9" and
		// articleId "3" give "supportCount593".
		final String supportedKey = "supportCount" + s.getPid() + uid + articleId;
		final MySharedPreferences prefs = MySharedPreferences.getMySharedPreferences(act);
		// A stored total takes priority over the server's count. With nothing stored and upcount
		// 7, the row shows "7".
		holder.supportCount.setText(prefs.getValue("supportTotalCount" + s.getPid(), s.getUpcount() + ""));
		if ("1".equals(prefs.getValue(supportedKey, "0"))) {
			holder.supportIcon.setImageResource(R.drawable.zan1_press);
		} else {
			holder.supportIcon.setImageDrawable(holder.notSupported);
		}
		final ViewHolder row = holder;
		// The listener is replaced on every bind, so a recycled row acts on the comment it now
		// shows. It reaches the row through the final copy above.
		holder.supportLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (uid == null) {
					CommonUtils.goToLogin(act, "LOGINTAG");
				} else if ("1".equals(prefs.getValue(supportedKey, "0"))) {
					ViewUtils.toastOnUI(act, "亲，你已经赞过此条评论。", Toast.LENGTH_SHORT);
				} else if (!NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
					// Adds one to the count on screen. A stored "12" becomes 13, which is both
					// displayed and sent.
					int count = Integer.parseInt(prefs.getValue("supportTotalCount" + s.getPid(), s.getUpcount() + "")) + 1;
					// The flag is stored before the request starts, so a second tap hits the
					// "already liked" toast even while SupportThread is still running.
					prefs.setValue(supportedKey, "1");
					row.supportIcon.setImageResource(R.drawable.zan1_press);
					row.supportCount.setText(count + "");
					new SupportThread(act, uid, token, s.getTid(), s.getPid(), count).start();
				}
			}
		});
		return convertView;
	}

	private static final class ViewHolder {
		ImageView icon, characteristics, supportIcon;
		TextView username, time, content, replies, supportCount;
		View supportLayout;
		Drawable notSupported;
	}
}
