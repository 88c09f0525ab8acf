/*
 * Supplies UserAlbumBean items to a grid from a list that the adapter owns. getView inflates the
 * album item layout once for each new cell and caches a ViewHolder in the cell's tag. Items arrive
 * through setDataes, which appends to the owned list.
 */
package com.obdelia.com.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalvovel.v2.beans.UserAlbumBean;
import com.obdelia.com.R;
import com.obdelia.com.view.TypefaceTextView;

import java.util.ArrayList;

/**
 * 群相册相册
 */
public class GroupAlbumAlbumGridAdapter extends BaseAdapter{
    private Context mContext;
    private ArrayList<UserAlbumBean> mDataes;
    public GroupAlbumAlbumGridAdapter(Context c){
        this.mContext=c;
        // Starts empty, so getCount returns 0 until setDataes is called.
        this.mDataes=new ArrayList<UserAlbumBean>();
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
        // The id is just the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_group_album_album_layout, null);
            // The holder is stored on the new cell so a recycled cell returns the same holder
            // below.
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }
    /**
     * Appends rather than replaces, so calling it twice with the same beans lists them twice; a
     * null argument makes ArrayList.addAll throw.
     */
    public void setDataes(ArrayList<UserAlbumBean> beans){
        this.mDataes.addAll(beans);
    }
    static class ViewHolder{
        TypefaceTextView name,count,tag;
        ImageView pic;
    }
}
