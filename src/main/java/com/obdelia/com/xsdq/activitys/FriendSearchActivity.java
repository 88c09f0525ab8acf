/*
 * Lets the user search for other users by text and opens the chosen user's profile. onCreate reads
 * the current user's uid and token, then starts RecommendContactlistTask to fill the list with
 * recommended users. It also wires the keyboard search action, the text watcher and the list touch
 * handler. goSearch checks connectivity and a non-empty query, URL-encodes the query and runs
 * FriendSearchTask, whose callback replaces the list adapter with the results. The clear button
 * restores the saved recommendation list, and the cancel label also serves as state that decides
 * whether its click searches or closes the screen.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.FriendSearchResultAdapter;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.FriendSearchTask;
import com.obdelia.com.task.RecommendContactlistTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class FriendSearchActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private EditText  searchEdit;
	private ListView resultListview;
	private String userid,token;
	private InputMethodManager inputMethodManager;
	private RelativeLayout mainlayout;
	private FriendSearchResultAdapter resultAdapter=null;
	private ImageButton clearBtn;
	private TextView cancelTv;
	/**
	 * Kept so the clear button can restore the recommendations after a search has replaced the
	 * adapter; it stays empty until the recommendation callback fills it.
	 */
	private ArrayList<User> recommendlist=new ArrayList<User>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_search_layout);
		CloseActivity.add(this);
		inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		// The loader is fetched before initView because initView hands it to the
		// PauseOnScrollListener.
		imageLoader = ImageLoader.getInstance();
		logoOptions=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.usercentericon_nan)
		.showImageForEmptyUri(R.drawable.usercentericon_nan).
		showImageOnFail(R.drawable.usercentericon_nan)
		.cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT) //内存最优配置
		.build();
		User user=BookApp.getUser_2();
		// Without a logged-in user, userid and token stay null and are passed as null to both
		// tasks.
		if (user!=null) {
			userid=user.getUid();
			token=user.getToken();
		}
		initView();
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag=false;
				// Returning true only for the search action lets the editor handle any other
				// action itself.
				if(actionId==EditorInfo.IME_ACTION_SEARCH){
					flag=true;
					goSearch();				
				}

				return flag;
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Label and clear button follow the text: any character shows the clear button and
				// the search label, and an empty field hides the button and restores the cancel
				// label. onClick compares this label to choose between searching and closing.
				if (s.length()>0) {
					clearBtn.setVisibility(View.VISIBLE);
					cancelTv.setText("搜索");
				}else {
					clearBtn.setVisibility(View.INVISIBLE);
					cancelTv.setText("取消");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		RecommendContactlistTask recommendContactlistTask=new RecommendContactlistTask(this, userid, token, new DataCallBack<ArrayList<User>>() {

			@Override
			public void callBack(ArrayList<User> data) {
				// A null result leaves the list without an adapter and recommendlist unchanged.
				if (data!=null) {
					recommendlist=data;
					resultAdapter=new FriendSearchResultAdapter(FriendSearchActivity.this, data, "",imageLoader, logoOptions);
					resultListview.setAdapter(resultAdapter);
				
				}
			}
		});
		recommendContactlistTask.execute();
		resultListview.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard when the list is touched; returning false lets the list still
				// scroll and deliver item clicks.
				if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
					if (getCurrentFocus() != null)
						inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});

	}
	private void goSearch(){
		hideSoftKeyboard();
		// Checked first, so an offline device gets the network error toast and no task runs.
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			ViewUtils.toastOnUI(this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
		} else {
			// Trimmed, so a query of only spaces counts as empty.
			String query=searchEdit.getText().toString().trim();
			if (TextUtils.isEmpty(query)) {
				ViewUtils.toastOnUI(FriendSearchActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT);
			} else {
				String  newQuery = null;
				try {
					// Encoded as UTF-8 before being handed to the task; for example, "a b" becomes
					// "a+b".
					newQuery = URLEncoder.encode(query,"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				FriendSearchTask friendSearchTask=new FriendSearchTask(FriendSearchActivity.this, userid, token, newQuery, "", "", "", "", "", datacallback);
				friendSearchTask.execute();
			}
		}
	}
	private void initView(){		
		searchEdit=(EditText)findViewById(R.id.query);
		resultListview=(ListView)findViewById(R.id.search_listView);
		clearBtn=(ImageButton)findViewById(R.id.search_clear);
		cancelTv=(TextView)findViewById(R.id.canceltv);
		clearBtn.setOnClickListener(this);
		cancelTv.setOnClickListener(this);
		resultListview.setOnItemClickListener(this);
		// Pauses image loading while the list scrolls (second argument) but not while it flings
		// (third argument).
		resultListview.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, false));
	}
	private void setEditTextEmpty() {
		// A field holding only spaces is left as it is, because the trimmed text counts as empty.
		if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) 
			searchEdit.setText("");
	}

	void hideSoftKeyboard() {
		// Skips hiding when the window's soft input mode is already the hidden state, and it needs
		// a focused view to supply the window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	DataCallBack<ArrayList<User>> datacallback=new DataCallBack<ArrayList<User>>() {

		@Override
		public void callBack(ArrayList<User> data) {
			if (data!=null) {
				// Each search builds a new adapter, so onItemClick reads from the list currently
				// shown.
				resultAdapter=new FriendSearchResultAdapter(FriendSearchActivity.this, data, "",imageLoader, logoOptions);
				resultListview.setAdapter(resultAdapter);
			}
		}
	};
	@Override
	public void onPause() {

		super.onPause();
		// Hides the keyboard whenever the screen loses the foreground.
		hideSoftKeyboard();
	}
	@Override
	public void onResume() {
		super.onResume();
		
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	ImageLoader imageLoader;
	DisplayImageOptions logoOptions;
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.canceltv){
			if (cancelTv.getText().equals("搜索")) {
				goSearch();
			} else if (cancelTv.getText().equals("取消")) {
				finish();
			}	
		}else if (v.getId()==R.id.search_clear) {
			setEditTextEmpty();
			hideSoftKeyboard();
			// Rebuilds the adapter from recommendlist, which is still empty if the recommendation
			// task has not yet delivered.
			resultAdapter=new FriendSearchResultAdapter(FriendSearchActivity.this, recommendlist, "",imageLoader, logoOptions);
			resultListview.setAdapter(resultAdapter);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Items are User objects, and the profile screen receives the uid and nickname as the
		// toUserid and toUsername extras.
		User user=(User)resultAdapter.getItem(position);
		Intent intent=new Intent(this,TAUserCenterActivity.class);
		intent.putExtra("toUserid", user.getUid());
		intent.putExtra("toUsername", user.getNickname());
		startActivity(intent);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);		
	}
}
