/*
 * Shows one book's detail page: cover, stats, blurb, tags, reviews, reader avatars, chat groups
 * and a "more books" strip. onCreate reads the article id from the "newbook" bundle and starts
 * several background threads and tasks that are handed mHandler. The handler's handleMessage fills
 * each section as its result arrives. onClick sends every tap either to another activity or to a
 * shelf, recommend or like action, and most branches first check the network. onResume reloads the
 * login state and starts the authority check whose callback decides whether reviews may be
 * written. Many click paths read sbxxyth.sbxxy, which is only filled once the detail thread has
 * finished.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.obdelia.base.common.NetType;
import com.obdelia.base.openapi.QZoneAble;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.AdapterForLikeMoreBook;
import com.obdelia.com.adapters.AdapterForLinearLayout;
import com.obdelia.com.adapters.AdapterForMulu;
import com.obdelia.com.beans.BFBook;
import com.obdelia.com.beans.BookFriendBean;
import com.obdelia.com.beans.BookMarkBean;
import com.obdelia.com.beans.Chapterinfo;
import com.obdelia.com.beans.LikeMoreBookBean;
import com.obdelia.com.beans.Shubenmulu;
import com.obdelia.com.beans.Shuping_maininfo;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.HCData;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.db.DBAdapter;
import com.obdelia.com.db.LastReadTable;
import com.obdelia.com.fragment.ChatMyTrendsFragment;
import com.obdelia.com.fragment.ChatRecommendTrendsFragment;
import com.obdelia.com.fragment.QualityReviewFragment;
import com.obdelia.com.http.DownFile;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.DownMuluTask;
import com.obdelia.com.task.LikeMoreTask;
import com.obdelia.com.task.TuijianTask;
import com.obdelia.com.task.UserAuthorityVerifyTask;
import com.obdelia.com.threads.BookFriendThread;
import com.obdelia.com.threads.BookMarkThread;
import com.obdelia.com.threads.ShubenxinxiyeThread;
import com.obdelia.com.threads.ShupingThread;
import com.obdelia.com.threads.SubedchaptersinfoThread;
import com.obdelia.com.threads.SupportThread;
import com.obdelia.com.threads.UserInfoNewThread;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.MySharedPreferences;
import com.obdelia.com.utils.OtherUtils;
import com.obdelia.com.view.CircleImageView;
import com.obdelia.com.view.CustomHScrollView;
import com.obdelia.com.view.HorizontalListView;
import com.obdelia.com.view.MyListView;
import com.obdelia.com.view.RoundImageView;
import com.obdelia.com.view.TypefaceTextView;
import com.obdelia.com.widget.notifydialog.Effectstype;
import com.obdelia.com.widget.notifydialog.NiftyDialogBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Passes itself as the click listener to most views in initViews, so onClick is one long chain of
 * id or reference comparisons. A new clickable view needs both a setOnClickListener call there and
 * a branch in onClick.
 */
public class NovelDetailedActivity extends QZoneAble implements OnClickListener{
	private String TAG = "NovelDetailedActivity"; 
	private RelativeLayout coverlayout;
	private TextView tuijianCount;
	private LinearLayout tuijianCountlayout;
	private ImageView tuijiancounticon;
	private TextView tuijianCountTv;
	private ImageButton shareBtn;
	private TextView titleTv;
	private ImageView bookcover;
	private TextView booknameTv;
	private TextView authornameTv;
	private TextView typeTv;
	private TextView zishuTv;
	private TextView statusTv;
	private TextView baoyueTv;
	private TextView recentlyTv;
	private TextView jianjieTv;
	/**
	 * Read from the "Articleid" key of the launch bundle and stays null if the activity starts
	 * without that bundle. It is passed unchanged to every thread, task, database query and child
	 * activity.
	 */
	private String articleId;
	/**
	 * Read from the launch bundle with source and passed to ShubenxinxiyeThread alongside it;
	 * neither is used anywhere else in this class.
	 */
	private String sourcetype = null;
	private LastReadTable tb;
	private ImageView friend1;
	private ImageView friend2;
	private ImageView friend3;
	private ImageView friend4;
	private ImageView friend5;
	private ImageView friend6;
	/**
	 * Replaced by the list that arrives with message 888. setBookFriend and the friend3 to friend6
	 * clicks read entries 0 to 3 of it, each after checking the size.
	 */
	private ArrayList<BookFriendBean> bookfriendlist=new ArrayList<BookFriendBean>();
	private UserInfoNewThread userInfoThread = null;
	private String bookname;
	private String bookImg;
	private String authorId;
	private String curtxid;
	private String userId;
	private LinearLayout changeAnotherBook;
	private RelativeLayout jianjielayout;
	private TextView likemorehead;
	private HorizontalScrollView likemorelayout;
	private CustomHScrollView horizontalScrollView;
	private LinearLayout like_book_layout;
	private AdapterForLikeMoreBook likemoreAdapter;
	private ImageButton backBtn;
	/**
	 * The share branch of onClick picks one of these lines with new Random().nextInt(10), which
	 * returns 0 to 9. The array must therefore keep at least ten entries, or that pick can run
	 * past its end.
	 */
	private String[] shareStrings = new String[] { 
			"有些东西，并不是越浓越好，要恰到好处",
			"深深的话我们浅浅地说，长长的路我们慢慢地走",
			"孤独是上帝在提醒你，该充实自己了",
			"坚持就是犹疑着退缩着，还在往前走",
			"现在事，现在心，随缘即可；未来事，未来心，何须劳心",
			"人生最可怕的事，是一边后悔一边生活",
			"在不经意的时候，人们总会错过很多很多真正的美丽",
			"不要亏待每一份热情，不要讨好任何冷漠",
			"你只有读懂了生命之重，才能看淡时光之轻",
			"谁说蓝色就代表忧伤，看看天空和海洋" };
	private int nowClickId = 1;
	
	private Bundle bundle = null;
	private String source = null;
	private String title;
	private Intent intent;
	private int flag;
	private LayoutInflater inflater;
	private boolean isFull;
	
	private MyListView muluListview;
	private Dialog dialog;

	private Shubenmulu mulu;
	
	private SubedchaptersinfoThread ci;
	private AdapterForMulu muluAdapter;
	private ArrayList<Chapterinfo> muluInfo;
	private ShubenxinxiyeThread sbxxyth;
	private ShupingThread spth;
	private TextView shuping_zong;
	private TextView status;
	private TextView readCount;
	private LinearLayout readCountlayout;
	private LinearLayout shoucangCountlayout;
	private ImageView readcounticon;
	private ImageView shoucangcounticon;
	private TextView readCountTv;
	private TextView shoucangCountTv;
	private TextView shoucangCount;
	private Button zhankaiButton;
	/**
	 * Set from the book details in the NOVEL_DETAIL_CODE case of mHandler; only hasrecommend
	 * changes the UI there.
	 */
	private int hasfavor;
	private int hasrecommend;
	private RelativeLayout nopinglunlayout;
	private Button goPinglun;
	private View xuxian;
	private RelativeLayout mainlayout;
	private RelativeLayout bookdetailedlayout;
	private RelativeLayout topbarlayout;
	private Button viewpinglunButton;
	private View line0;
	private View line1;
	private View line2;
	private View line5;
	private View line6;
	private View verticleline1;
	private View verticleline2;
	private View line7;
	private View line8;
	private View line9;
	private View line10;
	private View line11;
	private View line12;
	private RelativeLayout mululayout;
	private Button likemoreButton;
	private TextView loadMoreBtn;
	private LinearLayout pinglunLayout;
	private LinearLayout zuopinbiaoqianButtonLayoput;
	private Button biaoqian1;
	private Button biaoqian2;
	private Button biaoqian3;
	private Button biaoqian4;
	private RelativeLayout bookArgslayout;
	private View groupline;
	private View groupline2;
	private RelativeLayout loadingLayout;
	private View footerview;
	private Button viewMulu;
	/**
	 * Message codes that mHandler's switch handles; the background threads are handed mHandler and
	 * post their results with these codes or with the bare numbers in the same switch.
	 */
	public static final int SUBED_CHAPTERS_INFO_CODE = 1;
	public static final int DIALOG_CANCEL_CODE = 0;
	public static final int NOVEL_DETAIL_CODE = 111;
	public static final int USER_PERFECT_INFORMATION = 789;
	/**
	 * PINGLUN_OUTNUMBER_ONEPAGE_CODE and PINGLUN_ONEPAGE_CODE run identical code in mHandler, so
	 * either one renders the current review page.
	 */
	public static final int PINGLUN_OUTNUMBER_ONEPAGE_CODE = 2;
	public static final int PINGLUN_ONEPAGE_CODE = 3;
	/**
	 * Static, so the value is shared by every instance; onCreate sets it to true.
	 */
	public static boolean isJumpToReply = false;
	private int sex_id;
	private LinearLayout enter_pinglun;
	private EditText inputEdit;
	private Button sendBtn;
	/** 推荐 */
	private TuijianTask  tjTask = null;
	
	private Handler handler = new Handler();
	private boolean dorun = true;
	/**
	 * Stays "0" until a user is found in onCreate, onResume or the buy branch. It is also part of
	 * the like-flag preference key and of the recommend check, so a guest's flags are stored under
	 * "0".
	 */
	private String uid = "0";
	/**
	 * Static flag shared across instances. When true, review rows show the like count from the
	 * server instead of the count stored in preferences.
	 */
	public static boolean isFromCityOrReadpage = false;
	private static final String CROP_IMG_PATH = "cropimage.cach";
	private static final String BLURRED_IMG_PATH = "blurred_image.cach";
	private Bitmap photo = null;
	private boolean isZhankai = false;
	private Button buyBtn;
	private Button freeBtn;
	private DBAdapter dbAdapter;
	private RelativeLayout mTabBookShelfLayout,mTabBookCityLayout,mTabBookFriendLayout,mTabDiscoverLayout,mTabMessageLayout;
	private LinearLayout mTabsContainer;
	private ImageView mTabBookCityImg,mTabBookShelfImg,mTabBookFriendImg,mTabDiscoverImg,mTabMessageImg;
	private TypefaceTextView mTabBookCityTxt,mTabBookShelfTxt,mTabBookFriendTxt,mTabDiscoverTxt,mTabMessageTxt;

	private ArrayList<BookMarkBean> bookMarkBeans = new ArrayList<BookMarkBean>();
	
	private Dialog netTypedialog = null;

