/*
 * Shows a list of Wish items in chat_wish_wall_item rows, setting the description text and either
 * loading the book image through the given ImageLoader or showing a fixed drawable when there is
 * no URL. The list comes in through the constructor and is held by reference, so the caller edits
 * it and then notifies the adapter. Rows are reused through the ViewHolder tag, and loaded images
 * fade in only on the first display of each URI.
 */
package com.obdelia.com.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obdelia.com.R;
import com.obdelia.com.beans.Wish;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class WishAdapter extends BaseAdapter {
    private List<Wish> list = new ArrayList<Wish>();
    private Activity context;
    private ImageLoader mImageLoader = null;
    private DisplayImageOptions imageOptions = null;
    // 图片渐隐加载
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public WishAdapter(Activity context, ImageLoader mImageLoader,
                       DisplayImageOptions imageOptions, List<Wish> list) {
        this.context = context;
        this.imageOptions = imageOptions;
        this.mImageLoader = mImageLoader;
        // Stored as passed, not copied; a null list would make getCount throw.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Wish getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int id) {
        // Returns the position itself, so ids are not stable when the list changes.
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // First use of a row inflates the layout and caches its four children in the tag; reused
        // rows take them back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.chat_wish_wall_item, null);
            holder.wishtitle = (TextView) convertView.findViewById(R.id.wishtitleTv);
            holder.wishcontent = (TextView) convertView.findViewById(R.id.tv_wishcontent);
            holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.button = (TextView) convertView.findViewById(R.id.button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Wish wish = list.get(position);
        String imgUrl = wish.getBookUrl();
        String description = wish.getDescription();
        wish.getType();
        holder.wishcontent.setText(description);
        // The else branch also matters for recycled rows: it overwrites any image a previous wish
        // loaded into this view.
        if (!TextUtils.isEmpty(imgUrl)) {
            mImageLoader.displayImage(imgUrl, holder.iv_photo, imageOptions,
                    animateFirstListener);
        } else {
            holder.iv_photo
                    .setImageResource(R.drawable.gift_hongbao_icon);
        }
        return convertView;
    }

    /**
     * Keeps its own static, synchronized set of URIs, separate from ThemeAdapter's, so a URI fades
     * in once per adapter class; a null bitmap leaves the URI unrecorded so a later successful
     * load still fades in over 500 ms.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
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

    static class ViewHolder {

        TextView wishtitle;
        ImageView iv_photo;
        TextView wishcontent;
        TextView button;
    }

}
