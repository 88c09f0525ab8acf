/*
 * Lets the user write a new discover post, a reply to a thread, or a sub-reply, with the mode
 * taken from the launching intent's "type" extra. For a post or a reply, an optional picture from
 * the camera or gallery is compressed, written back to one fixed file under
 * Constants.OBDELIA_PHOTO_DISCOVER, and flagged with isUpload. Tapping publish checks login,
 * network and text, opens a progress dialog in the shared dialog field, and starts a background
 * thread that is given the handler. The handler closes that dialog, records cache-refresh flags in
 * LocalStore on success and finishes, or shows the returned error text.
 */
package com.obdelia.com.xsdq.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.StorageUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.Constants;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.common.Util;
import com.obdelia.com.fragment.ChatRecommendTrendsFragment;
import com.obdelia.com.fragment.DiscoverFragment;
import com.obdelia.com.fragment.QualityReviewFragment;
import com.obdelia.com.threads.PublishDiscoverThread;
import com.obdelia.com.threads.ReplyDiscoverThread;
import com.obdelia.com.threads.SonReplyThemeThread;
import com.obdelia.com.utils.BitmapUtil;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.view.CustomImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 发表主题帖、回复
 *
 */
public class PublishDiscoverActivity extends Activity implements View.OnClickListener {
	/**
	 * Page name reported to MobclickAgent in onResume and onPause.
	 */
	private static final String mPageName = "PublishDiscoverActivity";

	/**
	 * Holds whichever dialog was opened last, either the image chooser or the progress dialog, so
	 * the handler and the chooser's buttons can cancel it.
	 */
	private Dialog dialog = null;

	private TextView titleteTextView;

	private EditText content, title;

	private TextView publish;

	private View line;

	private ImageView btn_back, addImage;

	/**
	 * uid comes from the logged-in user, and type, postId and landNum come from intent extras;
	 * postId identifies the thread the reply threads answer.
	 */
	private String uid, type, postId, landNum;

	/**
	 * isReply and isSonReply are fixed in onCreate; isUpload turns true only after an image has
	 * been decoded, and it decides whether a file goes to the server.
	 */
	private boolean isReply = false, isUpload = false, isSonReply = false;

	private int CAMERA_REQUEST_CODE = 1001, IMAGE_REQUEST_CODE = 1002;

	/**
	 * Name of the image file, an md5 of "theme"+uid for replies or "discover"+uid for posts; in
	 * sub-reply mode it stays null and the add-image button is hidden.
	 */
	private String filename;

	private CustomImageView image;

	/**
	 * replytext is the "回复@username " prefix put before the typed text when a floor number was
	 * passed, otherwise null.
	 */
	private String replytext, username;

	/**
	 * Compressed preview bitmap, shown in the image view and recycled in onDestroy.
	 */
	private Bitmap smallbitmap;

	private RelativeLayout toplayout;

	private LinearLayout mainLayout;

