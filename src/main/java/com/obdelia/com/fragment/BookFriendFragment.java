/*
 * Shows a ranking of users for one article: a header with three featured users and a paged list
 * below it with a load-more footer. On view creation, two BookFriendPaiMingThread workers are
 * started with the handler. Depending on msg.what, the handler fills the header, appends a list
 * page, or shows a toast with the message text. Tapping a header slot or a list row opens either
 * the signed-in user's own center or another user's center. page and pageCount, shared by onClick
 * and the handler, decide whether another page can be requested.
 */
package com.obdelia.com.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.BookFriendListViewAdapter;
import com.obdelia.com.beans.BookFriendBean;
import com.obdelia.com.threads.BookFriendPaiMingThread;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.view.CircleImageView;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.MyUserCenterActivity;
import com.obdelia.com.xsdq.activitys.TAUserCenterActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BookFriendFragment extends Fragment implements View.OnClickListener {
	private ListView listView;
	private BookFriendListViewAdapter adapter;
	private RelativeLayout loadingLayout;
	private TextView loadMoreBtn, likeCount1, likeCount2, likeCount3;
	private View footerview;
	private CircleImageView bookfriend1, bookfriend2, bookfriend3;
	private TextView name1, name2, name3;
	private LinearLayout mainlayout;
	private String articleId;
	private ImageView characteristicsIcon1, characteristicsIcon2,characteristicsIcon3;
	private static final String mPageName = "BookFriendFragment";
	/**
	 * page is the last list page requested. pageCount stays 0 until the first list reply arrives,
	 * so load-more taps before then do nothing, because 1 < 0 is false.
	 */
	private int page = 1, pageCount;
	/**
	 * Header entries as received, replaced whole on each reply; onClick checks the size before
	 * indexing.
	 */
	private ArrayList<BookFriendBean> threeBeans = new ArrayList<BookFriendBean>();
	private ArrayList<BookFriendBean> twentyBeans = new ArrayList<BookFriendBean>();
	private ImageLoader mImageLoader = null;
	private DisplayImageOptions logoOptions = null;

	/**
	 * Dispatches worker replies on the looper of the thread that creates the fragment; msg.obj
	 * carries the payload.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) { 
			case 666:
				// Replaces the header list outright, then setThreeUser paints the three slots from
				// it.
				threeBeans = (ArrayList<BookFriendBean>) msg.obj;
				setThreeUser();
				break;

			case 777:
				// Appends the received page to the rows already shown, and arg1 gives the total
				// page count. For example, with pageCount 3 the load-more label stays at pages 1
				// and 2, and the no-more label appears at page 3.
				twentyBeans.addAll((ArrayList<BookFriendBean>) msg.obj);
				pageCount = msg.arg1;
				if (page < pageCount) {
					loadMoreBtn.setText("加载更多");
				} else
					loadMoreBtn.setText("已无更多");
				// Only the first page attaches the adapter; later pages extend twentyBeans and
				// just notify it. On page 1 the selection is (1 - 1) * 20 = 0, the top of the
				// list.
				if (page > 1) {
					adapter.notifyDataSetChanged();
				} else {
					adapter.setData(twentyBeans);
					listView.setAdapter(adapter);
					listView.setSelection((page-1)*size);
				}
				break;
			case 333:
				Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				// Undoes the ++page done by the load-more tap, so the next tap asks for the same
				// page again; page 1 is never lowered.
				if (page > 1) {
					page--;
				}
				loadMoreBtn.setText("加载更多");
				break;
			}
		}
	};
	private int size = 20;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    
    private void initView(View contentView){
    	
		listView = (ListView) contentView.findViewById(R.id.drag_pullToRefreshListView);
		// The header becomes list position 0, which shifts every data row down by one.
		View headerview = LayoutInflater.from(getActivity()).inflate(R.layout.shuyou_paiming, null, false);
		mainlayout = (LinearLayout)contentView.findViewById(R.id.mainlayout);
		CommonUtils.setBackgroundByDayOrNight(getActivity(), mainlayout);
		CommonUtils.setBackgroundByDayOrNight(getActivity(), headerview);
		bookfriend1 = (CircleImageView) headerview.findViewById(R.id.shuyou1);
		bookfriend2 = (CircleImageView) headerview.findViewById(R.id.shuyou2);
		bookfriend3 = (CircleImageView) headerview.findViewById(R.id.shuyou3);
		
		likeCount1 = (TextView) headerview.findViewById(R.id.shuzi1);
		likeCount2 = (TextView) headerview.findViewById(R.id.shuzi2);
		likeCount3 = (TextView) headerview.findViewById(R.id.shuzi3);
		
		name1 = (TextView) headerview.findViewById(R.id.user1);
		name2 = (TextView) headerview.findViewById(R.id.user2);
		name3 = (TextView) headerview.findViewById(R.id.user3);
		
		characteristicsIcon1 =  (ImageView) headerview.findViewById(R.id.characteristics_icon1);
		characteristicsIcon2 =  (ImageView) headerview.findViewById(R.id.characteristics_icon2);
		characteristicsIcon3 =  (ImageView) headerview.findViewById(R.id.characteristics_icon3);
		
		name1.setOnClickListener(this);
		name2.setOnClickListener(this);
		name3.setOnClickListener(this);
		bookfriend1.setOnClickListener(this);
		bookfriend2.setOnClickListener(this);
		bookfriend3.setOnClickListener(this);
		listView.addHeaderView(headerview);
		 
		footerview = LayoutInflater.from(getActivity()).inflate(R.layout.load_more_footer, null);
		loadingLayout = (RelativeLayout)footerview.findViewById(R.id.loadinglayout);
		loadMoreBtn = (TextView) footerview.findViewById(R.id.loadingtv);
		loadingLayout.setOnClickListener(this);
		loadMoreBtn.setText("加载更多");
		listView.addFooterView(footerview);
    }
	
	@Override
	public void onClick(View view) {
		// Slot 1 shows threeBeans entry 1, so it needs at least two entries; slots 2 and 3 below
		// need one and three. Taps made before the header data arrives, or with too few entries,
		// do nothing.
		if (view == bookfriend1 || view == name1) {
			if (BookApp.getUser_2() == null) {
				ViewUtils.toastOnUI(getActivity(), "请先登录", Toast.LENGTH_SHORT);
				return;
			} else {
				Intent intent;
				if (threeBeans.size() < 2) return;
				// Tapping one's own entry opens the personal center; any other user opens the
				// other-user center with their id and name as extras.
				if (BookApp.getUser_2().getUid().equals(threeBeans.get(1).getUserId())) {
					intent = new Intent(getActivity(), MyUserCenterActivity.class);
				} else {
					intent = new Intent(getActivity(),TAUserCenterActivity.class);
					intent.putExtra("toUserid", threeBeans.get(1).getUserId());
					intent.putExtra("toUsername", threeBeans.get(1).getUsername());
				}
				startActivity(intent);
			}
		} else if (view == bookfriend2 || view == name2) {
			if (BookApp.getUser_2() == null) {
				ViewUtils.toastOnUI(getActivity(), "请先登录", Toast.LENGTH_SHORT);
				return;
			} else {
				Intent intent;
				if (threeBeans.size() < 1) return;
				if (BookApp.getUser_2().getUid().equals(threeBeans.get(0).getUserId())) {
					intent = new Intent(getActivity(), MyUserCenterActivity.class);
				} else {
					intent = new Intent(getActivity(), TAUserCenterActivity.class);
					intent.putExtra("toUserid", threeBeans.get(0).getUserId());
					intent.putExtra("toUsername", threeBeans.get(0).getUsername());
				}
				startActivity(intent);

			}

		} else if (view == bookfriend3 || view == name3) {
			if (BookApp.getUser_2() == null) {
				ViewUtils.toastOnUI(getActivity(), "请先登录", Toast.LENGTH_SHORT);
				return;
			} else {
				Intent intent;
				if (threeBeans.size() < 3) return;
				if (BookApp.getUser_2().getUid().equals(threeBeans.get(2).getUserId())) {
					intent = new Intent(getActivity(), MyUserCenterActivity.class);
				} else {
					intent = new Intent(getActivity(), TAUserCenterActivity.class);
					intent.putExtra("toUserid", threeBeans.get(2).getUserId());
					intent.putExtra("toUsername", threeBeans.get(2).getUsername());
				}
				startActivity(intent);
			}

		} else if (view == loadingLayout) {
			// With no network, only a toast is shown and page stays unchanged.
			if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
				ViewUtils.toastOnUI(getActivity(), getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
			} else {
				if (page < pageCount) {
					loadMoreBtn.setText("载入中...");
					// page is raised before the request; a failure reply lowers it again in the
					// handler.
					new BookFriendPaiMingThread(getActivity(), articleId, handler, 2, ++page, size).start();
				}

			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.bookfriend_fragment, null, false);
		initView(view);
		mImageLoader = ImageLoader.getInstance();
		// The same default avatar is shown while loading, for an empty URI and on failure. RGB_565
		// uses 2 bytes per pixel instead of the 4 of ARGB_8888.
		logoOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usercentericon_nan)
				.showImageForEmptyUri(R.drawable.usercentericon_nan)
				.showImageOnFail(R.drawable.usercentericon_nan).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// The fragment must be created with an arguments bundle holding "articleId", which is
		// passed to both workers.
		articleId = getArguments().getString("articleId");
		adapter = new BookFriendListViewAdapter(getActivity(), mImageLoader, logoOptions);
		// Resetting page and the row list when the view is recreated keeps new pages from being
		// appended to rows from an earlier view.
		page = 1;
		twentyBeans = new ArrayList<BookFriendBean>();
		// Both requests start at once, with type arguments 1 and 2, page 1 and size 20; as
		// separate threads, their replies can reach the handler in either order.
		new BookFriendPaiMingThread(getActivity(), articleId, handler, 1, 1, size).start();
		new BookFriendPaiMingThread(getActivity(), articleId, handler, 2, page, size).start();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,long id) {
				// Position 0 is the header, so row position p maps to twentyBeans entry p - 1; for
				// example, position 3 opens entry 2.
				if (position > 0) {
					if (BookApp.getUser_2() == null) {
						// Unlike header taps, a row tap with no signed-in user opens the login
						// screen instead of showing a toast.
						CommonUtils.goToLogin(getActivity(), "LOGINTAG");
						return;
					} else {
						Intent intent;
						if (BookApp.getUser_2().getUid().equals(twentyBeans.get(position - 1).getUserId())) {
							intent = new Intent(getActivity(), MyUserCenterActivity.class);
						} else {
							intent = new Intent(getActivity(), TAUserCenterActivity.class);
							intent.putExtra("toUserid", twentyBeans.get(position - 1).getUserId());
							intent.putExtra("toUsername", twentyBeans.get(position - 1).getUsername());
						}
						// Only row taps pass the user's mark as the "characteristic" extra.
						intent.putExtra("characteristic", twentyBeans.get(position - 1).getUsermark());
						startActivity(intent);
					}
				}
			}

		});
		// Image loading pauses while the list is dragged by touch, but not during a fling.
		listView.setOnScrollListener(new PauseOnScrollListener(mImageLoader, true, false));
		return view;
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}


    
	/**
	 * Reads entries 0, 1 and 2, so it needs at least three header entries. Entry 0 fills slot 2,
	 * entry 1 fills slot 1 and entry 2 fills slot 3, each with avatar, mark icon, name and support
	 * count.
	 */
	public void setThreeUser() {
		mImageLoader.displayImage(threeBeans.get(0).getLogo(), bookfriend2,logoOptions, animateFirstListener);
		mImageLoader.displayImage(threeBeans.get(1).getLogo(), bookfriend1,logoOptions, animateFirstListener);
		mImageLoader.displayImage(threeBeans.get(2).getLogo(), bookfriend3,logoOptions, animateFirstListener);
		CommonUtils.setCharacteristics(characteristicsIcon1, threeBeans.get(1).getUsermark(), R.drawable.official_mark, R.drawable.author_mark, R.drawable.transparent);
		CommonUtils.setCharacteristics(characteristicsIcon2, threeBeans.get(0).getUsermark(), R.drawable.official_mark, R.drawable.author_mark, R.drawable.transparent);
		CommonUtils.setCharacteristics(characteristicsIcon3, threeBeans.get(2).getUsermark(), R.drawable.official_mark, R.drawable.author_mark, R.drawable.transparent);
		name1.setText(threeBeans.get(1).getUsername());
		name2.setText(threeBeans.get(0).getUsername());
		name3.setText(threeBeans.get(2).getUsername());
		likeCount1.setText(threeBeans.get(1).getSupportCount());
		likeCount2.setText(threeBeans.get(0).getSupportCount());
		likeCount3.setText(threeBeans.get(2).getSupportCount());
		 
	}
	
	

	/**
	 * Fades an avatar in over 500 ms only the first time its URI finishes loading. The static
	 * synchronized list is shared by every instance and thread, so an image shown once anywhere in
	 * the process appears without the fade from then on.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap is not recorded, so a later successful load of the same URI still
			// fades in.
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

}
