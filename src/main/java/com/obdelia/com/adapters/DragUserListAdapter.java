/*
 * Shows a list of users with avatar, name, gender icon and a formatted time, reusing rows through
 * a ViewHolder. bindData swaps the backing list by reference without notifying the view. Tapping
 * an avatar checks the network and login state, then opens either the current user's own center or
 * the tapped user's center. The context must be an Activity, because the toast calls and the
 * divider styling cast it.
 */
package com.obdelia.com.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.BookFriendBean;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.view.CircleImageView;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.MyUserCenterActivity;
import com.obdelia.com.xsdq.activitys.TAUserCenterActivity;

import java.util.ArrayList;

public class DragUserListAdapter extends BaseAdapter {
	
	private ArrayList<BookFriendBean> list = new ArrayList<BookFriendBean>();
	private Context context;

	public DragUserListAdapter(Context context) {
		super();
		this.context = context;
	}

	public void bindData(ArrayList<BookFriendBean> list ){
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return  list.size();
	}

	@Override
	public Object getItem(int position) {
		return  list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.dragsuer_list_item, null);
			holder= new ViewHolder();
			holder.gender=(ImageView)convertView.findViewById(R.id.sex);
			holder.time=(TextView)convertView.findViewById(R.id.time);
			holder.userlogo=(CircleImageView)convertView.findViewById(R.id.userlogo);
			holder.username=(TextView)convertView.findViewById(R.id.username);
			holder.mainlLayout=(RelativeLayout)convertView.findViewById(R.id.mainLayout);
			holder.line=convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder)convertView.getTag();
		}
		
		// getTime must hold a numeric string. It is parsed as a long before formatting, and a
		// non-numeric value throws NumberFormatException.
		holder.time.setText(CommonUtils.getTime(Long.parseLong(list.get(position).getTime())));
		holder.username.setText(list.get(position).getUsername());
		String gender=list.get(position).getSex();
		// "1" shows the boy icon and "2" the girl icon. Anything else clears the icon so a
		// recycled row does not keep the previous user's.
		if ("1".equals(gender)) {
			holder.gender.setImageResource(R.drawable.boy_icon);
		} else if ("2".equals(gender)){
			holder.gender.setImageResource(R.drawable.girl_icon);
		} else {
			holder.gender.setImageDrawable(null);
		}
		// Picasso loads the logo, showing the default icon until it arrives.
		if(!TextUtils.isEmpty(list.get(position).getLogo())){
			Picasso.with(context).load(list.get(position).getLogo())
			.placeholder(R.drawable.usercentericon_nan).into(holder.userlogo);
		}else {
			// The pending request is cancelled first, so a load started for an earlier row cannot
			// overwrite the default icon later.
			Picasso.with(context).cancelRequest(holder.userlogo);
			holder.userlogo.setImageResource(R.drawable.usercentericon_nan);
		}
		
		holder.userlogo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!HttpComm.isNetworkAvalible(context)) {
					ViewUtils.toastOnUI((Activity) context,
							context.getResources().getString(R.string.network_err),Toast.LENGTH_SHORT);
				}else if(BookApp.getUser_2()==null){
					ViewUtils.toastOnUI((Activity) context,"请先登录",Toast.LENGTH_SHORT);
				}else{
					Intent i = new Intent();
					// If the tapped user is the logged-in user, their own center opens with no
					// extras. Otherwise the target id and name are passed along.
					if(BookApp.getUser_2().getUid().equals(list.get(position).getUserId())){
						i.setClass(context, MyUserCenterActivity.class);
					}else {
						i.setClass(context, TAUserCenterActivity.class);
						i.putExtra("toUserid", list.get(position).getUserId());
						i.putExtra("toUsername", list.get(position).getUsername());
					}
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
			}
		});
		
		// The divider colour is set on every bind to match the current day or night mode.
		CommonUtils.setFengexianBackgroundByDayOrNight((Activity)context, holder.line);
		
		
		return convertView;
	}

	private static class ViewHolder{
		public ImageView gender;
		public TextView time;
		public CircleImageView userlogo;
		public TextView username;
		public RelativeLayout mainlLayout;
		public View line;
	}
	
	
	
}
