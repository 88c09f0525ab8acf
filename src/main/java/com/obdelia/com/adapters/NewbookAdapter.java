/*
 * Fills menu_newbook_item rows for a list of NewBook entries and keeps each inflated row in the
 * view cache, keyed by this class's name and the row position. The network type is read once in
 * the constructor and decides for every later bind whether cover images are hidden or loaded.
 */
package com.obdelia.com.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdelia.base.cache.Cache;
import com.obdelia.base.cache.view.ViewCacheProvider;
import com.obdelia.base.common.NetType;
import com.obdelia.base.http.LoadImgProvider;
import com.obdelia.base.util.NetUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.NewBook;
import com.obdelia.com.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 最新收录的书籍列表 adapter，列表项视图按位置缓存
 * 
 */
public class NewbookAdapter extends BaseAdapter{


	  private final Activity context;
	  private final ArrayList<NewBook> newBooks;
	  private final Cache<View> VIEW_CACHE = ViewCacheProvider.getInstance();
	  private NetType netType;

	  public NewbookAdapter(Activity context, ArrayList<NewBook> newBooks) {
	    this.context = context;
	    this.newBooks = newBooks;
	    // Read only here, so a network change after construction does not change image handling
	    // until a new adapter is created.
	    netType = NetUtils.checkNet(context);
	  }
	  
	  @Override
	  public int getCount() {
		 
	    return newBooks.size();
	  }

	  @Override
	  public Object getItem(int pos) {
	    return newBooks.get(pos);
	  }

	  @Override
	  public long getItemId(int pos) {
	    return pos;
	  }

	  @Override
	  public View getView(int pos, View view, ViewGroup container)
	  {

	    // The recycled view argument is ignored and rows come only from the cache. For position 5
	    // the key is the class name followed by "|5", so each position keeps its own view.
	    String viewKey = this.getClass().getName()+"|"+pos;
	    View cacheView = VIEW_CACHE.get(viewKey, null);
	    ViewHolder viewHolder;
	    if(null==cacheView){
	      cacheView = LayoutInflater.from(context).inflate(R.layout.menu_newbook_item, null);
	      viewHolder = new ViewHolder();
	      viewHolder.imgContainer = cacheView.findViewById(R.id.imgContainer);
	      viewHolder.icon = (ImageView)cacheView.findViewById(R.id.theme_list_img);
	      viewHolder.title = (TextView) cacheView.findViewById(R.id.theme_list_title);
	      viewHolder.clickNum = (TextView)cacheView.findViewById(R.id.theme_list_clicknum);
	      viewHolder.type = (TextView)cacheView.findViewById(R.id.theme_list_type);
	      viewHolder.description = (TextView)cacheView.findViewById(R.id.tv_description);
	      cacheView.setTag(viewHolder);
	      VIEW_CACHE.put(viewKey, cacheView);
	    }else{
	      viewHolder = (ViewHolder) cacheView.getTag();
	    }
	    
	    NewBook newBook = newBooks.get(pos);
	    
	    // When there is no image URL, the icon is cleared but imgContainer keeps whatever
	    // visibility it already had.
	    if(newBook.getImgURL() != null){
	      if(CommonUtils.isNoNeedPic(netType)){
	        viewHolder.imgContainer.setVisibility(View.GONE);
	      }else{
	    
	        viewHolder.imgContainer.setVisibility(View.VISIBLE);
	        LoadImgProvider.getInstance("/2cloo/imgCache/").load(newBook.getImgURL(), viewHolder.icon, false);
	      }
	    }else{
	      viewHolder.icon.setImageDrawable(null);
	    }
	    // Titles longer than 12 characters are cut to their first 12, so a 15-character title
	    // loses its last 3.
	    if(newBook.getTitle().length()>12){
	      viewHolder.title.setText(""+newBook.getTitle().substring(0,12));
	    }else{
	      viewHolder.title.setText(""+newBook.getTitle());
	    }
	    // Integer division truncates, so 12345 views shows as 1万 and 9999 views shows as 0万.
	    viewHolder.clickNum.setText((Integer.parseInt(newBook.getTotalviews())/10000)+"万");
	    viewHolder.type.setText(newBook.getSortname());
	    viewHolder.description.setText(newBook.getDescription());
	    return cacheView;
	  }


	  private static final class ViewHolder
	  {
	    View imgContainer;
	    ImageView icon;
	    TextView title;
	    TextView clickNum;
	    TextView type;
	    TextView description;
	  }

}
