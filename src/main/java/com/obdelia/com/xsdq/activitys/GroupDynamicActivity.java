/*
 * Shows a group's activity feed in a WebView and, for members with a qualifying role, offers a
 * dialog to publish a group activity or a vote. The group id comes from the launching intent. It
 * is used both in the feed URL, which onResume reloads on every resume, and in a rank request made
 * in onCreate whose answer decides whether the show button becomes visible. Pages in the feed call
 * back through WebAppInterface to open detail screens by dynamicId.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.obdelia.com.R;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.OkHttpClientManager;
import com.obdelia.com.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupDynamicActivity extends Activity implements OnClickListener {
	private static final String TAG = "GroupDynamicActivity";
	private RelativeLayout mTopbarLayout;
	private Context mContext;
	private View mBack;
	private ImageView mShow;
	/**
	 * Created once in onCreate and reused: showDialog shows it and dissMissDialog hides it, so it
	 * has to exist before any click reaches those methods.
	 */
	private Dialog mCreateDialog;
	private LinearLayout mDialogLayout;
	private RelativeLayout mCreateActivities;
	private RelativeLayout mCreateVote;
	private RelativeLayout mCreateAlbum;
	private TextView mCancle;
	private String groupId;
	private WebView mWebView;
	private String Url;

	private void dissMissDialog() {
		if (null != mCreateDialog) {
			mCreateDialog.dismiss();
		}
	}

	/**
	 * Content is set after show() so that the prebuilt mDialogLayout replaces the dialog's own
	 * content and fills the screen in both directions.
	 */
	private void showDialog() {
		mCreateDialog.show();
		mCreateDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mCreateDialog.getWindow().setContentView(mDialogLayout);

	}

	@Override
	public void onClick(View v) {
		// The intent carries groupId before the branching starts, so both publish screens receive
		// the group they post to; the other branches ignore the intent.
		Intent intent = new Intent();
		intent.putExtra("groupId", groupId);
		if (v.getId() == R.id.back) {
			mWebView.clearHistory();
			mWebView.clearCache(true);
			finish();
		} else if (v.getId() == R.id.show) {
			showDialog();
		} else if (v.getId() == R.id.group_activities) {
			dissMissDialog();
			intent.setClass(mContext, PublishGroupActivitiesActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.group_vote) {
			dissMissDialog();
			intent.setClass(mContext, PublishGroupVoteActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.group_album) {
			// The album option only shows a toast saying the feature is not open yet, then closes
			// the dialog.
			Toast.makeText(mContext, "此功能暂未开放！", Toast.LENGTH_SHORT).show();
			dissMissDialog();
		} else if (v.getId() == R.id.group_cancle) {
			dissMissDialog();
		} else if (v.getId() == R.id.mainlayout) {
			dissMissDialog();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		mContext = this;
		setContentView(R.layout.activity_group_dynamic);
		mTopbarLayout = (RelativeLayout) findViewById(R.id.topbarLayout);

		mBack = findViewById(R.id.back);
		mShow = (ImageView) findViewById(R.id.show);
		mWebView = (WebView) findViewById(R.id.webview);

		mDialogLayout = (LinearLayout) View.inflate(mContext,
				R.layout.dialog_group_dyanmic, null);
		mCreateActivities = (RelativeLayout) mDialogLayout
				.findViewById(R.id.group_activities);
		mCreateVote = (RelativeLayout) mDialogLayout
				.findViewById(R.id.group_vote);
		mCreateAlbum = (RelativeLayout) mDialogLayout
				.findViewById(R.id.group_album);
		mCancle = (TextView) mDialogLayout.findViewById(R.id.group_cancle);
		// The dialog is created here but shown only from the show button; its content view is
		// attached later, in showDialog.
		mCreateDialog = new AlertDialog.Builder(mContext).create();

		mBack.setOnClickListener(this);
		mShow.setOnClickListener(this);
		mDialogLayout.setOnClickListener(this);
		mCreateActivities.setOnClickListener(this);
		mCreateVote.setOnClickListener(this);
		mCreateAlbum.setOnClickListener(this);
		mCancle.setOnClickListener(this);

		groupId = getIntent().getStringExtra("groupId");
		// The feed URL is fixed once here, so onResume reloads the same group's list every time.
		Url = "http://app.readerhub.example/storenew-group_infrom_list?"
				+ "&easemob_group_id=" + groupId
				+ CommonUtils.getPublicArgs(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Exposes WebAppInterface to page scripts as the object obdelia. Only its methods marked
		// @JavascriptInterface can be called from the page.
		mWebView.addJavascriptInterface(new WebAppInterface(this), "obdelia");

		// The rank check runs only when groupId is non-empty and a logged-in user has a uid;
		// otherwise mShow keeps the visibility set by the layout.
		if (getIntent().hasExtra("groupId")
				&& !TextUtils.isEmpty(getIntent().getStringExtra("groupId"))) {
			if (BookApp.getUser_2() != null
					&& !TextUtils.isEmpty(BookApp.getUser_2().getUid())) {
				StringBuilder params = new StringBuilder();
				params.append("userid=")
						.append(BookApp.getUser_2().getUid())
						.append("&easemob_group_id=")
						.append(getIntent().getStringExtra("groupId"))
						.append(CommonUtils.getPublicArgs(mContext))
						.append("&token=")
						.append(BookApp.getUser_2().getToken());
				String url = "https://app.readerhub.example/easemob-group_user_rank?"
						+ params.toString();
				// The request is asynchronous and its failures are ignored, which leaves mShow
				// unchanged.
				OkHttpClientManager.getInstance().getAsyn(url,
						new OkHttpClientManager.StringCallback() {

							@Override
							public void onFailure(Request request, IOException e) {

							}

							@Override
							public void onResponse(String response) {
								if (!TextUtils.isEmpty(response)) {
									try {
										JSONObject json = new JSONObject(
												response);
										// The button is shown only for code "1" together with type
										// "2" or "3". For example, {"code":"1","type":"2"} reveals
										// it, while type "1" or a missing key leaves it as it is.
										// Malformed JSON is caught and only logged.
										if (json.has("code")
												&& json.getString("code")
														.equals("1")
												&& json.has("type")
												&& (json.getString("type")
														.equals("2") || json
														.getString("type")
														.equals("3"))) {
											mShow.setVisibility(View.VISIBLE);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});

			}
		}

	}

	/**
	 * Bridge that the feed page calls with a dynamic id. Each method starts a detail activity and
	 * passes that id as the dynamicId extra: activity, share and zan open ThemePlacardActivity,
	 * and vote opens GroupVoteDetailActivity.
	 */
	public class WebAppInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void goDynamicActivity(String dynamicId) {
			Intent intent = new Intent();
			intent.putExtra("dynamicId", dynamicId);
			intent.setClass(GroupDynamicActivity.this,
					ThemePlacardActivity.class);
			startActivity(intent);

		}

		@JavascriptInterface
		public void goDynamicShare(String dynamicId) {
			Intent intent = new Intent();
			intent.putExtra("dynamicId", dynamicId);
			intent.setClass(GroupDynamicActivity.this,
					ThemePlacardActivity.class);
			startActivity(intent);

		}

		@JavascriptInterface
		public void goDynamicVote(String dynamicId) {
			Intent intent = new Intent();
			intent.putExtra("dynamicId", dynamicId);
			intent.setClass(GroupDynamicActivity.this,
					GroupVoteDetailActivity.class);
			startActivity(intent);

		}

		@JavascriptInterface
		public void goDynamicZan(String dynamicId) {
			Intent intent = new Intent();
			intent.putExtra("dynamicId", dynamicId);
			intent.setClass(GroupDynamicActivity.this,
					ThemePlacardActivity.class);
			startActivity(intent);

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed here so that its resources are released along with the
		// activity.
		mWebView.destroy();
		CloseActivity.remove(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the feed whenever the user comes back to
		// this screen, for example after publishing from the dialog.
		mWebView.loadUrl(Url);
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		CloseActivity.curActivity = this;

	}

}
