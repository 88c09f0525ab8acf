/*
 * Shows a chat group's detail screen: name, description, number, tags, book and author info, up to
 * six member avatars, an activity count, and a blurred copy of the group logo as the header
 * background. onCreate builds the views, reads the logged-in user and starts GetGroupInfoTask. Its
 * result arrives in datacallback, which fills the views, sets the state of the bottom button and
 * starts a background chain that downloads, caches, crops and blurs the logo. The bottom button's
 * current label then routes onClick: join at once, join after favoriting and downloading the book,
 * open an application screen, or open the group chat. A successful join writes a join notice into
 * the local group conversation and opens ChatActivity. Fields set by the callback (groupname,
 * groupLogo, articleid, joinType, is_group_user) are read later by onClick and joinInGroup, so
 * those handlers rely on the group info having arrived.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.BFBook;
import com.obdelia.com.beans.GroupInfo;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.Constants;
import com.obdelia.com.common.HCData;
import com.obdelia.com.common.Util;
import com.obdelia.com.db.DBAdapter;
import com.obdelia.com.http.DownFile;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.AgreeUserInGroupTask;
import com.obdelia.com.task.GetGroupInfoTask;
import com.obdelia.com.utils.Blur;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.MyBitMap;
import com.obdelia.com.utils.StringUtil;
import com.obdelia.com.view.CircleImageView;
import com.obdelia.com.view.FlowLayout;
import com.obdelia.com.view.TypefaceButton;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick serves every view registered in initView and tells them apart by identity.
 */
