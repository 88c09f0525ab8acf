/*
 * Builds chat messages with the com.easemob chat SDK and adds them to the current conversation,
 * and also handles login and housekeeping of conversations. A single lazily created instance is
 * shared through getInstance and getInstance_2. Each send method follows the same path: create an
 * EMMessage, call setExtAttribute to stamp sender data from BookApp and recipient data from the
 * instance's IMBean, add its own attributes, map the integer chat type, attach a body, set the
 * receipt and add the message to the conversation from the base helper. Attributes set after
 * setExtAttribute replace the ones it wrote, which the red-packet methods rely on for contentType.
 */
package com.obdelia.com.common;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Status;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.chatuidemo.adapter.MessageAdapter;
import com.obdelia.base.util.LogUtils;
import com.obdelia.com.R;
import com.obdelia.com.db.HongbaoCommandTable;
import com.obdelia.com.xsdq.activitys.BookApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * Concrete IM controller; mContext, conversation, getToUsername() and getConversation() come from
 * IMControllerHelper, so their state is shared by every method below.
 */
public class IMControllerUtil extends IMControllerHelper{
	
	/**
	 * Private so the only instances come from getInstance_2; the IMBean made here is what
	 * setExtAttribute reads on every send.
	 */
	private IMControllerUtil(){
		this.bean = new IMBean(); 
		
	}
	/**
	 * Created on the first getInstance_2 call and returned on every later call, so all callers
	 * share one bean and one conversation state.
	 */
	private static IMControllerUtil IMControllerUtil = null;
	/**
	 * Returns the same singleton as getInstance_2, typed as the helper base class.
	 */
	public static IMControllerHelper getInstance() {
		return getInstance_2();
	}
	public static IMControllerUtil getInstance_2(){
		if(IMControllerUtil == null){
			IMControllerUtil = new IMControllerUtil();
		}
		return IMControllerUtil;
	}
	
	/**
	 * Instance field initializers run before the constructor body, so this null is replaced by the
	 * IMBean made in the constructor rather than overwriting it.
	 */
	IMBean bean = null;
	
