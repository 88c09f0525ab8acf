/*
 * Binds search results (NewBook items) to rows that show a cover, title, view count, category and
 * description. Row views are not taken from the list's recycling but from a shared view cache
 * keyed per adapter and position, so each position keeps its own inflated row for reuse. The
 * network type is read once, when the adapter is built, and decides for every row whether covers
 * are loaded.
 */
package com.obdelia.com.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.obdelia.base.cache.Cache;
import com.obdelia.base.cache.view.ViewCacheProvider;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.NewBook;
import com.obdelia.com.utils.CommonUtils;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {
	private static final class ViewHolder {
		ImageView icon;
		TextView title, clickNum, type, description;
		View imgContainer;
	}
	/**
	 * Shared cache from ViewCacheProvider; entries for this adapter are told apart from others by
	 * the key built in getView.
	 */
	private final Cache<View> VIEW_CACHE = ViewCacheProvider.getInstance();
	private final ArrayList<NewBook> newBooks;
	private LayoutInflater mInflater = null;
	private final Context context;
	/**
	 * Captured in the constructor only, so a later network change does not affect whether images
	 * load until a new adapter is made.
	 */
	private NetType netType;

	public SearchResultAdapter(Context context, ArrayList<NewBook> books) {
		super();
		this.context = context;
		this.newBooks = books;
		netType = NetUtils.checkNet(context);
		mInflater = LayoutInflater.from(context);
	}


	@Override
	public int getCount() {

		return newBooks.size();
	}

	@Override
	public Object getItem(int position) {

		return newBooks.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // The key looks like "com.obdelia.com.adapters.SearchResultAdapter@<this adapter's identity
        // hash>|3". The prefix keeps it apart from keys that other classes and other lists build.
        String convertViewKey = getClass().getName()+"@"+System.identityHashCode(this)+"|"+position;
        
        // The convertView handed in by the list is replaced by the cached view for this exact
        // position, or by null when none is stored yet.
        convertView = VIEW_CACHE.get(convertViewKey, null);
        if (convertView == null) {
    		convertView = mInflater.inflate(R.layout.menu_newbook_item, null);
    		holder = new ViewHolder();

    		holder.imgContainer = convertView.findViewById(R.id.imgContainer);
    		holder.icon = (ImageView) convertView.findViewById(R.id.theme_list_img);
    		holder.title = (TextView) convertView
    				.findViewById(R.id.theme_list_title);
    		holder.clickNum = (TextView) convertView
    				.findViewById(R.id.theme_list_clicknum);
    		holder.type = (TextView) convertView.findViewById(R.id.theme_list_type);
    		holder.description = (TextView) convertView.findViewById(R.id.tv_description);
    		convertView.setTag(holder);
            // Stored right after inflating so the next bind of this position in this adapter
            // reuses the same view and holder.
            VIEW_CACHE.put(convertViewKey, convertView);
        } else {
    		holder = (ViewHolder) convertView.getTag();
        }
		// 得到相对应的数据
		NewBook book = newBooks.get(position);

		String title = book.getTitle();
		if (title.length() > 12) { // 标题超过12个字符时截断
			holder.title.setText("" + title.substring(0, 12));
		} else {
			holder.title.setText("" + title);
		}
		// Counts above 10000 are shown in units of 万 by integer division: "25300" becomes "2万",
		// while "10000" itself is shown as is. A non-numeric count throws NumberFormatException.
		holder.clickNum
				.setText(Integer.parseInt(book.getTotalviews()) > 10000 ? Integer
						.parseInt(book.getTotalviews()) / 10000 + "万"
						: book.getTotalviews());
		holder.type.setText(book.getSortname());
		holder.description.setText(book.getDescription());

		// Reset to visible on each bind because a cached row may have been hidden on an earlier
		// bind.
		holder.imgContainer.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(book.getImgURL())) {
			if (CommonUtils.isNoNeedPic(netType)) { // 如果当前网络无图模式
				holder.imgContainer.setVisibility(View.GONE);
			} else {
				Picasso.with(context)
						.load(book.getImgURL())
						.placeholder(R.drawable.default_cover)
						.into(holder.icon);
			}
		} else
			holder.icon.setImageResource(R.drawable.default_cover);

		return convertView;
	}

}
