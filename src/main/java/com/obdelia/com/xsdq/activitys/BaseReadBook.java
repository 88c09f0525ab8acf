/*
 * Hosts the book-reading screen: it builds the menus and settings panels, sizes three screen-sized
 * bitmaps with canvases that a BookPageFactory draws into, and hands them to a PageWidget that
 * shows and flips them. onCreate fixes the setup order: views, listeners, brightness, then
 * subclass intent parsing, screen measuring and page setup, then a background ShubenxinxiyeThread
 * whose loaded book info (sbxxyth.sbxxy) later feeds share, detail and group actions. Worker
 * threads report back through one shared Handler, which first calls the subclass hook
 * handlerMessage and then handles the red packet (1), share launch (999), comment rendering (555)
 * and group button (111) cases. Most settings write their value to LocalStore and then call
 * refresh(), which redraws all three page bitmaps. doShow and doGone open and close the top,
 * bottom, settings and "more" panels together.
 */
package com.obdelia.com.xsdq.activitys;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.obdelia.base.common.NetType;
import com.obdelia.base.openapi.QZoneAble;
import com.obdelia.base.util.LogUtils;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.ReadBookRewardAdapter;
import com.obdelia.com.beans.RewardBean;
import com.obdelia.com.beans.Shubenxinxiye;
import com.obdelia.com.beans.Shuping_maininfo;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.ChangeDayOrNight;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.common.OkHttpClientManager;
import com.obdelia.com.common.ReadBookShareListener;
import com.obdelia.com.common.Util;
import com.obdelia.com.fragment.BookShelfFragment;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.RedPackageControllerTask;
import com.obdelia.com.task.SupportAuthorLastTask;
import com.obdelia.com.threads.CommentThread;
import com.obdelia.com.threads.GetAutoOrderThread;
import com.obdelia.com.threads.ShubenxinxiyeThread;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.DisplayUtil;
import com.obdelia.com.utils.MySharedPreferences;
import com.obdelia.com.utils.ScreenBrightnessTool;
import com.obdelia.com.utils.UIThreadHandler;
import com.obdelia.com.view.BookPageFactory;
import com.obdelia.com.view.PageWidget;
import com.obdelia.com.view.PageWidgetFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for reading activities: subclasses supply getIntentParams and may override
 * handlerMessage, and initEvent registers this object as the click listener for the back,
 * bookmark, text size, download and content views.
 */
public abstract class BaseReadBook extends QZoneAble implements OnClickListener{
	/**
	 * Page name passed to the analytics agent in onResume and onPause so that time spent on this
	 * screen is tracked under one key.
	 */
	private final String mPageName = "BaseReadBook";

	public PageWidget mPageWidget;// 翻页控件
	/**
	 * Screen width and height in pixels; screenMeasure sets them, and InitSetting needs them to
	 * size the page bitmaps and the page widget.
	 */
	public int sw;
	public int sh;
	/**
	 * Each canvas wraps the bitmap of the same role; refresh draws the current and next pages with
	 * flag false and the back page with flag true.
	 */
	public Canvas mCurPageCanvas;// 当前页
	public Canvas mNextPageCanvas;// 下一页
	public Canvas mBackPageCanvas;// 封底

	/**
	 * Screen-sized ARGB_4444 bitmaps created in InitSetting and recycled in onDestroy; after
	 * onDestroy they must not be drawn again.
	 */
	public Bitmap mCurPageBitmap;
	public Bitmap mNextPageBitmap;
	public Bitmap mBackPageBitmap;

	public BookPageFactory pagefactory;
	/**
	 * Only created on the very first book opening, when brightness mode is switched to automatic.
	 */
	private ScreenBrightnessTool screenBrightnessTool;
	// 文章id
	public String aid;
	/**
	 * Value of the "WEB" intent extra, passed on unchanged to the catalog activity in
	 * goBfMLActivity.
	 */
	public String isFromWeb;
	/**
	 * True from onCreate until onDestroy; while it is false the handler skips the subclass hook
	 * handlerMessage but still runs its built-in cases.
	 */
	private boolean isRunning;
	
	private String TAG = BaseReadBook.class.getSimpleName();

	public LinearLayout shareToolsLayout;
	

	
	public RelativeLayout centerview;
	public RelativeLayout showly1;
	public RelativeLayout showly2;
	public RelativeLayout showly3;
	private RelativeLayout help;

	private Button realPageButton;
	private Button coverpageButton;
	
	public RelativeLayout yy3;
	//头部
	public RelativeLayout topLayout;
	public RelativeLayout topMenuLayout;
	public TextView titleTx;
	public ImageButton iv_back;
	public TextView tv_back;

	public Button shareBtn;
	//底部按钮
	public RelativeLayout bottomMenuLayout;
	public LinearLayout rl_dibu;
	public ImageView detailBtn;
	public ImageView dashangBtn;
	public ImageView bookmarkBtn;
	public RelativeLayout readbookLayout;
	public ImageView groupBtn;
	public ImageView supportAuthor;
	public ImageView monthTicket;
	public LinearLayout dashangLayout;

	private AlphaAnimation animationout3;
	private Animation animationin2;

	public LinearLayout nowly;

	// 菜单和设置
	public ImageView dayOrNightBtn;
	public ImageView muluBtn;
	/**
	 * Font seek bar progress captured when a drag starts, so that releasing at the same value does
	 * not trigger a re-layout and redraw.
	 */
	private int lastseek;
	/**
	 * Not read or written anywhere in this class; brightness progress is kept in LocalStore
	 * instead.
	 */
	private int lightseek;
	public Animation animationin;
	public Animation animationout;
	public Animation animationins;
	public Animation animationouts;
	public Animation animationoutMore;
	public Animation animationinMore;
	public Animation animationslowlyins;
	public Animation animationInShare;
	public Animation animationOutShare;
	public ImageView iv_dayornight1;
	public ImageView iv_dayornight2;
	public ImageView iv_dayornight3;
	public LinearLayout rly1;
	public LinearLayout rly2;
	public LinearLayout rly3;
	public LinearLayout rly5;
	
	public LinearLayout readSettingsLayout;
	public ImageView settingsBtn;
	public ImageView pinglunBtn;
	public Button moreBtn;
	public LinearLayout morelayout;
	public Button btnML;
	public ImageView iv_line_shen;
	public SeekBar readlightseek;
	public SeekBar readTextsizeseek;
	public SeekBar readjpseek;
	ImageView btnReadTextSizedecrease;
	ImageView btnReadTextSizeplus;
	/**
	 * Index (0 to 4) of the day theme background chosen in the radio group, mirrored into
	 * LocalStore by setRadioInit.
	 */
	public int nowbgid = 0;

	public RadioButton rdbg1;
	public RadioButton rdbg2;
	public RadioButton rdbg3;
	public RadioButton rdbg4;
	public RadioButton rdbg5;
	public RadioButton rdbg6;
	public RadioButton rdbg7;
	public RadioGroup rdbgRG;
	public RadioGroup group;
	
	public ImageView iv_1;
	public ImageView iv_2;
	public ImageView iv_3;
	public ImageView iv_4;
	public ImageView iv_5;
	public Button btnReadjp1;
	public Button btnReadjp2;
	public LinearLayout themebackgroudlayout;
	public TextView jpTex;
	public ImageView addMark;
	public RelativeLayout downAlllayout;
	public RelativeLayout orderAlllayout;
	public RelativeLayout oneHundredLayout;
	public RelativeLayout fiveHundredLayout;
	public RelativeLayout fiftyLayout;
	public RelativeLayout oneThousandLayout;
	
	public RelativeLayout pinglunHudonglayout;
	
	public RelativeLayout bookDetailedlayout;
	public ImageView sl_new;
	// 文字间距调节
	private ImageView smallView;
	private ImageView normallView;
	private ImageView bigView;
	private ImageView hotpackge;
	private TextView commentView;
	private Dialog dashangDialog;
	private Dialog dialog;
	private GridView gridView;
	private LinearLayout defaultMoneylayout;
	private ImageView bottomShowCommentView;
	private View mBottomView;


	public ReadBookShareListener readBookShareListener;
	/**
	 * Ten share captions; shareBtn picks one with new Random().nextInt(10), so the array must keep
	 * at least ten entries.
	 */
	public static String[] shareStrings = { "有些东西，并不是越浓越好，要恰到好处",
		"深深的话我们浅浅地说，长长的路我们慢慢地走", "孤独是上帝在提醒你，该充实自己了", "坚持就是犹疑着退缩着，还在往前走",
		"现在事，现在心，随缘即可；未来事，未来心，何须劳心", "人生最可怕的事，是一边后悔一边生活",
		"在不经意的时候，人们总会错过很多很多真正的美丽", "不要亏待每一份热情，不要讨好任何冷漠",
		"你只有读懂了生命之重，才能看淡时光之轻", "谁说蓝色就代表忧伤，看看天空和海洋" };

	/**
	 * Background loader for book info; its sbxxy field stays null until loading succeeds, which is
	 * why share, red packet, detail and group handlers check it and fall back to a direct fetch or
	 * a toast.
	 */
	private ShubenxinxiyeThread sbxxyth;
	User user;

