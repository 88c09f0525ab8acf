/*
 * Collects an amount, a packet count and an optional blessing, mirrors the amount and count into
 * the host GroupSendRedpacketActivity while the user types, and sends the packet through
 * GroupSendHongbaoTask. Both watchers call the activity's updateRedPacket with 1 as the first
 * argument and only act while the static focused flag is true. The activity writes values back
 * through this fragment's updateRedPacket and sets the reply level through updateRule; the stored
 * level is sent as the sort field. When the task returns a non-empty id, the host activity
 * finishes with RESULT_OK and the packet details. Every cast of getActivity() assumes the host is
 * GroupSendRedpacketActivity.
 */
package com.obdelia.com.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.GroupSendHongbaoTask;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.GroupSendRedpacketActivity;

/**
 * 手气红包
 */
public class SendLuckRedPacketFragment extends Fragment implements View.OnClickListener {
	private static final String TAG="SendLuckRedPacketFragment";
	/**
	 * Set only by the Context constructor and never read in this class; resources are taken from
	 * getActivity() instead.
	 */
	private Context mContext;
	private View mContainer;
	private EditText mExtra, mGoldCount, mRedpacketCount;
	private TextView mRecharge, mSettingRule;
	private RelativeLayout mSettingLayout;
	/**
	 * Static and shared by every instance of this class. While it is false, edits, including those
	 * made by updateRedPacket, are not pushed to the activity.
	 */
	public static boolean focused;
	
	/**
	 * Level last given to updateRule. It starts at 0, matching the level_rule_0 hint, and becomes
	 * the sort value when sending.
	 */
	private int mLevel;
	
	

	public SendLuckRedPacketFragment() {
		super();
	}

