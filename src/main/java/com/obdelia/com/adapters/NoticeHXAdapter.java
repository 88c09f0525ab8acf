/*
 * Renders a list of chat-SDK EMMessage notices as list rows, where each notice carries its data as
 * string attributes such as type, fromUser, groupid and groupname. getView reuses rows through
 * ViewHolder and picks the avatar source by whether the notice has a groupid. It then calls
 * setNoticeMessageType, which rewrites the row text and the action button from the "type"
 * attribute. The button's click handler branches on the same type: type 16 opens the group chat,
 * and type 15 runs AgreeUserInGroupTask, whose success callback marks the notice agreed, adds a
 * local join message to the group conversation and opens that chat. Other types resolve a chat
 * account with ObtainHXUserNameTask and open a one-to-one chat. The list is replaced as a whole by
 * setMessageList, and context is cast to Activity in several places, so it must be an Activity.
 */
package com.obdelia.com.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.squareup.picasso.Picasso;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.AgreeUserInGroupTask;
import com.obdelia.com.task.ObtainHXUserNameTask;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.DisplayUtil;
import com.obdelia.com.utils.MySharedPreferences;
import com.obdelia.com.view.AutoResizeFlowLayout;
import com.obdelia.com.view.CircleImageView;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.TAUserCenterActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知适配器
 */
public class NoticeHXAdapter extends BaseAdapter {
    
    
    /**
     * Assigned only inside the agree callback, to the group conversation that receives the local
     * join message; every row shares it, and each successful agree overwrites it.
     */
    private EMConversation conversation;
    /**
     * Used for inflation, resources, Picasso and starting activities, and cast to Activity for
     * toasts, level badges, divider colour, the tasks and finish().
     */
    private Context context;
    private String username = null;
    /**
     * Starts as an empty list from the constructor and is replaced only by setMessageList; getView
     * indexes it directly by position.
     */
    List<EMMessage> messagelist = null;
    LayoutInflater inflater = null;
    
    
    /**
     * Until setMessageList is called, the empty list makes getCount return 0, so no row is built.
     */
    public NoticeHXAdapter(Context context, String username) {
        this.context = context;
        this.username = username;
        this.messagelist = new ArrayList<EMMessage>();
        
    }
    
    //扩展属性--作者名称、ID、作者头像、收到该消息的用户名称
    private void setExtAttribute(EMMessage message, String fromNickname, String fromUid, String UserLogo, String toNickname, String toUid, String toUserLogo, String msgType, String contentType) {
        // The sender attributes come from the logged-in user BookApp.getUser_2(), not from the
        // from* parameters. The nickname is used when it is non-empty, otherwise the username:
        // nickname "" with username "reader1" gives fromNickname "reader1". Nothing is written
        // when the username itself is empty.
        if (!TextUtils.isEmpty(BookApp.getUser_2().getUsername())) {
            if ((BookApp.getUser_2().getNickname() != null) && !BookApp.getUser_2().getNickname().equals("")) {
                message.setAttribute("fromNickname", BookApp.getUser_2().getNickname());
                
            } else {
                message.setAttribute("fromNickname", BookApp.getUser_2().getUsername());
                
            }
        }
        // An empty or null uid or logo leaves that attribute unset rather than storing an empty
        // value.
        if (!TextUtils.isEmpty(BookApp.getUser_2().getUid())) {
            message.setAttribute("fromUser", BookApp.getUser_2().getUid());
        }
        if (!TextUtils.isEmpty(BookApp.getUser_2().getLogo())) {
            message.setAttribute("fromUserlogo", BookApp.getUser_2().getLogo());
        }
        // The agree callback passes groupname, groupid and the group logo as the "to" values, so
        // on the join message the receiving side describes the group, not a user.
        if (!TextUtils.isEmpty(toNickname)) {
            message.setAttribute("toNickname", toNickname);
        }
        if (!TextUtils.isEmpty(toUid)) {
            message.setAttribute("toUser", toUid);
        }
        if (!TextUtils.isEmpty(toUserLogo)) {
            message.setAttribute("toUserlogo", toUserLogo);
        }
        // In the only shown call, msgType is "0", the same value the chat intents carry as
        // msgType.
        if (!TextUtils.isEmpty(msgType)) {
            message.setAttribute("msgType", msgType);
        }
        // contentType is always written, as "" when missing, so a reader of the message always
        // finds the key; the agree callback passes "9", which matches the contentType extra of the
        // chat it opens next.
        if (!TextUtils.isEmpty(contentType)) {
            message.setAttribute("contentType", contentType);
        } else {
            message.setAttribute("contentType", "");
        }
        
        
    }
    
