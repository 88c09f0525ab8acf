/*
 * Shows one row per conversation, with the other party's or the group's name and logo, the last
 * message's text, its time and the unread count. The name and logo are read from the attributes
 * that the chat screen sets on each message, and the group manager supplies a group's own name
 * when it knows the group. The message text comes from MessageAdapter.getMessageDigest, so both
 * lists describe a message the same way.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.obdelia.com.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The conversation list: per row the other party (or the group), the last message, its time and the unread count.
 */
public class ChatAllHistoryAdapter extends ArrayAdapter<EMConversation> {
    private LayoutInflater inflater;
    /**
     * Month-day and hour:minute with no year. A single formatter is reused for every row.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    public ChatAllHistoryAdapter(Context context, int resource, List<EMConversation> objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated only when no recycled view is offered. Every field is then reset
            // below, so a reused row keeps nothing from its last conversation.
            convertView = inflater.inflate(R.layout.row_chat_history, parent, false);
        }
        ImageView avatar = (ImageView) convertView.findViewById(R.id.userlogo);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView message = (TextView) convertView.findViewById(R.id.message);
        TextView time = (TextView) convertView.findViewById(R.id.time);
        TextView unread = (TextView) convertView.findViewById(R.id.count);

        EMConversation conversation = getItem(position);
        EMMessage lastMessage = conversation.getLastMessage();
        // The other party's name and picture sit on the last message: as sender when it came in, as receiver when it
        // went out. A group's messages carry the group's name and picture as those of the receiver.
        boolean received = lastMessage.direct == EMMessage.Direct.RECEIVE;
        // For example, an incoming last message gives the sender's fromNickname, and an outgoing
        // one gives the toNickname the user sent to.
        String title = lastMessage.getStringAttribute(received ? "fromNickname" : "toNickname", null);
        String logo = lastMessage.getStringAttribute(received ? "fromUserlogo" : "toUserlogo", null);
        if (conversation.isGroup()) {
            EMGroup group = EMGroupManager.getInstance().getGroup(conversation.getUserName());
            // A group's title comes from the group manager, or from the last message's toNickname
            // when the group is not known locally.
            title = group != null ? group.getGroupName() : lastMessage.getStringAttribute("toNickname", null);
            logo = lastMessage.getStringAttribute("toUserlogo", null);
        }
        // When there is no name, the SDK's conversation name (user or group id) is shown.
        name.setText(TextUtils.isEmpty(title) ? conversation.getUserName() : title);
        if (!TextUtils.isEmpty(logo)) {
            Picasso.with(getContext()).load(logo).placeholder(R.drawable.usercentericon_nan).into(avatar);
        } else {
            // Loading the placeholder explicitly replaces any logo left in a recycled row.
            Picasso.with(getContext()).load(R.drawable.usercentericon_nan).into(avatar);
        }
        message.setText(MessageAdapter.getMessageDigest(lastMessage, getContext()));
        time.setText(timeFormat.format(new Date(lastMessage.getMsgTime())));
        int unreadCount = conversation.getUnreadMsgCount();
        if (unreadCount > 0) {
            unread.setText(String.valueOf(unreadCount));
            unread.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so that the badge keeps its space in the row.
            unread.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
