/*
 * Lets a signed-in user write one of three kinds of post: a new topic with a title and photos, a
 * comment on a feed with at most one photo, or a reply to a comment. onCreate reads the
 * "contentType" extra from the launching intent, sets up the screen and keeps the matching extras.
 * For comments and replies it then fetches a list of users who can be mentioned, shown as
 * clickable names that insert "@nickname" into the text. Photos arrive from the camera or album
 * through onActivityResult into the PhotoGridAdapter. Publishing checks the network and the text,
 * hands topics and comments to PublishFeedThread and returns a locally built preview at once,
 * while replies are posted on a worker thread and return a result only when the server answers
 * code "1".
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalvovel.v2.beans.FeedV2Business;
import com.zalvovel.v2.beans.FeedV2CommentBean;
import com.zalvovel.v2.beans.FeedV2CommentToCommentBean;
import com.zalvovel.v2.beans.FeedV2FeedPersonalBean;
import com.zalvovel.v2.beans.FeedV2Info;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.StorageUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.FeedV2Adapter;
import com.obdelia.com.adapters.PhotoGridAdapter;
import com.obdelia.com.adapters.PhotoGridAdapter.ItemPhotoGridAdapetListener;
import com.obdelia.com.beans.SuperStarBean;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.Constants;
import com.obdelia.com.common.OkHttpClientManager;
import com.obdelia.com.common.OkHttpClientManager.StringCallback;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.threads.PublishFeedThread;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.PictureUtils;
import com.obdelia.com.utils.SimpleLog;
import com.obdelia.com.view.TypefaceEditText;
import com.obdelia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back and publish buttons and as the photo grid's item
 * listener, so taps on the grid's add, preview and delete items arrive in
 * onItemPhotoGridAdapetListener.
 */
