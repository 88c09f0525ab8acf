/*
 * Shows notice conversations as rows whose name, avatar and text all come from attributes on each
 * conversation's last message; tapping the avatar opens a user center screen. The row text comes
 * from setLastMessage, which maps the message's type attribute to a fixed string resource.
 * Filtering works against copyConversationList, a snapshot kept in step with conversationList.
 * notifyDataSetChanged refreshes that snapshot after outside changes, while ConversationFilter
 * writes its matches into conversationList and sets notiyfyByFilter so that refresh is skipped.
 */
package com.obdelia.com.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.util.EMLog;
import com.squareup.picasso.Picasso;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.view.CircleImageView;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.MyUserCenterActivity;
import com.obdelia.com.xsdq.activitys.TAUserCenterActivity;

import java.util.ArrayList;
import java.util.List;

public class NoticeChatAdapter extends ArrayAdapter<EMConversation> {

	private static final String TAG = "NoticeChatAdapter";
	private Context ctx;
	/**
	 * The same list object handed to ArrayAdapter, so rewriting it during filtering changes what
	 * getItem and getCount see.
	 */
	private List<EMConversation> conversationList;
	/**
	 * Unfiltered snapshot. It must remain the same object, because ConversationFilter holds and
	 * locks this very list.
	 */
	private List<EMConversation> copyConversationList;
	private ConversationFilter conversationFilter;
	/**
	 * Set only by publishResults just before its own notifyDataSetChanged call, and cleared at the
	 * end of every notifyDataSetChanged.
	 */
	private boolean notiyfyByFilter;
	private LayoutInflater inflater;
	private String toChatUsername;

	public NoticeChatAdapter(Context context, int resource,
			List<EMConversation> objects,String toChatUsername) {
		super(context, resource, objects);
		this.ctx = context;
		this.conversationList = objects;
		this.toChatUsername = toChatUsername;
		copyConversationList = new ArrayList<EMConversation>();
		// The snapshot starts as a separate copy, so later filtering of conversationList cannot
		// change it.
		copyConversationList.addAll(objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_chat_history, parent,
					false);
		}

