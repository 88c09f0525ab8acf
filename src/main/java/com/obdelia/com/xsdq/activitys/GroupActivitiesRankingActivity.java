/*
 * Shows a group ranking web page and a full-screen popup menu of related actions. onCreate
 * inflates the popup from its own layout and reads the optional dynamicId, toUserId and groupId
 * extras. It picks one of three ranking URLs from them and loads it only when a user with a uid is
 * logged in. onClick handles both the top-bar buttons and the popup entries in one id switch,
 * dismissing the popup when an entry is chosen. The screen registers with CloseActivity on create,
 * removes itself on destroy, and reports page timing to analytics between pause and resume.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

public class GroupActivitiesRankingActivity extends Activity implements
		View.OnClickListener {
	private static final String TAG = "GroupActivitiesRankingActivity ";
	private ImageView mBack;
	private ImageView mManage;
	private TypefaceTextView mTitle;
	private RelativeLayout mTopLayout;
	private RelativeLayout mMainLayout;
	private WebView mWebView;
	private Context mContext;
	private TextView mActivitiesDetail;
	private TextView mFlowerRule;
	private TextView mRegisteManage;
	private TextView mCancle;
	private PopupWindow mPop;
	private View mDialogLayout;
	private View mStartline;
	private View mLastline;
	private String dynamicId;
	private String toUserId;
	private String groupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		setContentView(R.layout.activity_group_activities_ranking);
		mContext = this;
		mMainLayout = (RelativeLayout) findViewById(R.id.mianlayout);
		mTopLayout = (RelativeLayout) this.findViewById(R.id.topbar_layout);
		mTitle = (TypefaceTextView) findViewById(R.id.title);
		mBack = (ImageView) findViewById(R.id.btn_back);
		mManage = (ImageView) findViewById(R.id.manage);

		mDialogLayout = View.inflate(mContext,
				R.layout.dialog_at_flower_ranking, null);
		mActivitiesDetail = (TextView) mDialogLayout
				.findViewById(R.id.activities_detail);
		mStartline = mDialogLayout.findViewById(R.id.startline);
		mFlowerRule = (TextView) mDialogLayout.findViewById(R.id.flower_rule);
		mLastline = mDialogLayout.findViewById(R.id.lastline);
		mRegisteManage = (TextView) mDialogLayout
				.findViewById(R.id.registe_manage);
		mCancle = (TextView) mDialogLayout.findViewById(R.id.cancle);

		// A focusable popup the size of the screen; the translucent ColorDrawable dims everything
		// behind the menu.
		mPop = new PopupWindow(mDialogLayout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		ColorDrawable dw = new ColorDrawable(0x60000000);
		mPop.setBackgroundDrawable(dw);
		mPop.setFocusable(true);

		mBack.setOnClickListener(this);
		mManage.setOnClickListener(this);
		mActivitiesDetail.setOnClickListener(this);
		mFlowerRule.setOnClickListener(this);
		mRegisteManage.setOnClickListener(this);
		mCancle.setOnClickListener(this);

		// The activity-detail entry and its divider appear only for a real dynamic id, with "0"
		// treated like no id. A missing extra leaves dynamicId null.
		if (getIntent().hasExtra("dynamicId")) {
			dynamicId = getIntent().getStringExtra("dynamicId");
			if (!dynamicId.equals("0")) {
				mActivitiesDetail.setVisibility(View.VISIBLE);
				mStartline.setVisibility(View.VISIBLE);
			}
		}
		if (getIntent().hasExtra("toUserId")) {
			toUserId = getIntent().getStringExtra("toUserId");
		}
		if (getIntent().hasExtra("groupId")) {
			groupId = getIntent().getStringExtra("groupId");
		}

		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		if (BookApp.getUser_2() != null && BookApp.getUser_2().getUid() != null) {
			String url = null;
			// No dynamic id (null, "0" or empty) loads the group's monthly list by groupId.
			// Otherwise the dynamic's list is loaded, with toUser added when a target user was
			// given. For example, dynamicId "12" and toUserId "7" give
			// "...group_dynamic_list?&dynamicId=12&toUser=7" followed by the public args.
			if (dynamicId == null || dynamicId.equals("0") || dynamicId.equals("")) {
				url = "http://app.bookhost.example/"
						+ "storenew-group_month_list?&groupId="
						+ groupId + CommonUtils.getPublicArgs(this);
			} else {
				if (TextUtils.isEmpty(toUserId)) {
					url = "http://app.bookhost.example/"
							+ "storenew-group_dynamic_list?&dynamicId="
							+ dynamicId + CommonUtils.getPublicArgs(this);
				} else {
					url = "http://app.bookhost.example/"
							+ "storenew-group_dynamic_list?&dynamicId="
							+ dynamicId + "&toUser=" + toUserId
							+ CommonUtils.getPublicArgs(this);
				}
			}
			mWebView.loadUrl(url);
		} else {
			// Without a login the web view stays empty and only a toast appears.
			ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent serves every case; each case that starts an activity sets its target class
		// first.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.manage:
			// Anchored to the main layout at the bottom centre; since the popup fills the screen,
			// the offsets stay zero.
			mPop.showAtLocation(mMainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.activities_detail:
			mPop.dismiss();
			intent.setClass(mContext, ThemePlacardActivity.class);
			// Sent under the key "groupid", spelled differently from the "groupId" extra this
			// screen reads.
			intent.putExtra("groupid", groupId);
			intent.putExtra("dynamicId", dynamicId);
			startActivity(intent);
			break;
		case R.id.flower_rule:
			// The rule and registration screens are started without extras.
			intent.setClass(mContext, GroupActivitiesSendFlowerRuleActivity.class);
			startActivity(intent);
			mPop.dismiss();
			break;
		case R.id.registe_manage:
			intent.setClass(mContext, GroupActivitiesRegisteManageActivity.class);
			startActivity(intent);
			mPop.dismiss();
			break;
		case R.id.cancle:
			mPop.dismiss();
			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onPageEnd and onPageStart use the same TAG, so analytics can pair the visit's start and
		// end.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		CloseActivity.curActivity = this;
	}

}