	public SendLuckRedPacketFragment(Context context) {
		super();
		mContext = context;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_layout:
			//等级回复规则弹出对话框
			((GroupSendRedpacketActivity)getActivity()).showLevelSelectedDialog();
			break;
		case R.id.recharge:
			// Network, login, empty amount or count, and amount length are checked in that order.
			// Each failure shows a toast and returns before anything is sent.
			if(NetUtils.checkNet().equals(NetType.TYPE_NONE))
			{
				ViewUtils.toastOnUI(getActivity(), getActivity().getResources().getString(
						R.string.network_err), Toast.LENGTH_SHORT);
				return;
			}
			if(BookApp.getUser_2() == null){
				
				ViewUtils.toastOnUI(getActivity(), "请先登录", Toast.LENGTH_SHORT);
				return;
				
			}
			if(TextUtils.isEmpty(mGoldCount.getEditableText().toString()) || TextUtils.isEmpty(mRedpacketCount.getEditableText().toString()))
			{
				ViewUtils.toastOnUI(getActivity(), "红包个数或者金额不能为空", 	Toast.LENGTH_SHORT);
				return;
			}
			// Length includes the decimal point: "1234567" (7 characters) is accepted, while
			// "1234567.5" (9 characters) is refused.
			if(mGoldCount.getEditableText().toString().length() > 7)
			{
				ViewUtils.toastOnUI(getActivity(), "金额太大了请联系客服", 	Toast.LENGTH_SHORT);
				return;
			}
			String blessingText = "";
			// An empty blessing falls back to a fixed default phrase, so the reward text sent is
			// never empty.
			if(TextUtils.isEmpty(mExtra.getEditableText().toString()))
				blessingText = "恭喜发财，大吉大利";
			else
				blessingText = mExtra.getEditableText().toString();
			// A zero result ends the click with no toast from this fragment.
			final int total = GroupSendRedpacketActivity.amountToSend(getActivity(), mGoldCount.getEditableText().toString());
			if (total == 0) {
				return;
			}
			final String sort = String.valueOf(mLevel);
			final String groupHBTYPE = "2";
			final String itemCount = mRedpacketCount.getEditableText().toString();
			// blessingText is assigned twice, so the anonymous callback needs this final copy to
			// capture it.
			final String rewardText = blessingText;
			// The two trailing string arguments are empty. The callback reads only final locals,
			// so later edits to the fields do not change what the result intent reports.
			GroupSendHongbaoTask task = new GroupSendHongbaoTask(getActivity(), 
					 BookApp.getUser_2().getUid(),
					 BookApp.getUser_2().getToken(),
					 ((GroupSendRedpacketActivity)getActivity()).toGroupid,
					 String.valueOf(total),
					 groupHBTYPE,
					 itemCount,
					 sort,
					 rewardText,				
					 "", 
					 "", new DataCallBack<String>() {
										
										@Override
										public void callBack(String bonusId) {
											// Nothing happens on a null or empty id, and the
											// screen stays open. Otherwise the result mirrors the
											// request, with answerText always empty.
											if(!TextUtils.isEmpty(bonusId))
											{
													Intent intent = new Intent();
													intent.putExtra("bonusId", bonusId);
													intent.putExtra("rewardValue", String.valueOf(total));
													intent.putExtra("groupHBTYPE", groupHBTYPE);
													intent.putExtra("groupHBsort", sort);
													intent.putExtra("rewardText",rewardText);
													intent.putExtra("answerText", "");
													getActivity().setResult(Activity.RESULT_OK, intent);
													getActivity().finish();
													getActivity().overridePendingTransition(R.anim.slide_in_from_top ,R.anim.slide_out_to_bottom);
											}
											
										}
									});
			task.execute();
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Unlike the command packet fragment, mContext is not filled in here when it is null.
		mContainer = inflater.inflate(R.layout.fragment_redpacket_luck_layout, null);
		mGoldCount = (EditText)mContainer.findViewById(R.id.gold_count);
		mRedpacketCount = (EditText)mContainer.findViewById(R.id.redpacket_count);
		mExtra = (EditText)mContainer.findViewById(R.id.extra);
		mRecharge = (TextView)mContainer.findViewById(R.id.recharge);

		
		mSettingLayout = (RelativeLayout)mContainer.findViewById(R.id.setting_layout);
		mSettingRule = (TextView)mContainer.findViewById(R.id.setting_rule);
		mSettingLayout.setOnClickListener(this);
		mRecharge.setOnClickListener(this);
		mGoldCount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
				String text = s.toString();
				
				
				/*
				 * 小数点位数控制
				 * */
				if(!TextUtils.isEmpty(text)&&text.contains("."))
				{
					// Trims to two digits after the last dot: "12.999" has three, so the text
					// becomes "12.99" and the cursor moves to 5. The setText re-enters this
					// watcher, which finds two digits and only syncs.
					if((text.substring(text.lastIndexOf(".")+1, text.length()).length())>2)
					{
						mGoldCount.setText(text.substring(0, text.lastIndexOf(".")+3));
						mGoldCount.setSelection(text.lastIndexOf(".")+3);
					}
				}
				
				if(focused)
				{		                     		
								
					
					
					// The amount decides whether GoldCount is updated: only a non-empty amount
					// writes it, using the same toCents value passed to updateRedPacket.
					if(!TextUtils.isEmpty(mGoldCount.getEditableText().toString().trim()))
					{
						((GroupSendRedpacketActivity)getActivity()).GoldCount = GroupSendRedpacketActivity.toCents(mGoldCount.getEditableText().toString());
						if(!TextUtils.isEmpty(mRedpacketCount.getEditableText().toString().trim()))
						{
							//金额不为空，个数不为空
							((GroupSendRedpacketActivity)getActivity()).updateRedPacket(1, GroupSendRedpacketActivity.toCents(mGoldCount.getEditableText().toString()), Integer.parseInt(mRedpacketCount.getEditableText().toString()));
							
						}
						else
						{
							//金额不为空，个数为空
							((GroupSendRedpacketActivity)getActivity()).updateRedPacket(1,GroupSendRedpacketActivity.toCents(mGoldCount.getEditableText().toString()), 0);
							
						}
						
					}
					else
					{
						if(!TextUtils.isEmpty(mRedpacketCount.getEditableText().toString().trim()))
						{
							
							//金额空，个数不为空
							((GroupSendRedpacketActivity)getActivity()).updateRedPacket(1,0, Integer.parseInt(mRedpacketCount.getEditableText().toString()));
														
						}
						else
						{
							//金额空，个数空
							((GroupSendRedpacketActivity)getActivity()).updateRedPacket(1,0, 0);
							
						}
						
					}
					
					
				}
				
				
			}
		});
		
		// Runs the same four empty/non-empty cases as the amount watcher, sending 0 for an empty
		// field, but it does not update GoldCount.
		mRedpacketCount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(focused)
				{		                     		
											
					
					
					if(!TextUtils.isEmpty(mRedpacketCount.getEditableText().toString().trim()))
					{
						if(!TextUtils.isEmpty(mGoldCount.getEditableText().toString().trim()))
						{
						((GroupSendRedpacketActivity)getActivity()).updateRedPacket(1,GroupSendRedpacketActivity.toCents(mGoldCount.getEditableText().toString()), Integer.parseInt(mRedpacketCount.getEditableText().toString()));
						}else
						{
							((GroupSendRedpacketActivity)getActivity()).updateRedPacket(1,0, Integer.parseInt(mRedpacketCount.getEditableText().toString()));
							
						}
						
					}else
					{
						if(!TextUtils.isEmpty(mGoldCount.getEditableText().toString().trim()))
						{
							((GroupSendRedpacketActivity)getActivity()).updateRedPacket(1,GroupSendRedpacketActivity.toCents(mGoldCount.getEditableText().toString()), 0);
						}else
						{
							((GroupSendRedpacketActivity)getActivity()).updateRedPacket(1,0, 0);
							
						}
						
					}
					
				
				}
			}
		});
		//等级回复规则
		SpannableStringBuilder builder = new SpannableStringBuilder();
		// The ImageSpan covers index 0 to 1, replacing the first leading space with the
		// level_rule_0 icon. The span is set as a hint, so it disappears once the field has text.
		builder.append("  ");
		builder.append("所有用户");
		Drawable drawable = getActivity().getResources().getDrawable(getActivity().getResources().getIdentifier(getActivity().getPackageName()+":drawable/level_rule_"+"0", null, null));
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		ImageSpan imageSpan = new ImageSpan(drawable);
		builder.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mSettingRule.setHint(builder);
		
		return mContainer;
	}
	
	/**
	 * 外部更新红包
	 * @param goldAmount:分/100 =元 需要转换成元来显示
	 * @param redpacketCount
	 */
	public void updateRedPacket(int goldAmount, int redpacketCount){
		
		// A zero count or amount clears its field rather than showing 0. The amount is divided by
		// 100 as a float: 250 shows "2.5" and 1999 shows "19.99". Each setText triggers the
		// watchers above.
		if(redpacketCount == 0)
			mRedpacketCount.setText("");
		else
			mRedpacketCount.setText(String.valueOf(redpacketCount));
		
		if(goldAmount == 0)
			mGoldCount.setText("");
		else
			mGoldCount.setText(String.valueOf(goldAmount/(float)100));
		
		
	}
	//更新等级回复规则
	public void updateRule(int level, String rule){
		// Stores the level used as sort on the next send and shows the rule with the
		// level_rule_<level> icon as text. A level with no matching drawable makes getIdentifier
		// return 0, and getDrawable then throws.
		mLevel = level;
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append("  ");
		builder.append(rule);
		Drawable drawable = getActivity().getResources().getDrawable(getActivity().getResources().getIdentifier(getActivity().getPackageName()+":drawable/level_rule_"+String.valueOf(level), null, null));
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		ImageSpan imageSpan = new ImageSpan(drawable);
		builder.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mSettingRule.setText(builder);
	}
}