    //设置通知的类型
    private void setNoticeMessageType(final EMMessage message, final ViewHolder viewHolder, final String fromUid, final String toNickname, final String groupname, final String groupid, String type) {
        // The "x".equals(type) form is null-safe, so a notice without a type falls through to the
        // final else. Types 1 to 8, 10 and 12 differ only in their text and all show the orange
        // go-to-chat button, which the click handler sends to the one-to-one chat branch.
        if ("1".equals(type)) {
            viewHolder.sms.setText(context.getResources().getString(R.string.notice_zan_zhuye));
            viewHolder.chatBtn.setVisibility(View.VISIBLE);
            viewHolder.chatBtn.setText(context.getResources().getString(R.string.go_chat));
            viewHolder.chatBtn.setBackgroundResource(R.drawable.btn_orange_normal);
            setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
        } else if ("3".equals(type)) {
            viewHolder.sms.setText(context.getResources().getString(R.string.notice_pinglun_shuping));
            viewHolder.chatBtn.setVisibility(View.VISIBLE);
            viewHolder.chatBtn.setText(context.getResources().getString(R.string.go_chat));
            viewHolder.chatBtn.setBackgroundResource(R.drawable.btn_orange_normal);
            setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
        } else if ("2".equals(type)) {
            viewHolder.sms.setText(context.getResources().getString(R.string.notice_zhuanfa_shuping));
            viewHolder.chatBtn.setVisibility(View.VISIBLE);
            viewHolder.chatBtn.setText(context.getResources().getString(R.string.go_chat));
            viewHolder.chatBtn.setBackgroundResource(R.drawable.btn_orange_normal);
            setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
        } else if ("4".equals(type)) {
            viewHolder.sms.setText(context.getResources().getString(R.string.notice_zan_zhutitei));
            viewHolder.chatBtn.setVisibility(View.VISIBLE);
            viewHolder.chatBtn.setText(context.getResources().getString(R.string.go_chat));
            viewHolder.chatBtn.setBackgroundResource(R.drawable.btn_orange_normal);
            setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
        } else if ("5".equals(type)) {
            viewHolder.sms.setText(context.getResources().getString(R.string.notice_reply_zhutitie));
            viewHolder.chatBtn.setVisibility(View.VISIBLE);
            viewHolder.chatBtn.setText(context.getResources().getString(R.string.go_chat));
            viewHolder.chatBtn.setBackgroundResource(R.drawable.btn_orange_normal);
            setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
        } else if ("6".equals(type)) {
            viewHolder.sms.setText(context.getResources().getString(R.string.notice_zhutitie_at));
            viewHolder.chatBtn.setVisibility(View.VISIBLE);
            viewHolder.chatBtn.setText(context.getResources().getString(R.string.go_chat));
            viewHolder.chatBtn.setBackgroundResource(R.drawable.btn_orange_normal);
            setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
        } else if ("7".equals(type)) {
            viewHolder.sms.setText(context.getResources().getString(R.string.notice_zan_zhutitie_pinglun));
            viewHolder.chatBtn.setVisibility(View.VISIBLE);
            viewHolder.chatBtn.setText(context.getResources().getString(R.string.go_chat));
            viewHolder.chatBtn.setBackgroundResource(R.drawable.btn_orange_normal);
            setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
        } else if ("8".equals(type)) {
            viewHolder.sms.setText(context.getResources().getString(R.string.notice_zan_shuping));
            viewHolder.chatBtn.setVisibility(View.VISIBLE);
            viewHolder.chatBtn.setText(context.getResources().getString(R.string.go_chat));
            viewHolder.chatBtn.setBackgroundResource(R.drawable.btn_orange_normal);
            setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
        } else if ("9".equals(type)) {
            // Type 9 is the only social notice that hides the chat button, so it cannot start a
            // chat.
            viewHolder.sms.setText("不关注你了");
            viewHolder.chatBtn.setVisibility(View.GONE);
            setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
        } else if ("10".equals(type)) {
            viewHolder.sms.setText("关注了你");
            viewHolder.chatBtn.setVisibility(View.VISIBLE);
            viewHolder.chatBtn.setText(context.getResources().getString(R.string.go_chat));
            viewHolder.chatBtn.setBackgroundResource(R.drawable.btn_orange_normal);
            setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
        } else if ("12".equals(type)) {
            viewHolder.sms.setText("看了我的资料");
            viewHolder.chatBtn.setVisibility(View.VISIBLE);
            viewHolder.chatBtn.setText(context.getResources().getString(R.string.go_chat));
            viewHolder.chatBtn.setBackgroundResource(R.drawable.btn_orange_normal);
            setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
        } else if ("15".equals(type)) {
            //有人加群请求
            viewHolder.chatBtn.setVisibility(View.VISIBLE);
            MySharedPreferences.getMySharedPreferences(context).getValue(groupid + "_" + fromUid, "0");
            // The "agree" attribute is absent until the agree callback sets it to "1". The click
            // handler only acts while the button text equals 同意, so the label chosen here decides
            // whether a click runs the agree task again.
            if (TextUtils.isEmpty(message.getStringAttribute("agree", null))) {
                viewHolder.chatBtn.setText(context.getResources().getString(R.string.group_agree));
                viewHolder.chatBtn.setBackgroundResource(R.drawable.btn_orange_normal);
            } else {
                viewHolder.chatBtn.setText(context.getResources().getString(R.string.group_already_agree));
                viewHolder.chatBtn.setBackgroundResource(R.drawable.circle_ret_gray);
            }
            // Type 15 does not clear the badge row, because getView has already filled it with the
            // applicant's level. A missing groupname is formatted by String.format as the text
            // "null", giving 申请加入null群.
            String sms = String.format("申请加入%s群", groupname);
            viewHolder.sms.setText(sms);
        } else if ("16".equals(type)) {
            //同意加群
            viewHolder.chatBtn.setVisibility(View.GONE);
            setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
            String sms = null;
            // When the current user is the notice's toUser (the approved member), the text addresses
            // "you". Otherwise it names the approved member from toNickname.
            if (BookApp.getUser_2() != null && BookApp.getUser_2().getUid().equals(message.getStringAttribute("toUser", null))) {
                // The current user is the approved member here, so the text addresses them
                // directly instead of by name.
                sms = String.format("同意你加入%s群", groupname);
            } else {
                sms = String.format("同意%s加入%s群", toNickname, groupname);
            }
            // This replaces the sender name that getView put in the name field with a fixed label
            // for every type 16 row.
            viewHolder.username.setText("群主");
            viewHolder.sms.setText(sms);
        } else if ("17".equals(type)) {
            //退出群
            viewHolder.chatBtn.setVisibility(View.GONE);
            setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
            String sms = String.format("退出%s群", groupname);
            viewHolder.sms.setText(sms);
        } else if ("18".equals(type)) {
            //请出群
            viewHolder.chatBtn.setVisibility(View.GONE);
            // Type 18 leaves the badge row as getView set it. For group notices getView has
            // already emptied it before this runs.
            String sms = String.format("被请出%s群", groupname);
            viewHolder.sms.setText(sms);
            // The name field shows toNickname, the removed member, in place of the sender name set
            // by getView.
            viewHolder.username.setText(toNickname);
        } else if ("19".equals(type)) {
            //被设置为管理员
            viewHolder.chatBtn.setVisibility(View.GONE);
            setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
            String sms = String.format("被设置为%s群的管理员", groupname);
            viewHolder.sms.setText(sms);
        } else if ("20".equals(type)) {
            //被取消管理员资格
            viewHolder.chatBtn.setVisibility(View.GONE);
            setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
            String sms = String.format("被取消%s群的管理员资格", groupname);
            viewHolder.sms.setText(sms);
        } else if ("21".equals(type)) {
            //加入群聊
            String sms = String.format("加入%s群", groupname);
            viewHolder.sms.setText(sms);
            viewHolder.chatBtn.setVisibility(View.GONE);
            setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
        } else if ("22".equals(type)) {
            //被请出了群
            String sms = String.format("被请出了%s群", groupname);
            viewHolder.sms.setText(sms);
            viewHolder.chatBtn.setVisibility(View.GONE);
            setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
        } else if ("23".equals(type)) {
            //群主发红包
            String sms = String.format("正在%s群发红包", groupname);
            viewHolder.sms.setText(sms);
            setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
            viewHolder.chatBtn.setVisibility(View.GONE);
        } else {
            //其他情况
            setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
            // Unknown types keep the raw body text that getView set before this call and hide the
            // button.
            viewHolder.chatBtn.setVisibility(View.GONE);
        }
    }
    
