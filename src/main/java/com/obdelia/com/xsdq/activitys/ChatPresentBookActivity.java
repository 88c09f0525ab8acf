/*
 * Lets the user pick a book to send to a chat friend, or to wish for, either from three suggestion
 * rows or from a keyword search. onCreate reads the mode extras, builds the views and starts
 * ObtainBookListTask, whose callback fills the shelf, wish and interest rows. Searches run on a
 * SearchThread that reports back through mHandler, which shows the first page or appends later
 * pages. Picking a book goes through goToConfirmPage; in gift mode the chosen send details come
 * back in onActivityResult and are returned to this activity's caller.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.SearchResultAdapter;
import com.obdelia.com.beans.NewBook;
import com.obdelia.com.beans.SearchResult;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.ObtainBookListTask;
import com.obdelia.com.task.ObtainBookListTask.BookList;
import com.obdelia.com.task.ObtainBookListTask.BookTotalList;
import com.obdelia.com.threads.SearchThread;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.view.CustomHScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 聊天界面给好友送书
 */
public class ChatPresentBookActivity extends Activity implements OnClickListener,OnItemClickListener{
	private ImageView btn_back;
	private TextView shelfTv,title;
	private ListView searchListview;
	private EditText searchEdit;
	private ImageButton clearBtn;
	private ScrollView scrollview;
	private RelativeLayout likelayout,shelflayout,wishlayout,topbarlayout;
	private InputMethodManager inputMethodManager;
	
	private CustomHScrollView bookshelfView,wishbookView,interestbookView;
	private LinearLayout ll_bookshelf,ll_wishlayout,ll_interestlayout;
	private LayoutInflater mInflater;
	private SearchThread st;
	/**
	 * Results of the current search; pages after the first are appended into this same book list,
	 * which the adapter also displays.
	 */
	private SearchResult searchResultList = null;
	private SearchResultAdapter adapter;
	private String search_keyword;
	/**
	 * Page of the latest request: goSearch resets it to 1, each load-more tap raises it before
	 * starting the thread, and message 333 lowers it again.
	 */
	private int currentpage =1;
	private int searchTotalCount;
	private RelativeLayout loadingLayout;		//加载更多
	/**
	 * A single TextView that is detached from and re-added to loadingLayout whenever the footer is
	 * rebuilt.
	 */
	private TextView loadMoreBtn;
	private View footerview;
	
	private String toUser;
	private String bookid,booklogo,author,bname,userid,token,groupid;
	private String makewishType;
	private String wishid;
	private String wish_gift_book;
	private ProgressDialog pd = null;;
	private Activity act;
	
	private static final String mPageName="ChatPresentBookActivity";
	
