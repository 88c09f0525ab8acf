/*
 * Lets the user fill in a per-packet amount, a packet count and a greeting for a group red packet,
 * then submits it through the host activity. Both text watchers tidy the input. While the static
 * focused flag is set, they push the running total in cents and the count to
 * GroupSendRedpacketActivity.updateRedPacket. That activity can write values back through this
 * fragment's updateRedPacket, and can set the chosen level through updateRule. Tapping the
 * recharge view validates the fields, builds the total in cents and runs GroupSendHongbaoTask; a
 * non-empty result is returned to the caller before the activity finishes. Every activity call
 * casts getActivity(), so the host must be a GroupSendRedpacketActivity.
 */
package com.obdelia.com.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

public class SendNormalRedPacketFragment extends android.support.v4.app.Fragment implements View.OnClickListener{
	private static final String TAG ="SendNormalRedPacketFragment";
    
	private Context mContext;
   
    private EditText mSingleGoldCount;

    private View mContainer;

    private RelativeLayout mSettingLayout;

    private EditText mExtra;

    private TextView mRecharge;
    
    private EditText mRedpacketCount;
    
    /**
     * Level chosen through updateRule, sent as the sort value and returned in the result; it stays
     * 0 until updateRule is called.
     */
    private int mLevel = 0;
    
    /**
     * Shared by every instance because it is static; both watchers report changes to the activity
     * only while it is true, and nothing in this class sets it.
     */
    public static boolean focused;
    
    private TextView mSettingRule;

    public SendNormalRedPacketFragment() {
    }

    /**
     * Keeps the given context in mContext; the no-argument constructor leaves it null.
     */
    public SendNormalRedPacketFragment(Context mContext) {
    	this.mContext = mContext;
    }