public class PublishFeedActivity extends Activity implements
		ItemPhotoGridAdapetListener, OnClickListener {
	public static final String TAG = "PublishFeedActivity";
	private LinearLayout mMainLayout;
	private RelativeLayout mTopBar;
	private View mLine;
	private ImageView mBack;
	private TypefaceTextView mPublish;
	private TypefaceTextView mTitle;

	private RelativeLayout mContentTitleLayout;
	private TypefaceEditText mContentTitle;
	private TypefaceEditText mContent;
	private LinearLayout mUserLayout;
	private TypefaceTextView mUsers;
	private GridView mPhotosGridView;
	private PhotoGridAdapter mPhotoAdapter;

	private Dialog dialog = null;
	private Dialog mShowPhotoDialog;
	/**
	 * Request codes that onActivityResult uses to tell an album pick from a camera capture.
	 */
	public static final int REQUEST_CODE_FROM_ALBUM = 100;
	public static final int REQUEST_CODE_FROM_CAMERA = 101;
	private String mPathFromCamera;
	public static final int CONTENT_TYPE_FEED = 1; // 说说
	public static final int CONTENT_TYPE_COMMENT = 2; // 评论
	public static final int CONTENT_TYPE_REPLY = 3; // 回复楼层

	/**
	 * Set once in onCreate from the "contentType" extra and used by onClick to choose how to
	 * publish.
	 */
	private int mContentType;
	private int mFeedType;
	private FeedV2Info mFeedInfo; // 帖子及说说
	private FeedV2CommentBean mCommentInfo; // 评论及楼层
	/**
	 * Read from the "commentposition" extra and sent back unchanged under the key "commentpostion"
	 * after a reply succeeds.
	 */
	private int mCommentPosition;
	/**
	 * Filled from the "groupid" extra in topic mode only and passed to PublishFeedThread with the
	 * topic; it stays null otherwise.
	 */
	private String GroupId;
	private Context mContext;
	/**
	 * Stays null until the mention list response arrives, so the publish paths check for null
	 * before scanning the text for names.
	 */
	private ArrayList<SuperStarBean> users;

	private LinkedHashMap<Integer, SuperStarBean> mAtUsers = new LinkedHashMap<Integer, SuperStarBean>();
	/**
	 * Volatile because the UI thread sets it before a reply is sent and the worker thread clears
	 * it on failure, which blocks a second submit while one is in flight.
	 */
	private volatile boolean mReplying = false;

	/**
	 * 获取@用户列表
	 */
	private void getAtUsers(String id) {
		// 未登录时提示先登录
		if (BookApp.getUser_2() == null
				|| BookApp.getUser_2().getUid() == null) {
			// Without a signed-in user there is no token for the request, so the method stops
			// after the toast.
			ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
			return;
		}
		// 按帖子ID请求可@的用户列表
		String token = BookApp.getUser_2().getToken();
		// The token is appended last, so the log line below can hide it by replacing "&token="
		// plus its value.
		String url = "https://app.novelsite.example/easemob-invitation_user_list?&postsid="+ id + "&" + CommonUtils.getPublicArgs(this)
				+ "&token="+ token;
		SimpleLog.Log(TAG, url.replace("&token=" + token, "&token=***"));
		// The failure callback does nothing, so a network error just leaves the mention list
		// hidden.
		OkHttpClientManager.getInstance().getAsyn(url,
				new StringCallback() {
					@Override
					public void onFailure(Request request, IOException e) {
						
					}

					@Override
					public void onResponse(String response) {
						// Only code "1" with a non-empty "list" is parsed; any other reply leaves
						// the list unchanged.
						if (TextUtils.isEmpty(response)) {
							return;
						}
						try {
							JSONObject json = new JSONObject(response);
							Gson gson = new Gson();
							if (json.has("code")
									&& json.getString("code").equals("1")) {
								if (json.has("list")
										&& !TextUtils
												.isEmpty(json.getString("list"))) {
									// A TypeToken keeps the generic element type so Gson builds
									// SuperStarBean items rather than maps.
									users = gson.fromJson(json
											.getString("list"),
											new TypeToken<List<SuperStarBean>>() {
											}.getType());

									// In reply mode the layout was already shown in onCreate; here
									// it is shown in comment mode only when at least one user came
									// back.
									if(users.size() > 0){
										mUserLayout.setVisibility(View.VISIBLE);
									}
									// Builds one clickable "@nickname" span per user, each
									// followed by a space, in list order.
									SpannableStringBuilder ssb = new SpannableStringBuilder();
									for (int i = 0; i < users.size(); i++) {
										SpannableString ss = new SpannableString(
												"@" + users.get(i).getNickname());
										// A final copy of the loop index lets each span look up
										// its own user when tapped.
										final int userIndex = i;
										ss.setSpan(new ClickableSpan() {
											@Override
											public void onClick(View widget) {
												// Splits the current text at the caret and puts the
												// name between the two parts; with "hello" and the
												// caret at 5, tapping Ann gives "hello@Ann".
												SpannableStringBuilder builder = new SpannableStringBuilder();
												SpannableString ss = new SpannableString(
														"@"+ users.get(userIndex).getNickname());
												// 获取光标位置
												int index = mContent.getSelectionStart();
												int length = mContent.getEditableText().toString().length();
												
												String before = mContent.getEditableText().toString().substring(0, index);
												String after = mContent.getEditableText().toString().substring(index, length);
												builder.append(before).append(ss).append(after);
												
												// Replacing the whole text moves the caret, so it is
												// set again below.
												mContent.setText(builder);
												
												// The span becomes plain text when concatenated, so
												// the caret lands right after the inserted name: 5 +
												// 4 = 9 in the example above.
												String content = before+ss;
												mContent.setSelection(content.length());
												
											}

											// Draws the names in green without an underline
											// instead of the default link style.
											@Override
											public void updateDrawState(
													TextPaint ds) {
												// 设置文字的颜色
												ds.setColor(Color
														.parseColor("#2e9d7c"));
												
												// 去掉下划线
												ds.setUnderlineText(false);
											}
										}, 0, ss.length(),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										ssb.append(ss).append(" ");
									}
									// 去掉末尾的空格
									if (ssb.length() > 0) {
										// Drops the trailing space added after the last name; with
										// no users nothing is set.
										mUsers.setText(ssb.subSequence(0, ssb.length() - 1));
									}
								}
							}
						} catch (JSONException e) {
							
							e.printStackTrace();
						}
					}
		});
	}

	/**
	 * Cancelled picks are ignored. An album result is a content Uri that is turned into a file
	 * path; a camera result uses the path chosen before the camera started, which is null when no
	 * external storage was found.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_FROM_ALBUM:
				Uri selectedImage = data.getData();
				mPhotoAdapter.addData(PictureUtils.getRealFilePath(mContext,
						selectedImage));
				mPhotoAdapter.notifyDataSetChanged();
				break;
			case REQUEST_CODE_FROM_CAMERA:
				if (mPathFromCamera != null) {
					mPhotoAdapter.addData(mPathFromCamera);
					mPhotoAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Back closes the screen without setting a result.
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.publish) {
			// 检测网络是否正常，如果网络异常，不进行提交数据
			if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
				ViewUtils.toastOnUI(this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
				return;
			}
			// The trimmed text must not be empty in any mode; a title alone is not enough.
			if (TextUtils.isEmpty(mContent.getText().toString().trim())) {
				Toast.makeText(mContext, "内容为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (mContentType == CONTENT_TYPE_FEED) { // 发布说说
				// PublishFeedThread is shared through getInstance, so a new topic is refused while
				// an earlier upload is still running.
				if (PublishFeedThread.getInstance(this).getIsRunning()) {
					Toast.makeText(this, "还没发送完成，请稍后！",Toast.LENGTH_SHORT).show();
					return;
				}
				// The upload runs in the background; the preview below is built from the same
				// trimmed title, text and selected files without waiting for it.
				PublishFeedThread.getInstance(this).submit(CONTENT_TYPE_FEED, BookApp.getUser_2().getUid(), mContentTitle.getText().toString().trim(), mContent.getText().toString().trim(), 
						mPhotoAdapter.getSelectedFiles(), false, GroupId, null);
				// The preview is typed as a personal feed and filled from the current user's
				// profile so the caller can show it at once.
				FeedV2Info info = new FeedV2Info();
				info.setType(FeedV2Adapter.TREND_V2_FEED_PERSONAL);
				FeedV2FeedPersonalBean bean = new FeedV2FeedPersonalBean();
				bean.setFeedLogo(BookApp.getUser_2().getLogo());
				bean.setFeedName(BookApp.getUser_2().getNickname());
				bean.setAge(BookApp.getUser_2().getAge());
				bean.setTitle(mContentTitle.getText().toString().trim());
				bean.setText(mContent.getText().toString().trim());
				// Time is stored in whole seconds, so 5500 ms becomes "5".
				bean.setTime(String.valueOf(System.currentTimeMillis() / 1000));
				if (mPhotoAdapter.getSelectedFiles() != null
						&& mPhotoAdapter.getSelectedFiles().size() > 0) {
					// The selected paths are copied into a new list before being given to the
					// preview.
					ArrayList<String> list = new ArrayList<String>();
					ArrayList<String> pathList = mPhotoAdapter.getSelectedFiles();
					for (int i = 0; i < pathList.size(); i++) {
						list.add(pathList.get(i));
					}
					bean.setNew_small_image(list);
				}
				info.setFeedPersonalBean(bean);
				// The preview goes back to the caller under "feedinfo" and the screen closes
				// before the upload ends.
				Intent data = new Intent();
				data.putExtra("feedinfo", info);
				setResult(Activity.RESULT_OK, data);
				finish();
			} else if (mContentType == CONTENT_TYPE_COMMENT) { // 评论说说
				// 发表一条说说回复
				HashMap<String, String> params = new HashMap<String, String>();
				String token = BookApp.getUser_2().getToken();
				params.put("userid", BookApp.getUser_2().getUid());
				
				//添加@信息
				String content = mContent.getText().toString().trim();
				if (users != null) {
					for (int i = 0; i < users.size(); i++) {
						String nickname = "@" + users.get(i).getNickname();
						if (content.contains(nickname)) {
							int index = content.indexOf(nickname);
							mAtUsers.put(new Integer(index), users.get(i));
						}
					}
				}
				if (!mAtUsers.isEmpty()) {
					for (Entry<Integer, SuperStarBean> entry : mAtUsers.entrySet()) {
						SuperStarBean bean = entry.getValue();
						content = content.replace("@" + bean.getNickname(), "@<("
								+ bean.getNickname() + ")(" + bean.getUserid() + ")>");
					}
				}
				SimpleLog.Log(TAG, content);
				// The rewritten text goes into the request params, while the plain text is also
				// passed to submit as its own argument.
				params.put("text", content);
				params.put("token", token);
				
				// 类型为11、12、13时id取13，其余类型取11
				if (mFeedInfo.getType() == FeedV2Adapter.TREND_V2_FEED_ACTIVITIES
						|| mFeedInfo.getType() == FeedV2Adapter.TREND_V2_FEED_OFFICAL
						|| mFeedInfo.getType() == FeedV2Adapter.TREND_V2_FEED_PERSONAL) {
					params.put(
							"id",
							FeedV2Business.getFeedInfo(mFeedInfo,13));
				} else {
					params.put("id", FeedV2Business.getFeedInfo(mFeedInfo,
							11));
				}
				// The target user comes from field 12 of the feed info in every feed type.
				params.put("touserid", FeedV2Business.getFeedInfo(mFeedInfo,12));
						
				PublishFeedThread.getInstance(this).submit(
						CONTENT_TYPE_COMMENT, BookApp.getUser_2().getUid(), mContentTitle.getText().toString().trim(), mContent.getText().toString().trim(), mPhotoAdapter.getSelectedFiles(),
						false, null, params);
				// A local preview of the comment starts with zero replies and likes and uses the
				// rewritten text; at most the first selected image is attached, as the grid allows
				// one photo here.
				FeedV2CommentBean bean = new FeedV2CommentBean();
				bean.setLogo(BookApp.getUser_2().getLogo());
				bean.setNickname(BookApp.getUser_2().getNickname());
				bean.setText(content);
				bean.setUserid(BookApp.getUser_2().getUid());
				bean.setTime(String.valueOf(System.currentTimeMillis() / 1000));
				bean.setRepCount("0");
				bean.setZanCount("0");
				if (mPhotoAdapter.getSelectedFiles() != null
						&& mPhotoAdapter.getSelectedFiles().size() > 0) {
					bean.setSmall_image(mPhotoAdapter.getSelectedFiles().get(0));
				}
				// The preview goes back under "comment" and the screen closes while
				// PublishFeedThread still sends it.
				Intent data = new Intent();
				data.putExtra("comment", bean);
				setResult(Activity.RESULT_OK, data);
				finish();
			} else if(mContentType == CONTENT_TYPE_REPLY){
				if (mReplying) {
					Toast.makeText(this, "还没发送完成，请稍后！",Toast.LENGTH_SHORT).show();
					return;
				}
				// Set on the UI thread before the worker starts, so a quick second tap sees it and
				// is refused.
				mReplying = true;
				// HttpComm.post returns the response directly, so the reply is sent on its own
				// thread to keep it off the UI thread.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						//发表楼中楼
						Map<String, String> params = new HashMap<String, String>();
						// The files map stays empty, so a reply carries text only.
						HashMap<String, File> files = new HashMap<String, File>();
						String token = BookApp.getUser_2().getToken();
						
						//添加@信息
						String content = mContent.getText().toString().trim();
						if (users != null) {
							for (int i = 0; i < users.size(); i++) {
								String nickname = "@" + users.get(i).getNickname();
								if (content.contains(nickname)) {
									int index = content.indexOf(nickname);
									mAtUsers.put(new Integer(index), users.get(i));
								}
							}
						}
						if (!mAtUsers.isEmpty()) {
							for (Entry<Integer, SuperStarBean> entry : mAtUsers.entrySet()) {
								SuperStarBean bean = entry.getValue();
								content = content.replace("@" + bean.getNickname(), "@<("
										+ bean.getNickname() + ")(" + bean.getUserid() + ")>");
							}
						}
						SimpleLog.Log(TAG, content);
						params.put("text", content);
						// The reply targets the comment's id and its author.
						params.put("id", mCommentInfo.getId());
						params.put("touserid", mCommentInfo.getUserid());
						String userid = BookApp.getUser_2().getUid();
						boolean success = false;
						try {
							String URL =  "https://app.novelsite.example/posts-add_replay_posts?&token="
									 + token
									 + "&userid="+userid+"&appid=1"
									 + CommonUtils.getPublicArgs(mContext);
							// The token is hidden in the logged URL in the same way as in
							// getAtUsers.
							SimpleLog.Log("PublishFeedActivity", URL.replace("&token=" + token, "&token=***"));
							String str_result = HttpComm.post(URL, params, files);
							if(str_result!=null){
								JSONObject json = null;
								try {
									json = new JSONObject(str_result);
									// Only code "1" counts as success; the returned reply has id
									// "0" and the current user's name, text and time in seconds.
									if(json.getString("code").equals("1")){
										//修改楼中楼列表页数据
										FeedV2CommentToCommentBean replyInfo = new FeedV2CommentToCommentBean();
									     replyInfo.setId("0");
									     replyInfo.setNickname(BookApp.getUser_2().getNickname());
									     replyInfo.setText(content);
									     replyInfo.setTime(String.valueOf(System.currentTimeMillis() / 1000));
									     replyInfo.setUserid(BookApp.getUser_2().getUid());
									     Intent data = new Intent();
									     data.putExtra("reply", replyInfo);
									     data.putExtra("commentpostion", mCommentPosition);
									     setResult(Activity.RESULT_OK,data);
									     success = true;
										 finish();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						// A null response, a code other than "1", or a JSON or IO error all end
						// here: the flag is cleared so the user can retry, and the toast is posted
						// to the UI thread.
						if (!success) {
							mReplying = false;
							ViewUtils.toastOnUI(PublishFeedActivity.this, "回复失败，请重试", Toast.LENGTH_SHORT);
						}
					}
				}).start();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy.
		CloseActivity.add(this);
		mContext = this;
		setContentView(R.layout.activity_publish_feed);
		mMainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		mTopBar = (RelativeLayout) findViewById(R.id.top_bar);
		mLine = findViewById(R.id.line);
		mBack = (ImageView) findViewById(R.id.back);
		mBack.setOnClickListener(this);
		mTitle = (TypefaceTextView) findViewById(R.id.title);
		mPublish = (TypefaceTextView) findViewById(R.id.publish);
		mPublish.setOnClickListener(this);

		mContentTitleLayout = (RelativeLayout) findViewById(R.id.content_title_layout);
		mContentTitle = (TypefaceEditText) findViewById(R.id.content_title);
		mContent = (TypefaceEditText) findViewById(R.id.content);
		mUserLayout = (LinearLayout) findViewById(R.id.user_layout);
		mUsers = (TypefaceTextView) findViewById(R.id.users);
		// LinkMovementMethod lets the ClickableSpans in the mention list receive taps.
		mUsers.setMovementMethod(LinkMovementMethod.getInstance());
        mUsers.setLinkTextColor(mContext.getResources().getColorStateList(R.color.item_feed_v2_content_link_text_color));
		mPhotosGridView = (GridView) findViewById(R.id.photos);
		mPhotoAdapter = new PhotoGridAdapter(this);
		mPhotosGridView.setAdapter(mPhotoAdapter);
		mPhotoAdapter.notifyDataSetChanged();
		mPhotoAdapter.setOnItemPhotoGridAdapetListener(this);
		
		CommonUtils.setTopBackgroundByDayOrNight(this, mTopBar);
		CommonUtils.setWhiteBackgroundByDayOrNight(this, mMainLayout);
		CommonUtils.setDiscoverTitleTextColorByDayOrNight(this, mContent);
		CommonUtils.setFengexianBackgroundByDayOrNight(this, mLine);

		// A missing "contentType" extra counts as a new topic.
		if (getIntent().getIntExtra("contentType", CONTENT_TYPE_FEED) == CONTENT_TYPE_FEED) {
			mContentType = CONTENT_TYPE_FEED;
			mFeedType = getIntent().getIntExtra("feedType", 0);
			mTitle.setText("发表主题帖");

			if (getIntent().hasExtra("groupid")) {
				GroupId = getIntent().getStringExtra("groupid");
			}

			// The title field and photo grid are shown only for topics; comments show the grid
			// without a title.
			mContentTitleLayout.setVisibility(View.VISIBLE);
			mPhotosGridView.setVisibility(View.VISIBLE);
		} else if (getIntent().getIntExtra("contentType", CONTENT_TYPE_FEED) == CONTENT_TYPE_COMMENT) {
			mContentType = CONTENT_TYPE_COMMENT;
			mFeedInfo = (FeedV2Info) getIntent().getSerializableExtra(
					"feedInfo");
			mTitle.setText("评论");

			mPhotosGridView.setVisibility(View.VISIBLE);
			// Comments allow one photo, which matches the single image put into the comment
			// preview.
			mPhotoAdapter.setMaxCount(1);
			
			// Mention users are fetched only when field 11 of the feed info is not empty.
			if(!TextUtils.isEmpty(FeedV2Business.getFeedInfo(mFeedInfo, 11))){
				getAtUsers(FeedV2Business.getFeedInfo(mFeedInfo, 11));
			}
			
		}else if(getIntent().getIntExtra("contentType", CONTENT_TYPE_FEED) == CONTENT_TYPE_REPLY){
			// Replies show the user layout at once, leave the photo grid as it is, and load
			// mentionable users by the comment's post id.
			mContentType = CONTENT_TYPE_REPLY;
			mCommentInfo = (FeedV2CommentBean) getIntent().getSerializableExtra("commentInfo");
			mTitle.setText("回复 "+mCommentInfo.getNickname());
			mCommentPosition = getIntent().getIntExtra("commentposition", 0);
			mUserLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(mCommentInfo.getPostsId())) {
				getAtUsers(mCommentInfo.getPostsId());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}

	/**
	 * Dispatches on the item type from the grid: add opens the source dialog, preview opens the
	 * image in a viewer, and delete removes the item at the given position.
	 */
	@Override
	public void onItemPhotoGridAdapetListener(int type, int position,String path) {
		switch (type) {
		case PhotoGridAdapter.TYPE_ADD: // 添加图片
			// The dialog field is assigned before any button can be tapped, so each listener can
			// cancel it.
			dialog = CommonUtils.modifyiconDialog(this, "", "用手机拍照",
					"从相册选取", "取消", new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.cancel();
							// The camera is started only when a user is signed in; otherwise the
							// tap just closes the dialog.
							if (BookApp.getUser_2() != null) {
								try {
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// The file name comes from the current time in milliseconds,
									// so each capture gets a new "<millis>.jpg".
									String time = String.valueOf(System
											.currentTimeMillis());
									String name = time + ".jpg";
									String tempPath = Constants.OBDELIA_PHOTO_DISCOVER;
									File fileDirectory = new File(tempPath);
									if (!fileDirectory.exists()) {
										fileDirectory.mkdirs();
									}
									// The path is kept before the camera starts because
									// onActivityResult has only this field to find the photo.
									mPathFromCamera = tempPath + File.separator
											+ name;
									// Without external storage no output file is requested and the
									// path is cleared, so a camera result adds nothing to the
									// grid.
									if (StorageUtils.externalMemoryAvailable()) {
										intent.putExtra(
												MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(new File(
														Constants.OBDELIA_PHOTO_DISCOVER,
														name)));
									} else {
										mPathFromCamera = null;
									}
									startActivityForResult(intent,
											REQUEST_CODE_FROM_CAMERA);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}
					}, new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.cancel();
							selectPicFromLocal();
						}
					}, new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
			break;
		case PhotoGridAdapter.TYPE_PREVIEW: // 查看图片
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			File file = new File(mPhotoAdapter.getDatas().get(position));
			intent.setDataAndType(Uri.fromFile(file), "image/*");
			startActivity(intent);
			break;
		case PhotoGridAdapter.TYPE_DELETE: // 删除图片
			mPhotoAdapter.deleteData(position);
			mPhotoAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the page start and resume calls in onResume for analytics.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// Marks this screen as the current one each time it returns to the foreground.
		CloseActivity.curActivity = this;
	}

	/**
	 * Before KitKat the picker uses ACTION_GET_CONTENT with an image type; from KitKat on it picks
	 * from MediaStore images. Both answer under REQUEST_CODE_FROM_ALBUM.
	 */
	public void selectPicFromLocal() {
		Intent intent;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_CODE_FROM_ALBUM);
	}

	/**
	 * Shows a thumbnail of the given path in a full-screen dialog that closes on a tap on the
	 * image or outside it; the dialog is kept in a field so the image's listener can dismiss it.
	 */
	public void showPhoto(Context context, String path) {
		View layout = View.inflate(context, R.layout.dialog_theme_photo, null);
		ImageView imageView = (ImageView) layout.findViewById(R.id.photo);
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mShowPhotoDialog.dismiss();
			}
		});
		imageView.setImageBitmap(PictureUtils.createImageThumbnail(path));
		mShowPhotoDialog = new AlertDialog.Builder(context).create();
		mShowPhotoDialog.show();
		// Size and content are set after show(), once the dialog's window has been created.
		mShowPhotoDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT); // 全屏代码
		mShowPhotoDialog.getWindow().setContentView(layout);
		mShowPhotoDialog.setCanceledOnTouchOutside(true);
	}
}