	/**
	 * Created on the main thread, so the messages it handles may touch views; each case reads the
	 * finished thread's result through st.list.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Treated as the first page of a new search; it switches from the suggestion scroll
			// view to the result list.
			case 111:
				if(pd!=null && pd.isShowing())
					 pd.dismiss(); 
				searchResultList = st.list;
				if (searchResultList != null) {
					scrollview.setVisibility(View.GONE);
					searchListview.setVisibility(View.VISIBLE);
					// The footer is shown only while pages remain; e.g. currentpage 1 with a page
					// count of 1 hides it, while a page count of 3 shows "加载更多".
					if(currentpage == searchResultList.getPageCount()) {
						loadMoreBtn.setVisibility(View.GONE);
						loadingLayout.removeAllViews();
						loadingLayout.setVisibility(View.GONE);
					} else {
						loadingLayout.setVisibility(View.VISIBLE);
						loadingLayout.removeAllViews();
						loadMoreBtn.setVisibility(View.VISIBLE);
						loadingLayout.addView(loadMoreBtn);
						loadMoreBtn.setText("加载更多");
					}
					// A fresh adapter each time, so results of an earlier search are replaced
					// rather than merged.
					adapter = new SearchResultAdapter(act,searchResultList.getBookList());
					searchListview.setAdapter(adapter);
				} 
				break;		
			case 222:
				// A page of an earlier search, which a new search has replaced, is dropped.
				if(currentpage==1)
					break;
				if(pd!=null && pd.isShowing())
					 pd.dismiss();
				// Appending into the list the adapter already holds means notifyDataSetChanged
				// below is enough to show the new rows.
				if(st!=null && st.list!=null && st.list.getBookList()!=null ) {
					searchResultList.getBookList().addAll(st.list.getBookList());
					// A page with fewer than 10 books is taken as the last one; e.g. 7 books hides
					// the footer, while 10 keep it.
					if(st.list.getBookList().size() < 10) {
						loadingLayout.removeAllViews();
						loadingLayout.setVisibility(View.GONE);
					} else {
						loadingLayout.removeAllViews();
						loadingLayout.addView(loadMoreBtn);
						loadMoreBtn.setText("加载更多");
					}
					adapter.notifyDataSetChanged();
				}
				break;
			case 333:
				if(pd!=null && pd.isShowing())
					 pd.dismiss();
				// Undoes the increment made by the load-more tap, so a tap that went from page 3
				// to 4 and found nothing asks for page 4 again next time.
				if(currentpage>1){
					currentpage--;
					loadMoreBtn.setText("加载更多");
				}
				ViewUtils.toastOnUI(ChatPresentBookActivity.this, "没有搜到相关的书，换个方向试试", Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}

		}
	};
	
	/**
	 * Fills each of the three suggestion rows from the task result and hides the row when its list
	 * is null or empty; a null result leaves all three rows as laid out.
	 */
	DataCallBack<BookTotalList> datacallback = new DataCallBack<BookTotalList>(){

		@Override
		public void callBack(BookTotalList object) {
			if(object!=null) {
				ArrayList<BookList> bookshelfList = object.getBookshelfList();
				ArrayList<BookList> bookwishList = object.getBookwishList();
				ArrayList<BookList> interestbookList = object.getInterestbookList();
				if(bookshelfList!=null && bookshelfList.size()!=0) {
					setBookListUI(ll_bookshelf, bookshelfList);
				} else {
					shelflayout.setVisibility(View.GONE);
				}
				if(bookwishList!=null && bookwishList.size()!=0) {
					// The wish row is filled only in plain gift mode; with a make-wish type it is
					// hidden even when it has books.
					if(TextUtils.isEmpty(makewishType)) 
						setBookListUI(ll_wishlayout, bookwishList);
					else 
						wishlayout.setVisibility(View.GONE);
				}else 
					wishlayout.setVisibility(View.GONE);
				
				if(interestbookList!=null && interestbookList.size()!=0){
					setBookListUI(ll_interestlayout, interestbookList);
				}else
					likelayout.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * Opens ChatMakeWishActivity with fixed type "21" when a make-wish type is set, otherwise
	 * ChatBookActivity for a result; both row taps and search results come through here.
	 */
	private void goToConfirmPage(String toUserId,String bname,String author,String aid,String bimg,String wish_gift_book,String makeWishType){
		Intent intent = new Intent();
		if(!TextUtils.isEmpty(makeWishType)) {
			intent.setClass(act, ChatMakeWishActivity.class);
			intent.putExtra("make_wish_type", "21");
			intent.putExtra("giftUrl", bimg);
			intent.putExtra("makewish_giftname", bname);
			intent.putExtra("makewish_bookid", aid);
			startActivity(intent);
		} else {
			intent.setClass(act,ChatBookActivity.class);
			intent.putExtra("toUserid", toUserId);
			intent.putExtra("bookname", bname);	
			intent.putExtra("author", author);
			intent.putExtra("aid", aid);
			intent.putExtra("booklogo", bimg);
			// The gift-for-book marker is passed on only when it arrived with exactly that value.
			if(!TextUtils.isEmpty(wish_gift_book) && wish_gift_book.equals("wish_type_gift_for_book"))
				intent.putExtra("wish_gift_type", "wish_type_gift_for_book");
			intent.putExtra("wishid", wishid);
			intent.putExtra("groupid", groupid);
			// Request code 102 is the one onActivityResult waits for before returning the send
			// details to the caller.
			startActivityForResult(intent,102);
		}
		
	}

	/**
	 * Appends one cover view per item to the given row without clearing it first; every element
	 * must be a BookList or the cast below fails.
	 */
	private void setBookListUI(LinearLayout layout,ArrayList<?> list){
		for(int i=0;i<list.size();i++) {
			View convertView = mInflater.inflate(R.layout.more_book_item, layout, false);
			ImageView coverView = (ImageView) convertView.findViewById(R.id.book_cover);
			TextView bookname = (TextView) convertView.findViewById(R.id.bookname);
			TextView viewcount = (TextView) convertView.findViewById(R.id.viewCount);
			viewcount.setVisibility(View.GONE);
			bookname.setVisibility(View.GONE);
			BookList item = (BookList) list.get(i);
			final String bname = item.getBookname();
			final String author = item.getAuthorname();
			final String bookid = item.getBookid();
			final String booklogo = item.getBooklogo();
			
			bookname.setText(bname);
			// Uses the shared cover options and the fade-in listener, so a cover fades in only the
			// first time its URI loads.
			ImageLoader.getInstance().displayImage(booklogo, coverView,imageOptions,animateFirstListener);
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Checks the network at tap time, not when the row is built, so an offline tap
					// only shows a toast.
					if(NetUtils.checkNet().equals(NetType.TYPE_NONE))
						ViewUtils.toastOnUI(act, act.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
					else
						goToConfirmPage(toUser, bname, author, bookid, booklogo,wish_gift_book,makewishType);
				}
			});
			layout.addView(convertView);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String bname,author,articleid,aimg;
		// The position indexes the accumulated search list, which holds all appended pages in
		// display order.
		NewBook book = searchResultList.getBookList().get(position);
		if(NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			ViewUtils.toastOnUI(act, act.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
		} else {
			bname = book.getTitle();
			author = book.getAuthor();
			articleid = book.getArticleid();
			aimg = book.getImgURL();
			goToConfirmPage(toUser, bname, author, articleid, aimg,wish_gift_book,makewishType);
		}
	}
	
	/**
	 * 第一次加载图片时，需要显示动画，如果是已经加载过，则显示缓存图片不需要动画展示。
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions imageOptions ;
	
	/**
	 * The URI list is static, so it lasts across instances of this activity and a cover already
	 * faded once appears without animation later.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only bitmaps that actually loaded are animated; a failed load leaves the
				// placeholder set in imageOptions.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	public void onClick(View v) {
		if(v==btn_back) {
			finish();
			
		} else if(v==clearBtn) {
			// Clearing returns the screen to the suggestion rows and hides the keyboard even when
			// the box was already empty.
			if(!TextUtils.isEmpty(searchEdit.getText().toString().trim()))
				searchEdit.setText("");
			hideSoftKeyboard();
			scrollview.setVisibility(View.VISIBLE);
			searchListview.setVisibility(View.GONE);
		} else if(v==loadingLayout) {
			if(NetUtils.checkNet().equals(NetType.TYPE_NONE)) 
				ViewUtils.toastOnUI(act, act.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
			else {
				// A tap while a search or page load is still running is ignored.
				if(st!=null && st.isAlive())
					return;
				loadMoreBtn.setText("载入中...");
				// Raised before the thread starts, so the thread is asked for the next page; e.g.
				// after page 2 has shown, this tap requests page 3.
				currentpage++;
				st = new SearchThread(act,mHandler,search_keyword,currentpage);
				st.start();
			}
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_send_book_layout);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		act=this;
		// These extras pick the mode: a non-empty make_wish_type means wishing for a book, and
		// groupid hides the wish row in inintView.
		makewishType = this.getIntent().getStringExtra("make_wish_type");
		wish_gift_book = this.getIntent().getStringExtra("wish_type_gift");
		wishid = this.getIntent().getStringExtra("wishid");
		groupid = this.getIntent().getStringExtra("groupid");
		imageOptions = new DisplayImageOptions.Builder()
								.showImageOnLoading(R.drawable.default_cover)
								.showImageForEmptyUri(R.drawable.default_cover)
								.showImageOnFail(R.drawable.default_cover)
								.cacheInMemory(true)
								.cacheOnDisk(true)
								.considerExifParams(true)
								.bitmapConfig(Config.RGB_565)
								.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
								.build();
		// Registered here and removed in onDestroy, so the list of open activities holds this one
		// only while it exists.
		CloseActivity.add(act);
		toUser = getIntent().getStringExtra("toUserid");
		// Without a logged-in user, userid and token stay null and are passed to the task as null.
		if(BookApp.getUser_2()!=null) {
			userid = BookApp.getUser_2().getUid();
			token = BookApp.getUser_2().getToken();
		}
		// Must come before the task and listeners below, because their callbacks use the views and
		// inflater that inintView assigns.
		inintView();
		new ObtainBookListTask(this, userid, token, toUser, groupid, datacallback).execute();
		searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>0)
					clearBtn.setVisibility(View.VISIBLE);
				else
					clearBtn.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		searchEdit.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a search; other actions return false
				// and keep their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					goSearch();
					return true;
				}
				return false;
			}
		});
	}
        
	void hideSoftKeyboard() {
		// Skips hiding when the window's soft input mode is the hidden state, and needs a focused
		// view for its window token.
		if (getWindow().getAttributes().softInputMode
				!= WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/** 
	 * 查询书籍
	 */
    protected void goSearch() { 
		this.hideSoftKeyboard();
		if(NetUtils.checkNet().equals(NetType.TYPE_NONE)) 
			ViewUtils.toastOnUI(this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
		else {
			// The keyword is trimmed, so input made only of spaces counts as empty and is refused.
			search_keyword = searchEdit.getText().toString().trim();
			if(TextUtils.isEmpty(search_keyword)) {
				ViewUtils.toastOnUI(act,"搜索内容不能为空", Toast.LENGTH_SHORT);
			} else {
				pd = ViewUtils.progressLoading(act, "载入中...");
				// A new search always starts from page 1, which also makes message 222 drop pages
				// still arriving from an earlier search.
				currentpage=1;
				st = new SearchThread(act,mHandler,search_keyword,currentpage);
				st.start();
			} 
		}
	}
	
    public void inintView(){
    	mInflater = LayoutInflater.from(this);
    	scrollview = (ScrollView) findViewById(R.id.scrollview);
    	searchListview = (ListView) findViewById(R.id.searchList);
    	title = (TextView) findViewById(R.id.topbar);
    	btn_back = (ImageView) findViewById(R.id.btn_back);
    	shelfTv = (TextView) findViewById(R.id.shelftv);
    	shelflayout = (RelativeLayout) findViewById(R.id.shelflayout);
    	wishlayout = (RelativeLayout) findViewById(R.id.wishlayout);
    	likelayout = (RelativeLayout) findViewById(R.id.likelayout);
    	topbarlayout = (RelativeLayout) findViewById(R.id.topbarlayout);
    	bookshelfView = (CustomHScrollView) findViewById(R.id.bookshelflayout);
    	wishbookView = (CustomHScrollView) findViewById(R.id.wish_hs_layout);
    	interestbookView = (CustomHScrollView) findViewById(R.id.like_hs_layout);
    	ll_bookshelf = (LinearLayout) findViewById(R.id.ll_bookshelf);
    	ll_wishlayout = (LinearLayout) findViewById(R.id.ll_wish);
    	ll_interestlayout = (LinearLayout) findViewById(R.id.ll_like);
    	searchEdit = (EditText) findViewById(R.id.query);
    	clearBtn = (ImageButton) findViewById(R.id.search_clear);
    	title.setText("送书");

		// The footer's loadingLayout is the load-more button; its clicks go to onClick, not to
		// onItemClick.
		footerview = LayoutInflater.from(act).inflate(R.layout.load_more_footer, null);
		loadingLayout = (RelativeLayout) footerview.findViewById(R.id.loadinglayout);
		loadMoreBtn = (TextView) footerview.findViewById(R.id.loadingtv);
		loadingLayout.setOnClickListener(this);
		// Added here, before any adapter is set, which older Android versions require for list
		// footers.
		searchListview.addFooterView(footerview);
		searchListview.setOnItemClickListener(this);
		
    	btn_back.setOnClickListener(this);
    	clearBtn.setOnClickListener(this);
    	// Make-wish mode hides the wish row's scroll view and renames the shelf heading and title.
    	if(!TextUtils.isEmpty(makewishType)) {
    		wishbookView.setVisibility(View.GONE);
    		shelfTv.setText("我的书架");
    		title.setText("许愿求书");
    	}
    	// A group chat also hides the wish row's scroll view but keeps the "送书" title.
    	if(!TextUtils.isEmpty(groupid)) {
    		wishbookView.setVisibility(View.GONE);
    		shelfTv.setText("我的书架");
    	}
    	CommonUtils.setTopBackgroundByDayOrNight(this, topbarlayout);
    	
    	//分割线背景
		if(LocalStore.getMrnt(this)==1) 
			searchListview.setDivider(getResources().getDrawable(R.drawable.book_grade_line_black));
		else
			searchListview.setDivider(getResources().getDrawable(R.drawable.line));
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the ChatBookActivity opened in goToConfirmPage is handled
		// here; a missing data intent is ignored.
		if (resultCode == RESULT_OK && requestCode == 102 ) {
			if(data==null) return;
			
			String wishGiftType = data.getStringExtra("wish_gift_type");
			String sendDesc = data.getStringExtra("sendDesc");
			String chapetrStartId = data.getStringExtra("chapetrStartId");
			String chapterStartIndex = data.getStringExtra("chapterStartIndex");
			String wantChapterStartIndex = data.getStringExtra("wantChapetrStartIndex");
			String firstChapterName = data.getStringExtra("firstChapterName");
			String expend = data.getStringExtra("expend");
			
			String articleid = data.getStringExtra("articleid");
			String title = data.getStringExtra("title");
			String bookAuthor = data.getStringExtra("bookAuthor");
			String booklogo = data.getStringExtra("booklogo");
			String chapternum = data.getStringExtra("chapternum");
			// The extras are written into the intent that launched this activity, so the caller
			// also gets back the extras it sent.
			Intent intent = getIntent();
			intent.putExtra("toUserid", toUser);
			intent.putExtra("articleid", articleid);
			intent.putExtra("title", title);
			intent.putExtra("bookAuthor", bookAuthor);
			intent.putExtra("booklogo", booklogo);
			
			intent.putExtra("sendDesc", sendDesc);
			intent.putExtra("chapetrStartId", chapetrStartId);
			intent.putExtra("chapterStartIndex", chapterStartIndex);
			intent.putExtra("wantChapetrStartIndex", wantChapterStartIndex);
			intent.putExtra("firstChapterName", firstChapterName);
			intent.putExtra("expend", expend);
			intent.putExtra("chapternum", chapternum);
			
			if(!TextUtils.isEmpty(wishGiftType) && wishGiftType.equals("wish_type_gift_for_book"))
				intent.putExtra("wish_gift_type", "wish_type_gift_for_book");
			// Closes this screen too, so after a successful pick the user returns straight to the
			// caller.
			setResult(RESULT_OK, intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics library counts time spent on this
		// page.
		MobclickAgent.onPageStart(mPageName); //统计页面
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName); //统计页面
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the CloseActivity.add in onCreate.
		CloseActivity.remove(act);
	}
}
