/*
 * Lets a user compose and publish an activity for a group, with a title, body text, start and end
 * times, an optional picture, and type and rule selections. onCreate binds every clickable view to
 * the single onClick dispatcher and sets the start time to now and the end time to a day later.
 * The picture and time pickers run through startActivityForResult, and onActivityResult stores the
 * returned path or the ten date-part fields, keeping the end after the start. Publishing checks
 * the input, shows a blocking dialog and starts PublishGroupActivitiesThread with mHandler. The
 * handler parses the JSON reply, broadcasts it locally under ACTION on success and closes the
 * screen.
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishGroupActivitiesActivity extends Activity implements
		View.OnClickListener {
	
	/**
	 * Page name reported to MobclickAgent in onPause and onResume.
	 */
	private static final String TAG = "PublishGroupActivitiesActivity";
	
	//views
	private View mBack;
	private TypefaceEditText mTitle;
	private TypefaceEditText mContent;
	private TypefaceTextView mStartTime;
	private TypefaceTextView mEndTime;
	private ImageView mPicture;
	private TypefaceTextView mPublish;
	private TypefaceTextView mActivitiesTypeNormal;
	private TypefaceTextView mActivitiesTypeFlower;
	private TypefaceTextView mActivitiesRuleAll;
	private TypefaceTextView mActivitiesRuleStore;
	private TypefaceTextView mActivitiesRuleVip;
	
	//variables
	private String groupId;
	private Context mContext;
	/**
	 * Local file path of the chosen picture, or null until one is picked; publishing and the back
	 * checks test it.
	 */
	private String PictureUrl;
	private NiftyDialogBuilder mExitDialog = null;
	/**
	 * Built as a field initializer while the activity is constructed on the main thread, so its
	 * messages are handled on that thread and may touch views. The publish thread sends a Bundle
	 * whose "result" string holds the JSON reply.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed first, so the waiting dialog closes on every outcome, including failures.
			if (mUploadingDialog != null && mUploadingDialog.isShowing())
				mUploadingDialog.dismiss();
			Bundle data = msg.getData();
			if (!TextUtils.isEmpty(data.getString("result"))) {
				try {
					JSONObject jobject = new JSONObject(data.getString("result"));
					// Success needs "code" equal to "1". If "list" is missing or empty, nothing is
					// shown and the screen stays open.
					if (jobject.has("code") && jobject.getString("code").equals("1")) {
						// 接口调用成功
						if (jobject.has("list") && !TextUtils.isEmpty(jobject.getString("list"))) {
							// 广播返回的活动信息
							Intent i = new Intent(ACTION);
							// Listeners registered for ACTION get the raw "list" JSON string plus
							// the fixed type "15".
							i.putExtra("message", jobject.getString("list"));
							i.putExtra("type", "15");
							LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);

							ViewUtils.toastOnUI(PublishGroupActivitiesActivity.this, "发布成功！", Toast.LENGTH_SHORT);
							finish();
						}
					} else {
						ViewUtils.toastOnUI(PublishGroupActivitiesActivity.this, "发布失败！", Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ViewUtils.toastOnUI(PublishGroupActivitiesActivity.this, "发布失败！", Toast.LENGTH_SHORT);
				}
			} else {
				ViewUtils.toastOnUI(PublishGroupActivitiesActivity.this, "发布失败！", Toast.LENGTH_SHORT);
			}
		};
	};
	/**
	 * Request codes are chained: album 100, camera 101, start time 102 and end time 103.
	 * onActivityResult switches on them.
	 */
	public static final int REQUEST_CODE_FROM_ALBUM = 100;
	private Dialog mPicSelectDialog;
	public static final int REQUEST_CODE_FROM_CAMERA = REQUEST_CODE_FROM_ALBUM + 1;
	/**
	 * Target file for the camera shot, chosen before the camera starts, because the camera writes
	 * to EXTRA_OUTPUT and its result Intent is not read.
	 */
	private String mPathFromCamera;
	private Dialog mUploadingDialog;
	public static final int REQUEST_CODE_FROM_START_TIME = REQUEST_CODE_FROM_CAMERA + 1;
	public static final int REQUEST_CODE_FROM_END_TIME = REQUEST_CODE_FROM_START_TIME + 1;
	/**
	 * Start and end are each held as five Calendar fields. The month fields are zero-based
	 * Calendar.MONTH values, so March is stored as 2.
	 */
	private int mYearStart ;
	private int mMouthStart;
	private int mDayStart;
	private int mHourStart;
	private int mMinuteStart;
	private int mYearEnd;
	private int mMouthEnd;
	private int mDayEnd;
	private int mHourEnd;
	private int mMinuteEnd;
	/**
	 * Scratch Calendar shared by onCreate and onActivityResult. Each use calls clear() before
	 * setting fields, so seconds and milliseconds left from an earlier use cannot skew
	 * comparisons.
	 */
	private Calendar time = Calendar.getInstance();
	/**
	 * 0 means normal and 1 means flower, set by the type buttons. The default 0 matches no button
	 * being tapped.
	 */
	public int mActivitiesType;
	/**
	 * 0 means all, 1 store and 2 vip, set by the rule buttons.
	 */
	public int mActivitiesRule;
	public static final String ACTION = "com.obdelia.com.publishGroupActivities";
	
	private void getPicFromAlbum() {
		Intent intent;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_CODE_FROM_ALBUM);
	}
	
	private void showConfirmDialog() {
		// The dialog is kept in a field so the second button's listener can dismiss it. The first
		// button closes the screen and discards the input.
		mExitDialog = CommonUtils.commentNotifyDialog(
				this,
				"温馨提示", "放弃发布？", "放弃",
				"暂不", Effectstype.Shake);
		mExitDialog
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				})
				.setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mExitDialog.dismiss();
					}
				}).show();
	}
	
	/**
	 * Adds 1 to the zero-based month for display. Hour and minute are not zero-padded, so 9:05
	 * shows as "9:5".
	 */
	private void showTime(TypefaceTextView view, int year, int mouth, int day, int hour, int minute) {
		view.setText(String.valueOf(year) + "-" + 
				String.valueOf(mouth + 1) + "-" + 
				String.valueOf(day) + " " + 
				String.valueOf(hour) + ":" + 
				String.valueOf(minute)
				);
	}
	
	// 等待对话框
	private void showUploadingDialog() {
		mUploadingDialog = new AlertDialog.Builder(mContext)
				.create();
		// The layout and the full-screen size are applied after show(), so they replace the
		// AlertDialog's default content.
		mUploadingDialog.show();
		mUploadingDialog.setContentView(R.layout.dialog_uploading);
		mUploadingDialog.getWindow().setLayout(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers leave every field unchanged.
		if (resultCode == RESULT_OK) {
			Uri uri = null;
			switch (requestCode) {
			case REQUEST_CODE_FROM_ALBUM:
				uri = data.getData();
				// Resolves the returned content Uri to a file path, then shows a centre-cropped
				// 200x200 thumbnail decoded at reduced size.
				PictureUrl = PictureUtils.getRealFilePath(
						mContext, uri);
				mPicture.setImageBitmap(ThumbnailUtils.extractThumbnail(
						BitmapUtil.decodeSampledBitmap(PictureUrl, 200, 200),
						200, 200));
				break;
			case REQUEST_CODE_FROM_CAMERA:
				PictureUrl = mPathFromCamera;
				mPicture.setImageBitmap(ThumbnailUtils.extractThumbnail(
						BitmapUtil.decodeSampledBitmap(PictureUrl, 200, 200),
						200, 200));
				break;
			case REQUEST_CODE_FROM_START_TIME :
				// The picker returns its fields under the keys "year", "mouth", "day", "hour" and
				// "minute"; a missing key reads as 0.
				mYearStart = data.getIntExtra("year", 0);
				mMouthStart = data.getIntExtra("mouth", 0);
				mDayStart = data.getIntExtra("day", 0);
				mHourStart = data.getIntExtra("hour", 0);
				mMinuteStart = data.getIntExtra("minute", 0);
				showTime(mStartTime, mYearStart, mMouthStart, mDayStart, mHourStart, mMinuteStart);
				
				time.clear();
				time.set(mYearStart, mMouthStart, mDayStart, mHourStart, mMinuteStart);
				Calendar calendar = Calendar.getInstance();
				calendar.clear();
				calendar.set(mYearEnd, mMouthEnd, mDayEnd, mHourEnd, mMinuteEnd);
				// 结束时间不晚于开始时间时，顺延为开始时间后一天
				if (!time.before(calendar)) {
					long startMillis = time.getTimeInMillis();
					calendar.clear();
					calendar.setTimeInMillis(startMillis + 24*60*60*1000);
					mYearEnd = calendar.get(Calendar.YEAR);
					mMouthEnd = calendar.get(Calendar.MONTH);
					mDayEnd = calendar.get(Calendar.DAY_OF_MONTH);
					mHourEnd = calendar.get(Calendar.HOUR_OF_DAY);
					mMinuteEnd = calendar.get(Calendar.MINUTE);
					
					showTime(mEndTime, mYearEnd, mMouthEnd, mDayEnd, mHourEnd, mMinuteEnd);
				}
				break;
			case REQUEST_CODE_FROM_END_TIME : 
				time.clear();
				time.set(mYearStart, mMouthStart, mDayStart, mHourStart, mMinuteStart);
				Calendar pickedEnd = Calendar.getInstance();
				pickedEnd.clear();
				pickedEnd.set(data.getIntExtra("year", 0), data.getIntExtra("mouth", 0), 
						data.getIntExtra("day", 0), data.getIntExtra("hour", 0), data.getIntExtra("minute", 0));
				// Unlike the start path, an end equal to the start is kept here, because only a
				// strictly earlier end is replaced with start plus one day.
				if (pickedEnd.before(time)) {
					Calendar newEnd = Calendar.getInstance();
					newEnd.clear();
					long startMillis = time.getTimeInMillis();
					newEnd.setTimeInMillis(startMillis + 24*60*60*1000);
					mYearEnd = newEnd.get(Calendar.YEAR);
					mMouthEnd = newEnd.get(Calendar.MONTH);
					mDayEnd = newEnd.get(Calendar.DAY_OF_MONTH);
					mHourEnd = newEnd.get(Calendar.HOUR_OF_DAY);
					mMinuteEnd = newEnd.get(Calendar.MINUTE);
				} else {
					mYearEnd = data.getIntExtra("year", 0);
					mMouthEnd = data.getIntExtra("mouth", 0);
					mDayEnd = data.getIntExtra("day", 0);
					mHourEnd = data.getIntExtra("hour", 0);
					mMinuteEnd = data.getIntExtra("minute", 0);
				}
				showTime(mEndTime, mYearEnd, mMouthEnd, mDayEnd, mHourEnd, mMinuteEnd);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the time branches use this Intent, to launch the time picker.
		Intent intent = new Intent();
		if (v.getId() == R.id.back) {
			// Leaves at once only when title, content and picture are all empty; otherwise asks
			// before discarding. onKeyDown applies the same test to the hardware back key.
			if (TextUtils.isEmpty(mTitle.getText().toString().trim())
					&& TextUtils.isEmpty(mContent.getText().toString()
							.trim())
					&& TextUtils.isEmpty(PictureUrl)) {
					finish();
			} else {
				showConfirmDialog();
			}
		} else if (v.getId() == R.id.start_time) {
		    intent.setClass(mContext, PublishGroupDynamicTimeSelect.class);
			startActivityForResult(intent, REQUEST_CODE_FROM_START_TIME);
		} else if (v.getId() == R.id.end_time) {
			intent.setClass(mContext, PublishGroupDynamicTimeSelect.class);
			startActivityForResult(intent, REQUEST_CODE_FROM_END_TIME);
		} else if (v.getId() == R.id.activities_type_normal) {
			mActivitiesType = 0;
			mActivitiesTypeNormal.setBackgroundResource(R.drawable.group_activities_type_rule_item_bg_selected);
			mActivitiesTypeFlower.setBackgroundResource(R.drawable.group_activities_type_rule_item_bg_default);
		} else if (v.getId() == R.id.activities_type_flower) {
			mActivitiesType = 1;
			mActivitiesTypeNormal.setBackgroundResource(R.drawable.group_activities_type_rule_item_bg_default);
			mActivitiesTypeFlower.setBackgroundResource(R.drawable.group_activities_type_rule_item_bg_selected);
		} else if (v.getId() == R.id.activities_rule_all) {
			mActivitiesRule = 0;
			mActivitiesRuleAll.setBackgroundResource(R.drawable.group_activities_type_rule_item_bg_selected);
			mActivitiesRuleStore.setBackgroundResource(R.drawable.group_activities_type_rule_item_bg_default);
			mActivitiesRuleVip.setBackgroundResource(R.drawable.group_activities_type_rule_item_bg_default);
		} else if (v.getId() == R.id.activities_rule_store) {
			mActivitiesRule = 1;
			mActivitiesRuleAll.setBackgroundResource(R.drawable.group_activities_type_rule_item_bg_default);
			mActivitiesRuleStore.setBackgroundResource(R.drawable.group_activities_type_rule_item_bg_selected);
			mActivitiesRuleVip.setBackgroundResource(R.drawable.group_activities_type_rule_item_bg_default);
		} else if (v.getId() == R.id.activities_rule_vip) {
			mActivitiesRule = 2;
			mActivitiesRuleAll.setBackgroundResource(R.drawable.group_activities_type_rule_item_bg_default);
			mActivitiesRuleStore.setBackgroundResource(R.drawable.group_activities_type_rule_item_bg_default);
			mActivitiesRuleVip.setBackgroundResource(R.drawable.group_activities_type_rule_item_bg_selected);
		} else if (v.getId() == R.id.picture) {
			mPicSelectDialog = CommonUtils
					.modifyiconDialog(
							PublishGroupActivitiesActivity.this,
							"",
							"用手机拍照",
							"从相册选取",
							"取消",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mPicSelectDialog.cancel();
									// The camera opens only when BookApp.getUser_2() returns a
									// user; otherwise the tap only closes the dialog.
									if (BookApp.getUser_2() != null) {
										try {
											Intent intent = new Intent(
													MediaStore.ACTION_IMAGE_CAPTURE);
											String sharePhotoPhothPath;
											// The file name is the current epoch milliseconds plus
											// ".jpg", and the folder is created if absent before
											// the path is recorded.
											String jpgname = String
													.valueOf(System
															.currentTimeMillis())
													+ ".jpg";
											sharePhotoPhothPath = Constants.OBDELIA_PHOTO_DISCOVER;
											File out = new File(
													sharePhotoPhothPath);
											if (!out.exists()) {
												out.mkdirs();
											}
											mPathFromCamera = sharePhotoPhothPath
													+ File.separator + jpgname;
											// EXTRA_OUTPUT is set only when external memory is
											// available; mPathFromCamera is recorded either way.
											if (StorageUtils
													.externalMemoryAvailable()) {
												intent.putExtra(
														MediaStore.EXTRA_OUTPUT,
														Uri.fromFile(new File(
																Constants.OBDELIA_PHOTO_DISCOVER,
																jpgname)));
											}
											startActivityForResult(intent,
													REQUEST_CODE_FROM_CAMERA);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mPicSelectDialog.cancel();
									getPicFromAlbum();
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mPicSelectDialog.cancel();
								}
							});
		} else if (v.getId() == R.id.publish) {
			// The checks run in order: network, user id, non-empty title and content, then trimmed
			// title length from 4 to 30 inclusive. The first failing check shows its toast and
			// stops.
			if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
				ViewUtils.toastOnUI(this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
			} else if (BookApp.getUser_2() == null || TextUtils.isEmpty(BookApp.getUser_2().getUid())) {
				ViewUtils.toastOnUI(this, "用户名为空！", Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(mTitle.getText().toString().trim())
					|| TextUtils.isEmpty(mContent.getText().toString().trim())) {
				ViewUtils.toastOnUI(this, "请检查标题和文本内容是否为空！", Toast.LENGTH_SHORT);
			} else if (mTitle.getText().toString().trim().length() < 4 || mTitle.getText().toString().trim().length() > 30) {
				ViewUtils.toastOnUI(this, "标题字数不在有效范围（4-30字）内，请检查！",
						Toast.LENGTH_SHORT);
			} else {
				File file = null;
				// The picture is optional; with no PictureUrl the thread receives a null file.
				if(PictureUrl != null)
					file = new File(PictureUrl);
				
				// Each time goes out twice: as "yyyy-MM-dd HH:mm" text appended to the body, and
				// as whole seconds since the epoch (milliseconds / 1000) in start and end.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Calendar calendar = Calendar.getInstance();
				calendar.clear();
				calendar.set(mYearStart, mMouthStart, mDayStart, mHourStart, mMinuteStart);
				String startText = sdf.format(new Date(calendar.getTimeInMillis()));
				String start = String.valueOf(calendar.getTimeInMillis()/1000);
				
				calendar.clear();
				calendar.set(mYearEnd, mMouthEnd, mDayEnd, mHourEnd, mMinuteEnd);
				String end = String.valueOf(calendar.getTimeInMillis()/1000);
				String endText = sdf.format(new Date(calendar.getTimeInMillis()));
				
				// The dialog is shown before the thread starts, and mHandler dismisses it when the
				// reply arrives.
				showUploadingDialog();
				new PublishGroupActivitiesThread(PublishGroupActivitiesActivity.this, mHandler, groupId,
						mTitle.getText().toString().trim(), mContent.getText().toString().trim() + "\n开始时间：" + startText + "\n结束时间：" + endText, start, end, file, "1", "", String.valueOf(mActivitiesType)).start();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with CloseActivity; onDestroy removes it.
		CloseActivity.add(this);
		// Set before any dialog or picker is built, because those use mContext.
		mContext = this;
		setContentView(R.layout.activity_publish_group_activities);
		
		mBack = findViewById(R.id.back);
		mPublish = (TypefaceTextView) findViewById(R.id.publish);
		mTitle = (TypefaceEditText) findViewById(R.id.title);
		mContent = (TypefaceEditText) findViewById(R.id.content);
		mStartTime = (TypefaceTextView) findViewById(R.id.start_time);
		mEndTime = (TypefaceTextView) findViewById(R.id.end_time);
		mPicture = (ImageView) findViewById(R.id.picture);
		mActivitiesTypeNormal = (TypefaceTextView) findViewById(R.id.activities_type_normal);
		mActivitiesTypeFlower = (TypefaceTextView) findViewById(R.id.activities_type_flower);
		mActivitiesRuleAll = (TypefaceTextView) findViewById(R.id.activities_rule_all);
		mActivitiesRuleStore = (TypefaceTextView) findViewById(R.id.activities_rule_store);
		mActivitiesRuleVip = (TypefaceTextView) findViewById(R.id.activities_rule_vip);
		
		mBack.setOnClickListener(this);
		mPublish.setOnClickListener(this);
		mStartTime.setOnClickListener(this);
		mEndTime.setOnClickListener(this);
		mPicture.setOnClickListener(this);
		mActivitiesTypeNormal.setOnClickListener(this);
		mActivitiesTypeFlower.setOnClickListener(this);
		mActivitiesRuleAll.setOnClickListener(this);
		mActivitiesRuleStore.setOnClickListener(this);
		mActivitiesRuleVip.setOnClickListener(this);
		
		// The start is seeded from now and the end from now plus one day, so the end is already
		// after the start before any picker runs.
		time.clear();
		time.setTimeInMillis(System.currentTimeMillis());
		mYearStart = time.get(Calendar.YEAR);
		mMouthStart = time.get(Calendar.MONTH);
		mDayStart = time.get(Calendar.DAY_OF_MONTH);
		mHourStart = time.get(Calendar.HOUR_OF_DAY);
		mMinuteStart = time.get(Calendar.MINUTE);
		showTime(mStartTime, mYearStart, mMouthStart, mDayStart, mHourStart, mMinuteStart);
		
		time.clear();
		time.setTimeInMillis(System.currentTimeMillis() + 24*60*60*1000);
		mYearEnd = time.get(Calendar.YEAR);
		mMouthEnd = time.get(Calendar.MONTH);
		mDayEnd= time.get(Calendar.DAY_OF_MONTH);
		mHourEnd = time.get(Calendar.HOUR_OF_DAY);
		mMinuteEnd = time.get(Calendar.MINUTE);
		showTime(mEndTime, mYearEnd, mMouthEnd, mDayEnd, mHourEnd, mMinuteEnd);
		time.clear();
		
		// Read from the launching Intent; it is null when the extra is absent, and it is passed
		// unchanged to the publish thread.
		groupId = getIntent().getStringExtra("groupId");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so the confirm dialog decides; with nothing
		// entered, the default handling closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& (!TextUtils.isEmpty(mTitle.getText().toString().trim())
						|| !TextUtils.isEmpty(mContent.getText().toString()
								.trim()) || !TextUtils.isEmpty(PictureUrl))) {
			showConfirmDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page started in onResume under the same TAG.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// Records this as the current screen in CloseActivity each time it comes to the front.
		CloseActivity.curActivity = this;
	}
}