	@Override
	public void loginIM(String username, String password,
			final LoginSuccessListener datacallback) {
		// mContext must be an Activity, because onSuccess casts it to one to post work to the UI
		// thread.
		EMChatManager.getInstance().login(username,
				password,
				new EMCallBack() {// 回调

			@Override
			public void onSuccess() {

				((Activity) mContext).runOnUiThread(new Runnable() {

							// Groups and conversations are loaded into memory before the listener
							// runs, so onSuccessed can read them right away.
							public void run() {
								// 加载所有群组到内存
								EMGroupManager.getInstance()
										.loadAllGroups();
								// 加载所有会话到内存
								EMChatManager.getInstance()
										.loadAllConversations();
								if (datacallback != null) {
									datacallback.onSuccessed();
								}
							}
						});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			// Runs directly in the SDK callback without the UI-thread hop used by onSuccess, so
			// onFailed may arrive off the main thread.
			@Override
			public void onError(int code, String message) {
				Log.d("result", "登录聊天服务器失败！");
				if (datacallback != null) {
					datacallback.onFailed(code, message);
				}
			}
		});
	}
	@Override
	public String checkAndSwichIM() {
		// Always returns null.
		return null;
	}
	


	/**
	 * 按最后一条消息的时间排序（新的在前）
	 * 
	 */
	private void sortConversationByLastChatTime(
			List<Pair<Long, EMConversation>> list) {
		// Orders newest first with explicit comparisons rather than subtraction, which avoids
		// overflow on long times; for times 5 and 9, compare(5, 9) returns 1, so the pair with
		// time 9 sorts ahead.
		Collections.sort(list,
				new Comparator<Pair<Long, EMConversation>>() {
					@Override
					public int compare(
							final Pair<Long, EMConversation> con1,
							final Pair<Long, EMConversation> con2) {

						if (con1.first.longValue() == con2.first.longValue()) {
							return 0;
						} else if (con2.first > con1.first) {
							return 1;
						} else {
							return -1;
						}
					}
					
				});
	}
		/**
		 * Pairs each conversation that has messages with its last message time, then sorts the
		 * pairs newest first.
		 */
		public void loadConversationsWithRecentChat(String fromUserName) {
			
			// 获取所有会话
			Hashtable<String, EMConversation> conversations = EMChatManager
					.getInstance().getAllConversations();
			// 过滤掉messages size为0的conversation
			List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
			// Iteration locks the Hashtable, so its synchronized methods cannot change it mid-loop
			// and the fail-fast iterator does not throw.
			synchronized (conversations) {
				for (EMConversation conversation : conversations.values()) {
					// Conversations with no messages are skipped, so getLastMessage is only read
					// where a message exists.
					if (conversation.getAllMessages().size() != 0) {
						sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
					}
				}
			}
			// A failure while sorting is printed and swallowed, leaving the list in whatever order
			// it had.
			try {
				sortConversationByLastChatTime(sortList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		/**
		 * Clears the conversation of getToUsername(), not one named by the argument.
		 */
		public void clearMessage(String fromUserName) {
			EMChatManager.getInstance().clearConversation(getToUsername());
			
		}
	
	
		public void resendMessage(String fromUserName, int currentItemId){
			// The id is used as an index into the conversation; only the status is reset to
			// CREATE, and no send happens here.
			EMMessage message = conversation.getMessage(currentItemId);
			message.status = Status.CREATE;
		}

		public void sendPicByUri(String toUsername, int chatType, Uri selectedImage) {
			// Two routes to a file path: the MediaStore DATA column when the resolver returns a
			// cursor, otherwise the Uri's own path.
			Cursor cursor = mContext.getContentResolver().query(selectedImage, null, null,
					null, null);
			String noPicture = mContext.getResources().getString(R.string.cant_find_pictures);
			if (cursor != null) {
				// With no row the path stays null and the toast branch below runs.
				boolean hasRow = cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				String picturePath = hasRow ? cursor.getString(columnIndex) : null;
				cursor.close();

				// The literal string "null" counts as missing too, as does a null path.
				if (picturePath == null || picturePath.equals("null")) {
					Toast toast = Toast.makeText(mContext, noPicture, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				// sendPicture takes its recipient from getToUsername(), not from the toUsername
				// passed here.
				sendPicture(toUsername, picturePath, chatType);
			} else {
				// Without a cursor, the Uri path is treated as a local file and must exist on
				// disk.
				File file = new File(selectedImage.getPath());
				if (!file.exists()) {
					Toast toast = Toast.makeText(mContext, noPicture, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;

				}
				sendPicture(toUsername, file.getAbsolutePath(), chatType);
			}

		}


		/**
		 * Builds a location message from address and coordinates and adds it to the conversation
		 * field directly.
		 */
		public void sendLocationMsg(String toUsername, int chatType,
				double latitude, double longitude, String imagePath, String address) {
			EMMessage message = EMMessage
					.createSendMessage(EMMessage.Type.LOCATION);
			setExtAttribute(message);
			// Chat type mapping used by all send methods: 2 means group chat, 3 means chat room,
			// and any other value leaves the type the SDK gave the new message.
			if (chatType == 2) {
				message.setChatType(ChatType.GroupChat);
			}else if(chatType == 3){
				message.setChatType(ChatType.ChatRoom);
			}
			
			LocationMessageBody loc = new LocationMessageBody(address, latitude,
					longitude);
			message.addBody(loc);
			message.setReceipt(getToUsername());
			conversation.addMessage(message);
			
		}
		
		/**
		 * 发送图片
		 * 
		 * @param filePath
		 */
		public void sendPicture(String fromUserName, final String filePath, int chatType) {
			// The recipient comes from the base helper's state, so it must be set before this
			// call.
			String toUsername = getToUsername();
			final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
			setExtAttribute(message);
			if (chatType == 2) {
				message.setChatType(ChatType.GroupChat);
			}else if(chatType == 3){
				message.setChatType(ChatType.ChatRoom);
			}
			
			
			message.setReceipt(toUsername);
			ImageMessageBody body = new ImageMessageBody(new File(filePath));
			message.addBody(body);
			getConversation().addMessage(message);
			
		}

		public void deleteMessage(String fromUserName, MessageAdapter adapter, Intent data) {
			// The row position comes from the intent extra "position", with -1 when the extra is
			// absent.
			EMMessage message = adapter
					.getItem(data.getIntExtra("position", -1));
			getConversation().removeMessage(message.getMsgId());
			
		}

		@Override
		public void onConversationInit(String toChatUsername, String fromUserName, int type) {
			getIMTYpe().equals(IM_HX);
			
		}

		public void sendText(String fromUserName, String toUsername, int chatType,
				String content, String objId,String fromuserid, String toUserId, String logo,
				String bktype, String clippicurl, String actid, String actname, String link, String ischarge) {
			// setExtAttribute runs first, so is_hongbao is added on top of the common attributes.
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			setExtAttribute(message);
			// 设置消息attr

			message.setAttribute("is_hongbao", false);

			if (chatType == 2) {
				message.setChatType(ChatType.GroupChat);
			}else if(chatType == 3){
				message.setChatType(ChatType.ChatRoom);
			}
			
			TextMessageBody txtBody = new TextMessageBody(content);
			// 设置消息body
			message.addBody(txtBody);
			// 设置接收人
			message.setReceipt(toUsername);
			// 把消息加入到此会话对象中
			getConversation().addMessage(message);
			
		}

		public void sendVoice(String fromUserName, int chatType, String filePath,
				String fileName, String length) {
			// A missing voice file returns without building a message.
			if (!(new File(filePath)).exists()) {
				return;
			}
			try {
				EMMessage message = null;
				message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
				setExtAttribute(message);
				if (chatType == 2) {
					message.setChatType(ChatType.GroupChat);
				}else if(chatType == 3){
					message.setChatType(ChatType.ChatRoom);
				}
				
				message.setReceipt(getToUsername());
				// A non-numeric length throws NumberFormatException, which the catch below prints,
				// so no message is added.
				int len = Integer.parseInt(length);
				VoiceMessageBody body = new VoiceMessageBody(new File(filePath), len);
				message.addBody(body);
				getConversation().addMessage(message);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		/**
		 * Red-packet message: for chat type 2, hongbaotype "4" gives contentType "11", "5" gives
		 * "12" and anything else "4"; type 3 sets no red-packet type; any other type gives "1"
		 * with is_hongbao true. hongbaotype must be non-null for group chats, since equals is
		 * called on it.
		 */
		public void sendHongbao(String fromUserName, int chatType, String bonusId, String rewardValue,
				String comment, String hongbaotype, String hongbaoSort, String question) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);

			String text = "[红包]";
			String contentType = null;
			// hongbaotype: 4 口令红包 5 问答红包
			if (chatType == 2) {
				if (hongbaotype.equals("4")) {
					contentType = "11";
					text = "[口令红包]升级新版可领取红包";
				} else if (hongbaotype.equals("5")) {
					contentType = "12";
					text = "[问答红包]升级新版可领取红包";
				} else {
					contentType = "4";
				}
				message.setChatType(ChatType.GroupChat);
				// 设置消息attr
				message.setAttribute("is_hongbao", false);
				message.setAttribute("groupHBTYPE", hongbaotype);
				message.setAttribute("groupHBsort", hongbaoSort);
			} else if (chatType == 3) {
				message.setChatType(ChatType.ChatRoom);
			} else {
				contentType = "1";
				// 设置消息attr
				message.setAttribute("is_hongbao", true);
			}
			setExtAttribute(message);
			// setExtAttribute always writes contentType (the bean's value or ""), so the
			// red-packet type is written after that call to replace it. A chat room has no
			// red-packet type and keeps that value.
			if (contentType != null)
				message.setAttribute("contentType",contentType);
			message.setAttribute("bonusId",bonusId );
			message.setAttribute("rewardValue",rewardValue );
			message.setAttribute("rewardText",comment );
			// answerText is written only for a non-empty question.
			if(!TextUtils.isEmpty(question))
				message.setAttribute("answerText",question );
			
			
			// text keeps the default "[红包]" for chat rooms, private chats and group types other
			// than "4" or "5".
			TextMessageBody txtBody = new TextMessageBody(text);
			// 设置消息body
			message.addBody(txtBody);
			// 设置接收人
			
			message.setReceipt(getToUsername());
			// 把消息加入到此会话对象中
			getConversation().addMessage(message);
			
			
		}

		/**
		 * Announces that a red packet was taken: sendComplete "1" gives contentType "14" and the
		 * finished text; anything else gives "13" and the taker's name, so userNickName "A" yields
		 * "A领取了红包".
		 */
		public void sendObtainBonusSuccessMessage(String fromUserName, int chatType, String bonusId, String sendBonus_userid, String sendBonus_nickName,
				String userNickName, String useerId, String groupHBtype, String sendBonus_logo, String hongbaoCoin,
				String comment, String sendComplete, String getTime) {
			LogUtils.debug("GROUP_HONGBAO_CATCH_OUT=" + bonusId);

			String content;
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);

			String contentType;
			if (!TextUtils.isEmpty(sendComplete) && sendComplete.equals("1")) {
				contentType = "14";
				content = "红包被领取完了";
			}else{
				contentType = "13";
				content = userNickName + "领取了红包";
			}
			
			if (chatType == 2) {
				message.setChatType(ChatType.GroupChat);

			} else if (chatType == 3) {
				message.setChatType(ChatType.ChatRoom);
			}else{
				// 设置消息attr
				message.setAttribute("is_hongbao", true);
			}
			// Called before contentType is set, so "13" or "14" replaces the bean value that
			// setExtAttribute writes.
			setExtAttribute(message);
			

			message.setAttribute("contentType",contentType);
			message.setAttribute("bonusId",bonusId );
			message.setAttribute("groupHBTYPE",groupHBtype );
			message.setAttribute("group_sendHB_userid",sendBonus_userid );
			message.setAttribute("group_sendHB_nickName",sendBonus_nickName );
			message.setAttribute("group_getHB_nickName",userNickName );
			message.setAttribute("group_getHB_userid",useerId );
			message.setAttribute("group_sendHB_logo",sendBonus_logo );
			message.setAttribute("group_HB_coinNum",hongbaoCoin );
			message.setAttribute("rewardText",comment );
			// The finished flag and the time are added only when non-empty; every other attribute
			// is written as given.
			if(!TextUtils.isEmpty(sendComplete))
				message.setAttribute("group_hb_isfinished",sendComplete );
			if(!TextUtils.isEmpty(getTime))
				message.setAttribute("group_hb_getTime",getTime );	
			

			
			TextMessageBody txtBody = new TextMessageBody(content);
			// 设置消息body
			message.addBody(txtBody);
			// 设置接收人
			message.setReceipt(getToUsername());
			// 把消息加入到此会话对象中
			getConversation().addMessage(message);
		}

		public void insertCommand(String userid, EMMessage message, HongbaoCommandTable hongbaoCommand) {
			if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				String contentType = message.getStringAttribute("contentType", null);
				if (!contentType.equals("11")) {
					contentType.equals("12");
				}
			}
		}
		/**
		 * Always a group-chat message, whatever chat the caller is in.
		 */
		public void sendGroupActivities(String userid, String gAID,
				String gAType, boolean isVote) {
			EMMessage message = EMMessage
					.createSendMessage(EMMessage.Type.TXT);
			setExtAttribute(message);
			message.setChatType(ChatType.GroupChat);
			// isVote picks the keys; the body text is chosen separately from gAType.
			if (isVote) {
				message.setAttribute("is_vote", true);
				message.setAttribute("16", gAID);
			} else {
				message.setAttribute("is_activities", true);
				message.setAttribute("15", gAID);
			}

			// A gAType other than "15" or "16" leaves an empty body text.
			String content = "";
			if (gAType.equals("15")) {
				content = "[群活动]请升级版本";
			} else if (gAType.equals("16")) {
				content = "[群投票]请升级版本";
			}
			TextMessageBody txtBody = new TextMessageBody(content);
			// 设置消息body
			message.addBody(txtBody);
			// 设置接收人
			message.setReceipt(getToUsername());
			// 把消息加入到此会话对象中
			getConversation().addMessage(message);

		}
		/**
		 * footText is stored as the ds_footText attribute and also used as the visible body text.
		 */
		public void sendRewardMessage(String userid, int chatType,
				String footText, String text,
				String moneyText) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			setExtAttribute(message);
			// 设置消息attr

			message.setAttribute("ds_footText", footText);
			message.setAttribute("ds_Text", text);
			message.setAttribute("ds_moneyText", moneyText);

			if (chatType == 2) {
				message.setChatType(ChatType.GroupChat);
			}else if(chatType == 3){
				message.setChatType(ChatType.ChatRoom);
			}
			
			TextMessageBody txtBody = new TextMessageBody(footText);
			// 设置消息body
			message.addBody(txtBody);
			// 设置接收人
			message.setReceipt(getToUsername());
			// 把消息加入到此会话对象中
			getConversation().addMessage(message);
		}
		
		/**
		 * content is stored under both giftcomment and sendDesc; the body is always "[礼物]" and the
		 * gift details travel only as attributes.
		 */
		public void sendGift(String fromUserName, int chatType, String mGiftId, String mGiftName,
				String giftCharm, String mImageUrl, String content, String wish_topic_key) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			setExtAttribute(message);
			// 设置消息attr

			message.setAttribute("giftname", mGiftName);
			message.setAttribute("giftid", mGiftId);
			message.setAttribute("giftcharm", giftCharm);
			message.setAttribute("giftcomment", content);
			message.setAttribute("giftimage", mImageUrl);
			message.setAttribute("sendDesc", content);
			message.setAttribute("is_gift", true);
			message.setAttribute("wish_type_key", wish_topic_key);
			message.setAttribute("isDemand", "0");

			if (chatType == 2) {
				message.setChatType(ChatType.GroupChat);
			}else if(chatType == 3){
				message.setChatType(ChatType.ChatRoom);
			}
			
			String text = "[礼物]";

			TextMessageBody txtBody = new TextMessageBody(text);
			// 设置消息body
			message.addBody(txtBody);
			// 设置接收人
			message.setReceipt(getToUsername());
			// 把消息加入到此会话对象中
			getConversation().addMessage(message);
		}


		/**
		 * desc is both the sendDesc attribute and the body text, so a reader without the book
		 * attributes still sees the description.
		 */
		public void sendBook(String fromUserName, int chatType, String id,
				String name, String bookLogo, String author, String desc, String number,
				String chapterStartId, String chapterStartIndex, String content,
				String firstChapterName, String chapterCount, String mWishReplyId) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			setExtAttribute(message);
			// 设置消息attr
			message.setAttribute("articleid", id);

			message.setAttribute("booklogo", bookLogo);
			message.setAttribute("title", name);
			message.setAttribute("bookAuthor", author);
			message.setAttribute("sendDesc", desc);
			message.setAttribute("expend", number);
			message.setAttribute("firstChapterName", firstChapterName);
			message.setAttribute("chapetrStartId", chapterStartId);
			message.setAttribute("chapterStartIndex", chapterStartIndex);
			message.setAttribute("chapternum", chapterCount);
			message.setAttribute("wishid",mWishReplyId);
			message.setAttribute("is_book", true);

			if (chatType == 2) {
				message.setChatType(ChatType.GroupChat);
			}else if(chatType == 3){
				message.setChatType(ChatType.ChatRoom);
			}
			
			TextMessageBody txtBody = new TextMessageBody(desc);
			// 设置消息body
			message.addBody(txtBody);
			// 设置接收人
			message.setReceipt(getToUsername());
			// 把消息加入到此会话对象中
			getConversation().addMessage(message);
		}
		/**
		 * 设置消息的扩展属性
		 * 
		 * @param message
		 */
		public void setExtAttribute(EMMessage message) {
			// Sender fields come from BookApp.getUser_2() and recipient fields from this
			// instance's bean; every key except contentType is written only when its value is
			// non-empty, so empty values leave the key absent rather than blank.
			IMBean bean = this.bean;

			String toNickname = bean.getToNickname();
			String toUser = bean.getToUser();
			String toUserlogo = bean.getToUserlogo();
			String contentType = bean.getContentType();

			String user_level_rank = bean.getUser_level_rank();
			
			String user_book_status = bean.getUserBookStatus();
			
			String msgType = bean.getMsgType();
			
			// fromNickname is the nickname, or the username when the nickname is empty; with an
			// empty username no fromNickname is written, even if a nickname exists.
			if(!TextUtils.isEmpty(BookApp.getUser_2().getUsername())){
				if(!TextUtils.isEmpty(BookApp.getUser_2().getNickname())){
					message.setAttribute("fromNickname", BookApp.getUser_2()	.getNickname());
				}else{
					message.setAttribute("fromNickname", BookApp.getUser_2()	.getUsername());
				}
			}
			
			if (!TextUtils.isEmpty(BookApp.getUser_2().getUid())) {
				message.setAttribute("fromUser", BookApp.getUser_2().getUid());
			}
			
			if (!TextUtils.isEmpty(BookApp.getUser_2().getLogo())) {
				message.setAttribute("fromUserlogo", BookApp.getUser_2().getLogo());
			}
			if (!TextUtils.isEmpty(toNickname)) {
				message.setAttribute("toNickname", toNickname);
			}
			if (!TextUtils.isEmpty(toUser)) {
				message.setAttribute("toUser", toUser);
			}
			if (!TextUtils.isEmpty(toUserlogo)) {
				message.setAttribute("toUserlogo", toUserlogo);
			}
			if(!TextUtils.isEmpty(msgType)){
				message.setAttribute("msgType", msgType);
			}
			
			// contentType is written on every message, as "" when the bean has none, so callers
			// that need their own contentType set it after this method.
			if(!TextUtils.isEmpty(contentType)){
				message.setAttribute("contentType", contentType);
			}else{
				message.setAttribute("contentType", "");
			}
			
			if(!TextUtils.isEmpty(user_book_status)){
				message.setAttribute("userBookStatus", user_book_status);
			}
			
			
			if(!TextUtils.isEmpty(user_level_rank)){
				message.setAttribute("user_level_rank", user_level_rank);
			}
			
		}
		

		
		
}