    /**
     * A reused row may still hold badge views from an earlier notice, so every child is removed
     * and a single 13dp blank ImageView (resource 0 shows no image) is added in their place. A
     * layout without this view gives null, which is skipped.
     */
    private void setUserBookStatusEmpty(AutoResizeFlowLayout iv_userBookStatus_extra) {
        if (iv_userBookStatus_extra != null) {
            iv_userBookStatus_extra.removeAllViews();
            ImageView placeholder = new ImageView(context);
            placeholder.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(13), DisplayUtil.dip2px(13)));
            placeholder.setImageResource(0);
            iv_userBookStatus_extra.addView(placeholder);
        }
    }
    
    /**
     * dp转px
     *
     * @param dp
     * @return
     */
    public int dp2px(int dp) {
        // Scales by screen density and truncates toward zero: 13dp at density 1.5 is 19.5, which
        // becomes 19px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
    
    
    @Override
    public int getCount() {
        // Returns 0 when the list is null, which setMessageList never stores.
        return messagelist == null ? 0 : messagelist.size();
    }
    
    @Override
    public EMMessage getItem(int position) {
        // A position past the end returns null instead of throwing; a negative position still
        // reaches List.get, which throws.
        if (null != messagelist && position < messagelist.size()) {
            return messagelist.get(position);
        }
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        // The id is the row position, so it changes when setMessageList swaps in a list in a
        // different order.
        return position;
    }
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows must be built in the list's order: the message is read by position with no bounds
        // check beyond what ListView guarantees through getCount.
        final EMMessage message = messagelist.get(position);
        ViewHolder viewHolder = null;
        // A new row is inflated only when none is recycled, and its views are cached in the tag. A
        // recycled row keeps the previous notice's state, which is why later steps reset text,
        // visibility, background and badges for every type.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_list_notice, null);
            viewHolder.username = (TextView) convertView.findViewById(R.id.username);
            viewHolder.userlogo = (CircleImageView) convertView.findViewById(R.id.userlogo);
            viewHolder.sms = (TextView) convertView.findViewById(R.id.sms);
            viewHolder.characteristicsIcon = (ImageView) convertView.findViewById(R.id.characteristics_icon);
            viewHolder.chatBtn = (TextView) convertView.findViewById(R.id.gochatbtn);
            viewHolder.line = convertView.findViewById(R.id.line);
            viewHolder.iv_userBookStatus_extra = (AutoResizeFlowLayout) convertView.findViewById(R.id.iv_userBookStatus_extra);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each attribute is null when the notice lacks it; fromUid, toNickname, groupname and
        // groupid are passed on to setNoticeMessageType.
        final String fromNickname = message.getStringAttribute("fromNickname", null);
        final String fromUid = message.getStringAttribute("fromUser", null);
        final String toNickname = message.getStringAttribute("toNickname", null);
        message.getStringAttribute("toUser", null);
        message.getStringAttribute("nickname", null);
        final String groupname = message.getStringAttribute("groupname", null);
        final String groupid = message.getStringAttribute("groupid", null);
        final String logo = message.getStringAttribute("logo", null);
        final String type = message.getStringAttribute("type", null);
        
        viewHolder.username.setText(fromNickname);
        
        // Group notices of type 15 show the applicant's avatar and level badges, other group
        // notices show the group logo with an emptied badge row, and notices without a groupid
        // show the sender's avatar. This branch calls type.equals, so a group notice must carry a
        // type.
        if (!TextUtils.isEmpty(groupid)) {
            if (type.equals("15")) {
                String userBookStatus = message.getStringAttribute("userBookStatus", null);
                String user_level_rank = message.getStringAttribute("user_level_rank", null);
                if (!TextUtils.isEmpty(message.getStringAttribute("fromUserlogo", null))) {
                    // Picasso shows the default avatar while the URL loads and is given the
                    // bundled drawable directly when there is no URL.
                    Picasso.with(context).load(message.getStringAttribute("fromUserlogo", null)).placeholder(R.drawable.usercentericon_nan).into(viewHolder.userlogo);
                } else {
                    Picasso.with(context).load(R.drawable.usercentericon_nan).into(viewHolder.userlogo);
                }
                // Fills the badge row from the applicant's userBookStatus and user_level_rank
                // attributes.
                CommonUtils.setUserLevel((Activity) context, viewHolder.iv_userBookStatus_extra, userBookStatus, user_level_rank);
            } else {
                setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
                if (!TextUtils.isEmpty(logo)) {
                    Picasso.with(context).load(logo).placeholder(R.drawable.group_default_icon).into(viewHolder.userlogo);
                } else {
                    Picasso.with(context).load(R.drawable.group_default_icon).into(viewHolder.userlogo);
                }
            }
            
        } else {
            if (!TextUtils.isEmpty(message.getStringAttribute("fromUserlogo", null))) {
                Picasso.with(context).load(message.getStringAttribute("fromUserlogo", null)).placeholder(R.drawable.usercentericon_nan).into(viewHolder.userlogo);
            } else {
                Picasso.with(context).load(R.drawable.usercentericon_nan).into(viewHolder.userlogo);
            }
        }
        
        // Every notice body must be a TextMessageBody, because any other body type fails this
        // cast.
        final TextMessageBody txtBody = (TextMessageBody) message.getBody();
        //消息 Message 内容
        // The raw body text is only the fallback. setNoticeMessageType runs next and overwrites it
        // for every known type, so the body stays visible only for unknown types.
        viewHolder.sms.setText(txtBody.getMessage());
        setNoticeMessageType(message, viewHolder, fromUid, toNickname, groupname, groupid, type);
        //获取消息推送是否有作家或官方身份
        final String characteristics = message.getStringAttribute("v", null);
        CommonUtils.setCharacteristics(viewHolder.characteristicsIcon, characteristics, R.drawable.official_mark, R.drawable.author_mark, R.drawable.transparent);
        
        // The anonymous click listener needs a final holder, and viewHolder is reassigned above,
        // so it is copied here.
        final ViewHolder finalViewHolder = viewHolder;
        //默认背景色
        CommonUtils.setFengexianBackgroundByDayOrNight((Activity) context, viewHolder.line);
        // Opens the profile of the notice's fromUser even when the avatar shows a group logo. With
        // no network it only shows a toast.
        viewHolder.userlogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetType net_type = NetUtils.checkNet();
                if (net_type.equals(NetType.TYPE_NONE)) {
                    ViewUtils.toastOnUI((Activity) context, context.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
                } else {
                    Intent i = new Intent(context, TAUserCenterActivity.class);
                    i.putExtra("toUserid", message.getStringAttribute("fromUser", null));
                    i.putExtra("toUsername", fromNickname);
                    context.startActivity(i);
                }
            }
        });
        
        // Group fields are read again from the message at click time, and nickname and fromUser
        // are read only here, for the join message built in the agree callback.
        viewHolder.chatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String groupid = message.getStringAttribute("groupid", null);
                String groupname = message.getStringAttribute("groupname", null);
                String logo = message.getStringAttribute("logo", null);
                String nickname = message.getStringAttribute("nickname", null);
                String fromUser = message.getStringAttribute("fromUser", null);
                if (type.equals("16")) {
                    //进入群聊
                    if (!TextUtils.isEmpty(groupid)) {
                        // Opens the group chat with the current user's uid as sender, but with the
                        // notice's toNickname and toUserlogo as the sender name and logo.
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
                        intent.putExtra("groupId", groupid);
                        intent.putExtra("msgType", "0");
                        intent.putExtra("fromUser", BookApp.getUser_2().getUid());
                        intent.putExtra("fromNickname", message.getStringAttribute("toNickname", null));
                        intent.putExtra("fromUserlogo", message.getStringAttribute("toUserlogo", null));
                        intent.putExtra("toUser", groupid);
                        intent.putExtra("toNickname", groupname);
                        intent.putExtra("toUserlogo", logo);
                        intent.putExtra("isfromNotify", false);
                        context.startActivity(intent);
                    }
                } else if (type.equals("17")) {
                    //退出群
                } else if (type.equals("18")) {
                    //请出群 18
                } else if (type.equals("19")) {
                    //被设置为管理员 19
                } else if (type.equals("20")) {
                    //被取消管理员资格 20
                } else if (type.equals("21")) {
                    //加入群聊 21
                } else if (type.equals("22")) {
                    //被请出了群 22
                } else if (type.equals("23")) {
                    //群主发红包 23
                } else if (type.equals("15")) {
                    //同意加入群
                    if (finalViewHolder.chatBtn.getText().toString().equals("同意")) {
                        // The request carries the current user's uid and token, the applicant's
                        // fromUser and the groupid, and receives the button itself. Once the
                        // callback marks the notice agreed, the label changes on redraw, so later
                        // clicks skip this branch.
                        new AgreeUserInGroupTask((Activity) context, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), message.getStringAttribute("fromUser", null), groupid, null, finalViewHolder.chatBtn, new DataCallBack<String>() {
                            @Override
                            public void callBack(String data) {
                                //标记该消息为已同意
                                message.setAttribute("agree", "1");
                                // Persists the new "agree" attribute, so the row still shows the
                                // already-agreed state after the list is reloaded.
                                EMChatManager.getInstance().updateMessageBody(message);
                                // String.valueOf turns a missing nickname into "null", so the text
                                // always ends in 加入了群 and is never empty; without a nickname it
                                // reads null加入了群.
                                String joinGroupMessage = new StringBuilder(String.valueOf(nickname)).append("加入了群").toString();
                                if (!TextUtils.isEmpty(joinGroupMessage)) {
                                    //判断当前没有和该用户的聊天记录时，创建聊天会话
                                    conversation = EMChatManager.getInstance().getConversationByType(groupid, EMConversation.EMConversationType.GroupChat);
                                    // The join message is built as an outgoing text message but
                                    // only added to the local group conversation below; no send
                                    // call is made in this callback.
                                    EMMessage joinMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
                                    //扩展消息
                                    setExtAttribute(joinMessage, TextUtils.isEmpty(BookApp.getUser_2().getNickname()) ? BookApp.getUser_2().getUsername() : BookApp.getUser_2().getNickname(), BookApp.getUser_2().getUid(), BookApp.getUser_2().getLogo(), groupname, groupid, logo, "0", "9");
                                    // The join attributes record the applicant's nickname and uid
                                    // and the approving current user's uid and display name.
                                    joinMessage.setAttribute("is_hongbao", false);
                                    joinMessage.setAttribute("group_jionname", nickname);
                                    joinMessage.setAttribute("group_jionuserid", fromUser);
                                    joinMessage.setAttribute("group_jionfromUser", BookApp.getUser_2().getUid());
                                    joinMessage.setAttribute("group_jionfromname", (TextUtils.isEmpty(BookApp.getUser_2().getNickname()) ? BookApp.getUser_2().getUsername() : BookApp.getUser_2().getNickname()));
                                    // The group chat type and the groupid as receipt place the
                                    // message in the group conversation fetched above.
                                    joinMessage.setChatType(EMMessage.ChatType.GroupChat);
                                    TextMessageBody body = new TextMessageBody(joinGroupMessage);
                                    joinMessage.addBody(body);
                                    //接收方
                                    joinMessage.setReceipt(groupid);
                                    //加入会话
                                    conversation.addMessage(joinMessage);
                                }
                                // Opens the group chat as the current user with contentType "9"
                                // and then finishes the hosting Activity, so the notice screen
                                // closes after an approval.
                                Intent intent = new Intent(context, ChatActivity.class);
                                intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
                                intent.putExtra("groupId", groupid);
                                intent.putExtra("msgType", "0");
                                intent.putExtra("fromUser", BookApp.getUser_2().getUid());
                                intent.putExtra("fromNickname", TextUtils.isEmpty(BookApp.getUser_2().getNickname()) ? BookApp.getUser_2().getUsername() : BookApp.getUser_2().getNickname());
                                intent.putExtra("fromUserlogo", BookApp.getUser_2().getLogo());
                                intent.putExtra("contentType", "9");
                                intent.putExtra("toUser", groupid);
                                intent.putExtra("toNickname", groupname);
                                intent.putExtra("toUserlogo", logo);
                                intent.putExtra("isfromNotify", false);
                                context.startActivity(intent);
                                ((Activity) context).finish();
                            }
                            
                        }).execute();
                        
                    }
                } else {
                    // Every remaining type lands here. fromUser must be present, because equals is
                    // called on it; a notice sent by the current user only shows a toast.
                    String toUserid = message.getStringAttribute("fromUser", null);
                    if (toUserid.equals(BookApp.getUser_2().getUid())) {
                        ViewUtils.toastOnUI((Activity) context, "亲，不要自言自语哦。", Toast.LENGTH_SHORT);
                    } else {
                        // The task resolves the chat account id for the app uid, and the chat
                        // opens only when that id is non-empty. Sender and receiver swap: the
                        // notice's from fields become the chat's to fields and its to fields
                        // become the chat's from fields.
                        new ObtainHXUserNameTask((Activity) context, toUserid, BookApp.getUser_2().getToken(), new DataCallBack<String>() {
                            @Override
                            public void callBack(String userId) {
                                if (!TextUtils.isEmpty(userId)) {
                                    Intent i = new Intent(context, ChatActivity.class);
                                    i.putExtra("userId", userId);
                                    i.putExtra("msgType", "0");
                                    i.putExtra("toUser", toUserid);
                                    i.putExtra("toUserlogo", message.getStringAttribute("fromUserlogo", null));
                                    i.putExtra("toNickname", fromNickname);
                                    i.putExtra("fromUser", message.getStringAttribute("toUser", null));
                                    i.putExtra("fromNickname", message.getStringAttribute("toNickname", null));
                                    i.putExtra("fromUserlogo", message.getStringAttribute("toUserlogo", null));
                                    i.putExtra("isfromNotify", false);
                                    i.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
                                    context.startActivity(i);
                                }
                            }
                        }).execute();
                    }
                }
                
            }
        });
        
        
        return convertView;
    }
    
    /**
     * A null list is ignored and the previous list is kept. The given list is stored as is, not
     * copied, and notifyDataSetChanged is not called here, so the caller must call it.
     */
    public void setMessageList(List<EMMessage> messageList) {
        if (messageList != null) {
            this.messagelist = messageList;
        }
    }
    
    
    /**
     * Holds the row views found once at inflation. iv_userBookStatus_extra is null when the layout
     * lacks that id, which setUserBookStatusEmpty tolerates.
     */
    public static class ViewHolder {
        public TextView username;
        public CircleImageView userlogo;
        public TextView sms;
        public ImageView characteristicsIcon;
        public TextView chatBtn;
        public View line;
        AutoResizeFlowLayout iv_userBookStatus_extra;
        
    }
    
}