		// A view without a holder, including one inflated just above, is replaced by a new
		// item_list_notice view. Only views that already carry a holder are reused, so the
		// holder's fields always point into that layout.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(),
					R.layout.item_list_notice, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.username);
			holder.avatar = (CircleImageView) convertView
					.findViewById(R.id.userlogo);
			holder.message = (TextView) convertView
					.findViewById(R.id.sms);
			convertView.setTag(holder);
		}

		EMConversation conversation = getItem(position);
		final String username = conversation.getUserName();
		// Name, avatar and click target are read from the last message's attributes rather than
		// from the conversation's user name.
		final EMMessage lastMessage = conversation.getLastMessage();
		String fromNickname = lastMessage.getStringAttribute("fromNickname", null);
		String toNickname = lastMessage.getStringAttribute("toNickname", null);
		String  fromUserlogo = lastMessage.getStringAttribute("fromUserlogo", null);
		String toUserlogo = lastMessage.getStringAttribute("toUserlogo", null);
		String toUser = lastMessage.getStringAttribute("toUser",null);
		String fromUser = lastMessage.getStringAttribute("fromUser",null);
		String type = lastMessage.getStringAttribute("msgType",null);
		// An empty or absent fromUserlogo shows the default drawable; otherwise that drawable is
		// the placeholder until the URL loads.
		if (!TextUtils.isEmpty(lastMessage.getStringAttribute("fromUserlogo", null))) {
			Picasso.with(ctx)
					.load(lastMessage.getStringAttribute("fromUserlogo", null))
					.placeholder(R.drawable.usercentericon_nan).into(holder.avatar);
		} else {
			Picasso.with(ctx).load(R.drawable.usercentericon_nan)
					.into(holder.avatar);
		}
		holder.name.setText(fromNickname);
		setLastMessage(holder.message, lastMessage);
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks run in order: with no network, network_err is shown and nothing else
				// happens; with no logged-in user, a login toast is shown; otherwise a screen
				// opens.
				if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
					ViewUtils.toastOnUI((Activity) ctx,
							ctx.getResources().getString(
									R.string.network_err),
							Toast.LENGTH_SHORT);
					return;
				}
				
				if (BookApp.getUser_2() == null) {
					ViewUtils.toastOnUI((Activity) ctx, "请先登录", Toast.LENGTH_SHORT);
				}else{
					Intent mIntent = new Intent();
					// If the message's fromUser is the logged-in user, that user's own center
					// opens. Any other sender opens TAUserCenterActivity with fromUser and
					// fromNickname passed as extras.
					if(BookApp.getUser_2().getUid().equals(lastMessage.getStringAttribute("fromUser",null))){
						mIntent = new Intent(ctx,MyUserCenterActivity.class);
					}else{
						mIntent = new Intent(ctx, TAUserCenterActivity.class);
						mIntent.putExtra("toUserid", lastMessage.getStringAttribute("fromUser",null));
						mIntent.putExtra("toUsername", lastMessage.getStringAttribute("fromNickname",null));
					}
					// NEW_TASK lets startActivity run even when ctx is not an Activity context.
					mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(mIntent);
				}
				
			}
		});

		return convertView;
	}

	/**
	 * Only name, avatar and message are filled in by getView; the other fields stay null.
	 */
	public static class ViewHolder {
		/** 和谁聊天 */
		public TextView name;
		/** 消息未读数 */
		public TextView unreadLabel;
		/** 最后一条消息的内容 */
		public TextView message;
		/** 最后一条消息的时间 */
		public TextView time;
		/** 用户头像 */
		public CircleImageView avatar;
		/** 消息的状态 ，如已读、未读，发送方，发送成功与否 */
		public View msgState;
		/** 整个list中每一行总布局 */
		public RelativeLayout list_item_layout;

	}
	/**
	 * Reads the message's type attribute. Each of "1" through "8" picks one notice string, which
	 * is set on textView and also returned. Any other value, or no value, clears the text and
	 * returns null. Example: type "3" shows and returns notice_pinglun_shuping.
	 */
	private String setLastMessage(TextView textView,EMMessage lastMessage){
		String message = null;
		String type = lastMessage.getStringAttribute("type",null);
			if("1".equals(type)){
				message = ctx.getResources().getString(R.string.notice_zan_zhuye);
				textView.setText(ctx.getResources().getString(R.string.notice_zan_zhuye));
			}
			else if("3".equals(type)){
				message = ctx.getResources().getString(R.string.notice_pinglun_shuping);
				textView.setText(ctx.getResources().getString(R.string.notice_pinglun_shuping));
			}else if("2".equals(type)){
				message = ctx.getResources().getString(R.string.notice_zhuanfa_shuping);
				textView.setText(ctx.getResources().getString(R.string.notice_zhuanfa_shuping));
			}else if("4".equals(type)){
				message = ctx.getResources().getString(R.string.notice_zan_zhutitei);
				textView.setText(ctx.getResources().getString(R.string.notice_zan_zhutitei));
			}else if("5".equals(type)){
				message = ctx.getResources().getString(R.string.notice_reply_zhutitie);
				textView.setText(ctx.getResources().getString(R.string.notice_reply_zhutitie));
			}else if("6".equals(type)){
				message = ctx.getResources().getString(R.string.notice_zhutitie_at);
				textView.setText(ctx.getResources().getString(R.string.notice_zhutitie_at));
			}else if("7".equals(type)){
				message = ctx.getResources().getString(R.string.notice_zan_zhutitie_pinglun);
				textView.setText(ctx.getResources().getString(R.string.notice_zan_zhutitie_pinglun));
			}else if("8".equals(type)){
				message = ctx.getResources().getString(R.string.notice_zan_shuping);
				textView.setText(ctx.getResources().getString(R.string.notice_zan_shuping));
			}else{
				textView.setText("");
			}
			return message;
	}
	/**
	 * Builds a one-line summary from the message type. A received location returns early with the
	 * sender formatted into location_recv. An image gives the picture label plus the file name.
	 * Unknown types are logged and give an empty string.
	 */
	private String getMessageDigest(EMMessage message, Context context , TextView textView) {
		String digest= null;
		switch (message.getType()) {
		case LOCATION: // 位置消息
			if (message.direct == EMMessage.Direct.RECEIVE) {
				digest = String.format(getStrng(context, R.string.location_recv), message.getFrom());
				return digest;
			} else {
				digest = getStrng(context, R.string.location_prefix);
			}
			break;
		case IMAGE: // 图片消息
			ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
			digest = getStrng(context, R.string.picture) + imageBody.getFileName();
			break;
		case VOICE:// 语音消息
			digest = getStrng(context, R.string.voice);
			break;
		case VIDEO: // 视频消息
			digest = getStrng(context, R.string.video);
			break;
		case TXT: // 文本消息
			// Text branches are tried in order: robot menu, voice call flag, hongbao flag, msgType
			// "2", then the plain body text. The msgType "2" branch also writes to textView
			// through setLastMessage and can yield null.
			if(((DemoHXSDKHelper)HXSDKHelper.getInstance()).isRobotMenuMessage(message)){
				digest = ((DemoHXSDKHelper)HXSDKHelper.getInstance()).getRobotMenuMessageDigest(message);
			}else if(message.getBooleanAttribute("is_voice_call", false)){
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = getStrng(context, R.string.voice_call) + txtBody.getMessage();
			}else if(message.getBooleanAttribute("is_hongbao", false)){
				digest = "[红包]";
			}else if(message.getStringAttribute("msgType",null).equals("2")){
				digest = setLastMessage(textView, message);
			}else{
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = txtBody.getMessage();
			}
			break;
		case FILE: // 普通文件消息
			digest = getStrng(context, R.string.file);
			break;
		default:
			EMLog.e(TAG, "unknow type");
			return "";
		}

		return digest;
	}
	String getStrng(Context context, int resId) {
		return context.getResources().getString(resId);
	}
	
	@Override
	public Filter getFilter() {
		// Created once and bound to copyConversationList itself. Because notifyDataSetChanged
		// refills that list in place, the filter always sees the latest snapshot.
		if (conversationFilter == null) {
			conversationFilter = new ConversationFilter(copyConversationList);
		}
		return conversationFilter;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// After outside changes, conversationList is copied into the snapshot under the same lock
		// performFiltering uses. A refresh started by publishResults skips this step, because
		// conversationList then holds only the matches and would shrink the snapshot.
		if (!notiyfyByFilter) {
			synchronized (copyConversationList) {
				copyConversationList.clear();
				copyConversationList.addAll(conversationList);
			}
		}
		// Reset on every call, so only the single refresh that publishResults triggers is skipped.
		notiyfyByFilter = false;

	}

	/**
	 * mOriginalValues is the unfiltered snapshot copyConversationList. A non-empty prefix is
	 * matched against a copy of it, while an empty prefix restores copyConversationList.
	 */
	private class ConversationFilter extends Filter {
		List<EMConversation> mOriginalValues = null;

		public ConversationFilter(List<EMConversation> mList) {
			mOriginalValues = mList;
		}

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			// A null list becomes empty, so a non-empty prefix then matches nothing.
			if (mOriginalValues == null) {
				mOriginalValues = new ArrayList<EMConversation>();
			}

			if (prefix == null || prefix.length() == 0) {
				// An empty prefix returns the snapshot list itself rather than a copy.
				results.values = copyConversationList;
				results.count = copyConversationList.size();
			} else {
				String prefixString = prefix.toString();
				final List<EMConversation> values;
				// The copy is taken under the snapshot's lock, because Filter runs this method on
				// a worker thread while notifyDataSetChanged may refill the list on the UI thread.
				synchronized (mOriginalValues) {
					values = new ArrayList<EMConversation>(mOriginalValues);
				}
				final int count = values.size();
				final ArrayList<EMConversation> newValues = new ArrayList<EMConversation>();

				for (int i = 0; i < count; i++) {
					final EMConversation value = values.get(i);
					String username = value.getUserName();

					// For a group conversation the group name, not the user name, is what gets
					// matched.
					EMGroup group = EMGroupManager.getInstance().getGroup(username);
					if(group != null){
					    username = group.getGroupName();
					}
					
					// First match against the whole ,non-splitted value
					if (username.startsWith(prefixString)) {
						newValues.add(value);
					} else {
						// Splits on single spaces: "red fox" matches the prefix "fo" through its
						// second word, while "redfox" does not.
						final String[] words = username.split(" ");
						final int wordCount = words.length;

						// Start at index 0, in case valueText starts with
						// space(s)
						for (int k = 0; k < wordCount; k++) {
							if (words[k].startsWith(prefixString)) {
								newValues.add(value);
								break;
							}
						}
					}
				}

				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Replaces the backing list's contents in place, so getItem and getCount reflect the
			// matches.
			conversationList.clear();
			conversationList.addAll((List<EMConversation>) results.values);
			// When there are matches, the flag stops notifyDataSetChanged from overwriting the
			// snapshot. When there are none, the list is invalidated instead, which leaves both
			// the flag and the snapshot untouched.
			if (results.count > 0) {
				notiyfyByFilter = true;
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}

}