	int show_time = 0;
	/**
	 * Seconds the red packet icon stays after landing, taken from the server callback; 0 means
	 * setHotBag schedules no hiding.
	 */
	int dismiss_time = 0;
	private boolean isShare = false;
	private String uid;
	private String bookname;
	/**
	 * Reward message template with one %s slot, filled with ints for the fixed buttons (50 gives
	 * "...50...") or floats for server items (itemid "150" gives "...1.5...").
	 */
	public static final String DASHANG_TEXT = "写得很好，朕打赏%s元宝";

	public ImageView autoOrderImg;
	public RelativeLayout autoOrderlayout;
	/**
	 * Reward amount sent on confirm; each dialog opening resets it to "50", fixed buttons set "50"
	 * to "1000", and grid items set the raw server itemid.
	 */
	private String money = "50";
	private ArrayList<RewardBean> rewardList;
	private ReadBookRewardAdapter rewardAdapter = null;

	private String description;
	private String sortname;
	/**
	 * Set true when the server list preselects its first item and false when the server answers
	 * with another code; nothing in this class reads it.
	 */
	private boolean isNewRewardMoney = false;
	/**
	 * Loading dialog shown during the reward list request and dismissed on both success and
	 * failure.
	 */
	private ProgressDialog pd = null;
	private String booklogo;