	private ImageLoader mImageLoader = null;
	private boolean hasBookLogo = false;
	private boolean hasUp = false;
	/**
	 * Built on the main thread when the activity is created, so handleMessage runs on the UI
	 * thread and may touch views. The background threads only post messages here and never touch
	 * views themselves.
	 */
	private Handler mHandler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {			
			switch (msg.what) {
			case SUBED_CHAPTERS_INFO_CODE:
				// Rebuilds the subscribed-chapter set from scratch each time rather than merging.
				// The null checks mean a missing result leaves the set empty, and the adapter is
				// refreshed only if one exists.
				orderedChapterIdSet.clear();
				if(ci != null && ci.scif != null && ci.scif.getSubed_textid_list() != null){
					orderedChapterIdSet.addAll(ci.scif.getSubed_textid_list());
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case DIALOG_CANCEL_CODE:
				break;
			case NOVEL_DETAIL_CODE:
				// Drops the message if the detail thread produced no data, so none of the fields
				// below are touched.
				if(sbxxyth == null || sbxxyth.sbxxy == null){
					break;
				}
				bookname = sbxxyth.sbxxy.getTitle();
				booknameTv.setText(bookname);                     
				booknameTv.setTextColor(getResources().getColor(R.color.white));
				authornameTv.setText(sbxxyth.sbxxy.getAuthor());
				typeTv.setText(sbxxyth.sbxxy.getSortname());
				zishuTv.setText(OtherUtils.transferCount(sbxxyth.sbxxy.getWordtotal()));
				recentlyTv.setText(sbxxyth.sbxxy.getChapter_title());
				statusTv.setText(sbxxyth.sbxxy.getUpdate_time());
				// A value of 1 shows the monthly-subscription label; any other value shows the
				// non-subscription label.
				baoyueTv.setText( sbxxyth.sbxxy.getBaoyueStatue() == 1 ? "包月作品" : "非包月作品" );
				updateTimeFromServer = sbxxyth.sbxxy.getUpdate_time();
				// timeFomart turns the raw value into relative text, or into null when the value
				// is empty. In that case both the status label and its caption are hidden instead
				// of showing a blank.
				String updateTime = timeFomart(updateTimeFromServer);
				sbxxyth.sbxxy.getUpdate_str();
				if(TextUtils.isEmpty(updateTime)){
					statusTv.setVisibility(View.GONE);
					status.setVisibility(View.GONE);
				}else{
					statusTv.setVisibility(View.VISIBLE);
					status.setVisibility(View.VISIBLE);
					statusTv.setText(updateTime);
				}
				hasfavor = sbxxyth.sbxxy.getHasfavor();
				hasrecommend = sbxxyth.sbxxy.getHasrecommend();
				if (!TextUtils.isEmpty(hasfavor+"")) {
				}
				if (!TextUtils.isEmpty(hasrecommend+"")) {
					// Only hasrecommend == 1 changes anything: both recommend labels turn pink.
					// Any other value leaves the colours as the layout or onCreate set them.
					if (hasrecommend == 1) {
						tuijianCountTv.setTextColor(getResources().getColor(R.color.pink_text));
						tuijianCount.setTextColor(getResources().getColor(R.color.pink_text));
					}
				}
				authorId = sbxxyth.sbxxy.getAuthorid();
				title = sbxxyth.sbxxy.getAuthor();
				readCount.setText(OtherUtils.transferCount(sbxxyth.sbxxy.getTotalviews()));
				// The recommend and collect counts are wrapped in parentheses, for example "(12)".
				// TuijianTask later receives the same voter count from sbxxy as its starting
				// value.
				tuijianCount.setText("("+OtherUtils.transferCount(sbxxyth.sbxxy.getVoters())+")");
				shoucangCount.setText("("+OtherUtils.transferCount(sbxxyth.sbxxy.getDashang())+")");
				String brife = sbxxyth.sbxxy.getDescription();
				// Descriptions longer than 100 characters show their first 100 characters plus
				// "..." and reveal the expand button. For example, a 150-character blurb shows 100
				// characters and the button, while an 80-character blurb shows in full with the
				// button hidden. The collapse branch of onClick relies on this, because it only
				// runs when the button was shown, so substring(0, 100) cannot fail there.
				if (brife != null) {
					if (sbxxyth.sbxxy.getDescription().length() > 100) {
						zhankaiButton.setVisibility(View.VISIBLE);
						jianjieTv.setText(sbxxyth.sbxxy.getDescription().substring(0, 100) + "...");
					} else {
						jianjieTv.setText(sbxxyth.sbxxy.getDescription());
						zhankaiButton.setVisibility(View.GONE);
					}
				}
				final String logoUrl = sbxxyth.sbxxy.getBook_logo();
				// hasBookLogo is true when the launch bundle carried a cover URL that onCreate
				// already displayed. The server's logo is loaded only when no cover was passed in.
				if(!hasBookLogo)
					mImageLoader.displayImage(logoUrl,
							bookcover, imageOptions, animateFirstListener);
				final String bookgroupname = sbxxyth.sbxxy.getBookGroupName();
				final String bookgroupid = sbxxyth.sbxxy.getBookGroupId();
				final String bookGroupMemberCount = sbxxyth.sbxxy.getBookGroupMemberCount();
				final String bookGroupSmallLogo = sbxxyth.sbxxy.getBookGroupSmallLogo();
				final String authorgroupname = sbxxyth.sbxxy.getAuthorGroupName();
				final String authorgroupid = sbxxyth.sbxxy.getAuthorGroupId();
				String authorGroupMemberCount = sbxxyth.sbxxy.getAuthorGroupMemberCount();
				String authorGroupSmallLogo = sbxxyth.sbxxy.getAuthorGroupSmallLogo();

				// These group views are looked up again on every detail message rather than kept
				// in fields.
				RelativeLayout chatGroupLayout = (RelativeLayout) findViewById(R.id.chatgrouplayout);
				RelativeLayout bookGroupLayout = (RelativeLayout) findViewById(R.id.bookgrouplayout);
				RelativeLayout authorGroupLayout = (RelativeLayout) findViewById(R.id.authorgrouplayout);
				RoundImageView bookGroupIcon = (RoundImageView) findViewById(R.id.bookgroupicon);
				RoundImageView authorGroupIcon = (RoundImageView) findViewById(R.id.authorgroupicon);
				TextView bookGroupNameTv = (TextView) findViewById(R.id.bookgroupname);
				TextView authorGroupNameTv = (TextView) findViewById(R.id.authorgroupname);
				TextView bookGroupCountTv = (TextView) findViewById(R.id.bookgroupcount);
				TextView authorGroupCountTv = (TextView) findViewById(R.id.authorgroupcount);
				TextView hongbaoCountTv = (TextView) findViewById(R.id.bookgrouphbcount);
				hongbaoCountTv.setVisibility(View.GONE);
				// Hides the whole chat-group block when neither id is present. Otherwise each
				// group row is shown or hidden by its own id, and the divider follows its row.
				if(TextUtils.isEmpty(bookgroupid) && TextUtils.isEmpty(authorgroupid)){
					chatGroupLayout.setVisibility(View.GONE);
				}else{
					if(TextUtils.isEmpty(bookgroupid)){
						bookGroupLayout.setVisibility(View.GONE);
						groupline.setVisibility(View.GONE);
					}else{
						bookGroupLayout.setVisibility(View.VISIBLE);
						groupline.setVisibility(View.VISIBLE);
						bookGroupNameTv.setText(bookgroupname);
						bookGroupCountTv.setText(bookGroupMemberCount);
						mImageLoader.displayImage(bookGroupSmallLogo, bookGroupIcon, logoOptions, animateFirstListener);
					}

					if(TextUtils.isEmpty(authorgroupid)){
						authorGroupLayout.setVisibility(View.GONE);
						groupline2.setVisibility(View.GONE);
					}else{
						groupline2.setVisibility(View.VISIBLE);
						authorGroupLayout.setVisibility(View.VISIBLE);
						authorGroupNameTv.setText(authorgroupname);
						authorGroupCountTv.setText(authorGroupMemberCount);
						mImageLoader.displayImage(authorGroupSmallLogo, authorGroupIcon, logoOptions, animateFirstListener);
					}

					// 先隐藏作者俱乐部
					authorGroupLayout.setVisibility(View.GONE);
					// Runs after both branches above, so the author-group row stays hidden and
					// groupline is forced to GONE even when the book-group branch had just made it
					// VISIBLE.
					groupline.setVisibility(View.GONE);

					// The listener captures the final locals read from this message. A later
					// detail message installs a fresh listener with new values rather than
					// changing this one.
					bookGroupLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
								ViewUtils.toastOnUI(NovelDetailedActivity.this,
										getResources().getString(R.string.network_err),
										Toast.LENGTH_SHORT);
							}else{
								if(TextUtils.isEmpty(bookgroupid)){
									ViewUtils.toastOnUI(NovelDetailedActivity.this,
											"数据获取失败，请稍后重试",
											Toast.LENGTH_SHORT);
									return;
								}
								Intent intent = new Intent(NovelDetailedActivity.this, GroupDetailedActivity.class);
								// Both group rows open GroupDetailedActivity with from_group "2"
								// and differ only in the id and name they pass.
								intent.putExtra("from_group", "2");
								intent.putExtra("groupid", bookgroupid);
								intent.putExtra("groupname", bookgroupname);
								startActivity(intent);
							}
						}
					});

					authorGroupLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
								ViewUtils.toastOnUI(NovelDetailedActivity.this,
										getResources().getString(R.string.network_err),
										Toast.LENGTH_SHORT);
							}else{
								if(TextUtils.isEmpty(authorgroupid)){
									ViewUtils.toastOnUI(NovelDetailedActivity.this,
											"数据获取失败，请稍后重试",
											Toast.LENGTH_SHORT);
									return;
								}
								Intent intent = new Intent(NovelDetailedActivity.this, GroupDetailedActivity.class);
								intent.putExtra("from_group", "2");
								intent.putExtra("groupid", authorgroupid);
								intent.putExtra("groupname", authorgroupname);
								startActivity(intent);
							}
						}
					});
				}
				break;
			case PINGLUN_OUTNUMBER_ONEPAGE_CODE:
				// Takes the list for the current page only, replacing the previous pinglunList.
				// initPinglun appends one row per entry to pinglunLayout and does not remove rows
				// that are already there.
				if(spth.spif != null){
					pinglunList = spth.spif.getSPlist();
					if(pinglunList.size() == 0){
						nopinglunlayout.setVisibility(View.VISIBLE);
						pinglunLayout.setVisibility(View.GONE);
					}else{
						nopinglunlayout.setVisibility(View.GONE);
						pinglunLayout.setVisibility(View.VISIBLE);
						initPinglun();
					}
				}
				break;
			case PINGLUN_ONEPAGE_CODE:
				if(spth.spif != null){
					pinglunList = spth.spif.getSPlist();
					if(pinglunList.size() == 0){
						nopinglunlayout.setVisibility(View.VISIBLE);
						pinglunLayout.setVisibility(View.GONE);
					}else{
						nopinglunlayout.setVisibility(View.GONE);
						pinglunLayout.setVisibility(View.VISIBLE);
						initPinglun();

					}
				}
				break;
			// Message 444 carries the tag list in msg.obj. One to three entries show that many
			// buttons and hide the rest, and four or more show all four buttons, with entries past
			// index 3 ignored. An empty list leaves the buttons as they were. Example: two entries
			// set the texts of biaoqian1 and biaoqian2, show both, and hide biaoqian3 and
			// biaoqian4.
			case 444:

				bookMarkBeans = (ArrayList<BookMarkBean>) msg.obj;
				if(bookMarkBeans.size() == 1){
					biaoqian1.setText(bookMarkBeans.get(0).getTitle());
					biaoqian1.setVisibility(View.VISIBLE);
					biaoqian2.setVisibility(View.GONE);
					biaoqian3.setVisibility(View.GONE);
					biaoqian4.setVisibility(View.GONE);
				}else if(bookMarkBeans.size() == 2){             
					biaoqian1.setText(bookMarkBeans.get(0).getTitle());
					biaoqian2.setText(bookMarkBeans.get(1).getTitle());
					biaoqian1.setVisibility(View.VISIBLE);
					biaoqian2.setVisibility(View.VISIBLE);
					biaoqian3.setVisibility(View.GONE);
					biaoqian4.setVisibility(View.GONE);
				}else if(bookMarkBeans.size() == 3){
					biaoqian1.setText(bookMarkBeans.get(0).getTitle());
					biaoqian2.setText(bookMarkBeans.get(1).getTitle());
					biaoqian3.setText(bookMarkBeans.get(2).getTitle());
					biaoqian1.setVisibility(View.VISIBLE);
					biaoqian2.setVisibility(View.VISIBLE);
					biaoqian3.setVisibility(View.VISIBLE);
					biaoqian4.setVisibility(View.GONE);
				}else if(bookMarkBeans.size() >= 4){
					biaoqian1.setText(bookMarkBeans.get(0).getTitle());
					biaoqian2.setText(bookMarkBeans.get(1).getTitle());
					biaoqian3.setText(bookMarkBeans.get(2).getTitle());
					biaoqian4.setText(bookMarkBeans.get(3).getTitle());
					biaoqian1.setVisibility(View.VISIBLE);
					biaoqian2.setVisibility(View.VISIBLE);
					biaoqian3.setVisibility(View.VISIBLE);
					biaoqian4.setVisibility(View.VISIBLE);
				}
				break;
			// Message 333 carries a ready-made string in msg.obj, which is shown as a toast.
			case 333:
				Toast.makeText(NovelDetailedActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			// Message 888 carries the reader list; setBookFriend loads up to four avatars from it.
			case 888:
				bookfriendlist = (ArrayList<BookFriendBean>)msg.obj;
				setBookFriend();
				break;
			case 999:
				Toast.makeText(NovelDetailedActivity.this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
				break;
			// Message 2001 carries the "guess you like" books. An empty list hides the strip and
			// its button, and a non-empty list is drawn by initData.
			case 2001:
				likebooks= (ArrayList<LikeMoreBookBean>) msg.obj;
				if(likebooks.size() > 0){//如果有数据，显示猜你喜欢的内容，否则隐藏掉该部分
					initData();
				}else{
					likemorelayout.setVisibility(View.GONE);
					likemoreButton.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		};
	};
	
	private HorizontalListView likemoreListView;
	/**
	 * Clears the review input whether or not the submission worked. On success it reloads reviews
	 * from page 1 with a page size of 5, replacing spth so that later "load more" taps continue
	 * from this new thread's paging.
	 */
	DataCallBack<Boolean> dataCallBack = new DataCallBack<Boolean>() {
		@Override
		public void callBack(Boolean success) {
			inputEdit.setText("");
			if(success){//写书评成功的话，刷新页面
				pinglunPage = 1;
				spth = new ShupingThread(NovelDetailedActivity.this, mHandler,
						articleId,pinglunPage, 5,loadMoreBtn,1);
				spth.start();
			}
		}
	};
	
	/**
	 * Marks the book as on the shelf, stores it in the local database, and starts downloading it.
	 * Nothing changes, the button included, when details have not loaded.
	 */
	private void downAddInBookShelf(){
		if(sbxxyth == null || sbxxyth.sbxxy == null)
			return;
		buyBtn.setBackgroundResource(R.drawable.down2);
		buyBtn.setText("已加入书架");
		buyBtn.setTextColor(getResources().getColor(R.color.qian_gray));
		BFBook book = new BFBook();
		if (sbxxyth.sbxxy.getBook_logo() != null) {
			book.setImgFile(sbxxyth.sbxxy.getBook_logo());
		}
		book.setTitle(sbxxyth.sbxxy.getTitle());
		book.setArticleid(articleId);
		book.setFinishFlag(sbxxyth.sbxxy.getFinishflag());
		book.setUid(uid);
		// The book row is written before the download starts. The DownFile task is stored in
		// HCData.downingBook under articleId, and its completion callback is empty, so the result
		// is not acted on here.
		dbAdapter.insertBook(book);
		DownFile downTask = new DownFile(NovelDetailedActivity.this,articleId, sbxxyth.sbxxy.getTitle(),new DataCallBack<Boolean>() {
			
			@Override
			public void callBack(Boolean t) {
				
			}
		});
		downTask.start();
		HCData.downingBook.put(articleId, downTask);
	}
	
	/**
	 * Shared by the back button in onClick and the hardware back key in onKeyDown; both just
	 * finish the activity.
	 */
	private void goback() {
		finish();
	}
	
	/**
	 * verifyMessage, verify_pass and verifyCode are filled by the authority-check callback at the
	 * bottom of the class, and the write-review branch of onClick reads them. Until that callback
	 * runs, verify_pass is false and the message and code are null.
	 */
	private String verifyMessage = null;
	private boolean verify_pass = false;
	private boolean isComplete;
	private AdapterForLinearLayout adapter;
	private String token;
	private String verifyCode = null;

	private TextView more_pinglun;
	private DisplayImageOptions imageOptions;
	private DisplayImageOptions logoOptions;
	
	/**
	 * Builds one review row per entry in pinglunList and appends it to pinglunLayout. Each row
	 * shows badges driven by string flags, and it gets three listeners: the bottom bar and the
	 * whole row open ShupingReplyActivity with the same bundle, and the like area records a like.
	 */
	public void initPinglun(){
		for(int j = 0;j<pinglunList.size();j++){
			View	itemView = mInflater.inflate(R.layout.novel_sbxxy_pinglun, mGallery,false);
			CircleImageView iconimage = (CircleImageView) itemView.findViewById(R.id.icon);
			ImageView huifuimage = (ImageView) itemView.findViewById(R.id.huifu_icon);
			ImageView supportimage = (ImageView) itemView.findViewById(R.id.support_icon);
			ImageView moreimage = (ImageView) itemView.findViewById(R.id.more_icon);
			TextView username = (TextView) itemView.findViewById(R.id.username);
			TextView pingluntime = (TextView) itemView.findViewById(R.id.pingluntime);
			TextView content = (TextView) itemView.findViewById(R.id.content);
			TextView huifucount = (TextView) itemView.findViewById(R.id.huifucountTv);
			RelativeLayout supportlayout = (RelativeLayout) itemView.findViewById(R.id.supportlayout);
			RelativeLayout bottomlayout = (RelativeLayout)  itemView.findViewById(R.id.bottomlayout);
			TextView supportcount = (TextView) itemView.findViewById(R.id.supportTv);
			ImageView characteristics_icon = (ImageView) itemView.findViewById(R.id.characteristics_icon);
			TextView tvGroup = (TextView)itemView.findViewById(R.id.goup_icon);
			TextView tvVip = (TextView)itemView.findViewById(R.id.vip_icon);
			ImageView ivHongbao = (ImageView)itemView.findViewById(R.id.hongbao_icon);
			RoundImageView vipIcon = (RoundImageView)itemView.findViewById(R.id.badge_level_bg);
			TextView vipLevel = (TextView)itemView.findViewById(R.id.badge_level_text);
			TextView tvAge = (TextView)itemView.findViewById(R.id.age);
			ImageView ivSex = (ImageView)itemView.findViewById(R.id.gender);
			LinearLayout genderAndAgeLayout = (LinearLayout)itemView.findViewById(R.id.genderAndAgelayout);
			final Shuping_maininfo s = pinglunList.get(j);
			final String dateline = s.getDateline();
			final String hasGroup = s.getIs_group();
			final String hasHongbao = s.getIs_bonus();
			final String hasAuthor = s.getIs_author();
			final String hasBadgeLevel = s.getIs_badge();
			final String badgeLevelUrl = s.getBadgeLogo();

			final String age = s.getAge();
			final String gender = s.getGender();//性别1男，2女
			//如果没有年龄，就不显示相关组件
			if(TextUtils.isEmpty(age)){
				tvAge.setVisibility(View.GONE);
				genderAndAgeLayout.setVisibility(View.GONE);
			}else{
				genderAndAgeLayout.setVisibility(View.VISIBLE);
				tvAge.setVisibility(View.VISIBLE);
				tvAge.setText(age);
			}
			// Gender "1" shows the boy icon on green and "2" the girl icon on pink. Any other
			// non-empty value hides the icon and the whole age and gender pill. An empty gender
			// leaves whatever the age check set.
			if(!TextUtils.isEmpty(gender)){
				if("1".equals(gender)){
					ivSex.setVisibility(View.VISIBLE);
					genderAndAgeLayout.setVisibility(View.VISIBLE);
					genderAndAgeLayout.setBackgroundResource(R.drawable.circle_ret_green);
					ivSex.setImageResource(R.drawable.sliding_boy_icon);
				}else if("2".equals(gender)){
					genderAndAgeLayout.setVisibility(View.VISIBLE);
					genderAndAgeLayout.setBackgroundResource(R.drawable.circle_ret_pink);
					ivSex.setVisibility(View.VISIBLE);
					ivSex.setImageResource(R.drawable.sliding_girl_icon);
				}else{
					ivSex.setVisibility(View.GONE);
					genderAndAgeLayout.setVisibility(View.GONE);
				}
			}


			// The group tag shows for any non-empty value other than "0", so "1" and "5" both show
			// it.
			if(!TextUtils.isEmpty(hasGroup) && !hasGroup.equals("0")){//有群标志
				tvGroup.setVisibility(View.VISIBLE);
				tvGroup.setText("群");
			}else{
				tvGroup.setVisibility(View.GONE);
			}

			if(!TextUtils.isEmpty(hasHongbao) && !hasHongbao.equals("0")){//有红包
				ivHongbao.setVisibility(View.VISIBLE);
			}else{
				ivHongbao.setVisibility(View.GONE);
			}

			// hasAuthor "1" labels the reviewer as official and "2" as the author. Empty or other
			// values hide the label.
			if(TextUtils.isEmpty(hasAuthor)){
				tvVip.setVisibility(View.GONE);
			}else{
				if(hasAuthor.equals("1")){//官方标志
					tvVip.setVisibility(View.VISIBLE);
					tvVip.setText("官方");			
				}else if(hasAuthor.equals("2")){//作者标志
					tvVip.setVisibility(View.VISIBLE);
					tvVip.setText("作者");
				}else{
					tvVip.setVisibility(View.GONE);
				}
			}

			// Badge "1" with a non-empty URL loads the badge image through Picasso and hides the
			// text level. Badge "1" with an empty URL changes nothing. Any other non-empty value
			// hides both views, and an empty value leaves the layout defaults.
			if(!TextUtils.isEmpty(hasBadgeLevel)){
				if(hasBadgeLevel.equals("1")){//有牌子
					if(!TextUtils.isEmpty(badgeLevelUrl)){
						vipIcon.setVisibility(View.VISIBLE);
						vipLevel.setVisibility(View.GONE);
						Picasso.with(this).load(badgeLevelUrl).into(vipIcon);
					}
				}else{
					vipIcon.setVisibility(View.GONE);
					vipLevel.setVisibility(View.GONE);
				}
			}

			// The index is captured so the row's click listener can read the review back out of
			// pinglunList when tapped.
			final int index = j;
			CommonUtils.setCharacteristics(characteristics_icon, 
					s.getUsermark(),R.drawable.official_mark,R.drawable.author_mark,R.drawable.transparent);
			username.setText(s.getAuthor());
			content.setText(s.getMessage());
			huifucount.setText(OtherUtils.transferCount(s.getReplies()));
			
			int supportCount = s.getUpcount();
			
			// The displayed like count comes from the preference "supportTotalCount" + pid, with
			// the server's upcount as the default, and isFromCityOrReadpage forces the server
			// count. Example: upcount 7 with "9" stored shows 9, or 7 when the flag is set.
			String SupportTotalCount = s.getUpcount()+"";
			String value = MySharedPreferences.getMySharedPreferences(this).getValue("supportTotalCount"+s.getPid(),SupportTotalCount);
			if(isFromCityOrReadpage){
				value = supportCount+"";
			}

			supportcount.setText(value);
			
			mImageLoader.displayImage(s.getLogo(), iconimage,logoOptions,animateFirstListener);
			
			bottomlayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!HttpComm.isNetworkAvalible(getApplicationContext())){
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
					}else{
						String SupportTotalCount = s.getUpcount()+"";
						String value = MySharedPreferences.getMySharedPreferences(NovelDetailedActivity.this).getValue("supportTotalCount"+s.getPid(), SupportTotalCount);
						Intent intent = new Intent(getApplicationContext(),ShupingReplyActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("author", s.getAuthor());
						bundle.putString("content", s.getMessage());
						bundle.putString("aid", articleId);
						bundle.putInt("tid", s.getTid());
						bundle.putInt("pid", s.getPid());
						bundle.putString("userid", s.getAuthorid()+"");
						bundle.putInt("replies", s.getReplies());
						// The like count sent to the reply screen reads the same preference as the
						// row. Integer.parseInt therefore expects a numeric stored value, and
						// dateline must parse as a long for the time text.
						bundle.putInt("supportcount", isFromCityOrReadpage ? s.getUpcount():Integer.parseInt(value));
						bundle.putString("icon", s.getLogo());
						bundle.putString("characteristics", s.getUsermark());
						bundle.putString("time", CommonUtils.getTime(Long.parseLong(dateline)));
						
						bundle.putString("badgeLevelUrl", badgeLevelUrl);
						bundle.putString("hasBadgeLevel", hasBadgeLevel);
						
						bundle.putString("hasGroup", hasGroup);
						bundle.putString("hasHongbao", hasHongbao);
						bundle.putString("hasAuthor", hasAuthor);
						
						bundle.putString("age", age);
						bundle.putString("gender", gender);
						intent.putExtra("replytopicinfo", bundle);
						startActivity(intent);
					}
				}
			});
			// The like flag is kept per review, user and book under "supportCount" + tid + uid +
			// articleId. A stored "1" only shows a toast. Otherwise, when online, the icon, count
			// and flag change before SupportThread tells the server, so the UI does not wait for
			// the request. When offline the tap does nothing.
			supportlayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String isSupport = MySharedPreferences.getMySharedPreferences(NovelDetailedActivity.this).getValue("supportCount"+s.getTid() + uid + articleId, "0");
					if("1".equals(isSupport)){
						ViewUtils.toastOnUI(NovelDetailedActivity.this, "亲，你已经赞过此条评论。",
								Toast.LENGTH_SHORT);
					}else{
						if(!NetUtils.checkNet().equals(NetType.TYPE_NONE)){
							
							//将总数支持数+1
							int totalCount = s.getUpcount()+1;
							
							//先点赞，再通知服务器
							supportimage.setImageResource(R.drawable.zan1_press);
							supportcount.setText(totalCount+"");
							MySharedPreferences.getMySharedPreferences(NovelDetailedActivity.this).setValue("supportCount"+s.getTid() + uid + articleId, "1");
							
							new SupportThread(NovelDetailedActivity.this, uid, token, s.getTid(), s.getPid(), totalCount).start();
							
						}
					}
				}
			});
			// Tapping anywhere on the row opens the same reply screen as the bottom bar, but it
			// reads the review again by its captured index.
			itemView.setOnClickListener(new  OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!HttpComm.isNetworkAvalible(NovelDetailedActivity.this)){
						Toast.makeText(NovelDetailedActivity.this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
					}else{
						Shuping_maininfo s = pinglunList.get(index);
						String SupportTotalCount = s.getUpcount()+"";
						String value = MySharedPreferences.getMySharedPreferences(NovelDetailedActivity.this).getValue("supportTotalCount"+s.getPid(), SupportTotalCount);
						Intent intent = new Intent(NovelDetailedActivity.this,ShupingReplyActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("author", s.getAuthor());
						bundle.putString("content", s.getMessage());
						bundle.putString("aid", articleId);
						bundle.putInt("tid", s.getTid());
						bundle.putInt("pid", s.getPid());
						bundle.putString("userid", s.getAuthorid()+"");
						bundle.putInt("replies", s.getReplies());
						bundle.putInt("supportcount", isFromCityOrReadpage ? s.getUpcount():Integer.parseInt(value));
						bundle.putString("icon", s.getLogo());
						bundle.putString("characteristics", s.getUsermark());
						bundle.putString("time", CommonUtils.getTime(Long.parseLong(dateline)));
						
						bundle.putString("badgeLevelUrl", badgeLevelUrl);
						bundle.putString("hasBadgeLevel", hasBadgeLevel);
						
						bundle.putString("hasGroup", hasGroup);
						bundle.putString("hasHongbao", hasHongbao);
						bundle.putString("hasAuthor", hasAuthor);
						
						bundle.putString("age", age);
						bundle.putString("gender", gender);
						intent.putExtra("replytopicinfo", bundle);
						startActivity(intent);
					}
				}
			});
			pinglunLayout.addView(itemView);
		}
	}
	
	/**
	 * One listener instance is shared by every displayImage call in this activity.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Fades an image in only the first time its URI finishes loading. The URI list is static and
	 * synchronized, so it is shared by all instances and image-loader threads and grows by one
	 * entry for each distinct URI shown.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
	/**
	 * Shows the white back and share buttons and the detail-page title on the top bar; called once
	 * from onCreate after the views are found.
	 */
	private void setTopBar() {
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setImageResource(R.drawable.back_button_white_highlight_selector);
		shareBtn.setVisibility(View.VISIBLE);
		shareBtn.setBackgroundResource(R.drawable.share_btn);
		titleTv.setText(getResources().getString(
				R.string.novel_sbxxy_title));
		titleTv.setTextColor(getResources().getColor(R.color.white));
	}
	
	/**
	 * Resets sex_id to 0 and sets it to an avatar drawable only when the stored sex is 1 or 2.
	 */
	public void judgeSex(){
		sex_id = 0;
		int sex = LocalStore.getUserSex(NovelDetailedActivity.this);
		if(sex == 1){
			sex_id = R.drawable.usercentericon_nan;
		}else if(sex == 2){
			sex_id = R.drawable.usercentericon_nan;
		}
	}
	private View myview;
	private ScrollView scrollView;
	
	
	
	private RelativeLayout nonepinglunlayout;
	
	/**
	 * 隐藏软键盘
	 */
	private void hideKeyBoard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		if (imm != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	/**
	 * The current review page number. onCreate requests page 1 with a size of 2, each "load more"
	 * tap increments the number and requests a size of 5, and a successful review post resets it
	 * to 1.
	 */
	int pinglunPage=1;
	private ArrayList<Shuping_maininfo> pinglunList =null;
	private DownMuluTask downmuluTask = null;
	private boolean isShowDialog = false;
	private ProgressBar pb = null;
	/**
	 * Ids of subscribed chapters, rebuilt by the SUBED_CHAPTERS_INFO_CODE message.
	 */
	private HashSet<String> orderedChapterIdSet = new HashSet<String>();
	/**
	 * The raw update value from the server. It is kept so MuLuActivity receives the same value
	 * that timeFomart formatted here.
	 */
	private String updateTimeFromServer;
	/**
	 * Set in initData; initPinglun also passes it as the inflation parent, with attachToRoot
	 * false.
	 */
	private LinearLayout mGallery;
	private LayoutInflater mInflater;

	/**
	 * Parses the value as a count of milliseconds, and each unit divides the whole value.
	 * Examples: "1800000" gives 30 minutes ago, "5400000" gives 1 hour ago, and "259200000" gives
	 * 3 days ago. Anything over 3 days shows the same 3-day text. Empty or null input returns
	 * null, and non-numeric input throws NumberFormatException.
	 */
	public static String timeFomart(String time){	
		if(TextUtils.isEmpty(time)){
			return null;
		}else {
			long longtime = Long.parseLong(time);	
			long day = longtime/86400000L;
			long houer = longtime/3600000L;
			long mi = longtime/60000L;
			String timeresult = "";
			if(day<1){
				if(houer<1){
					timeresult = mi+"";
					timeresult = timeresult +"分钟前更新";
				}else{
					timeresult = houer+"";
					timeresult = timeresult +"小时前更新";
				}
			}else{
				if(day>3){
					timeresult = "3天前更新";
				}else{
					timeresult = day+"";
					timeresult = timeresult +"天前更新";
				}

			}
			return timeresult;
		}
	}
//	获取用户头像
	private void updateUi() {
		User user = BookApp.getUser_2();
		if(user!=null&&user.getUid()!=null&&!TextUtils.isEmpty(user.getLogo())){
			mImageLoader.displayImage(user.getLogo(), friend2,logoOptions,animateFirstListener);
		}else{
			friend2.setImageResource(R.drawable.usercentericon_nan);
		}
	}
	/**
	 * Opens GeneralActivity with the given url and title, tagging the caller as
	 * "NovelDetailedActivity" in the "from" extra.
	 */
	public void goGeneralActivity(String url, String title) {
		Intent intent = new Intent(this, GeneralActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("from", "NovelDetailedActivity");
		startActivity(intent);
	}
	
	
	@Override
	public void onClick(View view) {
		
		int viewId = view.getId();
		// Branches compare view ids for views found by id and compare references for the rest. The
		// first match wins, so a view must not match two branches.
		if (viewId == backBtn.getId()) {
			goback();
		} else if (viewId == tuijianCountlayout.getId()) {
			//推荐
			if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
				ViewUtils.toastOnUI(NovelDetailedActivity.this,
						getResources().getString(R.string.network_err),
						Toast.LENGTH_SHORT);
			}else{
				// 提交推荐表
				User user = BookApp.getUser_2();
				// Recommending needs a logged-in user, and LocalStore.getTuijian blocks a second
				// recommendation of this book by the same uid. TuijianTask receives the current
				// voter count and the label views so it can update them itself.
				if (user == null) {
					ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
					CommonUtils.goToLogin(this, TAG);
				} else {
					
					if(LocalStore.getTuijian(NovelDetailedActivity.this, uid, articleId)){
						ViewUtils.toastOnUI(this, "你已经推荐过本书", Toast.LENGTH_SHORT);
					}else{
						String token = user.getToken();
						
						// Returns without feedback if the book details have not arrived yet.
						if(sbxxyth == null || sbxxyth.sbxxy == null)
							return;
						int curCount = sbxxyth.sbxxy.getVoters();
						tjTask = new TuijianTask(this,
								"https://app.bookhub.example/user-rec?articleid=%s&token=%s",
								uid,token,articleId,
								tuijianCountTv,tuijianCount,tuijiancounticon,curCount);
					
						tjTask.execute();
	
					}
				}
			}
		}else if(viewId == shoucangCountlayout.getId()){
			MobclickAgent.onEvent(this, "addin_bookshelf");
			if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
				ViewUtils.toastOnUI(NovelDetailedActivity.this,
						getResources().getString(R.string.network_err),
						Toast.LENGTH_SHORT);
			}else{
				User user = BookApp.getUser_2();
				if (user == null) {
					ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
					CommonUtils.goToLogin(this, TAG);
				}else{		
					// This local uid, taken from the logged-in user, shadows the field. The
					// relation row is added only if missing, and the book is then inserted and
					// downloaded unless exitBookBF1 finds the article already stored.
					String uid = user.getUid();
					if(!dbAdapter.exitBookGx(articleId, uid)){
						dbAdapter.insertGx(articleId, uid, 0);
					}
					if (dbAdapter.exitBookBF1(articleId)){
						ViewUtils.toastOnUI(this, "你已经收藏过本书", Toast.LENGTH_SHORT);
					}else{
						BFBook book = new BFBook();
						if (sbxxyth.sbxxy.getBook_logo() != null) {
							book.setImgFile(sbxxyth.sbxxy.getBook_logo());
						}
						book.setUid(uid);
						book.setTitle(sbxxyth.sbxxy.getTitle());
						book.setArticleid(articleId);
						book.setFinishFlag(sbxxyth.sbxxy.getFinishflag());
						dbAdapter.insertBook(book);
						DownFile downTask = new DownFile(this,articleId,sbxxyth.sbxxy.getTitle(),new DataCallBack<Boolean>() {
							@Override
							public void callBack(Boolean t) {
								
							}
						});
						downTask.start();
						HCData.downingBook.put(articleId, downTask);
					}
				}
			}
		}else if (viewId == shareBtn.getId()) {
			MobclickAgent.onEvent(this, "share_detailed");
			if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
				ViewUtils.toastOnUI(NovelDetailedActivity.this,
						getResources().getString(R.string.network_err),
						Toast.LENGTH_SHORT);
			}else{
				//分享
				if(sbxxyth == null || sbxxyth.sbxxy == null)
					return;
				Intent intent = new Intent(getApplicationContext(),
						ShareBottomActivity.class);
				intent.putExtra("aid", articleId);
				intent.putExtra("tid", "");
				// Picks one of the ten share lines at random for each share.
				intent.putExtra("message", shareStrings[new Random().nextInt(10)]);
				intent.putExtra("title", sbxxyth.sbxxy.getTitle());
				intent.putExtra("type", "1");
				intent.putExtra("bookcover", sbxxyth.sbxxy.getBook_logo());
				startActivity(intent);
			}
		} else if((viewId == freeBtn.getId())||
				(viewId == bookcover.getId())){
			MobclickAgent.onEvent(this, "read_online");
			if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
				ViewUtils.toastOnUI(NovelDetailedActivity.this,
						getResources().getString(R.string.network_err),
						Toast.LENGTH_SHORT);
			}else{
				if(sbxxyth == null || sbxxyth.sbxxy == null)
					return;
				// Opens reading at the book's first chapter, passing its VIP flag, cover, title
				// and first VIP chapter order from the loaded details.
				CommonUtils.readOnline(this, articleId, sbxxyth.sbxxy.getFirst_chapter_id(),
						sbxxyth.sbxxy.getFirst_chapter_is_vip(), 
						sbxxyth.sbxxy.getBook_logo(), sbxxyth.sbxxy.getTitle(), 
						sbxxyth.sbxxy.getFirst_vip_chapter_displayorder(), true);
			}
		} else if(viewId == buyBtn.getId()){
			MobclickAgent.onEvent(this, "addin_bookshelf");
			if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
				ViewUtils.toastOnUI(NovelDetailedActivity.this, 
				getResources().getString(R.string.network_err),
				Toast.LENGTH_SHORT);
			}else{
				User user = BookApp.getUser_2();
				// Refreshes the uid field before the shelf checks so a guest uses "0" and a
				// logged-in user their own id. A missing relation row is added first, and the
				// shelf check then runs for this uid.
				if(user!=null&&user.getUid()!=null){
					uid= user.getUid();
				}
				if(!dbAdapter.exitBookGx(articleId, uid)){
					dbAdapter.insertGx(articleId, uid, 0);
				}
				if(!dbAdapter.existBookBF(articleId, uid)){	
					// On anything other than the "WIFI" type, the shelf download asks for
					// confirmation only when the user's wifi-reminder setting is 1. "Yes" cancels
					// the dialog and then downloads, and "No" only cancels it.
					if(!"WIFI".equals(CommonUtils.getCurrentNetType())){//没有wifi

						if(LocalStore.getisWifiAlarm(this) == 1){//用户设置网络提醒
							netTypedialog = CommonUtils.commentNotifyDialog(NovelDetailedActivity.this, "温馨提示", "当前是非wifi网络，是否下载", "是", "否", Effectstype.Shake);
							((NiftyDialogBuilder)netTypedialog).setButton1Click( new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									netTypedialog.cancel();
									downAddInBookShelf();
								}
							}).setButton2Click(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									netTypedialog.cancel();
								}
							}).show();
						}else{//用户未设置网络提醒
							downAddInBookShelf();
						}
					}else{
						downAddInBookShelf();
					}
					
				}else{
					ViewUtils.toastOnUI(NovelDetailedActivity.this, "书架已有本书", Toast.LENGTH_SHORT);
					
					// Already on the shelf: the button is switched to its added state only if it
					// still shows the initial "add to shelf" text, and its colour is left
					// unchanged.
					if(buyBtn.getText().toString().equals("加入书架")){
						buyBtn.setBackgroundResource(R.drawable.down2);
						buyBtn.setText("已加入书架");
					}
				}
			}
		} else if (viewId == loadingLayout.getId()) {
			if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
				ViewUtils.toastOnUI(NovelDetailedActivity.this,
						getResources().getString(R.string.network_err),
						Toast.LENGTH_SHORT);
				// DIALOG_CANCEL_CODE is a no-op in mHandler.
				mHandler.sendEmptyMessage(DIALOG_CANCEL_CODE);
			} else {
				// Shows a loading label, advances the page, and starts a new review thread with a
				// size of 5. Its result reaches mHandler, where initPinglun appends the new rows.
				loadMoreBtn.setText("载入中...");
				pinglunPage += 1;
				spth = new ShupingThread(NovelDetailedActivity.this, mHandler,
						articleId, pinglunPage, 5, loadMoreBtn,1);
				spth.start();
			}
		} else if (viewId == viewpinglunButton.getId()) {
			MobclickAgent.onEvent(this, "goto_shuyou_buluo");
			if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
				ViewUtils.toastOnUI(NovelDetailedActivity.this,
						getResources().getString(R.string.network_err),
						Toast.LENGTH_SHORT);
			}else{
				if(TextUtils.isEmpty(articleId)){
					ViewUtils.toastOnUI(NovelDetailedActivity.this,
							"数据获取失败，请稍后重试",
							Toast.LENGTH_SHORT);
					return;
				}
				Intent intent = new Intent(this,PinglunActivity.class);
				intent.putExtra("articleId", articleId);
				startActivity(intent);
			}
		} else if(view == viewMulu){
			MobclickAgent.onEvent(this, "goto_mulu_in_detailed");
			if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
				ViewUtils.toastOnUI(NovelDetailedActivity.this,
						getResources().getString(R.string.network_err),
						Toast.LENGTH_SHORT);
			}else{
				Intent intent = new Intent(this,MuLuActivity.class);
				intent.putExtra("articleId",articleId);
				// Passes the update flag read from the database in onCreate and the raw server
				// update value to the chapter list.
				intent.putExtra("hasUp", hasUp);
				intent.putExtra("updateTimeFromServer", updateTimeFromServer);
				startActivity(intent);
			}
		} else if((view == nopinglunlayout) || (view == goPinglun)){
				//跳转至写评论界面
			if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
				ViewUtils.toastOnUI(NovelDetailedActivity.this,
						getResources().getString(R.string.network_err),
						Toast.LENGTH_SHORT);
			}else{
				// Writing a review needs verify_pass from the authority callback. Code "21" shows
				// the message and opens profile editing with type 1, and other failure codes only
				// show the message.
				if(!verify_pass){//合法性验证没通过
					if("21".equals(verifyCode)){
						ViewUtils.toastOnUI(NovelDetailedActivity.this, verifyMessage, Toast.LENGTH_SHORT);
						
						Intent intent = new Intent(NovelDetailedActivity.this,EditProfileActivity.class);
						intent.putExtra("type", 1);
						startActivity(intent);
					}else{
						ViewUtils.toastOnUI(NovelDetailedActivity.this, verifyMessage, Toast.LENGTH_SHORT);
					}
				}else{
					
					// 转到发布书评的界面
					Intent intent = new Intent(NovelDetailedActivity.this,PublishPinglunActivity.class);
					intent.putExtra("articleId",articleId);

					startActivity(intent);
				}
			}
		} else if(view == zhankaiButton){
			// Toggles between the full description and the 100-character cut. It relies on the
			// detail message having shown this button only for descriptions longer than 100
			// characters.
			if (!isZhankai) {
				jianjieTv.setText(sbxxyth.sbxxy.getDescription());
				zhankaiButton.setText("收起");
				zhankaiButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shouqi , 0, 0, 0);
				isZhankai = true;
			} else{
				jianjieTv.setText(sbxxyth.sbxxy.getDescription().substring(0, 100)
						+ "...");
				zhankaiButton.setText("展开");
				zhankaiButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zhankai , 0, 0, 0);
				isZhankai = false;
			}
		} else if(view == authornameTv){
			if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
				ViewUtils.toastOnUI(NovelDetailedActivity.this,
						getResources().getString(R.string.network_err),
						Toast.LENGTH_SHORT);
			}else{
				Intent intent = new Intent(NovelDetailedActivity.this, AuthorWorksActivity.class);
				intent.putExtra("authorid", authorId);
				intent.putExtra("title",title );
				startActivity(intent);
			}
		} else if(view == biaoqian1){
			if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
				ViewUtils.toastOnUI(NovelDetailedActivity.this,
						getResources().getString(R.string.network_err),
						Toast.LENGTH_SHORT);
			}else{
				// 标签1
				if(biaoqian1.getVisibility() == View.VISIBLE){
					// Tag buttons open a fixed host joined with the tag's relative url, titled
					// with the tag text. The visibility check matters because the 444 handler
					// shows a button only when its list entry exists.
					goGeneralActivity("http://app.bookhub.example" + bookMarkBeans.get(0).getUrl(),
							bookMarkBeans.get(0).getTitle());	
				}

			}
		} else if(view == biaoqian2){
			if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
				ViewUtils.toastOnUI(NovelDetailedActivity.this,
						getResources().getString(R.string.network_err),
						Toast.LENGTH_SHORT);
			}else{
				// 标签2
				if(biaoqian2.getVisibility() == View.VISIBLE){
					goGeneralActivity("http://app.bookhub.example" + bookMarkBeans.get(1).getUrl(),
							bookMarkBeans.get(1).getTitle());
				}
			}
		}else if(view == biaoqian3){
			if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
				ViewUtils.toastOnUI(NovelDetailedActivity.this,
						getResources().getString(R.string.network_err),
						Toast.LENGTH_SHORT);
			}else{
				// 标签3
				if(biaoqian3.getVisibility() == View.VISIBLE){
					goGeneralActivity("http://app.bookhub.example" + bookMarkBeans.get(2).getUrl(),
							bookMarkBeans.get(2).getTitle());
				}
			}
		} else if(view == biaoqian4){
			if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
				ViewUtils.toastOnUI(NovelDetailedActivity.this,
						getResources().getString(R.string.network_err),
						Toast.LENGTH_SHORT);
			}else{
				// 标签4
				if(biaoqian3.getVisibility() == View.VISIBLE){
					goGeneralActivity("http://app.bookhub.example" + bookMarkBeans.get(3).getUrl(),
							bookMarkBeans.get(3).getTitle());
				}
			}
		} else if(view == friend1){
			//跳转到大家评论这边的界面
			if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
				ViewUtils.toastOnUI(NovelDetailedActivity.this,
						getResources().getString(R.string.network_err),
						Toast.LENGTH_SHORT);
			}else{
				// Opening the review list from friend1 needs a login; without one, the user is
				// sent to login with the tag "LOGINTAG".
				User user = BookApp.getUser_2();
				if (user!= null) {
					if(TextUtils.isEmpty(articleId)){
						ViewUtils.toastOnUI(NovelDetailedActivity.this,
								"数据获取失败，请稍后重试",
								Toast.LENGTH_SHORT);
						return;
					}

					Intent intent = new Intent(this,PinglunActivity.class);
					intent.putExtra("type", "1");
					intent.putExtra("articleId",articleId);
					startActivity(intent);
				} else {
					CommonUtils.goToLogin(this, "LOGINTAG");
				}
			}
			
		} else if(view == friend3){
			if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
				ViewUtils.toastOnUI(NovelDetailedActivity.this,
						getResources().getString(R.string.network_err),
						Toast.LENGTH_SHORT);
			}else{
				// friend3 to friend6 map to list entries 0 to 3, and each returns early when its
				// entry is missing. Example: with two readers, friend3 and friend4 open user pages
				// while friend5 and friend6 do nothing.
				if(bookfriendlist == null || bookfriendlist.size() < 1)
					return;
				Intent intent = new Intent(this,TAUserCenterActivity.class);
				intent.putExtra("toUserid", bookfriendlist.get(0).getUserId());
				intent.putExtra("toUsername", bookfriendlist.get(0).getUsername());
				startActivity(intent);
			}
		} else if(view == friend4){
			if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
				ViewUtils.toastOnUI(NovelDetailedActivity.this,
						getResources().getString(R.string.network_err),
						Toast.LENGTH_SHORT);
			}else{
				if(bookfriendlist == null || bookfriendlist.size() < 2)
					return;
				Intent intent = new Intent(this,TAUserCenterActivity.class);
				intent.putExtra("toUserid", bookfriendlist.get(1).getUserId());
				intent.putExtra("toUsername", bookfriendlist.get(1).getUsername());
				startActivity(intent);
			}
		} else if(view == friend5){
			if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
				ViewUtils.toastOnUI(NovelDetailedActivity.this,
						getResources().getString(R.string.network_err),
						Toast.LENGTH_SHORT);
			}else{
				if(bookfriendlist == null || bookfriendlist.size() < 3)
					return;
				Intent intent = new Intent(this,TAUserCenterActivity.class);
				intent.putExtra("toUserid", bookfriendlist.get(2).getUserId());
				intent.putExtra("toUsername", bookfriendlist.get(2).getUsername());
				startActivity(intent);
			}
		} else if(view == friend6){
			if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
				ViewUtils.toastOnUI(NovelDetailedActivity.this,
						getResources().getString(R.string.network_err),
						Toast.LENGTH_SHORT);
			}else{
				if(bookfriendlist == null || bookfriendlist.size() < 4)
					return;
				Intent intent = new Intent(this,TAUserCenterActivity.class);
				intent.putExtra("toUserid", bookfriendlist.get(3).getUserId());
				intent.putExtra("toUsername", bookfriendlist.get(3).getUsername());
				startActivity(intent);
			}
		} else if(view == friend2){
			if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
				ViewUtils.toastOnUI(NovelDetailedActivity.this,
						getResources().getString(R.string.network_err),
						Toast.LENGTH_SHORT);
			}else{
				startActivity(new Intent(this,MyUserCenterActivity.class));
			}
			
		}else if(viewId == R.id.tab_bookcity_layout){
			// 返回到书城
			ChatRecommendTrendsFragment.isLoaded = false;
			ChatMyTrendsFragment.isMyTrendLoaded = false;
			Intent intent = new Intent(getApplicationContext(),MainActivity.class);
			intent.putExtra("id", R.id.tab_bookcity_layout);	
			startActivity(intent);
			CloseActivity.remove(this);
		}else if(viewId == R.id.tab_bookshelf_layout){
			// 返回到书架
			ChatRecommendTrendsFragment.isLoaded = false;
			ChatMyTrendsFragment.isMyTrendLoaded = false;
			Intent intent = new Intent(getApplicationContext(),MainActivity.class);
			intent.putExtra("id", R.id.tab_bookshelf_layout);
			startActivity(intent);
			CloseActivity.remove(this);
		}else if(viewId == R.id.tab_discover_layout){
			// 发现
			ChatRecommendTrendsFragment.isLoaded = false;
			ChatMyTrendsFragment.isMyTrendLoaded = false;
			Intent intent = new Intent(getApplicationContext(),MainActivity.class);
			intent.putExtra("id", R.id.tab_discover_layout);
			startActivity(intent);
			CloseActivity.remove(this);
		}else if(viewId == R.id.tab_bookfriend_layout){
			// 读友圈
			ChatRecommendTrendsFragment.isLoaded = false;
			ChatMyTrendsFragment.isMyTrendLoaded = false;
			Intent intent = new Intent(getApplicationContext(),MainActivity.class);
			intent.putExtra("id", R.id.tab_bookfriend_layout);
			startActivity(intent);	
			CloseActivity.remove(this);
		}else if(viewId == R.id.tab_message_layout){
			// 消息
			ChatRecommendTrendsFragment.isLoaded = false;
			ChatMyTrendsFragment.isMyTrendLoaded = false;
			Intent intent = new Intent(getApplicationContext(),MainActivity.class);
			intent.putExtra("id", R.id.tab_message_layout);
			startActivity(intent);	
			CloseActivity.remove(this);
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: the layout and image options must exist before initViews and the
		// first displayImage. The database must be open before queryUpdate, and the threads start
		// only after every view they update through mHandler has been found.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.novel_detailed_layout);
		CloseActivity.add(this);
		QualityReviewFragment.isResumeShuping = true;
		mImageLoader = ImageLoader.getInstance();
		// Avatar images use the default avatar for loading, empty and failed states. The cover
		// options below do the same with the default cover, and both cache in memory and on disk.
		logoOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.usercentericon_nan) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.usercentericon_nan) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.usercentericon_nan) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片以如何的编码方式显示
		.build(); // 构建完成
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_cover) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.default_cover) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.default_cover) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片以如何的编码方式显示
		.build(); // 构建完成
		
		isJumpToReply = true;
		mInflater = LayoutInflater.from(this);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		inflater = getLayoutInflater();
		dbAdapter = new DBAdapter(this);
		// Opened here and closed in onDestroy. Every DBAdapter call in the click handlers and in
		// onResume depends on this.
		dbAdapter.open();
		initViews();
		
		// Starts the page at the top.
		this.scrollView.scrollTo(0, 0);
		
		// Returns false so the horizontal strip still handles the touch itself; the listener only
		// decides whether the parent may intercept the touch.
		horizontalScrollView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {

					// 手指抬起后允许父view拦截触摸事件
					NovelDetailedActivity.this.horizontalScrollView
							.requestDisallowInterceptTouchEvent(false);

				} else {
					// 横向滑动期间不让父view拦截触摸事件
					NovelDetailedActivity.this.horizontalScrollView
							.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
		horizontalScrollView.setVerticalScrollBarEnabled(false);
		setTopBar();

		intent = getIntent();
		// The "newbook" bundle supplies source, Articleid, flag, bookLogo and sourcetype. initData
		// launches this same activity with Articleid, flag 1 and bookLogo.
		bundle = intent.getBundleExtra("newbook");
//		bundle 包含 articleId,flag,source 等
		String bookLogo = null;
		if(bundle != null){
			source = bundle.getString("source");
			articleId = bundle.getString("Articleid");
			flag = bundle.getInt("flag");
			bookLogo = bundle.getString("bookLogo");
			sourcetype = bundle.getString("sourcetype");
		}
		// Marks that a cover was passed in, so the detail message does not replace it.
		if(!TextUtils.isEmpty(bookLogo))hasBookLogo = true;
		hasUp = dbAdapter.queryUpdate(articleId);
		// Shows the passed cover right away. With a null URL the loader shows the default cover
		// from imageOptions.
		mImageLoader.displayImage(bookLogo, bookcover, imageOptions, animateFirstListener);

		// The detail thread's result is read back in mHandler through sbxxyth.sbxxy, so this field
		// must keep pointing at the started thread.
		sbxxyth = new ShubenxinxiyeThread(NovelDetailedActivity.this, mHandler,
				articleId,source,sourcetype);
		sbxxyth.start();
		
		new BookMarkThread(this, articleId,mHandler).start();
		
		//请求后台，获得“猜您想看”的数据
		new LikeMoreTask(this, articleId, 5, mHandler).execute();

		pinglunPage=1;
		// The first review page asks for two entries.
		spth = new ShupingThread(NovelDetailedActivity.this, mHandler,articleId, pinglunPage, 2,loadMoreBtn,1);
		spth.start();
		
		downmuluTask = new DownMuluTask(NovelDetailedActivity.this, articleId, mHandler,isShowDialog,hasUp);
		downmuluTask.execute();
		// uid and token are read only after the threads above have started, and onResume reads
		// them again.
		if (BookApp.getUser_2() != null) {
			uid = BookApp.getUser_2().getUid();
			token = BookApp.getUser_2().getToken();
		}
		
		// A book this uid has already recommended starts with pink recommend labels before the
		// server details arrive.
		if(LocalStore.getTuijian(NovelDetailedActivity.this, uid, articleId)){
			tuijianCountTv
				.setTextColor(getResources().getColor(R.color.pink_text));
			tuijianCount.setTextColor(getResources().getColor(R.color.pink_text));
		}

		new BookFriendThread(NovelDetailedActivity.this, articleId, mHandler).start();
		
		judgeSex();
		
	}
	
	@SuppressWarnings("deprecation")
	private void initData() {
		mGallery = (LinearLayout) findViewById(R.id.id_gallery);
		
		View leftview=mInflater.inflate(R.layout.scrollledt, mGallery, false);
		
		mGallery.addView(leftview);
		
		for(int i=0;i<likebooks.size();i++){
			View view=mInflater.inflate(R.layout.more_book_item, mGallery,false);
			ImageView bookcover=(ImageView)view.findViewById(R.id.book_cover);
			TextView bookname=(TextView)view.findViewById(R.id.bookname);
			TextView viewcount=(TextView)view.findViewById(R.id.viewCount);
			final LikeMoreBookBean book=likebooks.get(i);
			String name = book.getTitle();
			book.getAuthor();
			bookname.setText(name);
			viewcount.setText(OtherUtils.transferCount(Integer.parseInt(book.getTotalviews()))+"人正在读");
			ImageLoader.getInstance().displayImage(book.getImagefnameUrl(), bookcover, imageOptions, animateFirstListener);
			
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
						ViewUtils.toastOnUI(NovelDetailedActivity.this,
								getResources().getString(R.string.network_err),
								Toast.LENGTH_SHORT);
					}else{
						Intent intent=new Intent(getApplicationContext(),NovelDetailedActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("Articleid", book.getAid());
						bundle.putInt("flag", 1);
						bundle.putString("bookLogo", book.getImagefnameUrl());
						intent.putExtra("newbook", bundle);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
						startActivity(intent);	
					}
					
				}
			});
			mGallery.addView(view);
		}
		
		View rightview=mInflater.inflate(R.layout.scrollright, mGallery, false);
		
		mGallery.addView(rightview);
	}
	
	private void initViews() {
		coverlayout = (RelativeLayout) findViewById(R.id.noveldetailed_layout);
		// horizontalScrollView and likemorelayout are found by the same id, so they refer to one
		// view. The touch listener uses one field and the empty-list hiding uses the other.
		horizontalScrollView =(CustomHScrollView)findViewById(R.id.likemorelayout);
		zhankaiButton = (Button) findViewById(R.id.zhankai);
		biaoqian1 = (Button) findViewById(R.id.biaotian1);
		biaoqian2 = (Button) findViewById(R.id.biaotian2);
		biaoqian3 = (Button) findViewById(R.id.biaotian3);
		biaoqian4 = (Button) findViewById(R.id.biaotian4);
		biaoqian1.setOnClickListener(this);
		biaoqian2.setOnClickListener(this);
		biaoqian3.setOnClickListener(this);
		biaoqian4.setOnClickListener(this);
		friend1 = (ImageView) findViewById(R.id.friend1);
		friend2 = (ImageView) findViewById(R.id.friend2);
		friend3 = (ImageView) findViewById(R.id.friend3);
		friend4 = (ImageView) findViewById(R.id.friend4);
		friend5 = (ImageView) findViewById(R.id.friend5);
		friend6 = (ImageView) findViewById(R.id.friend6);
		
		
		
		friend1.setOnClickListener(this);
		friend2.setOnClickListener(this);
		friend3.setOnClickListener(this);
		friend4.setOnClickListener(this);
		friend5.setOnClickListener(this);
		friend6.setOnClickListener(this);
		
		groupline = findViewById(R.id.groupline);
		groupline2 = findViewById(R.id.groupline2);
		
		bookArgslayout = (RelativeLayout) findViewById(R.id.bookArgslayout);
		zuopinbiaoqianButtonLayoput = (LinearLayout) findViewById(R.id.biapqioanButtonLayoput);
		pinglunLayout = (LinearLayout) findViewById(R.id.novel_sbxxy_splv);
		viewMulu = (Button) findViewById(R.id.view_mulu);
		nopinglunlayout = (RelativeLayout) findViewById(R.id.no_pinglun_layout);
		goPinglun = (Button) findViewById(R.id.go_pinglun);
		likemoreButton = (Button) findViewById(R.id.moreread);
		 
		likemorelayout = (HorizontalScrollView) findViewById(R.id.likemorelayout);
		
		goPinglun.setOnClickListener(this);
		nopinglunlayout.setOnClickListener(this);
		
		
		
		mainlayout = (RelativeLayout) findViewById(R.id.detailedlayout);
		bookdetailedlayout = (RelativeLayout) findViewById(R.id.bookdetailedlayout);
		topbarlayout = (RelativeLayout) findViewById(R.id.top_bar);
		backBtn = (ImageButton) findViewById(R.id.back);
		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		mGrouplayout = findViewById(R.id.grouplayout);
		// Slides the bottom group bar in when the finger moves down and out by its own height when
		// it moves up. isShow keeps each direction from restarting the animation on every move
		// event, and setFillAfter keeps the bar where the animation ends. Example: pressing at y
		// 500 and moving to 520 gives +20, which shows the bar.
		scrollView.setOnTouchListener(new OnTouchListener() {
			private boolean isShow = true;
			private int startY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					if (event.getRawY() - startY > 0) {
						if (!isShow) {
							TranslateAnimation animation = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 1.0f,
									Animation.RELATIVE_TO_SELF, 0.0f);
							animation.setDuration(120);
							animation.setFillAfter(true);
							mGrouplayout.startAnimation(animation);
						}
						isShow = true;
					} else {
						if (isShow) {
							TranslateAnimation animation = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 1.0f);
							animation.setDuration(120);
							animation.setFillAfter(true);
							mGrouplayout.startAnimation(animation);
						}
						isShow = false;
					}
				}
				return false;
			}

		});
		shareBtn = (ImageButton) findViewById(R.id.top_bar_button_right_share);
		titleTv = (TextView) findViewById(R.id.topbar);
		bookcover = (ImageView) findViewById(R.id.theme_list_img);
		booknameTv = (TextView) findViewById(R.id.novel_sbxxy_title);
		authornameTv = (TextView) findViewById(R.id.novel_sbxxy_author);
		authornameTv.setOnClickListener(this);
		typeTv = (TextView) findViewById(R.id.novel_sbxxy_type);
		zishuTv = (TextView) findViewById(R.id.novel_sbxxy_zishu);
		statusTv = (TextView) findViewById(R.id.novel_sbxxy_zhuangtai);
		status = (TextView) findViewById(R.id.textView7);
		baoyueTv = (TextView) findViewById(R.id.novel_sbxxy_baoyue);
		
		
		recentlyTv = (TextView) findViewById(R.id.new_chapter);
		jianjieTv = (TextView) findViewById(R.id.novel_sbxxy_intro);
		viewpinglunButton = (Button) findViewById(R.id.view_pinglun);
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		
		line0 = findViewById(R.id.line0);
		line10 = findViewById(R.id.line10);
		
		xuxian = findViewById(R.id.line4);
		line5 = findViewById(R.id.line5);
		line6 = findViewById(R.id.line6);

		line7 = findViewById(R.id.line7);
		line8 =  findViewById(R.id.line8);
		line9 =  findViewById(R.id.line9);
		
		line11 = findViewById(R.id.line11);
		line12 = findViewById(R.id.line12);

		verticleline1 = findViewById(R.id.verticleline1);
		verticleline2 = findViewById(R.id.verticleline2);

		viewMulu.setOnClickListener(this);
		readCountlayout = (LinearLayout) findViewById(R.id.read_book_count_layout);
		tuijianCountlayout = (LinearLayout) findViewById(R.id.tuijian_count_layout);
		shoucangCountlayout = (LinearLayout) findViewById(R.id.shoucang_count_layout);
		readcounticon = (ImageView) findViewById(R.id.read_count_icon);
		tuijiancounticon = (ImageView) findViewById(R.id.tuijian_count_icon);
		shoucangcounticon = (ImageView) findViewById(R.id.shoucang_count_icon);
		readCountTv = (TextView) findViewById(R.id.read_count_tv);
		tuijianCountTv = (TextView) findViewById(R.id.tuijian_count_tv);
		shoucangCountTv = (TextView) findViewById(R.id.shoucang_count_tv);
		readCount = (TextView) findViewById(R.id.read_count);
		tuijianCount = (TextView) findViewById(R.id.tuijian_count);
		shoucangCount = (TextView) findViewById(R.id.shoucang_count);
		freeBtn = (Button) findViewById(R.id.freeBtn);
		buyBtn = (Button) findViewById(R.id.sbxxy_buy);
		jianjielayout = (RelativeLayout) findViewById(R.id.jianjie_layout);
		mululayout = (RelativeLayout) findViewById(R.id.mulu_layout);
		likemoreListView = (HorizontalListView) findViewById(R.id.likemore_list);
		// The footer is inflated with no parent, and the load-more controls are taken from it.
		footerview = inflater.inflate(R.layout.load_more_footer, null);
		loadingLayout = (RelativeLayout) footerview.findViewById(R.id.loadinglayout);
		loadMoreBtn = (TextView) footerview.findViewById(R.id.loadingtv);
		enter_pinglun = (LinearLayout) findViewById(R.id.enter_pinglun);
		inputEdit = (EditText) findViewById(R.id.input_edit);
		sendBtn = (Button) findViewById(R.id.sendbtn);
		muluListview = (MyListView) findViewById(R.id.novel_mulu);
		pb = (ProgressBar) findViewById(R.id.pb);

		zhankaiButton.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		freeBtn.setOnClickListener(this);
		buyBtn.setOnClickListener(this);
		viewpinglunButton.setOnClickListener(this);
		readCountlayout.setOnClickListener(this);
		loadingLayout.setOnClickListener(this);
		bookcover.setOnClickListener(this);
		tuijianCountlayout.setOnClickListener(this);
		
		mainlayout.setBackgroundResource(R.drawable.user_bg);
		mTabBookCityLayout = (RelativeLayout) findViewById(R.id.tab_bookcity_layout);
		mTabBookCityLayout.setOnClickListener(this);
		mTabBookShelfLayout = (RelativeLayout) findViewById(R.id.tab_bookshelf_layout);
		mTabBookShelfLayout.setOnClickListener(this);
		mTabBookFriendLayout = (RelativeLayout) findViewById(R.id.tab_bookfriend_layout);
		mTabBookFriendLayout.setOnClickListener(this);
		mTabDiscoverLayout = (RelativeLayout) findViewById(R.id.tab_discover_layout);
		mTabDiscoverLayout.setOnClickListener(this);
		mTabMessageLayout = (RelativeLayout) findViewById(R.id.tab_message_layout);
		mTabMessageLayout.setOnClickListener(this);
		mTabBookCityImg = (ImageView) findViewById(R.id.tab_bookcity_layout_img);
		mTabBookCityImg.setImageResource(R.drawable.selector_tab_bookcity_green);
		mTabBookShelfImg = (ImageView) findViewById(R.id.tab_bookshelf_layout_img);
		mTabBookShelfImg.setImageResource(R.drawable.selector_tab_bookshelf_green);
		mTabBookFriendImg = (ImageView) findViewById(R.id.tab_bookfriend_layout_img);
		mTabBookFriendImg.setImageResource(R.drawable.selector_tab_user_green);
		mTabDiscoverImg = (ImageView) findViewById(R.id.tab_discover_layout_img);
		mTabDiscoverImg.setImageResource(R.drawable.selector_tab_discover_green);
		mTabMessageImg = (ImageView) findViewById(R.id.tab_message_layout_img);
		mTabMessageImg.setImageResource(R.drawable.selector_tab_message_green);

		mTabBookCityTxt = (TypefaceTextView) findViewById(R.id.tab_bookcity_layout_text);
		mTabBookShelfTxt = (TypefaceTextView) findViewById(R.id.tab_bookshelf_layout_text);
		mTabBookFriendTxt = (TypefaceTextView) findViewById(R.id.tab_bookfriend_layout_text);
		mTabDiscoverTxt = (TypefaceTextView) findViewById(R.id.tab_discover_layout_text);
		mTabMessageTxt = (TypefaceTextView) findViewById(R.id.tab_message_layout_text);

		// All five tab labels start in the same gray; none is highlighted on this page.
		mTabBookCityTxt.setTextColor(0xff666666);
		mTabBookShelfTxt.setTextColor(0xff666666);
		mTabBookFriendTxt.setTextColor(0xff666666);
		mTabDiscoverTxt.setTextColor(0xff666666);
		mTabMessageTxt.setTextColor(0xff666666);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ShupingReplyActivity.isOutway = true;
		CloseActivity.curActivity = this;
		updateUi();
		//验证是否具有相关权限
		User user = BookApp.getUser_2();
		if(user != null){
			uid = user.getUid();
			token = user.getToken();
		}
		// The verification result arrives later through callback, so verify_pass can still be
		// stale right after a resume.
		if(user != null && user.getUid() != null){
			UserAuthorityVerifyTask uavTask = new UserAuthorityVerifyTask
					(NovelDetailedActivity.this,user.getUid(), callback);
			uavTask.execute();
		}
			
		if(BookApp.getUser_2()!=null){
			// A logged-in user is checked by article and uid. A guest is checked by article alone
			// with exitBookBF1, which matches the checks the buy and collect branches use.
			if(dbAdapter.existBookBF(articleId, BookApp.getUser_2().getUid())){
				buyBtn.setBackgroundResource(R.drawable.down2);
				buyBtn.setText("已加入书架");
				buyBtn.setTextColor(getResources().getColor(R.color.qian_gray));
			} else {
				CommonUtils.setWhiteBackgroundByDayOrNight(NovelDetailedActivity.this, mululayout);
			}
		} else {
			if(dbAdapter.exitBookBF1(articleId)){
				buyBtn.setBackgroundResource(R.drawable.down2);
				buyBtn.setText("已加入书架");
				buyBtn.setTextColor(getResources().getColor(R.color.qian_gray));
			}
		}
		
		CommonUtils.setBackgroundByDayOrNightWithDrawable(NovelDetailedActivity.this, mGrouplayout);
		CommonUtils.setWhiteBackgroundByDayOrNight(NovelDetailedActivity.this, zuopinbiaoqianButtonLayoput);
		CommonUtils.setWhiteBackgroundByDayOrNight(NovelDetailedActivity.this, bookArgslayout);
		CommonUtils.setWhiteBackgroundByDayOrNight(NovelDetailedActivity.this, pinglunLayout);
		CommonUtils.setWhiteBackgroundByDayOrNight(NovelDetailedActivity.this, nopinglunlayout);
		CommonUtils.setWhiteBackgroundByDayOrNight(NovelDetailedActivity.this, jianjielayout);
		CommonUtils.setNewflagBackgroundByDayOrNight(NovelDetailedActivity.this, baoyueTv);
		CommonUtils.setGrayTextColor(NovelDetailedActivity.this, jianjieTv);
		
