/*
 * Holds the form for a question-and-answer red packet: the amount, the number of packets, a
 * question, and either a typed answer or a list of choice options with one marked correct. The
 * amount and count watchers report each edit to the host GroupSendRedpacketActivity, but only
 * while the static focused flag is true. The host writes values back through updateRedPacket and
 * updateRule. Pressing the recharge view checks the inputs in turn, then runs
 * GroupSendHongbaoTask. If that task returns a non-empty bonus id, the fragment sets the activity
 * result and finishes it. Every host call is a cast, so the fragment only works inside
 * GroupSendRedpacketActivity.
 */
package com.obdelia.com.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import org.json.JSONArray;

/**
 * Acts as the click listener for the type tabs, the level setting row, the add-option row and the
 * recharge (submit) view.
 */
public class SendQARedPacketFragment extends Fragment implements OnClickListener {

    private static final String TAG = SendQARedPacketFragment.class.getSimpleName();

    private View mContainer;

    private EditText mGoldCount;
    private EditText mRedpacketCount;
    private EditText mQuestion;

    private LinearLayout mAnswerContainer;
    private LinearLayout mAddAnswerItemLayout;
    private TextView mRecharge;
    private TextView mSettingRule;
    private RelativeLayout mSettingLayout;

    private TextView mTypeQa;
    private TextView mTypeChose;

    private LinearLayout mTypeQaLayout;
    private EditText mTypeQaAnswer;

    private LinearLayout mTypeSelectLayout;

    /**
     * 0 means a typed answer and 1 means multiple choice. It starts at 0, which matches the
     * typed-answer tab shown by onCreateView, and it decides which answer branch the submit code
     * takes.
     */
    private int mQuestionType;
    /**
     * Set only by updateRule. It is sent to the task as the sort value and returned to the caller
     * as groupHBsort.
     */
    private int mLevel;
    /**
     * Static, so it is shared by every instance. The amount and count watchers forward edits to
     * the host only while it is true.
     */
    public static boolean focused;
    /**
     * Comes from the constructor, or from getActivity in onCreateView when the no-argument
     * constructor was used.
     */
    private Context mContext;

    public SendQARedPacketFragment(){
    }

    public SendQARedPacketFragment(Context mContext){
        this.mContext=mContext;
    }

