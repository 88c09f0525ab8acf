/*
 * Keeps its own list of shelf books, replaced by setData, and draws each as an item_bookshelf row
 * with cover, title, author and a state line. The state line reads the shared HCData.downingBook
 * map. A book with an entry there shows its download percentage; any other book shows its update
 * count. lastIndex is public so callers can set it, and the row at that position gets a grey
 * background. Covers come from the global ImageLoader using this adapter's own options.
 */
package com.obdelia.com.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdelia.com.R;
import com.obdelia.com.beans.BFBook;
import com.obdelia.com.common.HCData;
import com.obdelia.com.http.DownFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架列表：封面、书名、作者，以及正在下载的进度。
 */
public class ListViewNewAdapt extends BaseAdapter {

	/** 长按选中（弹出操作菜单）的行，-1表示没有 */
	public int lastIndex = -1;

	/**
	 * Built once from the activity, so every getView reuses the same inflater.
	 */
	private final LayoutInflater inflater;
	/**
	 * Final and never replaced; setData only clears and refills it.
	 */
	private final ArrayList<BFBook> books = new ArrayList<BFBook>();
	/**
	 * default_cover is shown while loading, for a null or empty URI, and on failure. RGB_565 uses
	 * 2 bytes per pixel, half of ARGB_8888, and drops alpha.
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_cover)
			.showImageForEmptyUri(R.drawable.default_cover)
			.showImageOnFail(R.drawable.default_cover)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public ListViewNewAdapt(Activity act) {
		inflater = LayoutInflater.from(act);
	}

	/**
	 * The adapter keeps its own copy, so the shelf list can be refilled off the UI thread.
	 */
	public void setData(List<BFBook> list) {
		// Clearing before adding makes this a replace, not an append. A null list makes addAll
		// throw after the old books are already gone.
		books.clear();
		books.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public BFBook getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_bookshelf, parent, false);
			holder = new ViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.bookshelf_cover);
			holder.title = (TextView) convertView.findViewById(R.id.bookshelf_title);
			holder.author = (TextView) convertView.findViewById(R.id.bookshelf_author);
			holder.state = (TextView) convertView.findViewById(R.id.bookshelf_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BFBook book = books.get(position);
		holder.title.setText(book.getTitle());
		holder.author.setText(book.getAuthor());
		// imgFile is a URL or a local path
		String img = book.getImgFile();
		if (img != null && img.startsWith("/")) {
			img = "file://" + img;
		}
		ImageLoader.getInstance().displayImage(img, holder.cover, options);

		// The map itself may be null, so it is checked before looking up the article id. No entry
		// means the book is not being downloaded.
		DownFile down = HCData.downingBook == null ? null : HCData.downingBook.get(book.getArticleid());
		if (down == null) {
			// the new chapters CheckUpdateBookThread found
			holder.state.setVisibility(book.getUpcount() > 0 ? View.VISIBLE : View.GONE);
			holder.state.setText(book.getUpcount() + "章更新");
		} else {
			holder.state.setVisibility(View.VISIBLE);
			// Integer math: downLen 3500 of fileLen 10000 gives 350000 / 10000 = 35, shown as 下载中
			// 35%. The fileLen > 0 check avoids dividing by zero before the size is known; until
			// then only 下载中 is shown.
			holder.state.setText(down.fileLen > 0 ? "下载中 " + down.downLen * 100 / down.fileLen + "%" : "下载中");
		}
		// Both branches set a colour so a recycled row drops an old highlight. 0 is fully
		// transparent, and the default lastIndex of -1 matches no row.
		convertView.setBackgroundColor(position == lastIndex ? 0xffe0e0e0 : 0);
		return convertView;
	}

	private static class ViewHolder {
		ImageView cover;
		TextView title;
		TextView author;
		TextView state;
	}
}