public class GroupDetailedActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Passed to both MobclickAgent.onPageStart and onPageEnd, so the start and end of this page
	 * are recorded under one name.
	 */
	private static final String mPageName = "GroupDetailedActivity";
	private Button  applyBtn;
	private RelativeLayout group_book_layout, group_author_layout;
	private RelativeLayout group_member_layout, group_biaoqian_layout, group_activities_layout;
	private LinearLayout bottomlayout, group_shuyou_layout,biaoqianlayout,biaoqianlayout2;
	private ImageView btn_back, groupIcon, bookcover;
	private TextView tv_groupDesc, tv_groupId,titleTv, tagTv, tv_bookname, tv_author,
			tv_book_introduce, tv_author_introduce, tv_groupmembercount,tv_group_activities_label,tv_group_activities;
	private TextView  tv_groupsum;
	private RelativeLayout mainLayout,iconlayout,booklayout;
	private RelativeLayout topbarlayout;
	private Button tag1,tag2,tag3,tag4,groupSettingsBtn,groupBackBtn;
	private CircleImageView icon1,icon2,icon3,icon4,icon5,icon6;
	private FlowLayout mLabelGroup;
	private TypefaceButton mLabel1,mLabel2,mLabel3,mLabel4;
	private View line,line1,line2,line3,line4,line5,line6;
	
	/**
	 * userid and token come from the logged-in user in onCreate. The rest are written by
	 * datacallback and read afterwards by onClick, joinInGroup and the member methods.
	 */
	private String groupname,bookname,booklogo,userid,token,joinType,is_group_user,articleid;
	/**
	 * groupid and from come from the intent extras "groupid" and "from_group". from equal to "1"
	 * marks the viewer's own group. groupLogo is written by datacallback.
	 */
	private String groupid,from,groupLogo;
	/**
	 * Used for the group logo and the member avatars, with the default avatar as placeholder.
	 * Built in onCreate, so it stays null if the login check returns early.
	 */
	private DisplayImageOptions mLogoOptions = null;
	/**
	 * Used for the book cover, with the default cover as placeholder.
	 */
	private DisplayImageOptions mImageLogoOptions;
	/**
	 * Read in onCreate and passed to Util.cropImage when the logo is cropped for the header.
	 */
	private int screenWidth,screenHeigh;
	private ImageLoader mImageLoader = null;
	private EMConversation conversation ;
	/**
	 * Kept in a field so onDestroy can recycle it. It is written on the logo thread.
	 */
	private Bitmap cropImgBitmap = null;
	/**
	 * Written by setBlurBackgroud and recycled in onDestroy.
	 */
	private Bitmap  bmpBlurred = null;
	/**
	 * Written only by the JSON-based updateGroupMemberData, where it equals the number of parsed
	 * members.
	 */
	private int groupMemberCount;
	/**
	 * Holds the favorite-before-join dialog so its own button listeners can cancel it. The field
	 * is assigned from myDialog's return value before any tap on those buttons can be handled.
	 */
	private Dialog dialog = null;
	/**
	 * Opened at the end of onCreate and closed in onDestroy. The null check there covers the early
	 * return when no user is logged in.
	 */
	private DBAdapter dbAdapter;
	
	/**
	 * Request code for the settings screen. onActivityResult acts only when it sees this code
	 * together with RESULT_OK.
	 */
	public static final int REQUEST_GROUP_SETTIGNS_CODE=100;
	
	/**
	 * File-name suffixes that are prefixed with userid and groupId, so each user and group pair
	 * gets its own crop and blur files under OBDELIA_USER_ICON_IMGCACHE.
	 */
	private static final String BLURRED_IMG_PATH="blurred_image.cach";
	private static final String CROP_IMG_PATH="cropimage.cach";
	
	/**
	 * Receives the group info from GetGroupInfoTask and copies it into fields and views. Avatars
	 * and the apply button are updated only when the active-user list is non-empty. With an empty
	 * or null list, the button keeps the state initView gave it.
	 */
	private DataCallBack<GroupInfo> datacallback =new DataCallBack<GroupInfo>() {
		@Override
		public void callBack(GroupInfo groupInfo) {
			groupname = groupInfo.getGroupname();
			String groupDesc = groupInfo.getGroupDescrition();
			String groupId = groupInfo.getGroupid();
			bookname = groupInfo.getBookname();
			final String authorname = groupInfo.getAuthor();
			String bookIntroduce = groupInfo.getBookDescription();
			String author_introduce = groupInfo.getAuthorDescription();
			String groupSum = groupInfo.getGroupSum();
			String groupNumber = groupInfo.getId();
			groupLogo = groupInfo.getGroupLogo();
			booklogo = groupInfo.getBookLogo();
			articleid = groupInfo.getArticleid();
			String[] tags = groupInfo.getTags();
			joinType = groupInfo.getJoinType();
			is_group_user = groupInfo.getIs_group_user();
			String groupmembercount = groupInfo.getUserNum();
			List<User> list = groupInfo.getActiveUser();
			
			if (list != null&&list.size()>0) {
				updateGroupMemberData(list);
			}
			// The tags go to setTags. A null or empty array hides the whole tag section instead.
			if (tags != null && tags.length > 0) {
				setTags(tags.length,tags);
			} else {
					group_biaoqian_layout.setVisibility(View.GONE);
			}
			// The book section is shown only when the group is tied to an article id. Its divider,
			// line5, is hidden along with it.
			if(TextUtils.isEmpty(articleid)){
				group_book_layout.setVisibility(View.GONE);
				line5.setVisibility(View.GONE);
			}else{
				group_book_layout.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(author_introduce)) {
				group_author_layout.setVisibility(View.VISIBLE);
			} else {
				group_author_layout.setVisibility(View.GONE);
			}
		
			// The title is shortened through getLimitSubstring with a limit of 14.
			titleTv.setText(CommonUtils.getLimitSubstring(groupname, 14));
			tv_groupDesc.setText(groupDesc);
			tv_groupId.setText(groupNumber);
			tv_bookname.setText(bookname);
			tv_author.setText("作者：" + authorname);
			tv_book_introduce.setText("简介：" + bookIntroduce);
			tv_author_introduce.setText(author_introduce);
			
			// The member count from userNum is hidden when empty, so no blank value is shown.
			if (TextUtils.isEmpty(groupmembercount)) {
				tv_groupmembercount.setVisibility(View.GONE);
			} else {
				tv_groupmembercount.setVisibility(View.VISIBLE);
				tv_groupmembercount.setText(groupmembercount);
			}
			
			if (TextUtils.isEmpty(groupSum)) {
				tv_groupsum.setVisibility(View.GONE);
			} else {
				tv_groupsum.setVisibility(View.VISIBLE);
				tv_groupsum.setText(groupSum);
			}
			
			// The activity count falls back to "0" when the server sends none.
			if(!TextUtils.isEmpty(groupInfo.getDynamicCount())){
				tv_group_activities.setText(groupInfo.getDynamicCount());
			}else{
				tv_group_activities.setText("0");
			}
			
			// The shared animateFirstListener fades each URI in only the first time it loads.
			mImageLoader.displayImage(groupLogo, groupIcon,
					mLogoOptions, animateFirstListener);
			mImageLoader.displayImage(booklogo, bookcover, mImageLogoOptions,
					animateFirstListener);
			
			// Builds three cache files keyed by user and group: the raw logo, its crop and the
			// blurred crop. For example, user "u1" and group "g9" give "u1_g9_blurred_image.cach"
			// for the blurred file.
			final String filename = userid + "_" + groupId + "_"
					+ "2clooicon.cach";
			
			final File groupIconfile = new File(
					Constants.OBDELIA_USER_ICON_IMGCACHE, filename);
			
			final File blurredImgFile = new File(
					Constants.OBDELIA_USER_ICON_IMGCACHE, userid+"_"+groupId+"_"+BLURRED_IMG_PATH);
			
			final File cropImgFile = new File(
					Constants.OBDELIA_USER_ICON_IMGCACHE, userid+"_"+groupId+"_"+CROP_IMG_PATH);
			// Download, saving, cropping and blurring run on a new thread so the network and
			// decoding work stays off the UI thread. If StringUtil.getbitmap returns null, nothing
			// further happens and the header keeps its layout background.
			new Thread(new Runnable() {
				@Override
				public void run() {
					final Bitmap iconbitmap = StringUtil.getbitmap(groupLogo);
					if (iconbitmap != null) {
						Util.savePhotoToSd(iconbitmap,
								Constants.OBDELIA_USER_ICON_IMGCACHE, filename);
						// The logo is cropped to the screen width and height. The returned bitmap
						// is kept only so onDestroy can recycle it.
						cropImgBitmap = Util.cropImage(iconbitmap, cropImgFile, screenWidth, screenHeigh);
						
						blurImage(GroupDetailedActivity.this, groupIconfile,
								blurredImgFile, cropImgFile, iconlayout);
					}
				}
			}).start();
		}
	};
	
	/**
	 * Runs on the logo thread and does nothing when groupIconfile is null. Blurring goes ahead
	 * only when the crop file exists. If a blurred file is already on disk, it is reused without
	 * blurring again, so the blur is computed once per user and group and later visits only decode
	 * it.
	 */
	private void blurImage(final Activity activity, File groupIconfile,
			final File blurredImgFile, final File cropImgFile,
			final View backgroud) {

		if (groupIconfile != null) {
			final String filePath = groupIconfile.getPath();
			final String cropImgPath = cropImgFile.getPath();
			
			if(cropImgFile.exists()){
				// A missing blurred file triggers doBlurImage. An existing one goes straight to
				// setBlurBackgroud on this thread, which posts the view change itself.
				if(!blurredImgFile.exists()){
					doBlurImage(activity, blurredImgFile, filePath,
							backgroud, cropImgPath);
				}else{
					String blurredImagePath;
					try {
						blurredImagePath = blurredImgFile.getPath();
						setBlurBackgroud(screenWidth, blurredImagePath,
								backgroud);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Starts a further thread that decodes the crop file, blurs it through Blur.fastblur with 15
	 * as the radius argument and writes the result to blurredImgFile. Because of that write, the
	 * next blurImage call for the same user and group takes the reuse branch.
	 */
	private void doBlurImage(final Activity activity,
			final File blurredImgFile, final String filePath,
			final View backgroud,final String cropImgPath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = BitmapFactory.decodeFile(cropImgPath,null);
				Bitmap  blurredBitmap = Blur.fastblur(activity, bitmap,
						15);
				Util.storeImage(blurredBitmap, blurredImgFile);
				// Because of this hop, setBlurBackgroud decodes and scales on the UI thread in
				// this path, while in the reuse path it does so on the logo thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String blurredImagePath;
						try {
							blurredImagePath = blurredImgFile.getPath();
							setBlurBackgroud(screenWidth, blurredImagePath,
									backgroud);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}).start();
	}
	/**
	 * setContentView must come before initView, which looks up the views. initView runs before the
	 * login check, so the buttons are laid out even with no user. With no logged-in user, the
	 * method shows a toast and returns. The image loader, options, GetGroupInfoTask and dbAdapter
	 * are then never set, and the screen keeps its layout defaults.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_detailed_layout);
		CloseActivity.add(GroupDetailedActivity.this);
		groupid = getIntent().getStringExtra("groupid");
		// Read before initView, which branches on it.
		from = getIntent().getStringExtra("from_group");

		initView();
		
		if (BookApp.getUser_2() == null) {
			ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
			return;
		} else {
			userid = BookApp.getUser_2().getUid();
			token = BookApp.getUser_2().getToken();
		}

		// 获取当前手机屏幕的像素
		screenWidth = Util.getScreenWidth(this);
		screenHeigh = Util.getScreenHeigh(this);

		// The loader is a shared singleton. Both option sets cache in memory and on disk, decode
		// as RGB_565 (two bytes per pixel) and subsample large images by an integer factor.
		mImageLoader = ImageLoader.getInstance();
		mLogoOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usercentericon_nan) // resource
																	// or
																	// drawable
				.showImageForEmptyUri(R.drawable.usercentericon_nan) // resource
																		// or
																		// drawable
				.showImageOnFail(R.drawable.usercentericon_nan) // resource or
																// drawable
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		mImageLogoOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_cover)
				.showImageForEmptyUri(R.drawable.default_cover)
				.showImageOnFail(R.drawable.default_cover).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		// The task is given the user's credentials and reports back through datacallback.
		// dbAdapter is opened afterwards; in this class only the favorite-and-join path in onClick
		// writes to it.
		new GetGroupInfoTask(GroupDetailedActivity.this, userid, token,
				groupid,datacallback).execute();
		dbAdapter = new DBAdapter(GroupDetailedActivity.this);
		dbAdapter.open();
	}

	/**
	 * Looks up the views and registers this activity as their click listener. It then chooses the
	 * owner or visitor button set from `from` and applies day/night colours to backgrounds,
	 * dividers and labels. The top bar background is made transparent.
	 */
	private void initView() {
		bottomlayout = (LinearLayout) findViewById(R.id.bottomlayout);
		iconlayout = (RelativeLayout) findViewById(R.id.iconlayout);
		booklayout = (RelativeLayout) findViewById(R.id.book_info_layout);
		group_book_layout = (RelativeLayout) findViewById(R.id.group_book_layout);
		group_author_layout =  (RelativeLayout) findViewById(R.id.group_author_layout);
		group_shuyou_layout =  (LinearLayout) findViewById(R.id.group_shuyou_layout);
		group_member_layout =  (RelativeLayout) findViewById(R.id.group_member_layout);
		group_biaoqian_layout =  (RelativeLayout) findViewById(R.id.group_biaoqian_layout);
		group_activities_layout = (RelativeLayout) findViewById(R.id.group_activities_layout);
		biaoqianlayout = (LinearLayout)findViewById(R.id.biaoqianlayout);
		biaoqianlayout2 = (LinearLayout)findViewById(R.id.biaoqianlayout2);
		titleTv = (TextView) findViewById(R.id.topbar);
		tagTv = (TextView) findViewById(R.id.tagtv);
		
		topbarlayout = (RelativeLayout) findViewById(R.id.topbarlayout);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		groupIcon = (ImageView) findViewById(R.id.group_icon);

		tv_groupDesc = (TextView) findViewById(R.id.group_introduce);
		tv_groupId = (TextView) findViewById(R.id.group_id);
		tv_bookname = (TextView) findViewById(R.id.bookname);
		tv_author = (TextView) findViewById(R.id.author);
		tv_book_introduce = (TextView) findViewById(R.id.book_introduce);
		tv_author_introduce = (TextView) findViewById(R.id.group_author);
		tv_groupsum = (TextView) findViewById(R.id.groupsum);
		tv_groupmembercount = (TextView) findViewById(R.id.groupmembercount);
		tv_group_activities_label=(TextView) findViewById(R.id.tv_group_activities_label);
		tv_group_activities = (TextView) findViewById(R.id.tv_group_activities);
		
		bookcover = (ImageView) findViewById(R.id.bookcover);

		icon1 = (CircleImageView) findViewById(R.id.shuyou1);
		icon2 = (CircleImageView) findViewById(R.id.shuyou2);
		icon3 = (CircleImageView) findViewById(R.id.shuyou3);
		icon4 = (CircleImageView) findViewById(R.id.shuyou4);
		icon5 = (CircleImageView) findViewById(R.id.shuyou5);
		icon6 = (CircleImageView) findViewById(R.id.shuyou6);
		
		tag1 = (Button) findViewById(R.id.biaoqian1);
		tag2 = (Button) findViewById(R.id.biaoqian2);
		tag3 = (Button) findViewById(R.id.biaoqian3);
		tag4 = (Button) findViewById(R.id.biaoqian4);
		mLabelGroup = (FlowLayout) findViewById(R.id.labelGroup);
		mLabel1 = (TypefaceButton) findViewById(R.id.label1);
		mLabel2 = (TypefaceButton) findViewById(R.id.label2);
		mLabel3 = (TypefaceButton) findViewById(R.id.label3);
		mLabel4 = (TypefaceButton) findViewById(R.id.label4);
		
		applyBtn = (Button) findViewById(R.id.apply_button);
		groupBackBtn = (Button) findViewById(R.id.back_button);
		groupSettingsBtn = (Button) findViewById(R.id.settings_button);
		
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		line3 = findViewById(R.id.line3);
		line4 = findViewById(R.id.line4);
		line5 = findViewById(R.id.line5);
		line6 = findViewById(R.id.line6);
		line =  findViewById(R.id.line);
		
		btn_back.setOnClickListener(this);
		group_shuyou_layout.setOnClickListener(this);
		applyBtn.setOnClickListener(this);
		groupBackBtn.setOnClickListener(this);
		groupSettingsBtn.setOnClickListener(this);
		booklayout.setOnClickListener(this);
		group_member_layout.setOnClickListener(this);
		group_activities_layout.setOnClickListener(this);
		tagTv.setVisibility(View.VISIBLE);
		topbarlayout.setBackgroundResource(R.color.transparent);
		// "1" gives the owner set: back and settings buttons, with no apply button. Any other
		// value shows only the apply button, whose label is set later by updateGroupMemberData.
		if (from.equals("1")) {// 自己群
			applyBtn.setVisibility(View.GONE);
			groupBackBtn.setVisibility(View.VISIBLE);
			groupSettingsBtn.setVisibility(View.VISIBLE);
			
		} else {
			applyBtn.setVisibility(View.VISIBLE);
			groupBackBtn.setVisibility(View.GONE);
			groupSettingsBtn.setVisibility(View.GONE);
			
		}
		
		CommonUtils.setWhiteBackgroundByDayOrNight(this,
				mainLayout);
		CommonUtils.setTopBackgroundByDayOrNight(this,
				topbarlayout);
		CommonUtils.setFengexianBackgroundByDayOrNight(this,line);
		CommonUtils.setFengexianBackgroundByDayOrNight(this,line1);
		CommonUtils.setFengexianBackgroundByDayOrNight(this,line2);
		CommonUtils.setFengexianBackgroundByDayOrNight(this,line3);
		CommonUtils.setFengexianBackgroundByDayOrNight(this,line4);
		CommonUtils.setFengexianBackgroundByDayOrNight(this,line5);
		CommonUtils.setFengexianBackgroundByDayOrNight(this,line6);
		
		CommonUtils.setDiscoverContentTextColorByDayOrNight(this,(TextView)findViewById(R.id.tv_groupname));
		CommonUtils.setDiscoverContentTextColorByDayOrNight(this,(TextView)findViewById(R.id.tv_group_id));
		CommonUtils.setDiscoverContentTextColorByDayOrNight(this,(TextView)findViewById(R.id.tv_biaoqian));
		CommonUtils.setDiscoverContentTextColorByDayOrNight(this,(TextView)findViewById(R.id.tv_group_member));
		CommonUtils.setDiscoverContentTextColorByDayOrNight(this,(TextView)findViewById(R.id.tv_group_book));
		CommonUtils.setDiscoverContentTextColorByDayOrNight(this,(TextView)findViewById(R.id.tv_group_author));
		CommonUtils.setDiscoverContentTextColorByDayOrNight(this,(TextView)findViewById(R.id.tv_group_activities_label));
		CommonUtils.setDiscoverContentTextColorByDayOrNight(this,(TextView)findViewById(R.id.tv_group_activities));
		CommonUtils.setDiscoverContentTextColorByDayOrNight(this,tv_bookname);
		
		
	}

	/**
	 * For applyBtn, the action is chosen by comparing its current text with two string resources,
	 * so the label written by updateGroupMemberData acts as the state. A label that matches
	 * neither resource does nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v == btn_back||v==groupBackBtn) {
			finish();
		} else if (v == applyBtn) {
			
			if(applyBtn.getText().equals(getResources().getString(R.string.group_apply_add_in))){
				// joinType comes from datacallback. "0" or "4" joins right away. "3" first asks
				// the user to favorite the book. "1" shows a toast and stops. Any other value,
				// such as "2", opens ApplyAddInGroupActivity with the group id.
				if (joinType.equals("0") || joinType.equals("3")||joinType.equals("4")) {
					if(joinType.equals("3")){
						dialog=CommonUtils.myDialog(GroupDetailedActivity.this,null,"只有收藏用户才可以加群",
								true,"收藏并进群",  "暂时不了",new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										// Favoriting records the article for this user through
										// insertGx with 0, then stores a BFBook with cover, uid,
										// title and article id. After that it starts a DownFile
										// download registered in HCData.downingBook under the
										// article id. The join request is sent only when the
										// download callback reports true.
										dbAdapter.insertGx(articleid, userid, 0);
										
										BFBook temp_Xsbook = new BFBook();
										temp_Xsbook.setImgFile(booklogo);
										temp_Xsbook.setUid(userid);
										temp_Xsbook.setTitle(bookname);
										temp_Xsbook.setArticleid(articleid);
										dbAdapter.insertBook(temp_Xsbook);
										
										dialog.cancel();
										DownFile task = new DownFile(GroupDetailedActivity.this, articleid, bookname, new DataCallBack<Boolean>() {
											@Override
											public void callBack(Boolean ret) {
												if(ret){
													replyToJoinInGroup();
												}
											}
										});
										task.start();
										HCData.downingBook.put(articleid, task);
									}
								},new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.cancel();
									}
								});
					}else{
						replyToJoinInGroup();
					}
				}else if (joinType.equals("1")) {//不能加入
						ViewUtils.toastOnUI(this, "此群暂未开放", Toast.LENGTH_SHORT);
				}else{//验证
					Intent intent = new Intent(GroupDetailedActivity.this,
							ApplyAddInGroupActivity.class);
					intent.putExtra("groupid", groupid);
					startActivity(intent);
				}
			}else if(applyBtn.getText().equals(getResources().getString(R.string.group_go_chat))){
				Intent intent = new Intent(GroupDetailedActivity.this,
						ChatActivity.class);
				intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
				intent.putExtra("groupId", groupid);
				intent.putExtra("msgType", "0");
				intent.putExtra("fromUser", BookApp.getUser_2().getUid());
				intent.putExtra("fromNickname", TextUtils
						.isEmpty(BookApp.getUser_2().getNickname()) ? BookApp
						.getUser_2().getUsername() : BookApp.getUser_2()
						.getNickname());
				intent.putExtra("fromUserlogo", BookApp.getUser_2()
						.getLogo());
				intent.putExtra("fromUser", BookApp.getUser_2()
						.getUid());

				intent.putExtra("toUser", groupid);
				intent.putExtra("toNickname", groupname);
				intent.putExtra("toUserlogo", groupLogo);
				
				intent.putExtra("isfromNotify", false);
				startActivity(intent);
				finish();
			}
		} else if(v==groupSettingsBtn){
			Intent intent=new Intent(GroupDetailedActivity.this,ChatGroupSettingsActivity.class);
			intent.putExtra("groupid", groupid);
			startActivityForResult(intent, REQUEST_GROUP_SETTIGNS_CODE);
		} else if (v == group_shuyou_layout||v==group_member_layout) {
			Intent intent = new Intent(GroupDetailedActivity.this,
					GroupMembersActivity.class);
			intent.putExtra("groupid", groupid);
			startActivity(intent);
		} else if (v == booklayout) {
			// The novel detail screen receives the article id and cover packed into a Bundle under
			// "newbook".
			Intent intent = new Intent(GroupDetailedActivity.this,
					NovelDetailedActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("Articleid", articleid);
			bundle.putString("bookLogo", booklogo);
			intent.putExtra("newbook", bundle);
			startActivity(intent);
		} else if(v==group_activities_layout){
			Intent intent = new Intent();  
	        intent.setClass(GroupDetailedActivity.this, GroupDynamicActivity.class); 
	        // The groupId extra is added only when the id is non-empty.
	        if (!TextUtils.isEmpty(groupid)) {
	        	intent.putExtra("groupId", groupid);
	        }
	        startActivity(intent);
		}
	}

	/**
	 * Sends the join request, or shows a toast when userid is empty. The logged-in uid fills both
	 * the requester and the member argument. The callback ignores its String result and goes to
	 * joinInGroup whenever the task calls back.
	 */
	private void replyToJoinInGroup() {
		if (TextUtils.isEmpty(userid)) {
			ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
		} else {
			AgreeUserInGroupTask task = new AgreeUserInGroupTask(
					GroupDetailedActivity.this, BookApp.getUser_2().getUid(),
					BookApp.getUser_2().getToken(),
					BookApp.getUser_2().getUid(), groupid, applyBtn, null,
					 new DataCallBack<String>() {
						@Override
						public void callBack(String ret) {
							joinInGroup();
						}
					});
			task.execute();
		}
	}

	/**
	 * Adds a join notice to the group conversation, opens the group chat and closes this screen.
	 * The body is the nickname, or the username when there is none, followed by "加入了群".
	 */
	private void joinInGroup() {
		String msg = "";
		if (TextUtils.isEmpty(BookApp.getUser_2().getNickname())) {
			msg = BookApp.getUser_2().getUsername() + "加入了群";
		} else {
			msg = BookApp.getUser_2().getNickname() + "加入了群";
		}

		// 向群聊发个消息
		if (!TextUtils.isEmpty(msg)) {
			// Gets the group conversation by groupid and builds a text message. Its extension
			// attributes carry msgType "0", contentType "9", is_hongbao false, and the joiner's id
			// and display name. The message is added to the local conversation; no send call is
			// made here.
			conversation = EMChatManager.getInstance()
					.getConversationByType(groupid,
							EMConversation.EMConversationType.GroupChat);
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			setExtAttribute(message,
					TextUtils.isEmpty(BookApp.getUser_2().getNickname()) ? BookApp
							.getUser_2().getUsername() : BookApp.getUser_2()
							.getNickname(), BookApp.getUser_2().getUid(),
					BookApp.getUser_2().getLogo(), groupname, groupid,
					groupLogo, "0", "9");
			message.setAttribute("is_hongbao", false);
			message.setAttribute(
					"group_jionname",
					TextUtils.isEmpty(BookApp.getUser_2().getNickname()) ? BookApp
							.getUser_2().getUsername() : BookApp.getUser_2()
							.getNickname());
			message.setAttribute("group_jionuserid", BookApp.getUser_2().getUid());
			
			message.setAttribute("group_jionfromUser", BookApp.getUser_2().getUid());
			message.setAttribute("group_jionfromname", TextUtils
					.isEmpty(BookApp.getUser_2().getNickname()) ? BookApp
					.getUser_2().getUsername() : BookApp.getUser_2()
					.getNickname());
			// The group chat type and a receipt of groupid address the notice to the group, not to
			// a single user.
			message.setChatType(EMMessage.ChatType.GroupChat);
			TextMessageBody body = new TextMessageBody(msg);
			message.addBody(body);
			message.setReceipt(groupid);
			conversation.addMessage(message);
		}

		Intent intent = new Intent(GroupDetailedActivity.this,
				ChatActivity.class);
		intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
		intent.putExtra("groupId", groupid);
		intent.putExtra("msgType", "0");
		intent.putExtra("fromUser", BookApp.getUser_2().getUid());
		intent.putExtra("fromNickname",
				TextUtils.isEmpty(BookApp.getUser_2().getNickname()) ? BookApp
						.getUser_2().getUsername() : BookApp.getUser_2()
						.getNickname());
		intent.putExtra("fromUserlogo", BookApp.getUser_2().getLogo());
		// Unlike the go-chat path in onClick, this intent carries contentType "9", the same value
		// the notice message uses.
		intent.putExtra("contentType", "9");

		intent.putExtra("toUser", groupid);
		intent.putExtra("toNickname", groupname);
		intent.putExtra("toUserlogo", groupLogo);
		intent.putExtra("isfromNotify", false);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onResume() {
		// Page tracking starts here and ends in onPause under the same page name.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	/**
	 * One listener instance serves every displayImage call in this class.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading, and skips null
	 * bitmaps. The list is static and synchronized, so every instance and loader thread shares it.
	 * Entries are never removed here, so a repeat load of the same URI shows without a fade.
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

	/**
	 * Sender attributes are read from the logged-in user, not from the first three parameters.
	 * fromNickname is set only when the username is non-empty, using the nickname if present.
	 * Receiver attributes and msgType are set only when non-empty, otherwise the key is absent.
	 * contentType is always present: for example, a null contentType stores "".
	 */
	private void setExtAttribute(EMMessage message, String fromUserNickName,
			String fromUseruid, String fromUserLogo, String toUserNickName,
			String toUserruid, String toUserLogo, String msgType,
			String contentType) {
		if (!TextUtils.isEmpty(BookApp.getUser_2().getUsername())) {
			if (!TextUtils.isEmpty(BookApp.getUser_2().getNickname())) {
				message.setAttribute("fromNickname", BookApp.getUser_2()
						.getNickname());
			} else {
				message.setAttribute("fromNickname", BookApp.getUser_2()
						.getUsername());
			}
		}

		if (!TextUtils.isEmpty(BookApp.getUser_2().getUid())) {
			message.setAttribute("fromUser", BookApp.getUser_2().getUid());
		}

		if (!TextUtils.isEmpty(BookApp.getUser_2().getLogo())) {
			message.setAttribute("fromUserlogo", BookApp.getUser_2().getLogo());
		}

		if (!TextUtils.isEmpty(toUserNickName)) {
			message.setAttribute("toNickname", toUserNickName);
		}

		if (!TextUtils.isEmpty(toUserruid)) {
			message.setAttribute("toUser", toUserruid);
		}

		if (!TextUtils.isEmpty(toUserLogo)) {
			message.setAttribute("toUserlogo", toUserLogo);
		}

		if (!TextUtils.isEmpty(msgType)) {
			message.setAttribute("msgType", msgType);
		}

		if (!TextUtils.isEmpty(contentType)) {
			message.setAttribute("contentType", contentType);
		} else {
			message.setAttribute("contentType", "");
		}
	}
	
	/**
	 * Expects an object with "code" and "userList". A code other than "1" shows a toast with that
	 * code and returns null; for example, {"code":"0"} gives "Response Exception:(code=0)". A
	 * missing userList returns null, and unparsable text is printed and returns null. Each entry
	 * copies userid, nickname, logo, type (0 when absent) and userBookStatus.
	 */
	private List<User> parseGroupMember(String jsonString) {
		List<User> list = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String code = jsonObject.optString("code");
			if (!code.equals("1")) {
				ViewUtils.toastOnUI(this,
						"Response Exception:(code=" + code + ")",
						Toast.LENGTH_SHORT);
				return null;
			}

			JSONArray userarray_JsonArray = jsonObject.optJSONArray("userList");
			if (userarray_JsonArray != null) {
				list = new ArrayList<User>();
				for (int i = 0; i < userarray_JsonArray.length(); i++) {
					User member = new User();
					JSONObject object = userarray_JsonArray.optJSONObject(i);
					String userid = object.optString("userid");
					String nickname = object.optString("nickname");
					String logo = object.optString("logo");
					int type = object.optInt("type");
					String userBookStatus = object.optString("userBookStatus");
					member.setUid(userid);
					member.setNickname(nickname);
					member.setLogo(logo);
					member.setType(type);
					member.setUserBookStatus(userBookStatus);
					list.add(member);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * The count shown is the number of parsed members. Membership is found by scanning for the
	 * viewer's userid. Example: with ten members and the viewer at index 7, six avatars show, the
	 * count reads "10" and the button offers chat. A null or empty list changes nothing.
	 */
	private void updateGroupMemberData(String jsonString) {
		List<User> list = parseGroupMember(jsonString);

		if (list != null && list.size() != 0) {
			int size = list.size();

			tv_groupmembercount.setVisibility(View.VISIBLE);
			groupMemberCount = size;
			tv_groupmembercount.setText(groupMemberCount + "");

			int showNum = size > 6 ? 6 : size;

			setGroupMemberData(showNum, list);

			if (from.equals("1")) {// 自己群
				bottomlayout.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
			} else { // 加入的群
				boolean isJoinedInGroup = false;

				User user = null;
				for (int i = 0; i < size; i++) {
					user = list.get(i);
					String userid2 = user.getUid();
					// Set on every pass before the uid test, so the bottom bar is visible after
					// the first member whether or not a match is found.
					bottomlayout.setVisibility(View.VISIBLE);
					line.setVisibility(View.VISIBLE);
					if (userid.equals(userid2)) {
						isJoinedInGroup = true;
						break;
					}
				}

				if (isJoinedInGroup) {// 已加入
					applyBtn.setVisibility(View.VISIBLE);
					applyBtn.setText(getResources().getString(R.string.group_go_chat));
				} else {// 未加入
					applyBtn.setVisibility(View.VISIBLE);
					applyBtn.setText(getResources().getString(R.string.group_apply_add_in));
				}
			}
		}
	}
	
	/**
	 * Membership comes from is_group_user being "1", not from the list. The size passed on is
	 * capped at six, one per avatar view.
	 */
	private void updateGroupMemberData(List<User> list ) {
		int size = list.size();

		setGroupMemberData(size > 6 ? 6 : size, list);

		if (from.equals("1")) {// 自己群
			bottomlayout.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		} else { // 加入的群
			boolean isJoinedInGroup = false;
			// is_group_user comes from datacallback, and only the exact value "1" counts as
			// joined.
			if(is_group_user.equals("1")){
				isJoinedInGroup = true;
			}else{
				isJoinedInGroup = false;
			}
			
			bottomlayout.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			if (isJoinedInGroup) {// 已加入
				applyBtn.setVisibility(View.VISIBLE);
				applyBtn.setText(getResources().getString(R.string.group_go_chat));
			} else {// 未加入
				applyBtn.setVisibility(View.VISIBLE);
				applyBtn.setText(getResources().getString(R.string.group_apply_add_in));
			}
		}
	}
	
	/**
	 * Shows avatar views one through showNum, hides the rest and loads each from the logo of list
	 * entry i in order. Callers cap showNum at six. A value of 0 or above six hits the default
	 * case and leaves the views unchanged. The list must hold at least showNum entries.
	 */
	private void setGroupMemberData(int showNum,List<User> list){
		User user;
		String iconUrl;
		switch (showNum) {
		case 1:
			icon1.setVisibility(View.VISIBLE);
			icon2.setVisibility(View.GONE);
			icon3.setVisibility(View.GONE);
			icon4.setVisibility(View.GONE);
			icon5.setVisibility(View.GONE);
			icon6.setVisibility(View.GONE);
			
			user = list.get(0);
			iconUrl = user.getLogo();
			mImageLoader.displayImage(iconUrl, icon1, mLogoOptions,
					animateFirstListener);
			break;
		case 2:
			icon1.setVisibility(View.VISIBLE);
			icon2.setVisibility(View.VISIBLE);
			icon3.setVisibility(View.GONE);
			icon4.setVisibility(View.GONE);
			icon5.setVisibility(View.GONE);
			icon6.setVisibility(View.GONE);
			
			user = list.get(0);
			iconUrl = user.getLogo();
			mImageLoader.displayImage(iconUrl, icon1, mLogoOptions,
					animateFirstListener);

			user = list.get(1);
			iconUrl = user.getLogo();
			mImageLoader.displayImage(iconUrl, icon2, mLogoOptions,
					animateFirstListener);
			break;
		case 3:
			icon1.setVisibility(View.VISIBLE);
			icon2.setVisibility(View.VISIBLE);
			icon3.setVisibility(View.VISIBLE);
			icon4.setVisibility(View.GONE);
			icon5.setVisibility(View.GONE);
			icon6.setVisibility(View.GONE);
			
			user = list.get(0);
			iconUrl = user.getLogo();
			mImageLoader.displayImage(iconUrl, icon1, mLogoOptions,
					animateFirstListener);
			user = list.get(1);
			iconUrl = user.getLogo();
			mImageLoader.displayImage(iconUrl, icon2, mLogoOptions,
					animateFirstListener);
			user = list.get(2);
			iconUrl = user.getLogo();
			mImageLoader.displayImage(iconUrl, icon3, mLogoOptions,
					animateFirstListener);
			break;
		case 4:
			icon1.setVisibility(View.VISIBLE);
			icon2.setVisibility(View.VISIBLE);
			icon3.setVisibility(View.VISIBLE);
			icon4.setVisibility(View.VISIBLE);
			icon5.setVisibility(View.GONE);
			icon6.setVisibility(View.GONE);
			
			user = list.get(0);
			iconUrl = user.getLogo();
			mImageLoader.displayImage(iconUrl, icon1, mLogoOptions,
					animateFirstListener);
			user = list.get(1);
			iconUrl = user.getLogo();
			mImageLoader.displayImage(iconUrl, icon2, mLogoOptions,
					animateFirstListener);
			user = list.get(2);
			iconUrl = user.getLogo();
			mImageLoader.displayImage(iconUrl, icon3, mLogoOptions,
					animateFirstListener);
			user = list.get(3);
			iconUrl = user.getLogo();
			mImageLoader.displayImage(iconUrl, icon4, mLogoOptions,
					animateFirstListener);
			break;
		case 5:
			icon1.setVisibility(View.VISIBLE);
			icon2.setVisibility(View.VISIBLE);
			icon3.setVisibility(View.VISIBLE);
			icon4.setVisibility(View.VISIBLE);
			icon5.setVisibility(View.VISIBLE);
			icon6.setVisibility(View.GONE);
			
			user = list.get(0);
			iconUrl = user.getLogo();
			mImageLoader.displayImage(iconUrl, icon1, mLogoOptions,
					animateFirstListener);
			user = list.get(1);
			iconUrl = user.getLogo();
			mImageLoader.displayImage(iconUrl, icon2, mLogoOptions,
					animateFirstListener);
			user = list.get(2);
			iconUrl = user.getLogo();
			mImageLoader.displayImage(iconUrl, icon3, mLogoOptions,
					animateFirstListener);
			user = list.get(3);
			iconUrl = user.getLogo();
			mImageLoader.displayImage(iconUrl, icon4, mLogoOptions,
					animateFirstListener);
			user = list.get(4);
			iconUrl = user.getLogo();
			mImageLoader.displayImage(iconUrl, icon5, mLogoOptions,
					animateFirstListener);
			break;
		case 6:
			icon1.setVisibility(View.VISIBLE);
			icon2.setVisibility(View.VISIBLE);
			icon3.setVisibility(View.VISIBLE);
			icon4.setVisibility(View.VISIBLE);
			icon5.setVisibility(View.VISIBLE);
			icon6.setVisibility(View.VISIBLE);
			
			String iconUrl1 = list.get(0).getLogo();
			String iconUrl2 = list.get(1).getLogo();
			String iconUrl3 = list.get(2).getLogo();
			String iconUrl4 = list.get(3).getLogo();
			String iconUrl5 = list.get(4).getLogo();
			String iconUrl6 = list.get(5).getLogo();

			mImageLoader.displayImage(iconUrl1, icon1, mLogoOptions,
					animateFirstListener);
			mImageLoader.displayImage(iconUrl2, icon2, mLogoOptions,
					animateFirstListener);
			mImageLoader.displayImage(iconUrl3, icon3, mLogoOptions,
					animateFirstListener);
			mImageLoader.displayImage(iconUrl4, icon4, mLogoOptions,
					animateFirstListener);
			mImageLoader.displayImage(iconUrl5, icon5, mLogoOptions,
					animateFirstListener);
			mImageLoader.displayImage(iconUrl6, icon6, mLogoOptions,
					animateFirstListener);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Decodes the blurred file and passes it through MyBitMap.createBMScaleBitmap with 10.0 and
	 * FIT_XY. The result is stored in bmpBlurred so onDestroy can recycle it. The background
	 * change is posted through runOnUiThread, so this method can be called from any thread.
	 */
	private void setBlurBackgroud(int screenWidth, String path, final View layout) {
		// 设置模糊背景
		bmpBlurred = BitmapFactory.decodeFile(path);

		MyBitMap scaleBitmap = new MyBitMap();

		bmpBlurred = scaleBitmap.createBMScaleBitmap(bmpBlurred, 10.0,
				ImageView.ScaleType.FIT_XY);
		final BitmapDrawable bd = new BitmapDrawable(getResources(), bmpBlurred);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				layout.setBackgroundDrawable(bd);
			}
		});
	}
	
	// 设置标签
		private void setTags(int arraysize, String[] tags) {
			for (int j = 0; j < tags.length; j++) {
					switch (j) {
					case 0:
						mLabel1.setVisibility(View.VISIBLE);
						mLabel1.setText(tags[j]);
						break;
						
					case 1:
						mLabel2.setVisibility(View.VISIBLE);
						mLabel2.setText(tags[j]);
						break;
						
					case 2:
						mLabel3.setVisibility(View.VISIBLE);
						mLabel3.setText(tags[j]);
						break;
						
					case 3:
						mLabel4.setVisibility(View.VISIBLE);
						mLabel4.setText(tags[j]);
						break;
					}
			}
			
			switch (tags.length) {
			case 1:
				mLabelGroup.removeView(mLabel2);
				mLabelGroup.removeView(mLabel3);
				mLabelGroup.removeView(mLabel4);
				break;
				
			case 2:
				mLabelGroup.removeView(mLabel3);
				mLabelGroup.removeView(mLabel4);
				break;
				
			case 3:
				mLabelGroup.removeView(mLabel4);
				break;
			case 4:
				break;
			}
			biaoqianlayout.setVisibility(View.GONE);
			biaoqianlayout2.setVisibility(View.GONE);
		}
		
		/**
		 * Recycles both bitmaps and closes the database if it was opened. It then removes this
		 * activity from the CloseActivity registry it joined in onCreate.
		 */
		@Override
		protected void onDestroy() {
			super.onDestroy();
			Util.recycleBitmap(bmpBlurred);
			Util.recycleBitmap(cropImgBitmap);
			if (dbAdapter != null) {
				dbAdapter.close();
			}
			CloseActivity.remove(GroupDetailedActivity.this);
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only the settings request returning RESULT_OK acts. It finishes this screen and,
			// when ChatActivity's static instance is set, finishes that chat too. Any other result
			// is ignored.
			if(resultCode==RESULT_OK&&requestCode==REQUEST_GROUP_SETTIGNS_CODE){
				finish();
				//finish ChatActivity
				if(ChatActivity.activityInstance!=null){
					ChatActivity.activityInstance.finish();
				}
			}
		}
}
