/*
 * Starts with an empty list of UserAlbumBean and grows it through setDataes. getView inflates
 * item_album_new_pictures_layout for each new row view and caches its subviews in a ViewHolder. On
 * every bind it fills the nickname from the bean's name and attaches click listeners to the avatar
 * and the three footer layouts. Callers add items and then refresh the list themselves.
 */
package com.obdelia.com.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.zalvovel.v2.beans.UserAlbumBean;
import com.obdelia.com.R;
import com.obdelia.com.view.AutoResizeFlowLayout;
import com.obdelia.com.view.CircleImageView;
import com.obdelia.com.view.TypefaceTextView;

import java.util.ArrayList;

 public class AlbumNewPicturesAdapter extends BaseAdapter{

    private Context mContext;
    private ArrayList<UserAlbumBean> mDataes;
    
    public AlbumNewPicturesAdapter(Context context){
        this.mContext = context;
        // Created empty here, so getCount returns 0 before any data is added instead of failing on
        // null.
        mDataes = new ArrayList<UserAlbumBean>();
    }
    
    @Override
    public int getCount() {
        return mDataes.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // Only a newly created row inflates and looks up its subviews. A recycled row reads the
        // same holder back from its tag, so each row view runs findViewById once.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_album_new_pictures_layout, null);
            holder.avater = (CircleImageView) convertView.findViewById(R.id.avater);
            holder.nickname = (TypefaceTextView) convertView.findViewById(R.id.nickname);
            holder.userInfo = (AutoResizeFlowLayout) convertView.findViewById(R.id.user_info);
            
            holder.time = (TypefaceTextView) convertView.findViewById(R.id.time);
            holder.pictures = (AutoResizeFlowLayout) convertView.findViewById(R.id.pictures);
            
            holder.count = (TypefaceTextView) convertView.findViewById(R.id.count);
            holder.from = (TypefaceTextView) convertView.findViewById(R.id.from);
            
            holder.agreeLayout = (LinearLayout) convertView.findViewById(R.id.agree_layout);
            holder.agreeCount = (TypefaceTextView) convertView.findViewById(R.id.agree_count);
            
            holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
            holder.commentCount = (TypefaceTextView) convertView.findViewById(R.id.comment_count);
            
            holder.usersLayout = (LinearLayout) convertView.findViewById(R.id.users_layout);
            holder.users = (AutoResizeFlowLayout) convertView.findViewById(R.id.users);
            holder.usersCount = (TypefaceTextView) convertView.findViewById(R.id.users_count);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Reads mDataes by index, so position has to stay below getCount.
        holder.nickname.setText(mDataes.get(position).getName());
        
        // Listeners are set anew on each bind, so a recycled row drops whatever listener an
        // earlier position attached.
        holder.avater.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });
        
        holder.agreeLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });

        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });        

        holder.usersLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });        
        
        return convertView;
    }
    
    static class ViewHolder{
        CircleImageView avater;
        TypefaceTextView nickname;
        AutoResizeFlowLayout userInfo;
        
        TypefaceTextView time;
        AutoResizeFlowLayout pictures;
        TypefaceTextView count;
        TypefaceTextView from;
        
        LinearLayout agreeLayout;
        TypefaceTextView agreeCount;
        LinearLayout commentLayout;
        TypefaceTextView commentCount;
        LinearLayout usersLayout;
        AutoResizeFlowLayout users;
        TypefaceTextView usersCount;
        
    }
    
    /**
     * Appends to the existing items instead of replacing them, so passing the same list twice
     * doubles the rows. A null argument makes addAll throw NullPointerException. No observers are
     * notified here, so a list already on screen shows the new rows only after the caller calls
     * notifyDataSetChanged.
     */
    public void setDataes(ArrayList<UserAlbumBean> dataes){
        mDataes.addAll(dataes);
    }
    
}
