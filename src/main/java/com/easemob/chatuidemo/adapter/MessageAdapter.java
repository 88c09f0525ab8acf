/*
 * Gives each loaded message of one conversation a plain TextView row, aligned right when the user
 * sent it and left when it was received. The count and the items read straight from the
 * conversation, so the list is redrawn only when notifyDataSetChanged is called. getMessageDigest
 * is shared with the conversation list.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.obdelia.com.R;

/**
 * The loaded messages of one conversation, oldest first: sent ones on the right, received ones on the left.
 */
public class MessageAdapter extends BaseAdapter {
    private Context context;
    private EMConversation conversation;

    public MessageAdapter(Context context, EMConversation conversation) {
        this.context = context;
        this.conversation = conversation;
    }

    @Override
    public int getCount() {
        // Reads the conversation each time, so newly added messages appear after
        // notifyDataSetChanged.
        return conversation.getAllMessages().size();
    }

    @Override
    public EMMessage getItem(int position) {
        // Indexes the same message list that getCount measures.
        return conversation.getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is always one of the TextViews made below, so the cast holds.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            // 10 dp of padding converted to pixels. For example, a density of 2.0 gives 20 px, and
            // 1.5 gives 15 px.
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
        }
        EMMessage message = getItem(position);
        // The side is chosen by the message's direction. The text is set on every call because
        // rows are reused.
        textView.setGravity(message.direct == EMMessage.Direct.SEND ? Gravity.RIGHT : Gravity.LEFT);
        textView.setText(getMessageDigest(message, context));
        return textView;
    }

    /**
     * The text that stands for a message in a list: a text message's own text, a label for the other kinds.
     */
    static String getMessageDigest(EMMessage message, Context context) {
        // Location and image messages add the address or the file name after their label. Voice,
        // video and file messages show only a label, and any other type is read as a text body.
        switch (message.getType()) {
        case LOCATION:
            return context.getString(R.string.location_prefix) + ((LocationMessageBody) message.getBody()).getAddress();
        case IMAGE:
            return context.getString(R.string.picture) + ((ImageMessageBody) message.getBody()).getFileName();
        case VOICE:
            return context.getString(R.string.voice);
        case VIDEO:
            return context.getString(R.string.video);
        case FILE:
            return context.getString(R.string.file);
        default:
            return ((TextMessageBody) message.getBody()).getMessage();
        }
    }
}
