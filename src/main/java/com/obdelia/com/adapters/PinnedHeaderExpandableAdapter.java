/*
 * Supplies rows for an expandable contacts list whose section header can stay pinned at the top
 * while scrolling. Each add method appends a section name to groupData and its child list to
 * childrenData at the same index. Every child row is built as either a user row or a group row,
 * chosen from the child's runtime class. The pinned list view calls back into configureHeader,
 * getHeaderState and the click-status pair, and the click statuses live in a SparseIntArray keyed
 * by group position. Rows are recycled through holder objects kept in view tags; images come from
 * Universal Image Loader, and badges from Picasso.
 */
package com.obdelia.com.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.obdelia.com.R;
import com.obdelia.com.beans.Group;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.view.CircleImageView;
import com.obdelia.com.view.PinnedHeaderExpandableListView;
import com.obdelia.com.view.RoundImageView;
import com.obdelia.com.view.TypefaceTextView;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.GroupDetailedActivity;
import com.obdelia.com.xsdq.activitys.TAUserCenterActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements the list view's HeaderAdapter so the list can ask how to fill, show or push up the
 * floating header for the group at the top.
 */
public class PinnedHeaderExpandableAdapter extends BaseExpandableListAdapter
		implements PinnedHeaderExpandableListView.HeaderAdapter {

	/**
	 * View-type codes returned by getChildType; they must stay within 0 to getChildTypeCount() - 1
	 * because the base adapter recycles child views per type index.
	 */
	private final static int CONTACT_USER_CODE = 0;
	private final static int CONTACT_GROUP_CODE = 1;

	private Context context;
	/**
	 * Parallel to childrenData: entry i names the section whose children are childrenData.get(i),
	 * so every add method appends to both lists together.
	 */
	private ArrayList<String> groupData;
	private ArrayList<ArrayList<?>> childrenData;
	private LayoutInflater inflater;
	private PinnedHeaderExpandableListView listView;

	private ImageLoader mImageLoader = null;
	private DisplayImageOptions logoOptions;
	/**
	 * Click status per group position, set by the list view; a position never set reads as 0 in
	 * getGroupClickStatus.
	 */
	private SparseIntArray groupStatusMap = new SparseIntArray();
	private DisplayImageOptions groupLogoOptions;

	public PinnedHeaderExpandableAdapter(Context context,
			PinnedHeaderExpandableListView listView, ImageLoader imageLoader,
			DisplayImageOptions options, DisplayImageOptions groupOptions) {
		this.context = context;
		groupData = new ArrayList<String>();
		childrenData = new ArrayList<ArrayList<?>>();
		this.listView = listView;
		this.mImageLoader = imageLoader;
		this.logoOptions = options;
		this.groupLogoOptions = groupOptions;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * One listener instance is shared by every image request this adapter makes, for both user and
	 * group logos.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so the record of already shown URIs is shared by all adapter instances; the
		 * synchronized wrapper locks the list for each add or contains call.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The first time a URI finishes loading, its view fades in over 500 ms; later
				// loads of the same URI, such as a recycled row scrolled back into view, appear
				// without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	// 创建一级节点view
	private View createGroupView() {
		return inflater.inflate(R.layout.chat_message_myfriend_group_layout,
				null);
	}

	// 创建二级节点view type用于区名是那种节点view
	private View createChildrenView(int type) {
		// Returns null for any type other than the two codes.
		View view = null;
		switch (type) {
		case CONTACT_USER_CODE:
			view = inflater
					.inflate(R.layout.chat_message_myfriend_child_layout, null);
			break;
		case CONTACT_GROUP_CODE:
			view = inflater
					.inflate(
							R.layout.chat_message_myfriend_child_for_group_layout,
							null);
			break;
		default:
			break;
		}
		return view;
	}

	// 添加分组对象
	public void addGroups(String groupName, ArrayList<Group> mList) {
		// Call order fixes section order: for example, addFriends then addGroups makes section 0
		// the users and section 1 the groups. An empty list gives a section with a count of 0.
		groupData.add(groupName);
		childrenData.add(mList);
	}

	// 添加粉丝内容
	public void addFans(String groupName, ArrayList<User> mList) {
		groupData.add(groupName);
		childrenData.add(mList);
	}

	// 添加关注内容
	public void addAttentions(String groupName, ArrayList<User> mList) {
		groupData.add(groupName);
		childrenData.add(mList);
	}

	// 添加好友内容
	public void addFriends(String groupName, ArrayList<User> mList) {
		groupData.add(groupName);
		childrenData.add(mList);
	}

	/**
	 * Returns the internal list itself, so a caller that changes it changes what the adapter
	 * reports.
	 */
	public ArrayList<String> getGroupData() {
		return groupData;
	}

	public ArrayList<ArrayList<?>> getChildrenData() {
		return childrenData;
	}

	// 清空所有数据
	public void clearAllData() {
		// groupStatusMap is left as it is, so stored click statuses stay keyed by the old
		// positions.
		groupData.clear();
		childrenData.clear();
	}

	@Override
	public void configureHeader(View header, int groupPosition,
			int childPosition, int alpha) {
		// Fills the floating header the same way getGroupView fills a group row: the section name
		// and its child count, so a section with 12 children shows "12".
		String groupName = this.groupData.get(groupPosition);
		((TextView) header.findViewById(R.id.groupto)).setText(groupName);
		((TextView) header.findViewById(R.id.groupcount))
				.setText("" + getChildrenCount(groupPosition));
		((TextView) header.findViewById(R.id.groupto))
				.setTypeface(BookApp.tf);
		((TextView) header.findViewById(R.id.groupcount))
				.setTypeface(BookApp.tf);
	}

	@Override
	public int getGroupClickStatus(int groupPosition) {
		// Uses indexOfKey to tell a missing position apart from one that was stored, returning 0
		// only for the missing case.
		if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
			return groupStatusMap.get(groupPosition);
		} else {
			return 0;
		}
	}

	@Override
	public int getHeaderState(int groupPosition, int childPosition) {
		// A group position of -1 means no group is at the top, so there is no header.
		if (groupPosition != -1) {
			final int childCount = getChildrenCount(groupPosition);
			// With 5 children, childPosition 4 is the last one and the header is pushed up by the
			// next group. For an empty group, childCount - 1 is -1, so the group row itself
			// (childPosition -1) also returns PUSHED_UP before the collapsed check is reached.
			if (childPosition == childCount - 1) {
				// 最后一个子项：头部被顶起
				return PINNED_HEADER_PUSHED_UP;
			} else if (childPosition == -1
					&& !listView.isGroupExpanded(groupPosition)) {
				return PINNED_HEADER_GONE;
			} else {
				return PINNED_HEADER_VISIBLE;
			}
		}
		return PINNED_HEADER_GONE;
	}

	@Override
	public void setGroupClickStatus(int groupPosition, int status) {
		// A later call for the same position overwrites the earlier status.
		groupStatusMap.put(groupPosition, status);
	}

	static class GroupHolderView {
		TextView tv_groupname, tv_groupCount;
		ImageView iv_group;
	}

	/**
	 * One holder type serves both row layouts; only the fields found in the inflated layout are
	 * set, and the rest stay null.
	 */
	static class ChildrenHolderView {
		TextView tv_name, tv_sign, tv_age, tv_time, tv_group, tv_groupname,
				tv_desc, tv_count, identify, tv_groupSum;
		ImageView iv_gender, iv_hongbao;
		CircleImageView iv_user;
		RoundImageView iv_group, iv_badge;
		LinearLayout genderAndAgeLayout;
		TypefaceTextView tv_badge;
	}


	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Positions come straight from the list; an out-of-range index throws from ArrayList.get.
		return childrenData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child reports id 0, whatever its position.
		return 0;
	}

	// 每个节点所返回的视图
	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View contactView, ViewGroup parent) {
		final ChildrenHolderView viewHolder;
		// The type is worked out before recycling because the list only passes back a view created
		// for the same child type, so the cached holder matches the layout.
		final int type = getChildType(groupPosition, childPosition);
		if (contactView == null) {
			viewHolder = new ChildrenHolderView();
			contactView = createChildrenView(type);

			if (type == CONTACT_USER_CODE) {
				viewHolder.tv_name = (TextView) contactView
						.findViewById(R.id.name);
				viewHolder.iv_user = (CircleImageView) contactView
						.findViewById(R.id.userIcon);
				viewHolder.tv_age = (TextView) contactView
						.findViewById(R.id.age);
				viewHolder.iv_gender = (ImageView) contactView
						.findViewById(R.id.gender);
				viewHolder.tv_sign = (TextView) contactView
						.findViewById(R.id.signature);
				viewHolder.tv_time = (TextView) contactView
						.findViewById(R.id.time);
				viewHolder.iv_hongbao = (ImageView) contactView
						.findViewById(R.id.hongbao_icon);
				viewHolder.tv_group = (TextView) contactView
						.findViewById(R.id.goup_icon);
				viewHolder.identify = (TextView) contactView
						.findViewById(R.id.vip_icon);
				viewHolder.genderAndAgeLayout = (LinearLayout) contactView
						.findViewById(R.id.genderAndAgelayout);
				// 勋章
				viewHolder.iv_badge = (RoundImageView) contactView
						.findViewById(R.id.badge_level_bg);
				viewHolder.tv_badge = (TypefaceTextView) contactView
						.findViewById(R.id.badge_level_text);

			} else if (type == CONTACT_GROUP_CODE) {
				viewHolder.tv_groupname = (TextView) contactView
						.findViewById(R.id.groupname);
				viewHolder.tv_desc = (TextView) contactView
						.findViewById(R.id.groupdesc);
				viewHolder.tv_time = (TextView) contactView
						.findViewById(R.id.time);
				viewHolder.iv_group = (RoundImageView) contactView
						.findViewById(R.id.groupIcon);
				viewHolder.tv_count = (TextView) contactView
						.findViewById(R.id.groupcount);
				viewHolder.tv_groupSum = (TextView) contactView
						.findViewById(R.id.groupSum);
			}
			// Caching the holder in the tag lets later binds skip the findViewById lookups.
			contactView.setTag(viewHolder);
		} else {
			viewHolder = (ChildrenHolderView) contactView.getTag();
		}

		switch (type) {
		case CONTACT_USER_CODE:
			// 设置内容
			final User user = (User) childrenData.get(groupPosition).get(
					childPosition);
			// Kept final because the avatar click listener below captures them.
			final String username = user.getNickname();

			final String userid = user.getUid();
			String logo = user.getLogo();
			String sex = user.getSex();
			String age = user.getAge();
			String signature = user.getSignature();
			String time = user.getTime();
			String sendHongbao = user.getSendHongbao();
			String hasGroup = user.getHasGroup();
			String identity = user.getIdentity();

			viewHolder.tv_name.setText(username);
			// 设置签名
			if (!TextUtils.isEmpty(signature)) {
				viewHolder.tv_sign.setText(signature);
			} else {
				viewHolder.tv_sign.setText("TA很懒，什么都没有留下");
			}

			// 设置时间
			viewHolder.tv_time.setText(time);
			// 设置性别
			if (sex.equals("0")) {
				viewHolder.iv_gender.setVisibility(View.GONE);
				viewHolder.genderAndAgeLayout.setBackgroundResource(0);
			} else if (sex.equals("1")) {// 男
				viewHolder.iv_gender.setVisibility(View.VISIBLE);
				viewHolder.genderAndAgeLayout.setVisibility(View.VISIBLE);
				viewHolder.genderAndAgeLayout
						.setBackgroundResource(R.drawable.circle_ret_green);
				viewHolder.iv_gender.setImageResource(R.drawable.sliding_boy_icon);
			} else if (sex.equals("2")) {// 女
				viewHolder.iv_gender.setVisibility(View.VISIBLE);
				viewHolder.genderAndAgeLayout.setVisibility(View.VISIBLE);
				viewHolder.genderAndAgeLayout
						.setBackgroundResource(R.drawable.circle_ret_pink);
				viewHolder.iv_gender
						.setImageResource(R.drawable.sliding_girl_icon);
			} else {
				viewHolder.iv_gender.setVisibility(View.GONE);
				viewHolder.genderAndAgeLayout.setBackgroundResource(0);
			}
			// 设置年龄
			if (TextUtils.isEmpty(age)) {
				viewHolder.tv_age.setVisibility(View.GONE);
			} else {
				viewHolder.genderAndAgeLayout.setVisibility(View.VISIBLE);
				viewHolder.tv_age.setVisibility(View.VISIBLE);
				viewHolder.tv_age.setText(age);
			}
			// 设置Logo
			mImageLoader.displayImage(logo, viewHolder.iv_user, logoOptions,
					animateFirstListener);

			// A new listener is set on each bind, replacing the old one, so a tap opens the user
			// center for the user now bound to this row, passing toUserid and toUsername.
			viewHolder.iv_user.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent user_ta = new Intent(context,
							TAUserCenterActivity.class);
					user_ta.putExtra("toUserid", userid);
					user_ta.putExtra("toUsername", username);
					context.startActivity(user_ta);
				}
			});

			// 设置hasGroup
			if (hasGroup.equals("0")) {
				viewHolder.tv_group.setVisibility(View.GONE);
			} else {
				viewHolder.tv_group.setVisibility(View.VISIBLE);
				viewHolder.tv_group.setText("群");
			}
			// 设置sendHongbao
			if (sendHongbao.equals("0")) {
				viewHolder.iv_hongbao.setVisibility(View.GONE);
			} else {// 说明发放过红包
				viewHolder.iv_hongbao.setVisibility(View.VISIBLE);
			}
			// 设置identitiy
			if (TextUtils.isEmpty(identity)) {
				viewHolder.identify.setVisibility(View.GONE);
				if (LocalStore.getMrnt(context) == 1) {
					viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.discover_night));
				}else{
					viewHolder.tv_name.setTextColor(context
							.getResources().getColor(R.color.two_black));
				}
			} else {
				if (identity.equals("1")) {
					viewHolder.identify.setVisibility(View.VISIBLE);
					viewHolder.identify.setText("官方");
					viewHolder.tv_name.setTextColor(context
							.getResources().getColor(R.color.blue_text));
				} else if (identity.equals("2")) {
					viewHolder.identify.setVisibility(View.VISIBLE);
					viewHolder.identify.setText("作者");
					viewHolder.tv_name.setTextColor(context
							.getResources().getColor(R.color.red_text));
				} else {
					viewHolder.identify.setVisibility(View.GONE);
					if (LocalStore.getMrnt(context) == 1) {
						viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.discover_night));
					}else{
						viewHolder.tv_name.setTextColor(context
								.getResources().getColor(R.color.two_black));
					}
				}
			}
			// Both badge views are hidden first so a recycled row never keeps an earlier user's
			// badge. The image is shown only when is_badge is "1" and a badge logo URL is present;
			// tv_badge stays hidden on every path here.
			viewHolder.iv_badge.setVisibility(View.GONE);
			viewHolder.tv_badge.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(user.getIs_badge())){
				if(user.getIs_badge().equals("1")){
					if(!TextUtils.isEmpty(user.getBadgeLogo())){
						viewHolder.iv_badge.setVisibility(View.VISIBLE);
						viewHolder.tv_badge.setVisibility(View.GONE);
						// 设置Logo
						Picasso.with(context).load(user.getBadgeLogo()).into(viewHolder.iv_badge);
					}
				}else{
					viewHolder.iv_badge.setVisibility(View.GONE);
					viewHolder.tv_badge.setVisibility(View.GONE);
				}
			}
			break;

		case CONTACT_GROUP_CODE:
			// The cast holds because this case is reached only when getChildType found a Group
			// instance at this position.
			final Group group = (Group) childrenData.get(groupPosition).get(childPosition);
			final String groupname = group.getGroupname();
			final String groupid = group.getGroupid();
			String desc = group.getDescription();
			String groupLogo = group.getGroupLogo();
			String userCount = group.getUserCount();
			String groupSum = group.getGroupSum();
			viewHolder.tv_groupname.setText(groupname);
			viewHolder.tv_desc.setText(desc);
			viewHolder.tv_count.setText(userCount);
			// An empty or null group total hides its view so a recycled row doesn't show a stale
			// number.
			if (TextUtils.isEmpty(groupSum)) {
				viewHolder.tv_groupSum.setVisibility(View.GONE);
			} else {
				viewHolder.tv_groupSum.setVisibility(View.VISIBLE);
				viewHolder.tv_groupSum.setText(groupSum);
			}

			// 设置Logo
			mImageLoader.displayImage(groupLogo, viewHolder.iv_group,
					groupLogoOptions, animateFirstListener);
			// Same color rule as the user rows: discover_night when getMrnt returns 1, otherwise
			// two_black.
			if (LocalStore.getMrnt(context) == 1) {
				viewHolder.tv_groupname.setTextColor(context.getResources()
						.getColor(R.color.discover_night));
			} else {
				viewHolder.tv_groupname.setTextColor(context.getResources()
						.getColor(R.color.two_black));
			}
			// Rebound on each call so the tap opens the detail screen for this row's group, with
			// from_group set to "2" plus its id and name.
			viewHolder.iv_group.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							GroupDetailedActivity.class);
					intent.putExtra("from_group", "2");
					intent.putExtra("groupid", groupid);
					intent.putExtra("groupname", groupname);
					context.startActivity(intent);
				}
			});
			break;

		default:
			break;
		}
		return contactView;
	}

	/**
	 * Must cover both CONTACT_USER_CODE and CONTACT_GROUP_CODE, the only values getChildType
	 * returns for users and groups.
	 */
	@Override
	public int getChildTypeCount() {
		// 子节点类型：用户、群
		return 2;
	}

	// 根据二级目录各自对应的类返回不同的节点值
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// Chooses the row layout by runtime class, so a section's list may hold both Users and
		// Groups. Any other class gives -1.
		Object object = getChild(groupPosition, childPosition);
		if (object instanceof User) {
			return CONTACT_USER_CODE;
		} else if (object instanceof Group) {
			return CONTACT_GROUP_CODE;
		}
		return -1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Also supplies the counts shown in group rows and the pinned header.
		return childrenData.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every group reports id 0.
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View contactView, ViewGroup parent) {
		final GroupHolderView viewHolder;
		if (contactView == null) {
			viewHolder = new GroupHolderView();
			contactView = createGroupView();
			viewHolder.tv_groupname = (TextView) contactView
					.findViewById(R.id.groupto);
			viewHolder.tv_groupCount = (TextView) contactView
					.findViewById(R.id.groupcount);
			viewHolder.iv_group = (ImageView) contactView
					.findViewById(R.id.groupIcon);
			contactView.setTag(viewHolder);
		} else {
			viewHolder = (GroupHolderView) contactView.getTag();
		}
		// The arrow icon follows isExpanded on every bind because recycled group views keep their
		// last image.
		if (isExpanded) {
			viewHolder.iv_group.setImageResource(R.drawable.btn_open);
		} else {
			viewHolder.iv_group.setImageResource(R.drawable.btn_closed);
		}
		viewHolder.tv_groupname.setText(groupData.get(groupPosition));
		// Shows the live size of this group's child list.
		viewHolder.tv_groupCount.setText("" + getChildrenCount(groupPosition));
		viewHolder.tv_groupname.setTypeface(BookApp.tf);
		viewHolder.tv_groupCount.setTypeface(BookApp.tf);
		// Name and count colors follow the same getMrnt rule as the child rows.
		if (LocalStore.getMrnt(context) == 1) {
			viewHolder.tv_groupname.setTextColor(context.getResources()
					.getColor(R.color.discover_night));
			viewHolder.tv_groupCount.setTextColor(context.getResources()
					.getColor(R.color.discover_night));
		} else {
			viewHolder.tv_groupname.setTextColor(context.getResources()
					.getColor(R.color.two_black));
			viewHolder.tv_groupCount.setTextColor(context.getResources()
					.getColor(R.color.two_black));
		}
		return contactView;
	}

	@Override
	public boolean hasStableIds() {
		// Reports stable ids even though every group and child id returned above is 0.
		return true;
	}

	// 设置某一个条目是否可以被选中
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row can be selected, whatever its type or position.
		return true;
	}
}