    /**
     * Appends one option row at the end of the container, up to 15 rows. An endTag of 0 or 1 hides
     * the delete icon, which keeps the two rows added in onCreateView from being removed. The
     * add-row click passes 100, so rows the user adds can be deleted.
     */
    private void addAnswerItem(int endTag) {
        int count = mAnswerContainer.getChildCount();
        // Once 15 rows exist, this call only hides the add row and adds nothing.
        if ( count >= 15) {
            mAddAnswerItemLayout.setVisibility(View.GONE);
        } else {
            final View item = View.inflate(mContext, R.layout.item_answer_layout, null);
            final ImageView deleteView = (ImageView) item.findViewById(R.id.delete);
            final EditText edit = (EditText) item.findViewById(R.id.answer_item);
            final ImageView selectView = (ImageView) item.findViewById(R.id.selected);
            // The tag is the string "0" for unselected and "1" for selected. The submit code
            // compares it with "1".
            selectView.setTag("0");
            selectView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Works like a radio group. The clicked row flips its own state and every
                    // other row is reset to "0", so at most one row is ever "1". Clicking the
                    // selected row again leaves none selected.
                    int count = mAnswerContainer.getChildCount();
                    for (int i = 0; i < count; i++) {
                        ImageView tempImageView = (ImageView) mAnswerContainer.getChildAt(i).findViewById(R.id.selected);
                        if (tempImageView == v) {
                            if ((v).getTag().equals("0")) {
                                v.setTag("1");
                                v.setBackgroundResource(R.drawable.checkbox_checked);
                            } else {
                                v.setTag("0");
                                v.setBackgroundResource(R.drawable.checkbox_normal);
                            }
                        } else {
                            tempImageView.setTag("0");
                            tempImageView.setBackgroundResource(R.drawable.checkbox_normal);
                        }
                    }
                }
            });
            if (endTag == 0 || endTag == 1) {
                // INVISIBLE rather than GONE keeps the icon's space, so the fixed rows line up
                // with the deletable ones.
                deleteView.setVisibility(View.INVISIBLE);
            } else {
                deleteView.setVisibility(View.VISIBLE);
            }
            deleteView.setImageResource(R.drawable.group_activities_vote_item_delete);
            deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After a removal the add row comes back under the cap, and the hints are
                    // renumbered. For example, deleting option 2 of 3 turns the old "选项3" into
                    // "选项2".
                    mAnswerContainer.removeView(item);
                    if (mAnswerContainer.getChildCount() < 15) {
                        mAddAnswerItemLayout.setVisibility(View.VISIBLE);
                    }
                    setAllItemHint();
                }
            });

            edit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String editable = s.toString().trim();
                    // Caps an option at 60 trimmed characters. The setText call fires this watcher
                    // again, but the text is now exactly 60 long, so the loop stops. A longer
                    // entry is replaced by its trimmed first 60 characters.
                    if (!TextUtils.isEmpty(editable) && editable.length() > 60) {
                        Toast.makeText(mContext, "不能超过60字!",
                                Toast.LENGTH_SHORT).show();
                        edit.setText(editable.substring(0, 60));
                        edit.setSelection(60);
                    }
                }
            });
            // The index count is the current child count, so the new row is always added last.
            mAnswerContainer.addView(item, count);

            setAllItemHint();
        }
        // Hides the add row as soon as the fifteenth row is added, not only when a sixteenth is
        // tried.
        if (mAnswerContainer.getChildCount() == 15) {
            mAddAnswerItemLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Numbers each option's hint by its current position, starting at 1. It must be called after
     * every add or remove to keep the numbers in order.
     */
    private void setAllItemHint() {
        int count = mAnswerContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            EditText editText = (EditText) mAnswerContainer.getChildAt(i).findViewById(R.id.answer_item);
            editText.setHint("选项" + String.valueOf(i + 1));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_answer_layout:
                // 100 is neither 0 nor 1, so rows added by the user get a visible delete icon.
                addAnswerItem(100);
                break;
            case R.id.setting_layout:
                ((GroupSendRedpacketActivity)getActivity()).showLevelSelectedDialog();
                break;
            case R.id.type_qa:
                mTypeQa.setBackgroundColor(0xffea4d4d);
                mTypeChose.setBackgroundColor(Color.LTGRAY);
                mTypeQaLayout.setVisibility(View.VISIBLE);
                mTypeSelectLayout.setVisibility(View.GONE);
                // Switches to a typed answer. The option rows stay in place but are hidden, and
                // submit ignores them while the type is 0.
                mQuestionType = 0;
                break;
            case R.id.type_chose:
                mTypeQa.setBackgroundColor(Color.LTGRAY);
                mTypeChose.setBackgroundColor(0xffea4d4d);
                mTypeQaLayout.setVisibility(View.GONE);
                mTypeSelectLayout.setVisibility(View.VISIBLE);
                // Switches to multiple choice. Submit then reads the option rows instead of the
                // typed answer field.
                mQuestionType = 1;
                break;
            // Acts as submit. The checks run in this order: network, login, empty amount or count,
            // amount length, empty question, answers, then amountToSend. The first check that
            // fails shows a toast or returns early, and no task is started.
            case R.id.recharge:
                if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
                    ViewUtils.toastOnUI(getActivity(),mContext.getResources().getString(R.string.network_err),Toast.LENGTH_SHORT);
                }else{
                    if(BookApp.getUser_2()==null){
                        ViewUtils.toastOnUI(getActivity(),"请先登录",Toast.LENGTH_SHORT);
                    }else{
                        if(TextUtils.isEmpty(mGoldCount.getEditableText().toString())||TextUtils.isEmpty(mRedpacketCount.getEditableText().toString())){
                            ViewUtils.toastOnUI(getActivity(),"红包个数或者金额不能为空",Toast.LENGTH_SHORT);
                        }else{
                            // Counts characters, including the decimal point. So "1234567.5" (9
                            // characters) is rejected, while "123456" passes.
                            if(mGoldCount.getEditableText().toString().length()>7){
                                ViewUtils.toastOnUI(getActivity(),"金额太大了请联系客服",Toast.LENGTH_SHORT);}else{
                                final String RedpacketQuestion;
                                // The packet type code, sent to the task and echoed back as "5" in
                                // the result intent.
                                int groupHBTYPE=5;
                                if(TextUtils.isEmpty(mQuestion.getEditableText().toString())){
                                    ViewUtils.toastOnUI(getActivity(),"问题不能为空！",Toast.LENGTH_SHORT);
                                }else{
                                    // The question is sent as typed, not trimmed, and the empty
                                    // check above does not trim either.
                                    RedpacketQuestion=mQuestion.getEditableText().toString();
                                    final String RedpacketAnswer;
                                    final JSONArray RedpacketAllAnswer = new JSONArray();
                                    // Multiple choice: every row must have non-empty trimmed text,
                                    // and one row must be selected. All rows, including the
                                    // selected one, go into the JSON array in screen order. The
                                    // first empty row stops the loop.
                                    if(mQuestionType != 0){
                                        int count = mAnswerContainer.getChildCount();
                                        boolean isEmpty = false;
                                        String selectedAnwser = null;
                                        for (int i = 0; i < count; i++) {
                                            View itemView = mAnswerContainer.getChildAt(i);
                                            ImageView selected = (ImageView) itemView.findViewById(R.id.selected);
                                            EditText answerEdit = (EditText) itemView.findViewById(R.id.answer_item);
                                            String answerStr = answerEdit.getEditableText().toString().trim();
                                            if (selected.getTag().equals("1")) {
                                                if (TextUtils.isEmpty(answerStr)) {
                                                    isEmpty = true;
                                                    break;
                                                }
                                                selectedAnwser = answerStr;
                                                RedpacketAllAnswer.put(answerStr);
                                            } else {
                                                if (TextUtils.isEmpty(answerStr)) {
                                                    isEmpty = true;
                                                    break;
                                                }
                                                RedpacketAllAnswer.put(answerStr);
                                            }
                                        }
                                        if (isEmpty) {
                                            ViewUtils.toastOnUI(getActivity(),"不能有空选项，请填写选项或删除空选项！",Toast.LENGTH_SHORT);
                                            return;
                                        }
                                        // Reached when every option is filled but no row's tag is
                                        // "1".
                                        if (TextUtils.isEmpty(selectedAnwser)) {
                                            ViewUtils.toastOnUI(getActivity(),"请选择答案！",Toast.LENGTH_SHORT);
                                            return;
                                        }
                                        RedpacketAnswer=selectedAnwser;
                                    }else{
                                        // Typed answer: the trimmed text is both the answer and
                                        // the only check. No options array is sent.
                                        RedpacketAnswer=mTypeQaAnswer.getEditableText().toString().trim();
                                        if (TextUtils.isEmpty(RedpacketAnswer)) {
                                            ViewUtils.toastOnUI(getActivity(),"答案不能为空！",Toast.LENGTH_SHORT);
                                            return;
                                        }
                                    }
                                    // A result of 0 ends the submit here with no message from this
                                    // fragment.
                                    int ammount=GroupSendRedpacketActivity.amountToSend(getActivity(), mGoldCount.getEditableText().toString());
                                    if (ammount == 0) {
                                        return;
                                    }
                                    final String total = String.valueOf(ammount);
                                    // Copies the values into final locals so the callback can
                                    // still read them after the fields change.
                                    final int questiontype=mQuestionType;
                                    final String sort=String.valueOf(mLevel);
                                    // The raw count string and the level are passed as they are.
                                    // The options JSON is sent only for multiple choice; otherwise
                                    // null is passed.
                                    new GroupSendHongbaoTask(getActivity(), BookApp.getUser_2().getUid(),
                                            BookApp.getUser_2().getToken(), ((GroupSendRedpacketActivity)getActivity()).toGroupid, total, String.valueOf(groupHBTYPE), mRedpacketCount.getEditableText().toString(),String.valueOf(mLevel), RedpacketQuestion, RedpacketAnswer, questiontype == 1 ? RedpacketAllAnswer.toString() : null, new DataCallBack<String>() {
                                        @Override
                                        public void callBack(String bonusId) {
                                            // An empty bonus id leaves the form open and
                                            // unchanged.
                                            if(!TextUtils.isEmpty(bonusId)){
                                                Intent intent = new Intent();
                                                intent.putExtra("bonusId", bonusId);
                                                intent.putExtra("rewardValue", total);
                                                intent.putExtra("groupHBTYPE", "5");
                                                intent.putExtra("groupHBsort",sort);
                                                intent.putExtra("rewardText", RedpacketQuestion);
                                                intent.putExtra("answerText", RedpacketAnswer);
                                                if (questiontype == 1) {
                                                    intent.putExtra("bonus_option", RedpacketAllAnswer.toString());
                                                }
                                                // Returns the packet details to whoever started the
                                                // activity, then closes it with a top-to-bottom
                                                // slide.
                                                SendQARedPacketFragment.this.getActivity().setResult(Activity.RESULT_OK, intent);
                                                SendQARedPacketFragment.this.getActivity().finish();
                                                SendQARedPacketFragment.this.getActivity().overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
                                            }
                                        }
                                    }).execute();

                                }

                            }
                        }
                    }

                }


            default:
                break;
        }
    }

    /**
     * Binds the views, wires the listeners and watchers, and sets the starting state. That state
     * is the typed-answer tab, two fixed option rows, and the all-users rule hint.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed when the no-argument constructor was used; addAnswerItem and the toasts depend on
        // mContext.
        if (mContext == null) {
            mContext = getActivity();
        }
        mContainer = inflater.inflate(R.layout.fragment_redpacket_qa_layout, null);
        mGoldCount = (EditText) mContainer.findViewById(R.id.gold_count);
        mRedpacketCount = (EditText) mContainer.findViewById(R.id.redpacket_count);
        mQuestion = (EditText) mContainer.findViewById(R.id.question);
        mAnswerContainer = (LinearLayout) mContainer.findViewById(R.id.answer_container);
        mAddAnswerItemLayout = (LinearLayout) mContainer.findViewById(R.id.add_answer_layout);
        mRecharge = (TextView) mContainer.findViewById(R.id.recharge);
        mSettingRule = (TextView) mContainer.findViewById(R.id.setting_rule);
        mSettingLayout = (RelativeLayout) mContainer.findViewById(R.id.setting_layout);
        mTypeQa = (TextView) mContainer.findViewById(R.id.type_qa);
        mTypeChose = (TextView) mContainer.findViewById(R.id.type_chose);

        mTypeQaLayout = (LinearLayout) mContainer.findViewById(R.id.type_qa_layout);
        mTypeQaAnswer = (EditText) mContainer.findViewById(R.id.type_qa_answer);

        mTypeSelectLayout = (LinearLayout) mContainer.findViewById(R.id.type_select_layout);

        mTypeQa.setOnClickListener(this);
        mTypeChose.setOnClickListener(this);
        mSettingLayout.setOnClickListener(this);
        mRecharge.setOnClickListener(this);
        mAddAnswerItemLayout.setOnClickListener(this);

        setAllItemHint();
        // Same truncation scheme as the option rows, but with a 120-character limit for the
        // question.
        mQuestion.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String editable = s.toString().trim();
                if (!TextUtils.isEmpty(editable) && editable.length() > 120) {
                    Toast.makeText(mContext, "不能超过120字!",
                            Toast.LENGTH_SHORT).show();
                    mQuestion.setText(editable.substring(0, 120));
                    mQuestion.setSelection(120);
                }
            }
        });
        // First limits the amount to two decimals. For "12.345", lastIndexOf(".") is 2, so the
        // text becomes substring(0, 5) = "12.34" and the cursor moves to 5. While focused is true,
        // it then stores the amount in cents on the host and sends (3, cents, count) to the host's
        // updateRedPacket, using 0 for an empty field.
        mGoldCount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String editable = s.toString();
                if (!TextUtils.isEmpty(editable) && editable.contains(".")) {
                    if (editable.substring(editable.lastIndexOf(".") + 1, editable.length()).length() > 2) {
                        mGoldCount.setText(editable.substring(0, editable.lastIndexOf(".") + 3));
                        mGoldCount.setSelection(editable.lastIndexOf(".") + 3);
                    }
                }
                if (focused) {
                    if (!TextUtils.isEmpty(mGoldCount.getEditableText().toString().trim())) {
                        ((GroupSendRedpacketActivity)getActivity()).GoldCount = GroupSendRedpacketActivity.toCents(mGoldCount.getEditableText().toString());
                        if (!TextUtils.isEmpty(mRedpacketCount.getEditableText().toString().trim())) {
                            ((GroupSendRedpacketActivity)getActivity()).updateRedPacket(3,GroupSendRedpacketActivity.toCents(mGoldCount.getEditableText().toString()), Integer.parseInt(mRedpacketCount.getEditableText().toString()));
                        } else {
                            ((GroupSendRedpacketActivity)getActivity()).updateRedPacket(3,GroupSendRedpacketActivity.toCents(mGoldCount.getEditableText().toString()), 0);
                        }
                    } else {
                        if (!TextUtils.isEmpty(mRedpacketCount.getEditableText().toString().trim())) {
                            ((GroupSendRedpacketActivity)getActivity()).updateRedPacket(3,0, Integer.parseInt(mRedpacketCount.getEditableText().toString()));
                        } else {
                            ((GroupSendRedpacketActivity)getActivity()).updateRedPacket(3,0, 0);
                        }
                    }
                }
            }
        });
        // Mirror of the amount watcher, triggered by count edits. It sends the same (3, cents,
        // count) update to the host and does not store GoldCount.
        mRedpacketCount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (focused) {
                    if (!TextUtils.isEmpty(mRedpacketCount.getEditableText().toString().trim())) {
                        if (!TextUtils.isEmpty(mGoldCount.getEditableText().toString().trim())) {
                            ((GroupSendRedpacketActivity)getActivity()).updateRedPacket(3,GroupSendRedpacketActivity.toCents(mGoldCount.getEditableText().toString()), Integer.parseInt(mRedpacketCount.getEditableText().toString()));
                        } else {
                            ((GroupSendRedpacketActivity)getActivity()).updateRedPacket(3,0, Integer.parseInt(mRedpacketCount.getEditableText().toString()));
                        }
                    } else {
                        if (!TextUtils.isEmpty(mGoldCount.getEditableText().toString().trim())) {
                            ((GroupSendRedpacketActivity)getActivity()).updateRedPacket(3,GroupSendRedpacketActivity.toCents(mGoldCount.getEditableText().toString()), 0);
                        } else {
                            ((GroupSendRedpacketActivity)getActivity()).updateRedPacket(3,0, 0);
                        }
                    }
                }
            }
        });
        // Sets the typed-answer tab as the default, matching mQuestionType's initial 0.
        mTypeQa.setBackgroundColor(0xffea4d4d);
        mTypeChose.setBackgroundColor(Color.LTGRAY);
        mTypeQaLayout.setVisibility(View.VISIBLE);
        mTypeSelectLayout.setVisibility(View.GONE);
        // Adds the two non-deletable option rows that every choice question starts with.
        addAnswerItem(0);
        addAnswerItem(1);

        // The drawable is found by name as level_rule_0. The image span covers the first of the
        // two leading spaces, so the icon sits before "所有用户". The result is a hint, so any typed
        // or set text replaces it.
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append("  ");
        style.append("所有用户");
        Drawable drawable = getActivity().getResources().getDrawable(getActivity().getResources().getIdentifier(getActivity().getPackageName() + ":drawable/level_rule_" + "0", null, null));
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        style.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSettingRule.setHint(style);
        return mContainer;
    }
    /**
     * Writes host values back into the fields, with total in cents. For example, 1250 shows as
     * 12.5 (float division by 100). A zero clears the field. setText fires the watchers above, so
     * these values return to the host only while focused is true.
     */
    public void updateRedPacket(int total,int count){
        if (count == 0) {
            mRedpacketCount.setText("");
        } else {
            mRedpacketCount.setText(String.valueOf(count));
        }
        if(total == 0) {
            mGoldCount.setText("");
        } else {
            mGoldCount.setText(String.valueOf((float)total/100));
        }
    }
    /**
     * Stores the level for submit and shows the rule text after a level_rule_<level> icon. This
     * sets real text, which covers the default hint from onCreateView.
     */
    public void updateRule(int level,String rule) {
        mLevel = level;
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append("  ");
        style.append(rule);
        Drawable drawable = getActivity().getResources().getDrawable(getActivity().getResources().getIdentifier(getActivity().getPackageName() + ":drawable/level_rule_" + String.valueOf(level), null, null));
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        style.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSettingRule.setText(style);
    }


}
