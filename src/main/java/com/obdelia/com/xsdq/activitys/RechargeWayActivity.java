/*
 * Checks for a signed-in user in onCreate, then asks the server for the recharge channels and adds
 * one button per channel that came back with a page address. A channel button records the selected
 * amount in payingMoney and opens that page in GeneralActivity. The check button later asks
 * RechargeCheckTask about that same amount, falling back to the current selection when no page has
 * been opened. A confirmed recharge sets the shared Constants.isFromRecharge flag and resets
 * payingMoney. The lifecycle methods register the screen with CloseActivity and report page timing
 * to the analytics agent.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.RechargeChannelBean;
import com.obdelia.com.beans.RechargeCheckBean;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.Constants;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.RechargeChannelListTask;
import com.obdelia.com.task.RechargeCheckTask;
import com.obdelia.com.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 充值: pick an amount and one of the recharge channels the server offers. Paying happens on the
 * channel's own page; the balance counts as recharged only when the server confirms that the
 * money arrived ("我已完成支付" asks it).
 */
public class RechargeWayActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "RechargeWayActivity";
	private RadioGroup moneyGroup;
	private LinearLayout channelLayout;
	/**
	 * The signed-in account, read once in onCreate; its uid and token go into every server request
	 * and into the payment page address.
	 */
	private User user;
	/** the amount (元) of the payment page last opened, 0 before any */
	private int payingMoney = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_way);
		CloseActivity.add(this);
		user = BookApp.getUser_2();
		// Without an account uid no request can be made, so the login screen opens and this one
		// closes; returning here keeps the rest of onCreate from touching a null user.
		if (user == null || TextUtils.isEmpty(user.getUid())) {
			CommonUtils.goToLogin(this, TAG);
			finish();
			return;
		}
		((TextView) findViewById(R.id.top_title)).setText("充值");
		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.recharge_check).setOnClickListener(this);
		moneyGroup = (RadioGroup) findViewById(R.id.recharge_money);
		channelLayout = (LinearLayout) findViewById(R.id.recharge_channels);

		new RechargeChannelListTask(this, user.getUid(), user.getToken(), new DataCallBack<RechargeChannelBean>() {
			@Override
			public void callBack(RechargeChannelBean bean) {
				// A null bean means the channel list could not be fetched, and the layout then
				// stays without any buttons.
				if (bean == null) {
					ViewUtils.toastOnUI(RechargeWayActivity.this, "获取充值方式失败", Toast.LENGTH_SHORT);
					return;
				}
				// The buttons appear top to bottom in the order of these calls.
				addChannel("支付宝", bean.getAlipay());
				addChannel("银行卡", bean.getYhk());
				addChannel("充值卡", bean.getCzk());
				addChannel("短信", bean.getSms());
				addChannel("中国移动", bean.getCm());
				addChannel("中国联通", bean.getCu());
				addChannel("中国电信", bean.getCt());
			}
		}).execute();
	}

	/** A button for a channel the server offers (its page address is not empty). */
	private void addChannel(String name, final String apiUrl) {
		if (TextUtils.isEmpty(apiUrl)) {
			return;
		}
		Button button = new Button(this);
		button.setText(name);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay(apiUrl);
			}
		});
		channelLayout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Maps the checked radio button to an amount in 元; any other id, including -1 when nothing is
	 * checked, gives 10.
	 */
	private int selectedMoney() {
		int checked = moneyGroup.getCheckedRadioButtonId();
		if (checked == R.id.recharge_money_30) {
			return 30;
		} else if (checked == R.id.recharge_money_50) {
			return 50;
		} else if (checked == R.id.recharge_money_100) {
			return 100;
		}
		return 10;
	}

	/** Opens the channel's payment page for the chosen amount; the token goes in as "%s". */
	private void pay(String apiUrl) {
		// Stored so that a later check asks about the amount actually sent to the payment page,
		// even if the selection changes afterwards.
		payingMoney = selectedMoney();
		// Uses & when the address already has a query. Example: "pay.php?c=1" with uid 7 and 50
		// gives "pay.php?c=1&uid=7&money=50&token=%s", while "pay.php" gives
		// "pay.php?uid=7&money=50&token=%s".
		String url = apiUrl + (apiUrl.contains("?") ? "&" : "?") + "uid=" + user.getUid() + "&money=" + payingMoney
				+ "&token=%s";
		Intent intent = new Intent(this, GeneralActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", "充值");
		intent.putExtra("from", "");
		startActivity(intent);
	}

	/** Asks the server whether the payment arrived; only its "1" counts as recharged. */
	private void checkRecharge() {
		// payingMoney is 0 before any payment page was opened and again after a confirmed
		// recharge; then the current selection is checked instead.
		int money = payingMoney > 0 ? payingMoney : selectedMoney();
		new RechargeCheckTask(this, user.getUid(), user.getToken(), money, null, null,
				new DataCallBack<RechargeCheckBean>() {
					@Override
					public void callBack(RechargeCheckBean bean) {
						if ("1".equals(bean.getCode())) {
							// A flag shared with other screens that a recharge happened; resetting
							// payingMoney makes the next check use the selection again.
							Constants.isFromRecharge = true;
							payingMoney = 0;
							ViewUtils.toastOnUI(RechargeWayActivity.this, "充值成功", Toast.LENGTH_SHORT);
						} else {
							String msg = bean.getMessage();
							// The server's own message is shown when there is one; otherwise the
							// default says the money has not arrived yet.
							ViewUtils.toastOnUI(RechargeWayActivity.this, TextUtils.isEmpty(msg) ? "尚未到账" : msg,
									Toast.LENGTH_SHORT);
						}
					}
				}).execute();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.top_back) {
			finish();
		} else if (id == R.id.recharge_check) {
			checkRecharge();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// Marks this as the screen in front for code that reads CloseActivity.curActivity.
		CloseActivity.curActivity = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}
}