	/**
	 * Target user id passed through to both reply threads.
	 */
	private String touserid;
	@SuppressLint("ShowToast")
	private Handler handler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			if (msg.what == 444) {
				String returnString = (String) msg.obj;
				if (dialog.isShowing()) {
					dialog.cancel();
				}

				// A 444 message with null obj only closes the dialog; the screen stays open with
				// no toast.
				if (returnString != null) {// 发表成功
					//更新状态（不能再用缓存）
					ChatRecommendTrendsFragment.isLoaded = false;
					//更新状态（不能再用缓存）
					LocalStore.setisfromPublish(getApplicationContext(), true);
					Toast.makeText(getApplicationContext(), "发表成功",
							Toast.LENGTH_SHORT).show();

					finish();
				}
			} else if (msg.what == 333) {
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_LONG).show();

			} else if (msg.what == 555) {// 主题贴回复
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				// 更新状态（不能再用缓存）
				LocalStore.setisReplySuccess(getApplicationContext(), true);
				Toast.makeText(getApplicationContext(), "回复成功",
						Toast.LENGTH_SHORT).show();
				finish();
			} else if (msg.what == 777) {// 子回复
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				// 更新状态（不能再用缓存）
				LocalStore.setisReplySuccess(getApplicationContext(), true);
				Toast.makeText(getApplicationContext(), "回复成功",
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				final String error = (String) msg.obj;
				ViewUtils.toastOnUI(PublishDiscoverActivity.this, error,
						Toast.LENGTH_SHORT);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_discover);
		CloseActivity.add(this);
		QualityReviewFragment.isResumeShuping = true;
		DiscoverFragment.isResumeDiscover = true;
		// 初始化view
		initview();
		// With no logged-in user uid stays null, and string concatenation then hashes e.g.
		// "themenull".
		if (BookApp.getUser_2() != null) {
			uid = BookApp.getUser_2().getUid();
		}
		type = getIntent().getStringExtra("type");
		postId = getIntent().getStringExtra("id");
		landNum = getIntent().getStringExtra("landnum");
		touserid = getIntent().getStringExtra("touserid");
		username = getIntent().getStringExtra("username");
		// 主题贴回复
		if ("reply".equals(type)) {
			isReply = true;
		}
		// 子回复
		if ("sonreply".equals(type)) {
			isSonReply = true;
		}
		// 有楼层时回复指定用户，否则回复楼主
		if (landNum == null) {
			replytext = null;
			titleteTextView.setText("回复楼主");
		} else {
			replytext = "回复@" + username + " ";
			titleteTextView.setText("回复" + username);
		}
		// 回复
		if (isReply) {
			title.setVisibility(View.GONE);
			filename = Util.md5("theme" + uid) + ".jpg";
		} else if (isSonReply) {//子回复
			addImage.setVisibility(View.GONE);
			title.setVisibility(View.GONE);
		} else {
			filename = Util.md5("discover" + uid) + ".jpg";
			// Overrides the reply header set just above, since this branch is a new post.
			titleteTextView.setText("发表主题帖");
			// The "photo" mode expects the picture to already exist at the fixed path before this
			// screen opens.
			if ("photo".equals(type)) {
				Bitmap bitmap = null;
				InputStream in = null;
				try {
					bitmap = BitmapFactory.decodeStream(in = PublishDiscoverActivity.this
							.getContentResolver()
							.openInputStream(
									Uri.fromFile(new File(
											Constants.OBDELIA_PHOTO_DISCOVER,
											filename))));
					isUpload = true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					Util.closeQuietly(in);
				}
				smallbitmap = BitmapUtil.comp(bitmap);
				image.setImageBitmap(smallbitmap);
				image.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Only the preview is recycled here; the full-size bitmaps are recycled where they were
		// decoded.
		Util.recycleBitmap(smallbitmap);
	}

	/**
	 * 初始化视图控件
	 */
	private void initview() {
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		toplayout = (RelativeLayout) findViewById(R.id.topbar_layout);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		image = (CustomImageView) findViewById(R.id.image);
		addImage = (ImageView) findViewById(R.id.add_image);
		addImage.setOnClickListener(this);
		publish = (TextView) findViewById(R.id.publish);
		line = findViewById(R.id.line);
		publish.setOnClickListener(this);
		title = (EditText) findViewById(R.id.biaoti);
		titleteTextView = (TextView) findViewById(R.id.title);
		content = (EditText) findViewById(R.id.edit_content);
		// Applies the day or night colour scheme to the top bar, body, content text and divider.
		CommonUtils.setTopBackgroundByDayOrNight(
				PublishDiscoverActivity.this, toplayout);
		CommonUtils.setWhiteBackgroundByDayOrNight(
				PublishDiscoverActivity.this, mainLayout);
		CommonUtils.setDiscoverTitleTextColorByDayOrNight(
				PublishDiscoverActivity.this, content);
		CommonUtils.setFengexianBackgroundByDayOrNight(
				PublishDiscoverActivity.this, line);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The camera wrote the full-size picture to filename (see getPicFromCapture); it is
		// decoded, compressed and then saved over the same path, so the upload file is the
		// compressed copy.
		if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {// 相机拍照
			if (StorageUtils.externalMemoryAvailable()) {
				image.setVisibility(View.VISIBLE);
				Bitmap bitmap = null;
				InputStream in = null;
				try {
					// 将照片对应生成bitmap
					bitmap = BitmapFactory.decodeStream(in = PublishDiscoverActivity.this
							.getContentResolver()
							.openInputStream(
									Uri.fromFile(new File(
											Constants.OBDELIA_PHOTO_DISCOVER,
											filename))));
					// 照片压缩
					smallbitmap = BitmapUtil.comp(bitmap);

					Util.savePhotoToSd(smallbitmap,
							Constants.OBDELIA_PHOTO_DISCOVER, filename);

					image.setImageBitmap(smallbitmap);
					isUpload = true;
					Util.recycleBitmap(bitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					Util.closeQuietly(in);
				}
			} else {
				ViewUtils.toastOnUI(PublishDiscoverActivity.this, "未找到SD卡",
						Toast.LENGTH_SHORT);
			}
		} else if (requestCode == IMAGE_REQUEST_CODE) {// 本地相册选择图片
			if (data != null) {
				ContentResolver resolver = PublishDiscoverActivity.this
						.getContentResolver();
				Uri originalUri = data.getData(); // 获得图片的uri
				if (originalUri != null) {
					try {
						Bitmap bitmap = MediaStore.Images.Media.getBitmap(
								resolver, originalUri);
						smallbitmap = BitmapUtil.comp(bitmap);
						// Saving to the same fixed path means publishing reads one file whatever
						// the picture's source.
						Util.savePhotoToSd(smallbitmap,
								Constants.OBDELIA_PHOTO_DISCOVER, filename);

						isUpload = true;

						image.setVisibility(View.VISIBLE);
						image.setImageBitmap(smallbitmap);
						Util.recycleBitmap(bitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 返回、选图对话框、发表与回复的点击处理
	 */
	@Override
	public void onClick(View v) {
		if (v == btn_back) {
			finish();
		} else if (v == addImage) {
			// 相册选取、拍照 相应操作
			dialog = CommonUtils.modifyiconDialog(PublishDiscoverActivity.this, "",
					"用手机拍照", "从相册选取", "取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
							// Only the camera option requires a logged-in user; the album option
							// opens regardless.
							if (BookApp.getUser_2() != null) {
								// 手机拍照上传
								getPicFromCapture(CAMERA_REQUEST_CODE);
							}
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
							getPicFromAlbum(IMAGE_REQUEST_CODE);
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 取消图标操作
							dialog.cancel();
						}
					});
		} else if (v == publish) {
			if (isReply) {
				if (BookApp.getUser_2() != null) {
					String content_reply = null;

					if (replytext != null) {
						content_reply = replytext
								+ content.getText().toString().trim();
					} else {
						content_reply = content.getText().toString().trim();
					}

					File file = null;

					// A file is sent only when a picture was actually loaded, not merely when the
					// path exists.
					if (isUpload) {
						file = new File(
								new File(Constants.OBDELIA_PHOTO_DISCOVER),
								filename);
					}

					// With no network nothing is started and no dialog is shown, so the user can
					// tap again.
					if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
						ViewUtils.toastOnUI(PublishDiscoverActivity.this,
								getResources().getString(R.string.network_err),
								Toast.LENGTH_SHORT);
					} else if (!TextUtils.isEmpty(content.getText().toString()
							.trim())) {
						// The length check, like the emptiness check above, uses only the typed text.
						if (content.getText().toString().trim().length() < 8) {
							Toast.makeText(getApplicationContext(),
									"您回复的内容还不足8个字", Toast.LENGTH_SHORT)
									.show();
						} else {
							// The progress dialog replaces the chooser in dialog, so the handler
							// cancels this one.
							dialog = ViewUtils.progressLoading(
									PublishDiscoverActivity.this, "正在回复...");
							if (file == null) {
								new ReplyDiscoverThread(
										PublishDiscoverActivity.this, handler,
										BookApp.getUser_2().getUid(),
										content_reply, postId, file, 0, 0,
										touserid).start();
							} else {

								// The saved file is decoded again only to read its scaled size,
								// within 480 by 800, which goes to the thread with the file; the
								// bitmap is recycled right after.
								Bitmap bitmap = BitmapUtil
										.compressImageFromFile(file.getPath(),
												480.0F, 800.0F);
								if (bitmap != null) {
									new ReplyDiscoverThread(
											PublishDiscoverActivity.this,
											handler, BookApp.getUser_2()
													.getUid(), content_reply,
											postId, file, bitmap.getWidth(),
											bitmap.getHeight(), touserid)
											.start();
								} else {
									// If the image cannot be decoded the progress dialog is closed
									// and no request is sent.
									dialog.cancel();
									Toast.makeText(getApplicationContext(), "图片读取失败",
											Toast.LENGTH_SHORT).show();
								}

								Util.recycleBitmap(bitmap);

							}
						}
					} else {
						Toast.makeText(getApplicationContext(), "回复内容不能为空",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					CommonUtils.goToLogin(PublishDiscoverActivity.this,
							"LOGINTAG");
				}
			} else if (isSonReply) {
				if (BookApp.getUser_2() != null) {

					String content_reply = null;
					if (replytext != null) {
						content_reply = replytext
								+ content.getText().toString().trim();
					} else {
						content_reply = content.getText().toString().trim();
					}

					if (!TextUtils.isEmpty(content.getText().toString().trim())) {
						dialog = ViewUtils.progressLoading(
								PublishDiscoverActivity.this, "正在回复...");
						new SonReplyThemeThread(PublishDiscoverActivity.this,
								handler, BookApp.getUser_2().getUid(),
								content_reply, postId, touserid).start();
					} else {
						Toast.makeText(getApplicationContext(), "回复内容不能为空",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					CommonUtils.goToLogin(PublishDiscoverActivity.this,
							"LOGINTAG");
				}
			} else {
				// New posts have no emptiness or length check on title or content; both are sent
				// trimmed.
				if (BookApp.getUser_2() != null) {

					String etitle = title.getText().toString().trim();
					String econtent = content.getText().toString().trim();
					//文件路径
					File file = null;
					if (isUpload) {
						file = new File(
								new File(Constants.OBDELIA_PHOTO_DISCOVER),
								filename);
					}

					if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
						ViewUtils.toastOnUI(PublishDiscoverActivity.this,
								getResources().getString(R.string.network_err),
								Toast.LENGTH_SHORT);
					} else {
						dialog = ViewUtils.progressLoading(
								PublishDiscoverActivity.this, "正在发表...");
						if (file == null) {
							// Without an image, width and height go to the thread as 0, 0.
							new PublishDiscoverThread(
									PublishDiscoverActivity.this, handler,
									BookApp.getUser_2().getUid(), etitle,
									econtent, file, 0, 0).start();
						} else {
							Bitmap bitmap = BitmapUtil.compressImageFromFile(
									file.getPath(),
									480.0F,
									800.0F);

							if (bitmap != null) {
								new PublishDiscoverThread(
										PublishDiscoverActivity.this, handler,
										BookApp.getUser_2().getUid(), etitle,
										econtent, file, bitmap.getWidth(),
										bitmap.getHeight()).start();
							} else {
								dialog.cancel();
								Toast.makeText(getApplicationContext(), "图片读取失败",
										Toast.LENGTH_SHORT).show();
							}

							Util.recycleBitmap(bitmap);
						}
					}
				} else {
					CommonUtils.goToLogin(PublishDiscoverActivity.this,
							"LOGINTAG");
				}
			}
		}
	}

	/**
	 * 拍照，照片保存到指定文件
	 * 
	 * @param requestCode
	 */
	private void getPicFromCapture(int requestCode) {
		// EXTRA_OUTPUT makes the camera write straight to the fixed file that onActivityResult
		// reads; if the intent fails the exception is only logged and no result arrives.
		try {
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Constants.OBDELIA_PHOTO_DISCOVER,
							filename)));
			startActivityForResult(camera, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 相册取图 返回指定格式的图片
	 * 
	 * @param requestCode
	 */
	private void getPicFromAlbum(int requestCode) {
		// Asks any app that handles ACTION_GET_CONTENT for an openable image; if none is installed
		// the error is logged and nothing happens.
		try {
			Intent gallery = new Intent();

			gallery.setType("image/*");
			gallery.setAction(Intent.ACTION_GET_CONTENT);
			gallery.addCategory(Intent.CATEGORY_OPENABLE);

			gallery.putExtra("return-data", true);

			startActivityForResult(gallery, requestCode);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		// Page analytics end before super.onPause and start after super.onResume, pairing each
		// visible period.
		MobclickAgent.onPageEnd(mPageName);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

}