// 		背景分割线
		CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(NovelDetailedActivity.this, xuxian);
		CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(NovelDetailedActivity.this, line10);
		CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(NovelDetailedActivity.this, line11);
		CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(NovelDetailedActivity.this, line12);
		CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(NovelDetailedActivity.this, line7);
		CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(NovelDetailedActivity.this, line8);
		CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(NovelDetailedActivity.this, line9);
		CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(NovelDetailedActivity.this, line0);
		CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(NovelDetailedActivity.this, line1);
		CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(NovelDetailedActivity.this, line2);
		CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(NovelDetailedActivity.this, line5);
		CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(NovelDetailedActivity.this, line6);
		
		CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(NovelDetailedActivity.this, groupline);
		CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(NovelDetailedActivity.this, groupline2);
		// Analytics page start and resume, paired with the page end and pause in onPause.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); 
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Closes the database opened in onCreate and unregisters from CloseActivity, which
		// onCreate registered this activity with.
		dbAdapter.close();
		CloseActivity.remove(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key after finishing, so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Fills friend3 to friend6 from entries 0 to 3. Only indices present in the list are read.
	 */
	public void setBookFriend() {
		if (bookfriendlist != null) {
			if (bookfriendlist.size() > 0)
				mImageLoader.displayImage(bookfriendlist.get(0).getLogo(), friend3, logoOptions, animateFirstListener);
			if (bookfriendlist.size() > 1)
				mImageLoader.displayImage(bookfriendlist.get(1).getLogo(), friend4, logoOptions, animateFirstListener);
			if (bookfriendlist.size() > 2)
				mImageLoader.displayImage(bookfriendlist.get(2).getLogo(), friend5, logoOptions, animateFirstListener);
			if (bookfriendlist.size() > 3)
				mImageLoader.displayImage(bookfriendlist.get(3).getLogo(), friend6, logoOptions, animateFirstListener);
		}
	}
	
	/**
	 * Result of the authority check started in onResume. Code "1" sets verify_pass, and any other
	 * code keeps its message and code for the write-review branch. Nothing in this class sets
	 * verify_pass back to false.
	 */
	DataCallBack<UserAuthorityVerifyTask.UserVerify> callback = new DataCallBack<UserAuthorityVerifyTask.UserVerify>() {
		@Override
		public void callBack(UserAuthorityVerifyTask.UserVerify verify) {
			if(verify.getCode().equals("1")){
				verify_pass = true;
			}else{//验证未通过，记录原因
				verifyMessage = verify.getMessage();
				verifyCode = verify.getCode();
			}
		}
	};

		/**
		 * The bottom group bar that the scroll listener slides in and out and that onResume
		 * restyles for day or night.
		 */
		private View mGrouplayout;

		/**
		 * Set by message 2001 and read only by initData.
		 */
		private ArrayList<LikeMoreBookBean> likebooks;
		
		
}
