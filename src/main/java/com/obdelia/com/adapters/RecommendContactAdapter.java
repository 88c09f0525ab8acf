/*
 * Binds a list of User items to grid cells showing an avatar, a nickname and a checkbox, and keeps
 * a selection map keyed by uid that getView reads to set each checkbox. The constructor seeds
 * every uid as unchecked. Callers can read or mutate the map through getSelectedMap, or replace it
 * with setSelectedMap, and then refresh the grid. The two refresh methods differ only in the
 * dataChange value they store before calling the base refresh.
 */
package com.obdelia.com.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.obdelia.com.R;
import com.obdelia.com.beans.User;
import com.obdelia.com.view.CircleImageView;

import java.util.HashMap;
import java.util.List;

public class RecommendContactAdapter extends BaseAdapter {
	private Context context;
	private List<User> contactList;
	private LayoutInflater inflater;

	/**
	 * Keyed by uid rather than position, so a row's checked state follows the user, not the row.
	 * Duplicate uids in the list share one entry.
	 */
	private HashMap<String, Boolean> selectedMap;
	boolean dataChange = false;
	private GridView gridview;

	/**
	 * The list is kept by reference, so users added to it later have no map entry until a caller
	 * adds one.
	 */
	public RecommendContactAdapter(Context context, List<User> list,
			GridView gridview) {
		this.context = context;
		this.contactList = list;
		this.gridview = gridview;
		inflater = LayoutInflater.from(context);
		selectedMap = new HashMap<String, Boolean>();
		// An empty list leaves the map empty. Every other uid starts as false.
		for (int i = 0; i < contactList.size(); i++) {
			selectedMap.put(contactList.get(i).getUid(), false);
		}
		setSelectedMap(selectedMap);
	}

	@Override
	public int getCount() {
		return contactList.size();
	}

	@Override
	public Object getItem(int position) {
		return contactList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the live map, so changes made by a caller show in the next getView without calling
	 * setSelectedMap.
	 */
	public HashMap<String, Boolean> getSelectedMap() {
		return selectedMap;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final MyViewHolder vh;
		// Inflates only when the grid offers no recycled cell. A recycled cell carries its holder
		// in the tag, so the findViewById lookups run once per cell.
		if (convertView == null) {
			vh = new MyViewHolder();
			convertView = inflater.inflate(R.layout.recommend_contact_item,
					null);
			vh.userLogo = (CircleImageView) convertView
					.findViewById(R.id.iv_userlogo);
			vh.username = (TextView) convertView.findViewById(R.id.name);
			vh.check = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(vh);
		} else {
			vh = (MyViewHolder) convertView.getTag();
		}
		User contactbean = contactList.get(position);
		String username = contactbean.getNickname();
		String userLogo = contactbean.getLogo();
		vh.username.setText(username);
		// When the logo is empty, any pending Picasso load aimed at this recycled image view is
		// cancelled before the placeholder is set. Without that, an earlier row's image could
		// arrive later and replace the placeholder.
		if (!TextUtils.isEmpty(userLogo)) {
			Picasso.with(context).load(userLogo).fit()
					.placeholder(R.drawable.usercentericon_nan)
					.error(R.drawable.usercentericon_nan).into(vh.userLogo);
		} else {
			Picasso.with(context).cancelRequest(vh.userLogo);
			vh.userLogo.setImageResource(R.drawable.usercentericon_nan);
		}
		final String uid = contactbean.getUid();
		// A uid with no entry shows unchecked. The explicit false matters because the checkbox may
		// come from a recycled row that was checked. Checking for null first also avoids unboxing
		// a missing value.
		if (selectedMap.get(uid) != null) {
			vh.check.setChecked(selectedMap.get(uid));
		} else {
			vh.check.setChecked(false);
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Sets dataChange to true, while notifyDataSetChangedDefault sets it to false. Both then
		// run the same base refresh.
		dataChange = true;
		super.notifyDataSetChanged();
	}

	public void notifyDataSetChangedDefault() {
		dataChange = false;
		super.notifyDataSetChanged();
	}

	public void setSelectedMap(HashMap<String, Boolean> selectedMap) {
		this.selectedMap = selectedMap;
	}

	public static final class MyViewHolder {
		public CircleImageView userLogo;
		public TextView username;
		public CheckBox check;
	}
}
