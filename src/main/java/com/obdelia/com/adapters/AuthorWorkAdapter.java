/*
 * Shows NewBook rows with cover, title, view count, sort name and description. Row views are kept
 * in the shared view cache under a key built from this adapter's identity and the position. Each
 * position therefore gets its own view, created once and rebound on every later call. The network
 * type is read once in the constructor and decides whether covers are loaded through Picasso or
 * hidden.
 */
package com.obdelia.com.adapters;

import android.app.Activity;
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

public class AuthorWorkAdapter extends BaseAdapter {
    private final Activity context;
    private final ArrayList<NewBook> newBooks;

    /**
     * A shared cache from ViewCacheProvider. The key built in getView includes this object's
     * identity hash, so two adapters showing the same position do not share a cached view.
     */
    private final Cache<View> VIEW_CACHE = ViewCacheProvider.getInstance();

    public AuthorWorkAdapter(Activity context, ArrayList<NewBook> newBooks) {
        this.context = context;
        this.newBooks = newBooks;
        // Read once. A network change after construction does not change which covers load until a
        // new adapter is created.
        netType = NetUtils.checkNet(context);
        mInflater = LayoutInflater.from(context);
    }

    private NetType netType;
    private LayoutInflater mInflater = null;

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

        // row views are cached per position, the recycled view is not used
        String tag = new StringBuilder().append(this.getClass().getName()).append("@")
                .append(System.identityHashCode(this)).append("|").append(position).toString();
        // Example key: the class name, this adapter's identity hash and "|3" for position 3. The key holds no book
        // identity, so after newBooks changes, the view cached for a position is returned and
        // rebound with the new book.
        convertView = VIEW_CACHE.get(tag, null);

        // Only a cache miss inflates and stores a new view. A hit reuses the stored view and its
        // holder, and the parent's recycled view is ignored either way.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.book_item, null);

            holder = new ViewHolder();
            holder.imgContainer = (ImageView) convertView.findViewById(R.id.imgContainer);
            holder.title = (TextView) convertView.findViewById(R.id.theme_list_title);
            holder.clickNum = (TextView) convertView.findViewById(R.id.theme_list_clicknum);
            holder.type = (TextView) convertView.findViewById(R.id.theme_list_type);
            holder.description = (TextView) convertView.findViewById(R.id.tv_description);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);

            VIEW_CACHE.put(tag, convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewBook book = newBooks.get(position);
        
        CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(context, holder.line);
        
        String title = book.getTitle();
        // Titles of 12 or more characters become their first 10 plus "...". For example, a
        // 15-character title shows 13 characters, while an 11-character title is shown whole.
        // getTitle must not return null here.
        if (title.length() > 11) {
            holder.title.setText(title.substring(0, 10) + "...");
        } else {
            holder.title.setText(new StringBuilder().append(title).toString());
        }
        // Example: "25000" gives 25000 / 10000 = 2 and shows "2万", with integer division dropping
        // the remainder. "10000" is not above the limit and is shown as is. A non-numeric string
        // makes parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(book.getTotalviews())) {
            holder.clickNum.setText(Integer.parseInt(book.getTotalviews()) > 10000 ? new StringBuilder().append(Integer
                    .parseInt(book.getTotalviews()) / 10000).append("万").toString() : book.getTotalviews());
        } else {
            holder.clickNum.setText("0");
        }
        holder.type.setText(book.getSortname());
        holder.description.setText(book.getDescription());
        if (!TextUtils.isEmpty(book.getImgURL())) {
            // Decided by CommonUtils.isNoNeedPic from the net type captured in the constructor.
            if (CommonUtils.isNoNeedPic(netType)) {
                // imgContainer is hidden here and made visible again when this view is rebound
                // with a cover to show.
                holder.imgContainer.setVisibility(android.view.View.GONE);
            } else {
                holder.imgContainer.setVisibility(android.view.View.VISIBLE);
                Picasso.with(context).load(book.getImgURL()).placeholder(R.drawable.default_cover)
                        .into(holder.imgContainer);
            }
        } else {
            // Cancels any Picasso load still pending for this ImageView, so a cover requested in
            // an earlier bind cannot replace the default cover set next.
            Picasso.with(context).cancelRequest(holder.imgContainer);
            holder.imgContainer.setVisibility(android.view.View.VISIBLE);
            holder.imgContainer.setImageResource(R.drawable.default_cover);
        }

        return convertView;
    }

    private static final class ViewHolder {

        ImageView imgContainer;
        TextView title;
        TextView clickNum;
        TextView type;
        TextView description;
        View line;//横线
    }

}