	/**
	 * Order matters: views must be found before initEvent and firstGuide use them, getIntentParams
	 * runs before the book-info thread reads aid, and screenMeasure runs before InitSetting sizes
	 * the bitmaps from sw and sh.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		isRunning = true; // 设置当前activity是否运行
		setContentView(R.layout.readbook_new);
		isFromWeb = getIntent().getStringExtra("WEB");
		screenSetting();
		initAnimation();
		initView();
		initEvent();
		firstGuide();
		screenBrightnessSetting();
		shareInit();
		getIntentParams(getIntent());
		screenMeasure();
		InitSetting();
		// The handler is passed in so the loader can report to the UI thread; its result is read
		// later through sbxxyth.sbxxy.
		sbxxyth = new ShubenxinxiyeThread(this, handler, aid, null, null);
		sbxxyth.start(); // 此方法执行耗时较长，所以开启新线程进行。
		
		
		// Static flag on NovelDetailedActivity, set on every reader start so that screen can tell
		// how it was reached.
		NovelDetailedActivity.isFromCityOrReadpage = true;
		// Asks whether the red packet should appear; the answer arrives in dataCallBack, which may
		// schedule handler message 1.
		new RedPackageControllerTask(this, dataCallBack).execute();
	}

	/**
	 * Set to 1 when the top-menu animation hides the bookmark mark, so the animation end knows to
	 * show it again.
	 */
	private int admk = 0;
	/**
	 * Created as a field of the activity, so it is bound to the main thread's looper and every
	 * case below runs on the UI thread.
	 */
	protected Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// Exceptions from the subclass hook are printed and swallowed, so a failing subclass
			// does not stop the built-in cases below.
			if (isRunning) {
				try {
					handlerMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Red packet trigger: the stored value for this book is the CommonUtils.calTime()
			// string saved when the icon was tapped, so the icon is shown again only when nothing
			// is stored or the current calTime value differs.
			if(msg.what == 1){
				
				MySharedPreferences sp = MySharedPreferences.getMySharedPreferences(getApplicationContext());
				String oldTime = sp.getValue(aid, "");
				String nowtime = CommonUtils.calTime();	
				if(!TextUtils.isEmpty(oldTime)){
					if(!oldTime.equals(nowtime)){
						setHotBag();
					}
				}else{
					setHotBag();
				}
			}else if(msg.what == 999){
				
				// 未携带类型时按普通分享处理
				int shareType = msg.obj != null ? (Integer) msg.obj : 1;
				
				Intent intent = new Intent(getApplicationContext(),ShareBottomActivity.class);
				
				intent.putExtra("aid", aid);
				intent.putExtra("message", "天哪，我看书的时候天上掉下5书券把我duang一下砸晕了~");
				intent.putExtra("title", bookname);
				intent.putExtra("bookcover", booklogo);
				if(shareType == 2){
					intent.putExtra("type", "2");
				}else{
					intent.putExtra("type", "1");
				}
				
				startActivity(intent);
				// The share screen has been opened, so the red packet icon is hidden.
				hotpackge.setVisibility(View.GONE);
			}else if(msg.what == 555){
				
				// Comment list delivered by a worker thread; an empty list shows the "no comments"
				// text at once without starting a thread.
				final List<Shuping_maininfo> list = (List<Shuping_maininfo>) msg.obj;
				if(list.size() == 0){
					commentView.setText("没有评论呦~");
				}else{
					// Avatars may be downloaded here, so the text is built off the UI thread and
					// only the final setText is posted back.
					new Thread(new Runnable() {
						public void run() {
							// Builds only while the view still shows the loading placeholder, so
							// once real comments are shown, later 555 messages leave the text as
							// it is.
							if("正在玩命加载...".equals(commentView.getText().toString().trim())){
								final SpannableStringBuilder spannableStringSum = new SpannableStringBuilder();
								for (Shuping_maininfo shuping_maininfo : list) {
									String text = shuping_maininfo.getAuthor() + ":"
											+ shuping_maininfo.getMessage()+" ";

									// The leading space is a one-character slot that the avatar
									// ImageSpan covers at index 0, so the comment text runs from 1
									// to text.length()+1 and gets the 1.3x size span.
									SpannableStringBuilder spannableString = new SpannableStringBuilder(" "+text);
									Bitmap bm;
									if(!TextUtils.isEmpty(shuping_maininfo.getLogo())){
										bm = HttpImpl.downLoadImage(shuping_maininfo.getLogo());
									}else{
										bm = BitmapFactory.decodeResource(getResources(), R.drawable.usercentericon_nan);
									}
									
									// A failed download leaves bm null, so the bundled default
									// avatar is used before any size is read from it.
									if (bm == null) {
										bm = BitmapFactory.decodeResource(getResources(), R.drawable.usercentericon_nan);
									}
									int bmHeight = bm.getHeight();
									int bmWidth = bm.getWidth();
									// Target size comes from the show-comment button minus 10, run
									// through dip2px; for a 40x40 button the target is dip2px(30)
									// on each side.
									int newHeight = DisplayUtil.dip2px(bottomShowCommentView.getHeight()-10);
									int newWidth = DisplayUtil.dip2px(bottomShowCommentView.getWidth()-10);
									Matrix matrix = new Matrix();
									// Scale factor is target over source; for example a 120x120
									// avatar with a 60-pixel target gives 0.5 in both directions.
									float scaleW = (float)newHeight/bmHeight;
									float scaleH = (float)newWidth/bmWidth;
									matrix.postScale(scaleW,scaleH);
									bm = Bitmap.createBitmap(bm, 0, 0, bmWidth, bmHeight, matrix,true);
									// The scaled avatar is cropped to a circle by toRoundBitmap
									// before being placed in the span.
									spannableString.setSpan(new ImageSpan(toRoundBitmap(bm),ImageSpan.ALIGN_BASELINE), 0,1,
											Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									spannableString.setSpan(new RelativeSizeSpan(1.3f), 1,text.length()+1,
											Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									
									
									spannableStringSum.append(spannableString);
									
								}
								
								// TextView changes must happen on the UI thread, so the finished
								// text is posted back.
								UIThreadHandler.post(new Runnable() {
									
									public void run() {
										commentView.setText(spannableStringSum);
									}
								});
								
								
							}
						}
					}).start();
					
				}
				
			}else if(msg.what == 111){
				// Shows or hides the group button once book info is present; see
				// setGroupButtonGone.
				setGroupButtonGone();
			}

		};
	};


	/**
	 * Called in onCreate after the views and listeners are set up but before screenMeasure and
	 * InitSetting, so implementations can touch views but sw, sh, mPageWidget and pagefactory are
	 * not yet set.
	 */
	protected abstract void getIntentParams(Intent intent);

	/**
	 * Looks up views and attaches listeners; listeners that call getPagefactory() or refresh()
	 * depend on InitSetting having run, which onCreate guarantees before user input arrives.
	 */
	private void initView() {
		// 文字间距快速调节
		smallView = (ImageView) findViewById(R.id.iv_txt_range_small);
		normallView = (ImageView) findViewById(R.id.iv_txt_range_normall);
		bigView = (ImageView) findViewById(R.id.iv_txt_range_big);
		// Each spacing button highlights itself, stores 0, 1 or 2 in LocalStore, then setRange
		// applies the stored value and refresh redraws the pages.
		smallView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				smallView.setImageResource(R.drawable.txt_range_small_pressl);
				normallView.setImageResource(R.drawable.txt_range_normal_normal);
				bigView.setImageResource(R.drawable.txt_range_big_normall);
				LocalStore.setTxtRange(getApplicationContext(), 0);
				getPagefactory().setRange();
				refresh();
			}
		});
		normallView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				smallView.setImageResource(R.drawable.txt_range_small_normal);
				normallView.setImageResource(R.drawable.txt_range_normal_press);
				bigView.setImageResource(R.drawable.txt_range_big_normall);
				LocalStore.setTxtRange(getApplicationContext(), 1);
				getPagefactory().setRange();
				refresh();
			}
		});
		bigView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				smallView.setImageResource(R.drawable.txt_range_small_normal);
				normallView.setImageResource(R.drawable.txt_range_normal_normal);
				bigView.setImageResource(R.drawable.txt_range_big_press);
				LocalStore.setTxtRange(getApplicationContext(), 2);
				getPagefactory().setRange();
				refresh();
			}
		});
		// Restores the highlight for the stored spacing; a value other than 0, 1 or 2 leaves the
		// drawables from the layout untouched.
		switch (LocalStore.getTxtRange(getApplicationContext())) {
		case 0:
			smallView.setImageResource(R.drawable.txt_range_small_pressl);
			normallView.setImageResource(R.drawable.txt_range_normal_normal);
			bigView.setImageResource(R.drawable.txt_range_big_normall);
			break;
		case 1:
			smallView.setImageResource(R.drawable.txt_range_small_normal);
			normallView.setImageResource(R.drawable.txt_range_normal_press);
			bigView.setImageResource(R.drawable.txt_range_big_normall);
			break;
		case 2:
			smallView.setImageResource(R.drawable.txt_range_small_normal);
			normallView.setImageResource(R.drawable.txt_range_normal_normal);
			bigView.setImageResource(R.drawable.txt_range_big_press);
			break;
		default:
			break;
		}
		readjpseek = (SeekBar) findViewById(R.id.readjpseek);
		btnReadjp1 = (Button) findViewById(R.id.btn_readjp1);
		btnReadjp2 = (Button) findViewById(R.id.btn_readjp2);
		addMark = (ImageView) findViewById(R.id.addmark);
		muluBtn = (ImageView) findViewById(R.id.menu_read_mulu_btn);
		dayOrNightBtn = (ImageView) findViewById(R.id.menu_read_dayornight_btn);
		settingsBtn = (ImageView) findViewById(R.id.menu_read_settings_btn);
		pinglunBtn = (ImageView) findViewById(R.id.menu_read_pinglun_btn);
		moreBtn = (Button) findViewById(R.id.btn_more);
		dashangBtn = (ImageView) findViewById(R.id.menu_read_dashang_btn);
		
		
		rdbgRG = (RadioGroup) findViewById(R.id.rdbgRG);
		
		themebackgroudlayout = (LinearLayout) findViewById(R.id.do_readbg);
		morelayout = (LinearLayout) findViewById(R.id.menu_read_more_layout);
		hotpackge = (ImageView) findViewById(R.id.small_hot_pakage);
		
		
		readlightseek = (SeekBar) findViewById(R.id.readltseek);
		readTextsizeseek = (SeekBar) findViewById(R.id.readszseek);
		btnReadTextSizedecrease = (ImageView) findViewById(R.id.btn_readsize1);
		btnReadTextSizeplus = (ImageView) findViewById(R.id.btn_readsize2);
		topLayout = (RelativeLayout) findViewById(R.id.read_top);
		rdbg1 = (RadioButton) findViewById(R.id.rdbg1);
		rdbg2 = (RadioButton) findViewById(R.id.rdbg2);
		rdbg3 = (RadioButton) findViewById(R.id.rdbg3);
		rdbg4 = (RadioButton) findViewById(R.id.rdbg4);
		rdbg5 = (RadioButton) findViewById(R.id.rdbg5);
		rdbg1.setTypeface(BookApp.tf);
		rdbg2.setTypeface(BookApp.tf);
		rdbg3.setTypeface(BookApp.tf);
		rdbg4.setTypeface(BookApp.tf);
		rdbg5.setTypeface(BookApp.tf);
		
		realPageButton = (Button) findViewById(R.id.realpage);
		coverpageButton = (Button) findViewById(R.id.coverpage);

		// 翻页模式
		if (LocalStore.getPageType(getApplicationContext()) == PageWidgetFactory.PAGE_TYPE_CURL) {
			realPageButton.setBackgroundResource(R.drawable.circle_ret_red_readbook);
			coverpageButton.setBackgroundResource(R.drawable.circle_ret_black_readbook);
		} else {
			coverpageButton.setBackgroundResource(R.drawable.circle_ret_red_readbook);
			realPageButton.setBackgroundResource(R.drawable.circle_ret_black_readbook);
		}
		// The chosen mode (1 real, 0 cover) is kept for the page view that the next reader makes.
		OnClickListener pageTypeListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean real = v == realPageButton;
				realPageButton.setBackgroundResource(real ? R.drawable.circle_ret_red_readbook : R.drawable.circle_ret_black_readbook);
				coverpageButton.setBackgroundResource(real ? R.drawable.circle_ret_black_readbook : R.drawable.circle_ret_red_readbook);
				LocalStore.setPageType(getApplicationContext(), real ? PageWidgetFactory.PAGE_TYPE_CURL : 0);
			}
		};
		realPageButton.setOnClickListener(pageTypeListener);
		coverpageButton.setOnClickListener(pageTypeListener);
		bookDetailedlayout = (RelativeLayout) findViewById(R.id.book_detailed_layout);

		downAlllayout = (RelativeLayout) findViewById(R.id.down_all_layout);
		orderAlllayout = (RelativeLayout) findViewById(R.id.order_all_layout);
		pinglunHudonglayout = (RelativeLayout) findViewById(R.id.pinglun_hudong_layout);
		
		
		autoOrderlayout = (RelativeLayout) findViewById(R.id.auto_order_layout);
		autoOrderImg =(ImageView) findViewById(R.id.auto_order_btn);
		
		// Stores the current calTime value under this book's aid so message 1 will not show the
		// icon again while calTime returns the same value; then it opens the share screen as type
		// "2".
		hotpackge.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				final String datetime = CommonUtils.calTime();
				MySharedPreferences.getMySharedPreferences(getApplicationContext()).setValue(aid, datetime);
				
				
				
				if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
					ViewUtils.toastOnUI(BaseReadBook.this,getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
				} else if(sbxxyth.sbxxy!=null){
					Intent intent = new Intent(getApplicationContext(),ShareBottomActivity.class);
					
					intent.putExtra("aid", aid);
					intent.putExtra("message", "天哪，我看书的时候天上掉下5书券把我duang一下砸晕了~");
					intent.putExtra("title", sbxxyth.sbxxy.getTitle());
					intent.putExtra("bookcover", sbxxyth.sbxxy.getBook_logo());
					intent.putExtra("type", "2");
					
					startActivity(intent);
					hotpackge.setVisibility(View.GONE);
				}else{
					// Info not yet loaded: stop the pending loader and fetch synchronously on a
					// new thread; if that fetch also returns null, nothing further happens.
					if(sbxxyth.isAlive()){
						sbxxyth.interrupt();
					}
					new Thread(new Runnable() {
						public void run() {
							Shubenxinxiye sbxxy = HttpImpl.Shubenxinxiye(BaseReadBook.this,aid,null,null);
							if(sbxxy!=null){
								bookname = sbxxy.getTitle();
								booklogo = sbxxy.getBook_logo();
								description = sbxxy.getDescription();
								sortname = sbxxy.getSortname();
								// Worker thread hands the result to the UI thread; obj 2 marks
								// this as the red packet share type.
								Message msg = handler.obtainMessage();
								msg.obj=2;
								msg.what=999;
								handler.sendMessage(msg);
							}
						}
					}).start();
				}
			}
		});

		// nowly and readSettingsLayout point at the same panel; the settings button assigns nowly
		// to it again.
		nowly = readSettingsLayout = (LinearLayout) findViewById(R.id.do_readset);
		help = (RelativeLayout) findViewById(R.id.read_help);
		jpTex = (TextView) findViewById(R.id.readjp_txt);

		centerview = (RelativeLayout) findViewById(R.id.read_yy2);

		bottomMenuLayout = (RelativeLayout) findViewById(R.id.menu_button);
		readbookLayout = (RelativeLayout) findViewById(R.id.read_txrl);

		// 内容
		yy3 = (RelativeLayout) findViewById(R.id.read_yy3);

		showly1 = (RelativeLayout) findViewById(R.id.showly1);
		showly2 = (RelativeLayout) findViewById(R.id.showly2);
		showly3 = (RelativeLayout) findViewById(R.id.showly3);
		
		titleTx = (TextView) findViewById(R.id.title_tv);
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		shareBtn = (Button) findViewById(R.id.btn_share);

		rl_dibu = (LinearLayout) findViewById(R.id.rl_dibu);
		detailBtn = (ImageView) findViewById(R.id.menu_read_detail_btn);
		dashangBtn = (ImageView) findViewById(R.id.menu_read_dashang_btn);
		bookmarkBtn = (ImageView) findViewById(R.id.menu_read_bookmark_btn);
		groupBtn = (ImageView) findViewById(R.id.menu_read_bookgroup_btn);
		mBottomView = findViewById(R.id.enter_pinglun);
		
		// Opens the comment list only when the network check passes; otherwise the tap does
		// nothing here.
		findViewById(R.id.goto_comment).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (CommonUtils.isNetWorkAvailable(BaseReadBook.this)) {
					Intent intent = new Intent(BaseReadBook.this, PinglunActivity.class);
					intent.putExtra("articleId", aid);
					startActivity(intent);
				}
			}
		});
		
		// Quick reward dialog with four fixed amounts; 50 is preselected and shown in red until
		// another amount is picked.
		findViewById(R.id.dashang).setOnClickListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				dashangDialog = CommonUtils.dashangDialog(BaseReadBook.this,"1元宝=100点券","诏告天下");
				
				final LinearLayout fiftyBtn = (LinearLayout) dashangDialog.findViewById(R.id.fiftybtn);
				final LinearLayout hundredBtn = (LinearLayout) dashangDialog.findViewById(R.id.hundredbtn);
				final LinearLayout fivehundredBtn = (LinearLayout) dashangDialog.findViewById(R.id.fivehundredbtn);
				final LinearLayout thousandBtn = (LinearLayout) dashangDialog.findViewById(R.id.thousandbtn);
				
				final TextView fiftytv = (TextView) dashangDialog.findViewById(R.id.fiftytv);
				final TextView hundredtv = (TextView) dashangDialog.findViewById(R.id.hundredtv);
				final TextView fivehundredtv = (TextView) dashangDialog.findViewById(R.id.fivehundredtv);
				final TextView thousandtv = (TextView) dashangDialog.findViewById(R.id.thousandtv);
				final EditText  input =(EditText) dashangDialog.findViewById(R.id.edit);
				
				// Reset on each opening so an amount from a previous dialog or from the server
				// grid does not carry over.
				money = "50";
				input.setText(String.format(DASHANG_TEXT, 50));
				
				fiftytv.setTextColor(getResources().getColor(R.color.red_text));
				
				final Button button = (Button) dashangDialog
						.findViewById(R.id.confirmbutton);
					// Each amount button sets money, rewrites the message, turns its own label red
					// and background pressed, and resets the other three.
					fiftyBtn.setOnClickListener(new OnClickListener() {
						
						public void onClick(View view) {
							money = "50";
							
							input.setText(String.format(DASHANG_TEXT, 50));
							
							fiftytv.setTextColor(getResources().getColor(R.color.red_text));
							hundredtv.setTextColor(getResources().getColor(R.color.gray_text));
							fivehundredtv.setTextColor(getResources().getColor(R.color.gray_text));
							thousandtv.setTextColor(getResources().getColor(R.color.gray_text));
							
							fiftyBtn.setBackgroundResource(R.drawable.button_light_gray_shape_pressed);
							hundredBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
							fivehundredBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
							thousandBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
						}
					});
					hundredBtn.setOnClickListener(new OnClickListener() {
						
						public void onClick(View view1) {
							money = "100";
							
							input.setText(String.format(DASHANG_TEXT, 100));
							
							hundredtv.setTextColor(getResources().getColor(R.color.red_text));
							fiftytv.setTextColor(getResources().getColor(R.color.gray_text));
							fivehundredtv.setTextColor(getResources().getColor(R.color.gray_text));
							thousandtv.setTextColor(getResources().getColor(R.color.gray_text));
							
							hundredBtn.setBackgroundResource(R.drawable.button_light_gray_shape_pressed);
							fiftyBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
							fivehundredBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
							thousandBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
							
						}
					});
					fivehundredBtn.setOnClickListener(new OnClickListener() {
						
						public void onClick(View view12) {
							money = "500";
							
							input.setText(String.format(DASHANG_TEXT, 500));
							
							fivehundredtv.setTextColor(getResources().getColor(R.color.red_text));
							hundredtv.setTextColor(getResources().getColor(R.color.gray_text));
							fiftytv.setTextColor(getResources().getColor(R.color.gray_text));
							thousandtv.setTextColor(getResources().getColor(R.color.gray_text));
							
							fivehundredBtn.setBackgroundResource(R.drawable.button_light_gray_shape_pressed);
							fiftyBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
							hundredBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
							thousandBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
							
						}
					});
					thousandBtn.setOnClickListener(new OnClickListener() {
						
						public void onClick(View view13) {
							money = "1000";
							
							input.setText(String.format(DASHANG_TEXT, 1000));
							
							thousandtv.setTextColor(getResources().getColor(R.color.red_text));
							hundredtv.setTextColor(getResources().getColor(R.color.gray_text));
							fiftytv.setTextColor(getResources().getColor(R.color.gray_text));
							fivehundredtv.setTextColor(getResources().getColor(R.color.gray_text));
							
							thousandBtn.setBackgroundResource(R.drawable.button_light_gray_shape_pressed);
							fiftyBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
							hundredBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
							fivehundredBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
						}
					});
				
				// An empty money string only shows a toast; otherwise the dialog closes, menus are
				// hidden and the reward request is sent.
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(TextUtils.isEmpty(money)){
							Toast("请选择要打赏的金额");
						}else{
							dashangDialog.cancel();
							doGone();
							dashangRedPacket(money,aid);
						}
					}
				});
				
			}
		});
		
		commentView = (TextView) findViewById(R.id.commentview);
		
		bottomShowCommentView = (ImageView) findViewById(R.id.show_comment);
		// Toggles the comment overlay and, on every tap in either direction, starts a
		// CommentThread that reports to the handler.
		bottomShowCommentView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
					ViewUtils.toastOnUI(BaseReadBook.this,getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
				} else {
					if(commentView.getVisibility() == View.INVISIBLE){
						// Night mode (stored value 1) uses white text, day mode black, so the
						// overlay stays readable on the page background.
						if(LocalStore.getMrnt(getApplicationContext())==1){
							commentView.setTextColor(Color.WHITE);			
						}else{
							commentView.setTextColor(Color.BLACK);
						}
						commentView.setVisibility(View.VISIBLE);
						bottomShowCommentView.setImageResource(R.drawable.bottom_dismiss);
					}else{
						commentView.setVisibility(View.INVISIBLE);
						bottomShowCommentView.setImageResource(R.drawable.bottom_show);
					}
					CommentThread ct = new CommentThread(BaseReadBook.this,handler,aid,1,25,null,2);
					ct.start();
				}
			}
		});
	}

	/**
	 * On the first book ever opened, the "first_open_book" flag is set and brightness mode is
	 * switched to automatic with the stored level; on later openings only the stored level is
	 * applied to this window.
	 */
	private void screenBrightnessSetting() {
		int mrld = LocalStore.getMrld(BaseReadBook.this);
		MySharedPreferences sp = MySharedPreferences.getMySharedPreferences(getApplicationContext());
		String flag = sp.getValue("first_open_book", "0");
		if(flag.equals("1")){
			Util.setBrightness(BaseReadBook.this, mrld);
		}else{
			sp.setValue("first_open_book", "1");
			screenBrightnessTool = ScreenBrightnessTool.screenBrightnessToolBuilder(getApplicationContext());
			screenBrightnessTool.setMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			screenBrightnessTool.setBrightness(mrld);
		}
	}

	/**
	 * The flag is saved before the help overlay is shown, so the guide appears only on the first
	 * reading; tapping the overlay hides it.
	 */
	private void firstGuide() {
		if (LocalStore.getFirstRead(BaseReadBook.this) == 0) {
			LocalStore.setFirstRead(BaseReadBook.this, 1);
			help.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Registers this activity for simple clicks and anonymous listeners for actions that need
	 * extra checks or data.
	 */
	private void initEvent() {
		iv_back.setOnClickListener(this);
		addMark.setOnClickListener(this);
		bookmarkBtn.setOnClickListener(this);
		btnReadTextSizedecrease.setOnClickListener(this);
		btnReadTextSizeplus.setOnClickListener(this);
		yy3.setOnClickListener(this);

		// 图书详情
		bookDetailedlayout.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if (CommonUtils.isNetWorkAvailable(BaseReadBook.this)) {
					Intent intent = new Intent(BaseReadBook.this,NovelDetailedActivity.class);
					Bundle bundle = new Bundle();
					// 翻页的时候，传入文章id
					bundle.putString("Articleid", aid);
					// 传入标志位，用于在图书详情有特殊处理
					bundle.putInt("flag",1);
					
					if (sbxxyth != null && sbxxyth.sbxxy != null) {
						bundle.putString("bookLogo",sbxxyth.sbxxy.getBook_logo());
					}
					intent.putExtra("newbook", bundle);
					startActivity(intent);
				}
			}
		});
		downAlllayout.setOnClickListener(this);

		// 全本订阅，直接请求
		orderAlllayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				doGone();
				if (CommonUtils.isNetWorkAvailable(BaseReadBook.this)){
					
					BookShelfFragment.BatchSubscription(BaseReadBook.this, aid, "","all");		
				}
			}
		});
		
		pinglunHudonglayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// 评论列表
				if (CommonUtils.isNetWorkAvailable(BaseReadBook.this)) {
					Intent intent = new Intent(BaseReadBook.this, PinglunActivity.class);
					intent.putExtra("articleId", aid);
					startActivity(intent);
				}
			}
		});
		// With no network a toast is shown; with loaded info a random caption is shared as type
		// "1"; otherwise info is fetched and an empty 999 message (type "1") opens the share
		// screen.
		shareBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
					ViewUtils.toastOnUI(BaseReadBook.this,getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
				} else if(sbxxyth.sbxxy!=null){
					Intent intent = new Intent(getApplicationContext(),ShareBottomActivity.class);
					
					int i = new Random().nextInt(10);
					intent.putExtra("aid", aid);
					intent.putExtra("message", shareStrings[i]);
					intent.putExtra("title", sbxxyth.sbxxy.getTitle());
					intent.putExtra("bookcover", sbxxyth.sbxxy.getBook_logo());
					intent.putExtra("type", "1");
					startActivity(intent);
					
					hotpackge.setVisibility(View.GONE);
				}else{
					if(sbxxyth.isAlive()){
						sbxxyth.interrupt();
					}
					new Thread(new Runnable() {
						public void run() {
							Shubenxinxiye sbxxy = HttpImpl.Shubenxinxiye(BaseReadBook.this,aid,null,null);
							if(sbxxy!=null){
								bookname = sbxxy.getTitle();
								booklogo = sbxxy.getBook_logo();
								description = sbxxy.getDescription();
								sortname = sbxxy.getSortname();
								handler.sendEmptyMessage(999);
							}
						}
					}).start();
				}
			}
		});

		muluBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBfMLActivity();
			}
		});

		help.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				help.setVisibility(View.GONE);
			}
		});

		// Opens all menus when none of bottom, top or settings panels is visible; otherwise closes
		// them all.
		centerview.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(bottomMenuLayout.getVisibility()!= View.VISIBLE &&
						topLayout.getVisibility()!=View.VISIBLE && 
						readSettingsLayout.getVisibility()!=View.VISIBLE){
					doShow();
				}else{
					doGone();
					readSettingsLayout.setVisibility(View.GONE);
				}
				// The listener on animationins is replaced on every tap; it hides the bookmark
				// mark while the top menu slides in and restores it when the animation ends, using
				// admk to remember the state.
				animationins.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						if(addMark.getVisibility()==View.VISIBLE){
							addMark.setVisibility(View.GONE);
							admk = 1;
						}
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						if(admk == 1){
							addMark.setVisibility(View.VISIBLE);
							admk = 0;
						}
					}
				});
			}
		});
	}
	
	/**
	 * Subclass hook run first for every handler message while the activity is running; the default
	 * does nothing.
	 */
	protected void handlerMessage(Message msg) {
		
	}

	/**
	 * Loads the menu animations; fillAfter on the "more" animations keeps their end state, and the
	 * two 50 ms alpha animations are used as a quick fade.
	 */
	private void initAnimation() {
		animationin = AnimationUtils.loadAnimation(this, R.anim.menu_in);
		animationout = AnimationUtils.loadAnimation(this, R.anim.menu_out);
		animationins = AnimationUtils.loadAnimation(this, R.anim.menu_ins);
		animationouts = AnimationUtils.loadAnimation(this, R.anim.menu_outs);
		animationoutMore = AnimationUtils.loadAnimation(this,R.anim.menu_more_outs);
		animationoutMore.setFillAfter(true);
		animationinMore = AnimationUtils.loadAnimation(this, R.anim.menu_more_in);
		animationinMore.setFillAfter(true);
		animationslowlyins = AnimationUtils.loadAnimation(this, R.anim.menu_anim_slowly_ins);
		
		animationInShare = AnimationUtils.loadAnimation(this, R.anim.menu_in_share);
		animationOutShare = AnimationUtils.loadAnimation(this, R.anim.menu_out_share);
		
		setAnimationin2(new AlphaAnimation(0.0f, 1.0f));
		getAnimationin2().setDuration(50);
		setAnimationout3(new AlphaAnimation(1.0f, 0.0f));
		getAnimationout3().setDuration(50);

	}

	/**
	 * Needs sw and sh from screenMeasure; it creates the widget and bitmaps, wraps them in
	 * canvases, builds the page factory, restores font size and brightness, then attaches seek,
	 * radio, day/night and menu listeners.
	 */
	private void InitSetting() {
		mPageWidget = PageWidgetFactory.createPageWidget(this, sw, sh);

		setmCurPageBitmap(Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_4444));
		setmNextPageBitmap(Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_4444));
		setmBackPageBitmap(Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_4444));

		// 如果为夜间模式 置为透明
		if (LocalStore.getMrnt(BaseReadBook.this) == 1) {
			readbookLayout.setBackgroundResource(R.color.transparent);
		}

		setmCurPageCanvas(new Canvas(getmCurPageBitmap()));
		setmNextPageCanvas(new Canvas(getmNextPageBitmap()));
		setmBackPageCanvas(new Canvas(getmBackPageBitmap()));

		setPagefactory(new BookPageFactory(this, sw, sh,
				32, readjpseek,jpTex));
		
		// Seek bars are set to stored values before their listeners are attached in setSeekInint.
		getPagefactory().setFontSize2(LocalStore.getFontsize(BaseReadBook.this));
		readlightseek.setProgress(LocalStore.getMrld(BaseReadBook.this));// 获取保存的亮度
		readTextsizeseek.setProgress(LocalStore.getFontsize(BaseReadBook.this));// 获取保存的字体大小
		setSeekInint();
		setRadioInit();
		DayOrNightSetting();
		setMenuButtonInit();
	}

	/**
	 * Night mode draws with background index 5 and hides the theme picker; day mode uses the
	 * stored theme index for both factory and widget.
	 */
	private void DayOrNightSetting() {
		if (LocalStore.getMrnt(BaseReadBook.this) == 1) {
			dayOrNightBtn.setImageResource(R.drawable.menu_read_day_button);
			themebackgroudlayout.setVisibility(View.GONE);
			ChangeDayOrNight.SettingStyle(1);
			getPagefactory().cgbg(5);
			mPageWidget.cgbg(5);

			// In night mode nowbgid still keeps the stored day theme, so switching back can
			// restore it.
			nowbgid = LocalStore.getMrbg(BaseReadBook.this);
		} else {
			getPagefactory().cgbg(LocalStore.getMrbg(BaseReadBook.this));
			mPageWidget.cgbg(LocalStore.getMrbg(BaseReadBook.this));
			dayOrNightBtn.setImageResource(R.drawable.menu_read_night_button);
			themebackgroudlayout.setVisibility(View.VISIBLE);
			ChangeDayOrNight.SettingStyle(0);
		}
	}

	/**
	 * Also called from onResume because onStop turns keep-screen-on off.
	 */
	protected void screenSetting() {

		// 是否保持屏幕常亮
		if (LocalStore.getKeepScreenOn(BaseReadBook.this)) {
			CommonUtils.keepScreenOn(BaseReadBook.this, true);
		} else {
			CommonUtils.keepScreenOn(BaseReadBook.this, false);
		}
	}

	private void shareInit() {
		findViewById(R.id.read_book_share_qq_button);
		findViewById(R.id.read_book_share_sina_button);
	}

	/**
	 * Width and height of the default display in pixels.
	 */
	private void screenMeasure() {
		Display display = this.getWindowManager().getDefaultDisplay();
		sw = display.getWidth();
		sh = display.getHeight();
	}

	/**
	 * Opens the catalog for this book, passing aid, the WEB extra and a flag marking the reader as
	 * the caller.
	 */
	protected void goBfMLActivity() {
		Intent intent = new Intent(BaseReadBook.this, BfMLActivity.class);
		
		intent.putExtra("aid", aid);
		intent.putExtra("WEB", isFromWeb);
		intent.putExtra("isFromBaseReadbook", true);
		
		startActivity(intent);
	}

	public BookPageFactory getPagefactory() {
		return pagefactory;
	}

	public void setPagefactory(BookPageFactory pagefactory) {
		this.pagefactory = pagefactory;
	}

	public SeekBar getReadltseek() {
		return readlightseek;
	}

	public SeekBar getReadszseek() {
		return readTextsizeseek;
	}

	public void setReadltseek(SeekBar readltseek) {
		this.readlightseek = readltseek;
	}

	public void setReadszseek(SeekBar readszseek) {
		this.readTextsizeseek = readszseek;
	}

	public Bitmap getmCurPageBitmap() {
		return mCurPageBitmap;
	}

	public void setmCurPageBitmap(Bitmap mCurPageBitmap) {
		this.mCurPageBitmap = mCurPageBitmap;
	}

	public Bitmap getmNextPageBitmap() {
		return mNextPageBitmap;
	}

	public void setmNextPageBitmap(Bitmap mNextPageBitmap) {
		this.mNextPageBitmap = mNextPageBitmap;
	}

	public Bitmap getmBackPageBitmap() {
		return mBackPageBitmap;
	}

	public void setmBackPageBitmap(Bitmap mBackPageBitmap) {
		this.mBackPageBitmap = mBackPageBitmap;
	}

	public Canvas getmCurPageCanvas() {
		return mCurPageCanvas;
	}

	public void setmCurPageCanvas(Canvas mCurPageCanvas) {
		this.mCurPageCanvas = mCurPageCanvas;
	}

	public Canvas getmNextPageCanvas() {
		return mNextPageCanvas;
	}

	public void setmNextPageCanvas(Canvas mNextPageCanvas) {
		this.mNextPageCanvas = mNextPageCanvas;
	}

	public Canvas getmBackPageCanvas() {
		return mBackPageCanvas;
	}

	public void setmBackPageCanvas(Canvas mBackPageCanvas) {
		this.mBackPageCanvas = mBackPageCanvas;
	}

	public PageWidget getmPageWidget() {
		return mPageWidget;
	}

	public void setmPageWidget(PageWidget mPageWidget) {
		this.mPageWidget = mPageWidget;
	}

	/**
	 * Closes every panel; the first check hides nowly without animation when it is on screen, so
	 * the later animated branches for the same view only run when it is VISIBLE but not shown, for
	 * example inside a hidden parent.
	 */
	public void doGone() {
		if(nowly.isShown()){
			nowly.setVisibility(View.GONE);
		}

		// The day/night icon is reset to match the stored mode.
		if(LocalStore.getMrnt(BaseReadBook.this)==1){
			dayOrNightBtn.setImageResource(R.drawable.menu_read_day_button);
		}else{
			dayOrNightBtn.setImageResource(R.drawable.menu_read_night_button);
		}

		
		if (bottomMenuLayout.isShown()) {
			bottomMenuLayout.startAnimation(animationout);
			bottomMenuLayout.setVisibility(View.GONE);
		}

		if (topLayout.isShown()) {
			topLayout.startAnimation(animationouts);
			topLayout.setVisibility(View.GONE);
		}

		if (nowly.getVisibility() == android.view.View.VISIBLE) {
			nowly.startAnimation(animationouts);
			nowly.setVisibility(View.GONE);
		}

		if (readSettingsLayout.getVisibility() == android.view.View.VISIBLE) {
			readSettingsLayout.startAnimation(animationouts);
			readSettingsLayout.setVisibility(View.GONE);
		}

		if (morelayout.getVisibility() == android.view.View.VISIBLE) {
			morelayout.startAnimation(animationoutMore);
			morelayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Panels are made visible before their enter animations start; the "more" panel animates in
	 * only if it was not already visible.
	 */
	public void doShow() {

		bottomMenuLayout.setVisibility(View.VISIBLE);		
		topLayout.setVisibility(View.VISIBLE);

		if(LocalStore.getMrnt(BaseReadBook.this)==1){
			dayOrNightBtn.setImageResource(R.drawable.menu_read_day_button);
		}else{
			dayOrNightBtn.setImageResource(R.drawable.menu_read_night_button);
		}

		if (morelayout!=null && morelayout.getVisibility() != android.view.View.VISIBLE) {
			morelayout.setVisibility(View.VISIBLE);
			morelayout.startAnimation(animationinMore);
		}
		bottomMenuLayout.startAnimation(animationin);
		topLayout.startAnimation(animationins);
	}

	/**
	 * Wires the menu buttons; several of them change stored settings and end with refresh() to
	 * redraw the pages.
	 */
	public void setMenuButtonInit() {
		// 夜间模式
		dayOrNightBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Flips the stored night flag: night uses background 5 and white comment text, day
				// restores the stored theme and black text.
				if (LocalStore.getMrnt(BaseReadBook.this) == 0) {
					MobclickAgent.onEvent(BaseReadBook.this, "bg_heiye");
					dayOrNightBtn.setImageResource(R.drawable.menu_read_day_button);
					ChangeDayOrNight.SettingStyle(1);
					LocalStore.setMrnt(BaseReadBook.this, 1);
					getPagefactory().cgbg(5);
					commentView.setTextColor(Color.WHITE);
				} else {
					MobclickAgent.onEvent(BaseReadBook.this, "bg_day");
					dayOrNightBtn.setImageResource(R.drawable.menu_read_night_button);
					ChangeDayOrNight.SettingStyle(0);
					LocalStore.setMrnt(BaseReadBook.this, 0);
					getPagefactory().cgbg(LocalStore.getMrbg(BaseReadBook.this));
					commentView.setTextColor(Color.BLACK);
				}
				
				//发送广播
				Intent intent = new Intent();
			    intent.setAction("night");
			    intent.putExtra("nightType", "night");
			    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(BaseReadBook.this);
			    lbm.sendBroadcast(intent);

				// Menus are hidden without animation, then the pages are redrawn in the new
				// colours.
				if (bottomMenuLayout.getVisibility() == android.view.View.VISIBLE) {
					bottomMenuLayout.setVisibility(View.GONE);
				}
				if (topLayout.getVisibility() == android.view.View.VISIBLE) {
					topLayout.setVisibility(View.GONE);
				}
				if (morelayout.getVisibility() == android.view.View.VISIBLE) {
					morelayout.startAnimation(animationoutMore);
					morelayout.setVisibility(View.GONE);
					
				}
				refresh();
			}
		});

		// **********************阅读设置***********************
		settingsBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// In day mode the radio child at the stored theme index is checked; this assumes
				// children 0 to 4 are the five theme buttons in order, and a change of check state
				// runs the group listener, which persists the theme and redraws.
				if (LocalStore.getMrnt(BaseReadBook.this) == 1) {
					getPagefactory().cgbg(5);
					themebackgroudlayout.setVisibility(View.GONE);
				} else {
					themebackgroudlayout.setVisibility(View.VISIBLE);
					getPagefactory().cgbg(LocalStore.getMrbg(BaseReadBook.this));
					((RadioButton) rdbgRG.getChildAt(LocalStore.getMrbg(BaseReadBook.this))).setChecked(true);
				}
				readSettingsLayout.setVisibility(View.VISIBLE);
				// 设置渐显动画
				readSettingsLayout.startAnimation(getAnimationin2());
				// Records the settings panel as the current panel so doGone closes it.
				nowly = readSettingsLayout;
				if (bottomMenuLayout != null && bottomMenuLayout.getVisibility() == android.view.View.VISIBLE) {
					bottomMenuLayout.setVisibility(View.GONE);
				}
				if (topLayout != null && topLayout.getVisibility() == android.view.View.VISIBLE) {
					topLayout.setVisibility(View.GONE);
				}
				if (morelayout != null && morelayout.getVisibility() == android.view.View.VISIBLE) {
					morelayout.startAnimation(animationoutMore);
					morelayout.setVisibility(View.GONE);
				}
				refresh();
			}
		});

		pinglunBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.isNetWorkAvailable(BaseReadBook.this)) {
					Intent intent = new Intent(BaseReadBook.this, PinglunActivity.class);
					intent.putExtra("articleId", aid);
					startActivity(intent);
				}
			}
		});

		// Toggles the "more" panel with the matching in or out animation.
		moreBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (morelayout.getVisibility() != View.VISIBLE) {

					morelayout.startAnimation(animationinMore);
					morelayout.setVisibility(View.VISIBLE);
					
				} else {
					morelayout.startAnimation(animationoutMore);
					morelayout.setVisibility(View.GONE);
				}

			}
		});

		detailBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(BaseReadBook.this, "goto_detailed_inreadbook");
				if (CommonUtils.isNetWorkAvailable(BaseReadBook.this)) {
					Intent intent = new Intent(BaseReadBook.this,NovelDetailedActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("Articleid", aid);

					bundle.putInt("flag",1);
					if (sbxxyth != null && sbxxyth.sbxxy != null) {
						bundle.putString("bookLogo",sbxxyth.sbxxy.getBook_logo());
					}
					intent.putExtra("newbook", bundle);
					startActivity(intent);
				}
			}
		});
		// Reward dialog that prefers a server-supplied amount grid; the four fixed buttons stay
		// visible until getRewardListFromServer swaps in the grid.
		dashangBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dashangDialog = CommonUtils.dashangDialog(BaseReadBook.this,"选择金额(1元宝=100点券)","昭告天下");
				defaultMoneylayout = (LinearLayout) dashangDialog.findViewById(R.id.moneylayout);
				gridView = (GridView) dashangDialog.findViewById(R.id.moneygridlayout);
				gridView.setBackgroundResource(0);
				final LinearLayout fiftyBtn = (LinearLayout) dashangDialog.findViewById(R.id.fiftybtn);
				final LinearLayout hundredBtn = (LinearLayout) dashangDialog.findViewById(R.id.hundredbtn);
				final LinearLayout fivehundredBtn = (LinearLayout) dashangDialog.findViewById(R.id.fivehundredbtn);
				final LinearLayout thousandBtn = (LinearLayout) dashangDialog.findViewById(R.id.thousandbtn);
				
				final TextView fiftytv = (TextView) dashangDialog.findViewById(R.id.fiftytv);
				final TextView hundredtv = (TextView) dashangDialog.findViewById(R.id.hundredtv);
				final TextView fivehundredtv = (TextView) dashangDialog.findViewById(R.id.fivehundredtv);
				final TextView thousandtv = (TextView) dashangDialog.findViewById(R.id.thousandtv);
				final EditText  input =(EditText) dashangDialog.findViewById(R.id.edit);
				
				money = "50";
				input.setText(String.format(DASHANG_TEXT, 50));
				fiftytv.setTextColor(getResources().getColor(R.color.red_text));
								
				Button button = (Button) dashangDialog
						.findViewById(R.id.confirmbutton);
				defaultMoneylayout.setVisibility(View.VISIBLE);
				
				// Server item ids are hundredths of the shown amount: itemid "150" shows 1.5 and
				// "50" shows 0.5, while money keeps the raw id that is sent.
				gridView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						rewardAdapter.setSelectedPosition(position);
						rewardAdapter.notifyDataSetInvalidated();
						String itemid = ((RewardBean) rewardAdapter.getItem(position)).getItemid();
						if(!TextUtils.isEmpty(itemid)){
							float reward = Float.parseFloat(itemid)/100;
							input.setText(String.format(DASHANG_TEXT, reward));
						}
						money = itemid;
					}
				});
				
				// The adapter is created before the request so the response can attach it to the
				// grid; the click listener reads it only when an item is tapped.
				rewardAdapter = new ReadBookRewardAdapter(BaseReadBook.this);
				getRewardListFromServer(input);
				fiftyBtn.setOnClickListener(new OnClickListener() {
					
					public void onClick(View view) {
						money = "50";
						
						input.setText(String.format(DASHANG_TEXT, 50));
						
						fiftytv.setTextColor(getResources().getColor(R.color.red_text));
						hundredtv.setTextColor(getResources().getColor(R.color.gray_text));
						fivehundredtv.setTextColor(getResources().getColor(R.color.gray_text));
						thousandtv.setTextColor(getResources().getColor(R.color.gray_text));
						
						fiftyBtn.setBackgroundResource(R.drawable.button_light_gray_shape_pressed);
						hundredBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
						fivehundredBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
						thousandBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
					}
				});
				hundredBtn.setOnClickListener(new OnClickListener() {
					
					public void onClick(View view1) {
						money = "100";
						
						input.setText(String.format(DASHANG_TEXT, 100));
						
						hundredtv.setTextColor(getResources().getColor(R.color.red_text));
						fiftytv.setTextColor(getResources().getColor(R.color.gray_text));
						fivehundredtv.setTextColor(getResources().getColor(R.color.gray_text));
						thousandtv.setTextColor(getResources().getColor(R.color.gray_text));
						
						hundredBtn.setBackgroundResource(R.drawable.button_light_gray_shape_pressed);
						fiftyBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
						fivehundredBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
						thousandBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
						
					}
				});
				fivehundredBtn.setOnClickListener(new OnClickListener() {
					
					public void onClick(View view12) {
						money = "500";
						
						input.setText(String.format(DASHANG_TEXT, 500));
						
						fivehundredtv.setTextColor(getResources().getColor(R.color.red_text));
						hundredtv.setTextColor(getResources().getColor(R.color.gray_text));
						fiftytv.setTextColor(getResources().getColor(R.color.gray_text));
						thousandtv.setTextColor(getResources().getColor(R.color.gray_text));
						
						fivehundredBtn.setBackgroundResource(R.drawable.button_light_gray_shape_pressed);
						fiftyBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
						hundredBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
						thousandBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
						
					}
				});
				thousandBtn.setOnClickListener(new OnClickListener() {
					
					public void onClick(View view13) {
						money = "1000";
						
						input.setText(String.format(DASHANG_TEXT, 1000));
						
						thousandtv.setTextColor(getResources().getColor(R.color.red_text));
						hundredtv.setTextColor(getResources().getColor(R.color.gray_text));
						fiftytv.setTextColor(getResources().getColor(R.color.gray_text));
						fivehundredtv.setTextColor(getResources().getColor(R.color.gray_text));
						
						thousandBtn.setBackgroundResource(R.drawable.button_light_gray_shape_pressed);
						fiftyBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
						hundredBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
						fivehundredBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
					}
				});
				
				// Same confirm rule as the quick dialog: an empty amount only shows a toast.
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(TextUtils.isEmpty(money)){
							Toast("请选择要打赏的金额");
						}else{
							dashangDialog.cancel();
							doGone();
							dashangRedPacket(money,aid);
						}
					}
				});
			}
		});
		
		
		
		// Needs network and loaded book info to open the group page; without info it shows a retry
		// toast.
		groupBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
					ViewUtils.toastOnUI(BaseReadBook.this,getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
				} else {
					Intent intent = new Intent(BaseReadBook.this, GroupDetailedActivity.class);
					intent.putExtra("from_group", "2");
					if (sbxxyth != null && sbxxyth.sbxxy != null) {
						intent.putExtra("groupid",sbxxyth.sbxxy.getBookGroupId());
						intent.putExtra("groupname",sbxxyth.sbxxy.getBookGroupName());
						
						startActivity(intent);
					}else{
						ViewUtils.toastOnUI(BaseReadBook.this, "信息获取失败，请稍后重试", Toast.LENGTH_SHORT);
					}
				}
			}
		});
	}

	/**
	 * Skipped when no user is logged in, leaving the fixed amount buttons; otherwise a GET with
	 * uid, token and the shared public arguments runs asynchronously.
	 */
	private void getRewardListFromServer(final EditText input) {
		if (BookApp.getUser_2() == null) {
			return;
		}
		pd = ViewUtils.progressLoading(this);
		String urlFormat = "https://app.reader.example/user-reward_remain?userid=%s&token=%s";
		String url = String.format(urlFormat, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken());
		url += CommonUtils.getPublicArgs(this);
		// 日志中隐去 token
		LogUtils.debug("REWARD_REMAIN_URL="+String.format(urlFormat, BookApp.getUser_2().getUid(), "***"));
		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback(){

			@Override
			public void onFailure(Request request, IOException e) {
				// On failure only the loading dialog is dismissed; the fixed buttons stay in use.
				CommonUtils.cancelProgressDialog(pd);
			}
			@Override
			public void onResponse(String response) {
				CommonUtils.cancelProgressDialog(pd);
				
				if(!TextUtils.isEmpty(response)){
					try {
						JSONObject json = new JSONObject(response);
						String code = json.optString("code");
						// Code "1" means a list is present; any other code keeps or restores the
						// fixed amount buttons.
						if(!TextUtils.isEmpty(code) && code.equals("1")){
							RewardBean rewardBean;
							
							rewardList = new ArrayList<RewardBean>();
							
							JSONArray array = json.optJSONArray("list");
							if(array != null){
								// Each list entry becomes a RewardBean holding only its itemid, in
								// server order.
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.optJSONObject(i);
									rewardBean = new RewardBean();
									rewardBean.setItemid(object.optString("itemid"));
									rewardList.add(rewardBean);
								}
								// The grid replaces the fixed buttons only when a "list" array
								// exists, even if it is empty.
								gridView.setVisibility(View.VISIBLE);
								defaultMoneylayout.setVisibility(View.GONE);
								gridView.setAdapter(rewardAdapter);
								rewardAdapter.setRewardList(rewardList);
								// Preselects the first server amount; for itemid "500" the message
								// shows 5.0 and money becomes "500".
								if(rewardList!=null && rewardList.size()>0 && !TextUtils.isEmpty(rewardList.get(0).getItemid())){
									isNewRewardMoney = true;
									float reward = Float.parseFloat(rewardList.get(0).getItemid())/100;
									input.setText(String.format(DASHANG_TEXT, reward));
									money = rewardList.get(0).getItemid();
								}
								
							}
						}else{
							isNewRewardMoney = false;
							gridView.setVisibility(View.GONE);
							defaultMoneylayout.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * With network and a logged-in user that has a uid, a SupportAuthorLastTask sends the reward;
	 * without a user the login screen opens with this class's tag.
	 */
	private void dashangRedPacket(String redpacketMoney,String aid) {
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			ViewUtils.toastOnUI(this,getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
		} else {
			LogUtils.debug("REWARD="+redpacketMoney);
			if(BookApp.getUser_2() != null && BookApp.getUser_2().getUid() !=null){
				new SupportAuthorLastTask(this, aid, redpacketMoney, null).execute();
			}else{
				CommonUtils.goToLogin(this, TAG);
			}
		}
	}

	/**
	 * Five theme buttons map to indices 0 to 4; each applies the index to factory and widget,
	 * stores it and redraws.
	 */
	public void setRadioInit() {
		rdbgRG.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == rdbg1.getId()){
					// onCheckedChanged also reports buttons being cleared, so the isChecked guard
					// ensures only the newly checked button applies its theme.
					if(rdbg1.isChecked()){		
						nowbgid = 0;
						getPagefactory().cgbg(0);
						mPageWidget.cgbg(0);
						LocalStore.setMrbg(BaseReadBook.this, 0);
						doChangeBg();
						refresh();
					}
				}else if(checkedId == rdbg2.getId()){
					if(rdbg2.isChecked()){
						nowbgid = 1;
						getPagefactory().cgbg(1);
						mPageWidget.cgbg(1);
						LocalStore.setMrbg(BaseReadBook.this, 1);
						doChangeBg();
						refresh();
					}
				}else if(checkedId == rdbg3.getId()){
					if(rdbg3.isChecked()){
						nowbgid = 2;
						getPagefactory().cgbg(2);
						mPageWidget.cgbg(2);
						LocalStore.setMrbg(BaseReadBook.this, 2);
						doChangeBg();
						refresh();
					}
				}else if(checkedId == rdbg4.getId()){
					if(rdbg4.isChecked()){
						nowbgid = 3;
						getPagefactory().cgbg(3);
						mPageWidget.cgbg(3);
						LocalStore.setMrbg(BaseReadBook.this, 3);
						doChangeBg();
						refresh();
					}
				}else if(checkedId == rdbg5.getId()){
					if(rdbg5.isChecked()){
						nowbgid = 4;
						getPagefactory().cgbg(4);
						mPageWidget.cgbg(4);
						LocalStore.setMrbg(BaseReadBook.this, 4);
						doChangeBg();
						refresh();
					}
				}
				
			}
		});
		
	}

	private void doChangeBg() {
	}

	/**
	 * Text size is applied only when a drag ends at a new value: the factory re-layouts, pages
	 * redraw, then the size is stored.
	 */
	public void setSeekInint() {
		
		readTextsizeseek
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) {
						if (lastseek != readTextsizeseek.getProgress()) {
							getPagefactory().setFontSize(readTextsizeseek.getProgress());
							refresh();
							LocalStore.setFontsize(BaseReadBook.this,readTextsizeseek.getProgress());
						}
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
						lastseek = seekBar.getProgress();
					}

					public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
					}
				});
		readlightseek
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Progress 0 is raised to 5 before applying and storing, so the screen is
						// not set fully dark; progress 37 is applied as 37.
						if (readlightseek.getProgress() == 0) {					
							Util.setBrightness(BaseReadBook.this,readlightseek.getProgress() + 5);
							LocalStore.setMrld(BaseReadBook.this, readlightseek.getProgress() + 5);
						} else {
							Util.setBrightness(BaseReadBook.this, readlightseek.getProgress());
							LocalStore.setMrld(BaseReadBook.this, readlightseek.getProgress());

						}
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
					}
				});

	}

	/**
	 * Draws current and next pages with flag false and the back page with flag true into their
	 * canvases, gives the widget the bitmaps, then postInvalidate schedules its redraw.
	 */
	@SuppressLint("WrongCall")
	protected void refresh() {
		getPagefactory().onDraw(getmCurPageCanvas(), false);
		getPagefactory().onDraw(getmNextPageCanvas(), false);
		getPagefactory().onDraw(getmBackPageCanvas(), true);
		mPageWidget.setBitmaps(getmCurPageBitmap(), getmNextPageBitmap(),	getmBackPageBitmap());

		mPageWidget.postInvalidate();
	}

	/**
	 * Keep-screen-on is turned off while the reader is not visible; onResume applies the stored
	 * choice again.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		// 离开阅读界面后不保持屏幕常亮
		CommonUtils.keepScreenOn(this, false);
	}

	/**
	 * On each resume the cached user is re-read, this activity is registered as the current one,
	 * analytics resumes and the auto-order state for this book is fetched.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		user = BookApp.getUser_2();
		screenSetting();
		CloseActivity.curActivity = this;
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		new GetAutoOrderThread(BaseReadBook.this, aid).start();
	}

	/**
	 * Short toast helper used by the reward confirm buttons.
	 */
	protected void Toast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	public AlphaAnimation getAnimationout3() {
		return animationout3;
	}

	public void setAnimationout3(AlphaAnimation animationout3) {
		this.animationout3 = animationout3;
	}

	public Animation getAnimationin2() {
		return animationin2;
	}

	public void setAnimationin2(Animation animationin2) {
		this.animationin2 = animationin2;
	}

	/**
	 * Opens the main screen on the bookshelf tab and finishes this reader.
	 */
	public void goback() {
		Intent intent = new Intent(BaseReadBook.this, MainActivity.class);
		intent.putExtra("id", R.id.main_bookshelf);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Menus are closed whenever the reader pauses, so they are not open on return.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		doGone();
	}

	/**
	 * Clearing isRunning stops the subclass hook for late messages; removing all callbacks and
	 * messages also drops the delayed red packet show and hide runnables.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRunning = false; // 设置当前页面对象的状态——不运行

		Util.recycleBitmap(mCurPageBitmap);
		Util.recycleBitmap(mNextPageBitmap);
		Util.recycleBitmap(mBackPageBitmap);
		
		getPagefactory().destry();

		// 移除所有未处理的消息和回调
		handler.removeCallbacksAndMessages(null);

		// 退出本阅读页面时将本阅读页面从CloseActivity队列中移除
		CloseActivity.remove(this);
		System.gc();
	}



	/**
	 * The menu key toggles the panels; back closes open panels first, and in the "single" app type
	 * goes to the bookshelf instead of the default back action.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (bottomMenuLayout.getVisibility() != View.VISIBLE && topLayout.getVisibility() != View.VISIBLE && readSettingsLayout.getVisibility()!=View.VISIBLE) {
				doShow();
			} else {
				doGone();
			}
			return true;
		}
		// 判断用户是否是点击了返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (bottomMenuLayout.getVisibility() == View.VISIBLE || topLayout.getVisibility() == View.VISIBLE|| readSettingsLayout.getVisibility()==View.VISIBLE) {
				doGone();
				return true;
			} else {
				if ("single".equals(getResources().getString(R.string.apptype))) {
					goback();
					return true;
				}
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Acts only after book info is loaded: the group button is hidden when the book has no group
	 * id and shown otherwise.
	 */
	private void setGroupButtonGone(){
		if(sbxxyth!=null && sbxxyth.sbxxy!=null){
			if(TextUtils.isEmpty(sbxxyth.sbxxy.getBookGroupId())){
				groupBtn.setVisibility(View.GONE);
			}else{
				groupBtn.setVisibility(View.VISIBLE);
			}
			
		}
	}
	
	/**
	 * When the server says to show the red packet, show_time and dismiss_time are parsed as whole
	 * seconds; show_time "30" sends message 1 after 30000 ms, and show_time 0 schedules nothing.
	 */
	DataCallBack<RedPackageControllerTask.RedPackageBean> dataCallBack = new DataCallBack<RedPackageControllerTask.RedPackageBean>() {

		@Override
		public void callBack(RedPackageControllerTask.RedPackageBean model) {
			if(model.getIs_show().equals("1")){
				int show_time = Integer.parseInt(model.getShow_time());
				BaseReadBook.this.dismiss_time = Integer.parseInt(model.getDismiss_time());
				if(show_time != 0){
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						}
					}, show_time*1000);
				}
			}
		}
	};
	
	/**
	 * Shows the red packet and slides it from sh-300 pixels above its place down over 5 seconds;
	 * with dismiss_time 10 it is hidden 15000 ms after the start, that is 10 s after it lands.
	 */
	public void setHotBag(){
		
		hotpackge.setVisibility(View.VISIBLE);
		TranslateAnimation translate = new TranslateAnimation(0,0,-(sh-300),0);
		translate.setRepeatCount(0);
		translate.setDuration(5000);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(translate);
		hotpackge.startAnimation(set);
		
		if(dismiss_time != 0){
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(hotpackge.isShown()){
						hotpackge.setVisibility(View.GONE);
					}
				}
			}, (dismiss_time+5)*1000 );
		}
	}
	
	/**
	 * Crops the bitmap to its centred square and masks it to a circle; a 100x60 input gives
	 * roundPx 30, clip 20, source rect 20..80 by 0..60 and a 60x60 output.
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {  
	    int width = bitmap.getWidth();  
	    int height = bitmap.getHeight();  
	    float roundPx;  
	    float left,top,right,bottom,dst_left,dst_top,dst_right,dst_bottom;  
	    if (width <= height) {  
	        // Integer division happens before the float assignment, so an odd side of 61 gives a
	        // radius of 30.
	        roundPx = width / 2;  
	        
	        left = 0;  
	        top = 0;  
	        right = width;  
	        bottom = width;
	        
	        height = width;  
	        
	        dst_left = 0;  
	        dst_top = 0;  
	        dst_right = width;  
	        dst_bottom = width;  
	    } else {  
	        roundPx = height / 2;  
	        
	        // The clip is also integer-divided: for 101x60 the clip is 20 and the source is 61
	        // pixels wide, squeezed into the 60-pixel square.
	        float clip = (width - height) / 2;  
	          
	        left = clip;  
	        right = width - clip;  
	        top = 0;  
	        bottom = height;  
	        width = height;
	        dst_left = 0;  
	        dst_top = 0;  
	        dst_right = height;  
	        dst_bottom = height;  
	    } 
	    Bitmap output = Bitmap.createBitmap(width,   
	            height, Bitmap.Config.ARGB_8888);  
	    Canvas canvas = new Canvas(output);  
	  
	    // Only the mask's opacity matters, since SRC_IN keeps bitmap pixels where the mask was
	    // drawn; the grey value itself never shows.
	    final int color = 0xff424242;  
	    final Paint paint = new Paint();  
        final Rect src = new Rect((int)left, (int)top, (int)right, (int)bottom);  
        final Rect dst = new Rect((int)dst_left, (int)dst_top, (int)dst_right, (int)dst_bottom);  
	    final RectF rectF = new RectF(dst);  
	  
	    paint.setAntiAlias(true);
	      
	    // Clears to transparent so the corners outside the circle stay see-through.
	    canvas.drawARGB(0, 0, 0, 0);  
	    paint.setColor(color);  
	    canvas.drawRoundRect(rectF, roundPx, roundPx, paint); 
	      
	    // SRC_IN keeps the bitmap only inside the circle drawn just before, which yields the round
	    // avatar.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
	    canvas.drawBitmap(bitmap, src, dst, paint);  
	      
	    return output;  
	} 
}
