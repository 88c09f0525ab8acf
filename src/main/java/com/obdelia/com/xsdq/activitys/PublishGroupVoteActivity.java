/*
 * Composes and publishes a group vote: a title, a list of option rows, a single or multiple choice
 * type, an end time and an optional picture from the camera or album. Picture and end-time choices
 * come back through onActivityResult and are stored in fields that onClick reads when publish is
 * tapped. Publishing checks the network, the user, the title length, that the end time is in the
 * future and that at least two options are filled. It then shows a full-screen uploading dialog
 * and starts PublishGroupActivitiesThread. That thread reports to mHandler, which closes the
 * dialog and, on success, sends a local broadcast and finishes.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.obdelia.com.threads.PublishGroupActivitiesThread;
import com.obdelia.com.utils.BitmapUtil;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.PictureUtils;
import com.obdelia.com.view.TypefaceEditText;
import com.obdelia.com.view.TypefaceTextView;
import com.obdelia.com.widget.notifydialog.Effectstype;
import com.obdelia.com.widget.notifydialog.NiftyDialogBuilder;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishGroupVoteActivity extends Activity implements
		View.OnClickListener {

	private static final String TAG = "PublishGroupVoteActivity";

	private Context mContext;

	private LinearLayout mItemLayout; // 用来放item_view
	private LinearLayout mAddItemLayout; // 添加投票选项按钮
	private RelativeLayout mVoteTypeLayout; // 投票类型布局——单选，多选
	private RelativeLayout mEndTimeLayout; // 投票截至时间布局
	private View mBack;
	private TypefaceEditText mTitle; // 投票标题
	private TextView mPublish; // 发布按钮
	private ImageView mPicture; // 投票图片
	private TypefaceTextView mVoteType; // 投票类型
	private TypefaceTextView mEndTime; // 投票截至时间

	private Dialog mUploadingDialog; // 正在发送框
	private Dialog mVoteTypeSelectDialog; // 投票类型选择框

	/**
	 * 1 means single choice; publish maps any other value to "2", meaning multiple choice.
	 */
	private int VoteType = 1; // 投票类型 1 or 2 单选、 多选

	private String groupId;

	/**
	 * These request codes route results in onActivityResult; each must stay distinct.
	 */
	public static final int REQUEST_CODE_FROM_ALBUM = 100;
	public static final int REQUEST_CODE_FROM_CAMERA = 101;
	public static final int REQUEST_CODE_FROM_END_TIME = 103;

	
	private NiftyDialogBuilder mExitDialog = null;
	/**
	 * Set before the camera is launched, because the camera result carries no path and
	 * onActivityResult reads it from here.
	 */
	private String mPathFromCamera; // 拍照图片的保存路径
	/**
	 * Stays null until a picture is chosen; the back button and back key also check it to decide
	 * whether to ask before leaving.
	 */
	private String PictureUrl; // 用来存储图片的路径

	private int mYear; // 用来存储截至日期 -- 年
	/**
	 * Zero-based as Calendar.MONTH uses it: display adds 1, and Calendar.set at publish takes it
	 * unchanged.
	 */
	private int mMouth; // 用来存储截至日期 -- 月
	private int mDay; // 用来存储截至日期 -- 日
	private int mHour; // 用来存储截至时间 -- 时
	private int mMinute; // 用来存储截至时间 -- 分
	
	private Dialog mPicSelectDialog; //图片选择框

	/**
	 * Action of the local broadcast that carries the published vote's "list" payload.
	 */
	public static final String ACTION = "com.obdelia.com.publishGroupActivities";
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog is dismissed before parsing, so every outcome closes it, including
			// failures.
			if (mUploadingDialog != null && mUploadingDialog.isShowing())
				mUploadingDialog.dismiss();

			Bundle data = msg.getData();
			String result;
			// 解析
			if (!TextUtils.isEmpty(data.getString("result"))) {
				result = data.getString("result");

				JSONObject jo;
				try {
					jo = new JSONObject(result);

					// Success needs code "1" and a non-empty "list". With code "1" and no list,
					// nothing is shown and the page stays open. A JSON error shows the failure toast.
					if (jo.has("code") && jo.getString("code").equals("1")) { // 操作成功，返回状态码1
						if (jo.has("list")
								&& !TextUtils.isEmpty(jo.getString("list"))) {
							// 通过本地广播发送投票消息
							Intent intent = new Intent(ACTION);
							// The raw "list" string is forwarded unparsed, tagged with type "16".
							intent.putExtra("message", jo.getString("list"));
							intent.putExtra("type", "16");
							LocalBroadcastManager.getInstance(mContext)
									.sendBroadcast(intent);

							ViewUtils.toastOnUI(PublishGroupVoteActivity.this, "发布成功！", Toast.LENGTH_SHORT);
							finish();
						}
					} else {
						ViewUtils.toastOnUI(PublishGroupVoteActivity.this, "发布失败！", Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ViewUtils.toastOnUI(PublishGroupVoteActivity.this, "发布失败！", Toast.LENGTH_SHORT);
				}
			} else {
				ViewUtils.toastOnUI(PublishGroupVoteActivity.this, "发布失败！", Toast.LENGTH_SHORT);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so the two calls stay paired.
		CloseActivity.add(this);

		mContext = this;

		setContentView(R.layout.activity_publish_group_vote);
		mBack = findViewById(R.id.back);
		mTitle = (TypefaceEditText) findViewById(R.id.title);
		mItemLayout = (LinearLayout) findViewById(R.id.item_layout);
		mAddItemLayout = (LinearLayout) findViewById(R.id.add_item_layout);
		mPublish = (TypefaceTextView) findViewById(R.id.publish);
		mVoteTypeLayout = (RelativeLayout) findViewById(R.id.vote_type_container);
		mVoteType = (TypefaceTextView) findViewById(R.id.vote_type);
		mEndTimeLayout = (RelativeLayout) findViewById(R.id.end_time_container);
		mEndTime = (TypefaceTextView) findViewById(R.id.end_time);
		mPicture = (ImageView) findViewById(R.id.picture);

		mBack.setOnClickListener(this);
		mAddItemLayout.setOnClickListener(this);
		mVoteTypeLayout.setOnClickListener(this);
		mEndTimeLayout.setOnClickListener(this);
		mPicture.setOnClickListener(this);
		mPublish.setOnClickListener(this);

		// 默认设置时间时间为24小时之后
		Calendar c = Calendar.getInstance();
		// 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int before being added to the long
		// clock value.
		c.clear();
		c.setTimeInMillis(System.currentTimeMillis() + 24 * 60 * 60 * 1000); // 设置时间为24小时之后
		mYear = c.get(Calendar.YEAR); // 获取年
		mMouth = c.get(Calendar.MONTH); // 获取月
		mDay = c.get(Calendar.DAY_OF_MONTH);// 获取日
		mHour = c.get(Calendar.HOUR_OF_DAY);// 获取小时
		mMinute = c.get(Calendar.MINUTE); // 获取分钟

		// Minutes are not zero-padded, so hour 9 and minute 5 show as "9:5".
		showTime(mYear, mMouth, mDay, mHour, mMinute);

		Intent intent = getIntent();

		// May be null if the caller gave no extra; it is passed to the publish thread as is.
		groupId = intent.getStringExtra("groupId");

		mTitle.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 初始选项框中的提示语
		setAllItemHint();
	}

	// 处理图片选择和截止时间选择的返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks fall through, so an earlier picture or end time stays in place.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case REQUEST_CODE_FROM_ALBUM: { // 从相册选择图片
				Uri uri = data.getData();
				// The content Uri is turned into a file path; the image is decoded sampled toward
				// 200x200, then center-cropped to exactly 200x200 for the preview.
				PictureUrl = PictureUtils.getRealFilePath(mContext, uri);
				mPicture.setImageBitmap(ThumbnailUtils.extractThumbnail(
						BitmapUtil.decodeSampledBitmap(PictureUrl, 200, 200), 200, 200));
				break;
			}
			case REQUEST_CODE_FROM_CAMERA: { // 拍照
				PictureUrl = mPathFromCamera;
				mPicture.setImageBitmap(ThumbnailUtils.extractThumbnail(
						BitmapUtil.decodeSampledBitmap(PictureUrl, 200, 200), 200, 200));
				break;
			}

			case REQUEST_CODE_FROM_END_TIME: { // 提取投票结束时间
				// The time picker's keys are read with default 0, including the "mouth" spelling;
				// the month is expected zero-based like mMouth.
				mYear = data.getIntExtra("year", 0);
				mMouth = data.getIntExtra("mouth", 0);
				mDay = data.getIntExtra("day", 0);
				mHour = data.getIntExtra("hour", 0);
				mMinute = data.getIntExtra("minute", 0);

				mEndTime.setText(mYear + "-" + (mMouth + 1) + "-" + mDay + " "
						+ mHour + ":" + mMinute);
			}
			}
		}
	}

	// 按钮点击顺序路由
	@Override
	public void onClick(View v) {

		// Only the end-time branch uses this intent.
		Intent intent = new Intent();

		if (v.getId() == R.id.back) { // 返回

			// Only the title and picture are checked; filled option rows alone do not trigger the
			// confirmation.
			if (TextUtils.isEmpty(mTitle.getText().toString().trim())
					&& TextUtils.isEmpty(PictureUrl)) {
				finish();
			} else {
				showConfirmDialog();
			}
		} else if (v.getId() == R.id.add_item_layout) {
			addVoteItem();
		} else if (v.getId() == R.id.vote_type_container) {
			showVoteTypeSelectDialog();
		} else if (v.getId() == R.id.end_time_container) {
			intent.setClass(mContext, PublishGroupDynamicTimeSelect.class);
			startActivityForResult(intent, REQUEST_CODE_FROM_END_TIME);
		} else if (v.getId() == R.id.picture) {
			// The three listeners map, in order, to take photo, choose from album and cancel.
			mPicSelectDialog = CommonUtils.modifyiconDialog(PublishGroupVoteActivity.this, "",
					"用手机拍照", "从相册选取", "取消", new View.OnClickListener() { // 拍照

						@Override
						public void onClick(View arg0) {
							mPicSelectDialog.cancel();
							// Without a logged-in user the dialog simply closes and no camera is
							// started.
							if (BookApp.getUser_2() != null) {
								try {
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// The current milliseconds give each photo a distinct file
									// name.
									String fileName = System
											.currentTimeMillis() + ".jpg";
									// 确保文件夹路径存在
									String path = Constants.OBDELIA_PHOTO_DISCOVER;
									File file = new File(path);
									if (!file.exists()) {
										file.mkdirs();
									}
									mPathFromCamera = path + File.separator
											+ fileName;
									// The camera is told to write to the target file only when
									// external storage is available.
									if (StorageUtils
											.externalMemoryAvailable()) {
										intent.putExtra(
												MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(new File(
														Constants.OBDELIA_PHOTO_DISCOVER,
														fileName)));
									}
									startActivityForResult(intent,
											REQUEST_CODE_FROM_CAMERA);
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}
					}, new View.OnClickListener() { // 从相册选取

						@Override
						public void onClick(View arg0) {
							mPicSelectDialog.cancel();
							getPicFromAlbum();
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							mPicSelectDialog.cancel();
						}
					});
		} else if (v.getId() == R.id.publish) {

			// Checks run in order and each one stops publishing with its own toast: network, user,
			// title, end time, options.
			if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
				ViewUtils
						.toastOnUI(
								PublishGroupVoteActivity.this,
								getResources().getString(
										R.string.network_err), Toast.LENGTH_SHORT);
				return;
			}

			if (BookApp.getUser_2() == null || TextUtils.isEmpty(BookApp.getUser_2().getUid())) { // 判断用户ID是否存在
				ViewUtils.toastOnUI(this, "用户名为空！", Toast.LENGTH_SHORT);
				return;
			}

			if (TextUtils.isEmpty(mTitle.getText().toString().trim())) {
				ViewUtils.toastOnUI(PublishGroupVoteActivity.this, "请检查标题和文本内容是否为空！", Toast.LENGTH_SHORT);
				return;
			}

			// Length counts the trimmed title, like the empty check and the sent title.
			if (mTitle.getText().toString().trim().length() < 4 || mTitle.getText().toString().trim().length() > 30) {
				// For example, "  abc " trims to 3 characters and is rejected here, as is any
				// title longer than 30.
				ViewUtils.toastOnUI(PublishGroupVoteActivity.this, "标题字数不在有效范围（4-30字）内，请检查！", Toast.LENGTH_SHORT);
				return;
			}

			Calendar c = Calendar.getInstance();
			// clear() zeroes seconds and milliseconds, so the end time falls exactly on the chosen
			// minute instead of inheriting the current seconds.
			c.clear();
			c.set(mYear, mMouth, mDay, mHour, mMinute);

			// Compared against the current moment; the default end time passes unless the page
			// stayed open about a day.
			if (c.before(Calendar.getInstance(TimeZone.getDefault()))) {
				Toast.makeText(mContext, "设置时间已过期！请检查时间设置",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// Converted to whole seconds, e.g. 90,061,500 ms gives "90061".
			String endTime = String.valueOf(c.getTimeInMillis() / 1000); // 获取投票设置结束时间

			// Stays null when no picture was chosen, and null is what the thread receives.
			File Picture = null;
			if(PictureUrl != null){
				Picture = new File(PictureUrl);
			}
			
			String vote_type = "1"; // 投票类型 1为单选、 2为多选
			if (VoteType == 1) {
				vote_type = "1";
			} else {
				vote_type = "2";
			}

			// 获取选项内容
			JSONArray arr = new JSONArray();
			// Each row's R.id.item field is read in layout order; blank rows are skipped and text
			// is trimmed, so rows "A", " ", "B " give ["A","B"]. Duplicates are kept.
			int childCount = mItemLayout.getChildCount();
			for (int i = 0; i < childCount; i++) {
				TypefaceEditText editText = (TypefaceEditText) mItemLayout
						.getChildAt(i).findViewById(R.id.item);
				if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
					arr.put(editText.getText().toString().trim());
				}
			}

			if (arr.length() < 2) {
				Toast.makeText(mContext, "选项设置有误，至少要有2项不为空！", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			// 显示 提示正在发送
			showUploadingDialog();

			// 发送 投票
			new PublishGroupActivitiesThread(this, mHandler, groupId,
					mTitle.getText().toString().trim(), arr.toString(),
					String.valueOf(System.currentTimeMillis() / 1000),
					endTime, Picture, "2", vote_type, "").start();

		}

	}

	// 从手机相册获取选择 图片
	private void getPicFromAlbum() {
		Intent intent;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}

		startActivityForResult(intent, REQUEST_CODE_FROM_ALBUM);
	}

	// 添加 投票选项按钮
	private void addVoteItem() {

		final int childCount = mItemLayout.getChildCount();

		// At 15 or more rows nothing is added and the add button is hidden.
		if (childCount >= 15) { // 大于等于15个选项就不能再添加投票选项了
			mAddItemLayout.setVisibility(View.GONE);
		} else {
			// Inflated without a parent; the row is attached by addView below.
			final View Item = View.inflate(mContext, R.layout.item_publish_vote,
					null);
			ImageView delete = (ImageView) Item.findViewById(R.id.delete);
			TypefaceEditText item = (TypefaceEditText) Item
					.findViewById(R.id.item);

			delete.setImageResource(R.drawable.group_activities_vote_item_delete);
			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each delete button captures its own row, so it removes exactly that row.
					mItemLayout.removeView(Item);
					if (mAddItemLayout.getChildCount() < 15) {
						mAddItemLayout.setVisibility(View.VISIBLE);
					}
					// Renumbers hints after removal: deleting row 2 of 4 makes the former row 3
					// show 选项2.
					setAllItemHint();
				}
			});

			item.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			// Index childCount appends the new row at the end.
			mItemLayout.addView(Item, childCount);

			setAllItemHint();
		}
		
		// Hides the button as soon as the 15th row is added, e.g. 14 rows, add one, 15, hidden.
		if(mItemLayout.getChildCount() == 15)
			mAddItemLayout.setVisibility(View.GONE);
	}

	// 将投票选项的提示语 设置分别设置为选项1，选项2......
	private void setAllItemHint() {
		int childCount = mItemLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			TypefaceEditText item = (TypefaceEditText) mItemLayout.getChildAt(i)
					.findViewById(R.id.item);
			// Hints follow the current position and are 1-based.
			item.setHint("选项" + String.valueOf(i + 1));
		}
	}

	// 放弃发布确认框
	private void showConfirmDialog() {
		// Button 1, 放弃, finishes the activity and discards the draft; button 2, 暂不, only closes
		// the dialog.
		mExitDialog = CommonUtils.commentNotifyDialog(PublishGroupVoteActivity.this, "温馨提示",
				"放弃发布？", "放弃", "暂不", Effectstype.Shake);
		mExitDialog.setButton1Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}).setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mExitDialog.dismiss();
			}
		}).show();
	}

	// 用来显示日期时间
	private void showTime(int year, int mouth, int day, int hour, int minute) {
		// Same format as the end-time result in onActivityResult, with the zero-based month
		// shifted by 1.
		mEndTime.setText(year + "-" + (mouth + 1) + "-" + day + " " + hour
				+ ":" + minute);

	}

	// 正在上传数据显示框
	private void showUploadingDialog() {
		// A new dialog is built each time publish passes validation; mHandler dismisses it.
		mUploadingDialog = new AlertDialog.Builder(mContext).create();
		mUploadingDialog.show();

		// The custom layout is set after show() because AlertDialog installs its own content when
		// first shown, which would replace a view set earlier.
		mUploadingDialog.setContentView(R.layout.dialog_uploading);
		mUploadingDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	// 选择 投票类型 事件
	private void showVoteTypeSelectDialog() {
		// A new dialog is created on each tap; like the uploading dialog, its layout is set after
		// show().
		mVoteTypeSelectDialog = new AlertDialog.Builder(mContext).create();
		mVoteTypeSelectDialog.show();

		View v = View.inflate(mContext,
				R.layout.dialog_group_vote_type_select, null);
		mVoteTypeSelectDialog.setContentView(v);
		// Only outside touches are blocked; the dialog closes after a choice.
		mVoteTypeSelectDialog.setCanceledOnTouchOutside(false);

		// 初始化
		TypefaceTextView singleChoice = (TypefaceTextView) v
				.findViewById(R.id.single);
		TypefaceTextView multipleChoice = (TypefaceTextView) v
				.findViewById(R.id.multi);

		singleChoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The type field and its label are updated together, so publish sends what the
				// screen shows.
				VoteType = 1;
				mVoteType.setText("单选");
				mVoteTypeSelectDialog.dismiss();
			}
		});
		
		multipleChoice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VoteType = 2;
				mVoteType.setText("多选");
				mVoteTypeSelectDialog.dismiss();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This is the logical inverse of the back button check: a title or picture makes the key
		// open the confirmation instead of leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!TextUtils.isEmpty(mTitle.getText().toString().trim())
					|| !TextUtils.isEmpty(PictureUrl)) {
				showConfirmDialog();
				// 由确认框决定是否退出
				return true;
			}
		}
		// With nothing entered, default handling runs and the page closes.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟页面统计
		MobclickAgent.onPageEnd("PublishGroupVoteActivity");
		// 友盟会话统计
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟页面统计
		MobclickAgent.onPageStart("PublishGroupVoteActivity");
		// 友盟会话统计
		MobclickAgent.onResume(this);

		// Marks this page as current each time it returns to the foreground.
		CloseActivity.curActivity = this;
	}
}
