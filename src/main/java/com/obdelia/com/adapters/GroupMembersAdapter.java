/*
 * Binds group member Users to rows that show avatar, name, a role badge, level views, a marker on
 * the logged-in user's own row and an optional delete button. getView branches on the user type:
 * types 2 and 3 get a badge text and background, a shorter name limit and no delete button. Other
 * types get no badge, and a delete button only when setShowDeleteButton(true) was called. Delete
 * clicks go by position to the listener set with setmIOnDeleteButtonClickListener. The list comes
 * from setList or setGroupMembersDatas, and both replace the stored reference.
 */
package com.obdelia.com.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obdelia.com.R;
import com.obdelia.com.beans.User;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.DisplayUtil;
import com.obdelia.com.view.AutoResizeFlowLayout;
import com.obdelia.com.view.CircleImageView;
import com.obdelia.com.xsdq.activitys.BookApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GroupMembersAdapter extends BaseAdapter {

    private static final String GROUP_HOLDER = "群主";
    private static final String GROUP_ADMINISTRATOR = "管理员";
    /**
     * Selects the shorter name limits in setNameWithLimitLength; getView passes it for member
     * types 2 and 3.
     */
    private static final int HOST_TYPE = 0;
    private static final int NORMAL_TYPE = 1;
    private List<User> list = new ArrayList<User>();
    private Activity context;
    private ImageLoader mImageLoader = null;
    private DisplayImageOptions mLogoOptions = null;
    /**
     * Read on each getView, so a change shows only when rows are next bound.
     */
    private boolean mShowDeleteButton = false;
    private OnItemDeleteClickListener mOnDeleteClickListener = null;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public GroupMembersAdapter(Activity context, ImageLoader mImageLoader, DisplayImageOptions mLogoOptions) {
        this.context = context;
        this.mImageLoader = mImageLoader;
        this.mLogoOptions = mLogoOptions;
    }

    /**
     * Picks a limit from screen height and type and passes it to CommonUtils.getLimitSubstring.
     * Below 900 px height a NORMAL_TYPE name gets 18 and a HOST_TYPE name gets 10; otherwise 22
     * and 16. An empty or null name is returned unchanged.
     */
    private String setNameWithLimitLength(String name, int type) {
        if (!TextUtils.isEmpty(name)) {
            if (DisplayUtil.getScreenH(context) < 900) {
                if (type == NORMAL_TYPE) {
                    name = CommonUtils.getLimitSubstring(name, 18);
                } else {
                    name = CommonUtils.getLimitSubstring(name, 10);
                }
            } else {
                if (type == NORMAL_TYPE) {
                    name = CommonUtils.getLimitSubstring(name, 22);
                } else {
                    name = CommonUtils.getLimitSubstring(name, 16);
                }
            }
        }
        return name;
    }

    @Override
    public int getCount() {
        // Null-safe, so a null list shows no rows; getView itself reads the list directly.
        return list == null ? 0 : list.size();
    }

    @Override
    public User getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this adapter.
     */
    public List<User> getList() {
        return list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The layout is inflated and its views looked up only once per new row; recycled rows
        // reuse the holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.group_member_item, null);
            holder.userimageView = (CircleImageView) convertView.findViewById(R.id.user_logo);
            holder.usernameTv = (TextView) convertView.findViewById(R.id.user_name);
            holder.identifyTv = (TextView) convertView.findViewById(R.id.tv_identify);
            holder.iv_shelf_icon = (ImageView) convertView.findViewById(R.id.iv_me);
            holder.iv_userBookStatus_extra = (AutoResizeFlowLayout) convertView.findViewById(R.id.iv_userBookStatus_extra);
            holder.deleteBtn = (Button) convertView.findViewById(R.id.deleteBtn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        User user = list.get(position);
        if (user == null) {
            return null;
        }
        int type = user.getType();
        String username = user.getNickname();
        String uid = user.getUid();
        String userlogo = user.getLogo();
        String userBookStatus = user.getUserBookStatus();
        String user_level_rank = user.getUser_level_rank();
        // Level views are refreshed on every bind from the user's book status and rank.
        CommonUtils.setUserLevel(context, holder.iv_userBookStatus_extra, userBookStatus, user_level_rank);
        // Every branch sets the badge and the delete button's visibility, so a recycled row never
        // keeps the state of the user it showed before.
        if (type == 2) {
            holder.identifyTv.setText(GROUP_ADMINISTRATOR);
            holder.identifyTv.setVisibility(View.VISIBLE);
            holder.identifyTv.setBackgroundResource(R.drawable.circle_ret_green);
            username = setNameWithLimitLength(username, HOST_TYPE);
            holder.deleteBtn.setVisibility(View.GONE);
        } else if (type == 3) {
            holder.identifyTv.setText(GROUP_HOLDER);
            holder.identifyTv.setVisibility(View.VISIBLE);
            holder.identifyTv.setBackgroundResource(R.drawable.circle_ret_chengse);
            username = setNameWithLimitLength(username, HOST_TYPE);
            holder.deleteBtn.setVisibility(View.GONE);
        } else {
            // Other types clear the text as well as hiding the badge, and use the longer
            // NORMAL_TYPE name limit.
            holder.identifyTv.setText(null);
            holder.identifyTv.setVisibility(View.GONE);
            username = setNameWithLimitLength(username, NORMAL_TYPE);
            if (mShowDeleteButton) {
                holder.deleteBtn.setVisibility(View.VISIBLE);
            } else {
                holder.deleteBtn.setVisibility(View.GONE);
            }
        }
        // The marker appears only on the row whose uid equals the logged-in user's uid; with no
        // logged-in user every row hides it.
        if (BookApp.getUser_2() != null && BookApp.getUser_2().getUid().equals(uid)) {
            holder.iv_shelf_icon.setVisibility(View.VISIBLE);
            holder.iv_shelf_icon.setImageResource(R.drawable.group_member_shelf_icon);
        } else {
            // INVISIBLE keeps the icon's space in the layout, and resource 0 clears any image left
            // by a recycled row.
            holder.iv_shelf_icon.setVisibility(View.INVISIBLE);
            holder.iv_shelf_icon.setImageResource(0);
        }
        // A new listener is attached on every bind so that it captures this bind's position rather
        // than the position the recycled row first had.
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The field is read at click time, so a listener set after binding still receives
                // clicks, and with none set the click is ignored.
                if (mOnDeleteClickListener != null) {
                    mOnDeleteClickListener.onItemDeleteListener(position);
                }
            }
        });
        holder.usernameTv.setText(username);
        mImageLoader.displayImage(userlogo, holder.userimageView, mLogoOptions, animateFirstListener);
        // Applied after the text is set, on every bind.
        CommonUtils.setDiscoverContentTextColorByDayOrNight(context, holder.usernameTv);
        return convertView;
    }

    /**
     * Stores the given reference without copying; it does the same as setList.
     */
    public void setGroupMembersDatas(List<User> list) {
        this.list = list;
    }

    public void setList(List<User> list) {
        this.list = list;
    }

    public void setShowDeleteButton(boolean showDeleteButton) {
        this.mShowDeleteButton = showDeleteButton;
    }

    /**
     * Receives the position of the row whose delete button was clicked.
     */
    public void setmIOnDeleteButtonClickListener(OnItemDeleteClickListener onDeleteClickListener) {
        this.mOnDeleteClickListener = onDeleteClickListener;
    }

    private static class ViewHolder {

        public CircleImageView userimageView;
        public TextView usernameTv;
        public TextView identifyTv;
        private Button deleteBtn;
        private ImageView iv_shelf_icon;
        AutoResizeFlowLayout iv_userBookStatus_extra;
    }

    /**
     * Fades an avatar in over 500 ms only on the first completed load of its URI; the static list
     * is shared by every instance of this adapter and entries are only added.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Callback for delete clicks, given the list position of the member.
     */
    public interface OnItemDeleteClickListener {

        void onItemDeleteListener(int position);
    }
}