    /**
     * Turns field text into a float, giving 0 for text that is not a number, such as a lone ".",
     * so such input reaches the zero check rather than throwing.
     */
    private static float parseAmount(String text) {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if ( id == R.id.setting_layout ) {
        	((GroupSendRedpacketActivity)getActivity()).showLevelSelectedDialog();
         
        } else if(id == R.id.recharge){
        	// Checks run in order: network, then login, then the fields; each failure shows a
        	// toast and returns before anything is sent.
        	if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
        		 ViewUtils.toastOnUI(getActivity(),
							getActivity().getResources().getString(R.string.network_err),
							Toast.LENGTH_SHORT);
        		 return;
			}else if(BookApp.getUser_2()==null){
        		ViewUtils.toastOnUI(getActivity(), "请先登录",Toast.LENGTH_SHORT);
        		return;
        	}
        	String singleCount =  mSingleGoldCount.getEditableText().toString();
        	String redpacketCountString = mRedpacketCount.getEditableText().toString();
        	
        	if(TextUtils.isEmpty(singleCount) || TextUtils.isEmpty(redpacketCountString)){
        		ViewUtils.toastOnUI(getActivity(),
						"红包个数或者金额不能为空", Toast.LENGTH_SHORT);
				return;
        	}else if(Math.round(parseAmount(singleCount)*100*100)/100 == 0 || Integer.parseInt(redpacketCountString) == 0){
        		ViewUtils.toastOnUI(getActivity(),
						"红包个数或者金额不能为0", Toast.LENGTH_SHORT);
				return;
        	}
        	
        	// Same conversion as the zero check, kept for the size check and the total.
        	final int singleTotalCent = Math.round(parseAmount(singleCount)*100*100)/100;
	       	
	       	String count = String.valueOf(singleTotalCent);
	       	if(String.valueOf(singleTotalCent).contains(".")){
	       		int position = String.valueOf(singleTotalCent).lastIndexOf(".");
	       		CharSequence index = String.valueOf(singleTotalCent).subSequence(0, position);
	       		if(index.length()>7){
	       			ViewUtils.toastOnUI(getActivity(),
	    		    						"金额太大了请联系客服", Toast.LENGTH_SHORT);
	    		    		return;
	       		}
	       	}else{
	       		// A cents value with more than seven digits is refused: 9999999 passes, while
	       		// 10000000 shows the too-large toast.
	       		if(count.length()>7){
	        			ViewUtils.toastOnUI(getActivity(),
	    		    						"金额太大了请联系客服", Toast.LENGTH_SHORT);
	    		    		return;
	        		}
	        	}
	       	
            // Default greeting used when the message field is empty.
            String extra = "恭喜发财，大吉大利";
	
            if ( !TextUtils.isEmpty(mExtra.getEditableText().toString()) ){
                extra = mExtra.getEditableText().toString();
            }
            final String finalExtra = extra;
	        int redpacketCount = Integer.parseInt(redpacketCountString);
	        // Total in cents for all packets, e.g. 150 cents times 4 packets gives 600; this, not
	        // the per-packet amount, is sent as the value.
	        final int totalCents = singleTotalCent * redpacketCount;

            String userId = BookApp.getUser_2().getUid();

            String token = BookApp.getUser_2().getToken();

            final String redType = "1";

            // The level from updateRule goes to the server as the sort string.
            final String sort = String.valueOf(mLevel);

            // The request takes the group id from the host activity, the total and count as
            // strings, type "1" and two empty trailing arguments; the callback receives the task's
            // result.
            new GroupSendHongbaoTask(getActivity(), userId, token, ((GroupSendRedpacketActivity) getActivity()).toGroupid, String.valueOf(totalCents), redType, String.valueOf(redpacketCount), sort, extra, "", "", new DataCallBack<String>() {
                @Override
                public void callBack(String result) {
                    // A non-empty result is treated as the new packet's id and handed back with
                    // the sent values through setResult, and then the activity closes with a slide
                    // animation; an empty result leaves the screen open with no message.
                    if (!TextUtils.isEmpty(result)) {
                        Intent intent = new Intent();
                        intent.putExtra("bonusId", result);
                        intent.putExtra("rewardValue", String.valueOf(totalCents));
                        intent.putExtra("groupHBTYPE", redType);
                        intent.putExtra("groupHBsort", sort);
                        intent.putExtra("rewardText", finalExtra);
                        intent.putExtra("answerText", "");
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
                    }
                }
            }).execute();

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the root of the XML are not applied by
        // the container.
        mContainer = inflater.inflate(R.layout.fragment_redpacket_normal_layout, null);
        mSingleGoldCount = (EditText) mContainer.findViewById(R.id.single_gold_count);
        mRedpacketCount = (EditText) mContainer.findViewById(R.id.redpacket_count);
        mExtra = (EditText) mContainer.findViewById(R.id.extra);

        mRecharge = (TextView) mContainer.findViewById(R.id.recharge);
        mSettingLayout = (RelativeLayout) mContainer.findViewById(R.id.setting_layout);
        mSettingRule = (TextView) mContainer.findViewById(R.id.setting_rule);
        // Both clickable views share onClick, which branches on view id.
        mSettingLayout.setOnClickListener(this);
        mRecharge.setOnClickListener(this);
        
        mSingleGoldCount.addTextChangedListener(new TextWatcher() {
        	@Override
        	public void onTextChanged(CharSequence s, int start, int before, int count) {

        	}

        	@Override
        	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        	}

        	// Cuts the decimal part to two digits: "1.234" has its dot at index 1, so the text
        	// becomes its first 4 characters, "1.23", and the caret moves to 4. setText fires this
        	// watcher again, but the second pass finds only two decimals and stops.
        	@Override
        	public void afterTextChanged(Editable s) {
        		// 金额小数点过后保留两位
        		String content = s.toString();
        		if(!TextUtils.isEmpty(content)){
        			if(content.contains(".")){
        				String str = content.substring(content.lastIndexOf(".") + 1, content.length());
        				if (str.length() > 2) {
        					mSingleGoldCount.setText(content.substring(0, content.lastIndexOf(".") + (1+2)));
        					mSingleGoldCount.setSelection(content.lastIndexOf(".") + (1+2));
        				}
        			}
        		}

        		// Recomputes the total as per-packet cents, rounded, times the count; e.g. "1.5"
        		// and 3 give 150 times 3, which is 450. The activity's GoldCount is set, and
        		// updateRedPacket receives 0, the total and the count; an empty field sends 0 in
        		// its place.
        		if(focused){
		        	if(!TextUtils.isEmpty(mSingleGoldCount.getEditableText().toString())){
		        		if(!TextUtils.isEmpty(mRedpacketCount.getEditableText().toString())){
		        			int count = Integer.parseInt(mRedpacketCount.getEditableText().toString());
		        			float cost = parseAmount(mSingleGoldCount.getEditableText().toString());
		        			((GroupSendRedpacketActivity)getActivity()).GoldCount = Math.round(cost * 100)*count;
				        	((GroupSendRedpacketActivity)getActivity()).updateRedPacket(0, Math.round(cost * 100)*count,count);
		        		}else{
		        			((GroupSendRedpacketActivity)getActivity()).updateRedPacket(0, 0,0);
		        		}
		        	}else{
		        		if(!TextUtils.isEmpty(mRedpacketCount.getEditableText().toString())){
		        			int count = Integer.parseInt(mRedpacketCount.getEditableText().toString().trim());
		        			((GroupSendRedpacketActivity)getActivity()).updateRedPacket(0, 0, count);
		        		}else{
		        			((GroupSendRedpacketActivity)getActivity()).updateRedPacket(0, 0, 0);
		        		}
		        	}
        		}
        	}
        });
        mRedpacketCount.addTextChangedListener(new TextWatcher() {
        	@Override
        	public void onTextChanged(CharSequence s, int start, int before, int count) {


        	}

        	@Override
        	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        	}

        	@Override
        	public void afterTextChanged(Editable s) {

        		if(focused){
		        	if(!TextUtils.isEmpty(mRedpacketCount.getEditableText().toString().trim())){
		        		if(!TextUtils.isEmpty(mSingleGoldCount.getEditableText().toString().trim())){
		        			int count = Integer.parseInt(mRedpacketCount.getEditableText().toString());
		        			float cost = parseAmount(mSingleGoldCount.getEditableText().toString());
		        			((GroupSendRedpacketActivity)getActivity()).GoldCount = Math.round(cost * 100)*count;
				        	((GroupSendRedpacketActivity)getActivity()).updateRedPacket(0, Math.round(cost * 100)*count,count);
		        		}else{
		        			int count = Integer.parseInt(mRedpacketCount.getEditableText().toString().trim());
		        			((GroupSendRedpacketActivity)getActivity()).updateRedPacket(0, 0, count);
		        		}
		        	}else{
		        		((GroupSendRedpacketActivity)getActivity()).updateRedPacket(0, 0, 0);
		        	}
		        	
        		}
        	}
        });
        
        // The first of two leading spaces is replaced by the level icon; the default level-0 label
        // is set as a hint, so text set later by updateRule takes its place.
        SpannableStringBuilder mRuleBulid = new SpannableStringBuilder();
        mRuleBulid.append("  ");
        mRuleBulid.append("所有用户");
        
        // The icon is looked up by name, as level_rule_ plus the level number, in this package's
        // drawables; setBounds to its intrinsic size gives the ImageSpan a size to draw at.
        Drawable drawable = getActivity().getResources().getDrawable(getActivity().getResources().getIdentifier(getActivity().getPackageName()+":drawable/"+"level_rule_"+"0", null, null));
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(drawable);
        mRuleBulid.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mSettingRule.setHint(mRuleBulid);
        
        
        return mContainer;
    }

    /**
     * Fills the fields from values sent by the activity: a count of 0 clears the count field, and
     * GoldCount, a total in cents, is split back into a per-packet amount, e.g. 450 with 3 packets
     * gives 450/100/3 = 1.5, shown as "1.5". A zero total or a non-positive count clears the
     * amount field. Each setText fires the watchers above.
     */
    public void updateRedPacket(int GoldCount, int redpacketCount) {
    	
    	if(redpacketCount == 0){
    		mRedpacketCount.setText("");
    	}else{
    		mRedpacketCount.setText(String.valueOf(redpacketCount));
    	}
    	
    	if(GoldCount == 0){
    		mSingleGoldCount.setText("");
    	}else{
    		if(redpacketCount > 0){
    			mSingleGoldCount.setText(String.valueOf(((float)GoldCount)/100/redpacketCount));
    		}else{
    			mSingleGoldCount.setText("");
    		}
    	}
        
    }
    
    
    
    /**
     * Stores the chosen level for the next send and shows its rule text behind the matching
     * level_rule_ icon, built the same way as the default hint in onCreateView but set as text.
     */
    public void updateRule(int mLevel,String mRule) {
        this.mLevel = mLevel;
        
        SpannableStringBuilder mRuleBulid = new SpannableStringBuilder();
        mRuleBulid.append("  ");
        mRuleBulid.append(mRule);
        
        Drawable drawable = getActivity().getResources().getDrawable(getActivity().getResources().getIdentifier(getActivity().getPackageName()+":drawable/"+"level_rule_"+String.valueOf(mLevel), null, null));
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(drawable);
        mRuleBulid.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mSettingRule.setText(mRuleBulid);
    }
}
