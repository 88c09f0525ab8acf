/*
 * Runs one chat with a user, a group or a chat room. onCreate resolves the target, the sender and
 * the receiver from the intent extras and the logged-in user, opens the SDK conversation, builds
 * the views, and can send at once whatever the starting intent says was given. The gift,
 * red-packet, book, wish and reward buttons open other screens for a result. onActivityResult
 * passes those results to sendGiven, except a flower recipient, which opens the flower screen
 * instead. Every outgoing message is built by createMessage from the fields set in onCreate and
 * then passed to send. A tap on a red-packet message grabs it through a server task and opens the
 * result screen.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.adapter.MessageAdapter;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.GroupHongbaoInfo;
import com.obdelia.com.beans.GroupInfo;
import com.obdelia.com.beans.ResultBean;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.CheckPrivacyTask;
import com.obdelia.com.task.GetGroupInfoTask;
import com.obdelia.com.task.RecieveGroupHongbaoTask;
import com.obdelia.com.task.RecieveHongbaoTask;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.ChatGiftActivity;
import com.obdelia.com.xsdq.activitys.ChatHongbaoActivity;
import com.obdelia.com.xsdq.activitys.ChatPresentBookActivity;
import com.obdelia.com.xsdq.activitys.ChatSettingsActivity;
import com.obdelia.com.xsdq.activitys.ChatWishWallActivity;
import com.obdelia.com.xsdq.activitys.GroupDetailedActivity;
import com.obdelia.com.xsdq.activitys.GroupHomePageActivity;
import com.obdelia.com.xsdq.activitys.GroupHongbaoResultActivity;
import com.obdelia.com.xsdq.activitys.GroupRewardActivity;
import com.obdelia.com.xsdq.activitys.GroupSendRedpacketActivity;
import com.obdelia.com.xsdq.activitys.SelectReceiveFlowerUserActivity;
import com.obdelia.com.xsdq.activitys.SendFlowerActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * The chat screen: one-to-one (chatType 1), group (2) or chat room (3). Lists the messages of the
 * conversation and sends text, and puts the gifts, red packets and books that the gift screens
 * send (their results, or the extras this screen is started with) into the chat as messages.
 */
public class ChatActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "ChatActivity";
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	public static final int CHATTYPE_CHATROOM = 3;

	/**
	 * Only REQUEST_FLOWER_USER is told apart in onActivityResult. Every other code reaches
	 * sendGiven, which goes by the result's extras, not by the code.
	 */
	private static final int REQUEST_GIFT = 1;
	private static final int REQUEST_REDPACKET = 2;
	private static final int REQUEST_BOOK = 3;
	private static final int REQUEST_WISH_WALL = 4;
	private static final int REQUEST_FLOWER_USER = 5;
	private static final int REQUEST_REWARD = 6;

	/** The open chat screen, finished by GroupDetailedActivity after the user quits the group. */
	public static ChatActivity activityInstance = null;

	private ListView listView;
	private EditText editText;
	private Button sendBtn;
	private MessageAdapter adapter;
	private EMConversation conversation;

	/**
	 * After onCreate this is always one of CHATTYPE_SINGLE, CHATTYPE_GROUP or CHATTYPE_CHATROOM.
	 */
	private int chatType;
	/** chat-SDK name of the other party, or the group id */
	private String toChatUsername;
	private String groupId;
	/**
	 * These names and logos are copied onto every outgoing message by createMessage, and empty
	 * ones are left off.
	 */
	private String toUser, toUserlogo, toNickname;
	private String fromUser, fromNickname, fromUserlogo;
	/**
	 * Defaults to "0" in onCreate and is set on every outgoing message.
	 */
	private String msgType;
	/** the book of a book group and its author, who can be tipped from the group chat */
	private String groupArticleid, groupAuthor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_screen);
		// Paired with CloseActivity.remove in onDestroy.
		CloseActivity.add(this);
		activityInstance = this;

		Intent intent = getIntent();
		chatType = intent.getIntExtra("chatType", CHATTYPE_SINGLE);
		// A missing or unknown value falls back to a one-to-one chat. For example, chatType 0 or 7
		// becomes 1.
		if (chatType != CHATTYPE_GROUP && chatType != CHATTYPE_CHATROOM) {
			chatType = CHATTYPE_SINGLE;
		}
		groupId = intent.getStringExtra("groupId");
		toUser = intent.getStringExtra("toUser");
		// Callers pass the receiver's id as either "toUser" or "toUserid".
		if (TextUtils.isEmpty(toUser)) {
			toUser = intent.getStringExtra("toUserid");
		}
		toUserlogo = intent.getStringExtra("toUserlogo");
		toNickname = intent.getStringExtra("toNickname");
		fromUser = intent.getStringExtra("fromUser");
		fromNickname = intent.getStringExtra("fromNickname");
		fromUserlogo = intent.getStringExtra("fromUserlogo");
		msgType = intent.getStringExtra("msgType");
		if (TextUtils.isEmpty(msgType)) {
			msgType = "0";
		}
		// The logged-in user fills only the sender fields the intent left empty. The nickname
		// falls back to the username when the nickname is empty.
		User user = BookApp.getUser_2();
		if (user != null) {
			if (TextUtils.isEmpty(fromUser)) {
				fromUser = user.getUid();
			}
			if (TextUtils.isEmpty(fromNickname)) {
				fromNickname = TextUtils.isEmpty(user.getNickname()) ? user.getUsername() : user.getNickname();
			}
			if (TextUtils.isEmpty(fromUserlogo)) {
				fromUserlogo = user.getLogo();
			}
		}

		if (chatType == CHATTYPE_SINGLE) {
			// A one-to-one chat is addressed by the "userId" extra, which is separate from toUser
			// (the id sent to the server tasks). Groups and chat rooms are addressed by their
			// group id.
			toChatUsername = intent.getStringExtra("userId");
		} else {
			toChatUsername = groupId;
		}
		// Without a target the screen closes before any conversation or view is set up. The return
		// keeps getConversation from being called with an empty name.
		if (TextUtils.isEmpty(toChatUsername)) {
			finish();
			return;
		}
		if (chatType == CHATTYPE_SINGLE) {
			conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		} else {
			conversation = EMChatManager.getInstance().getConversationByType(toChatUsername,
					chatType == CHATTYPE_GROUP ? EMConversation.EMConversationType.GroupChat
							: EMConversation.EMConversationType.ChatRoom);
		}
		// Resets the unread count that the conversation list shows for this chat.
		conversation.markAllMessagesAsRead();

		initView();

		if (chatType == CHATTYPE_SINGLE && user != null && !TextUtils.isEmpty(toUser)) {
			// The other party's privacy setting may allow chats from friends only.
			new CheckPrivacyTask(this, user.getUid(), user.getToken(), toUser, new DataCallBack<ResultBean>() {
				@Override
				public void callBack(ResultBean result) {
					// Any code other than "1" disables only the send button, and the server's
					// message is shown when it has one.
					if (!"1".equals(result.getCode())) {
						sendBtn.setEnabled(false);
						if (!TextUtils.isEmpty(result.getMsg())) {
							ViewUtils.toastOnUI(ChatActivity.this, result.getMsg(), Toast.LENGTH_SHORT);
						}
					}
				}
			}).execute();
		}
		if (chatType == CHATTYPE_GROUP && user != null) {
			new GetGroupInfoTask(this, user.getUid(), user.getToken(), groupId, new DataCallBack<GroupInfo>() {
				@Override
				public void callBack(GroupInfo info) {
					// The reward button is shown only for a group that has a book. Until this
					// reply arrives, groupArticleid and groupAuthor stay null.
					groupArticleid = info.getArticleid();
					groupAuthor = info.getAuthor();
					if (!TextUtils.isEmpty(groupArticleid)) {
						findViewById(R.id.chat_reward).setVisibility(View.VISIBLE);
					}
				}
			}).execute();
		}

		// Started by a gift, book or red-packet screen: what was just given goes into the chat.
		if (savedInstanceState == null) {
			// Skipped when the activity is recreated from saved state, so the same gift is not
			// sent a second time.
			sendGiven(intent);
		}
	}

	/**
	 * Needs conversation and toChatUsername to be set, so onCreate calls it only after resolving
	 * them.
	 */
	private void initView() {
		listView = (ListView) findViewById(R.id.chat_list);
		editText = (EditText) findViewById(R.id.chat_edit);
		sendBtn = (Button) findViewById(R.id.chat_send);
		TextView title = (TextView) findViewById(R.id.chat_title);
		// Falls back to the raw chat name when no nickname was passed.
		title.setText(TextUtils.isEmpty(toNickname) ? toChatUsername : toNickname);

		findViewById(R.id.chat_back).setOnClickListener(this);
		findViewById(R.id.chat_settings).setOnClickListener(this);
		findViewById(R.id.chat_gift).setOnClickListener(this);
		findViewById(R.id.chat_redpacket).setOnClickListener(this);
		findViewById(R.id.chat_book).setOnClickListener(this);
		findViewById(R.id.chat_wish_wall).setOnClickListener(this);
		findViewById(R.id.chat_make_wish).setOnClickListener(this);
		findViewById(R.id.chat_flower).setOnClickListener(this);
		findViewById(R.id.chat_reward).setOnClickListener(this);
		sendBtn.setOnClickListener(this);

		// Gifts and wishes are between two users, flowers are given inside a group.
		if (chatType == CHATTYPE_SINGLE) {
			findViewById(R.id.chat_flower).setVisibility(View.GONE);
		} else {
			// the title of a group chat leads to the group's home page
			title.setOnClickListener(this);
			findViewById(R.id.chat_gift).setVisibility(View.GONE);
			findViewById(R.id.chat_wish_wall).setVisibility(View.GONE);
			findViewById(R.id.chat_make_wish).setVisibility(View.GONE);
		}

		adapter = new MessageAdapter(this, conversation);
		listView.setAdapter(adapter);
		// Scrolls to the newest message, which is the last row.
		listView.setSelection(adapter.getCount() - 1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMMessage message = adapter.getItem(position);
				// Group packets carry groupHBTYPE and have is_hongbao set to false, while
				// one-to-one packets have is_hongbao set to true. Taps on any other message do
				// nothing.
				if (message.getStringAttribute("groupHBTYPE", null) != null) {
					grabGroupHongbao(message);
				} else if (message.getBooleanAttribute("is_hongbao", false)) {
					grabHongbao(message);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped view. Every view registered in initView has a branch
		// here.
		int id = v.getId();
		if (id == R.id.chat_back) {
			finish();
		} else if (id == R.id.chat_send) {
			String content = editText.getText().toString();
			// Text made only of blanks is not sent. Otherwise the text is sent untrimmed.
			if (!TextUtils.isEmpty(content.trim())) {
				EMMessage message = createMessage(content);
				// Marked explicitly, so a tap on a plain text message never reaches grabHongbao.
				message.setAttribute("is_hongbao", false);
				send(message);
				editText.setText("");
			}
		} else if (id == R.id.chat_settings) {
			if (chatType == CHATTYPE_SINGLE) {
				Intent intent = new Intent(this, ChatSettingsActivity.class);
				intent.putExtra("fromUser", fromUser);
				intent.putExtra("toUser", toUser);
				intent.putExtra("toUserlogo", toUserlogo);
				intent.putExtra("toNickname", toNickname);
				intent.putExtra("toChatUsername", toChatUsername);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, GroupDetailedActivity.class);
				intent.putExtra("groupid", groupId);
				// "1": a group the user is in (its settings can be opened from there)
				intent.putExtra("from_group", "1");
				startActivity(intent);
			}
		} else if (id == R.id.chat_gift) {
			Intent intent = new Intent(this, ChatGiftActivity.class);
			// A gift goes to the other party of the chat.
			intent.putExtra("toUserid", toUser);
			startActivityForResult(intent, REQUEST_GIFT);
		} else if (id == R.id.chat_redpacket) {
			// A one-to-one chat opens the single red-packet screen, and a group or chat room opens
			// the group screen. Both results come back under REQUEST_REDPACKET.
			if (chatType == CHATTYPE_SINGLE) {
				Intent intent = new Intent(this, ChatHongbaoActivity.class);
				intent.putExtra("toUserid", toUser);
				startActivityForResult(intent, REQUEST_REDPACKET);
			} else {
				Intent intent = new Intent(this, GroupSendRedpacketActivity.class);
				intent.putExtra("groupid", groupId);
				startActivityForResult(intent, REQUEST_REDPACKET);
			}
		} else if (id == R.id.chat_book) {
			Intent intent = new Intent(this, ChatPresentBookActivity.class);
			intent.putExtra("toUserid", toUser);
			// An empty wishid means the book is not sent to fulfil a wish.
			intent.putExtra("wishid", "");
			if (chatType != CHATTYPE_SINGLE) {
				intent.putExtra("groupid", groupId);
			}
			startActivityForResult(intent, REQUEST_BOOK);
		} else if (id == R.id.chat_wish_wall) {
			Intent intent = new Intent(this, ChatWishWallActivity.class);
			intent.putExtra("toUserid", toUser);
			startActivityForResult(intent, REQUEST_WISH_WALL);
		} else if (id == R.id.chat_make_wish) {
			// The gift centre in wish mode leads on to ChatMakeWishActivity for the chosen gift,
			// red packet or book; the wish goes on the user's own wall.
			Intent intent = new Intent(this, ChatGiftActivity.class);
			intent.putExtra("fromWish", "fromWish");
			// The user's own id is passed, because the wish goes on the user's own wall.
			intent.putExtra("toUserid", fromUser);
			startActivity(intent);
		} else if (id == R.id.chat_flower) {
			Intent intent = new Intent(this, SelectReceiveFlowerUserActivity.class);
			intent.putExtra("groupid", groupId);
			startActivityForResult(intent, REQUEST_FLOWER_USER);
		} else if (id == R.id.chat_title) {
			Intent intent = new Intent(this, GroupHomePageActivity.class);
			intent.putExtra("groupid", groupId);
			startActivity(intent);
		} else if (id == R.id.chat_reward) {
			Intent intent = new Intent(this, GroupRewardActivity.class);
			// groupArticleid is non-empty here, because the reward button is made visible only
			// after GetGroupInfoTask found a book.
			intent.putExtra("articleid", groupArticleid);
			intent.putExtra("author", groupAuthor);
			startActivityForResult(intent, REQUEST_REWARD);
		}
	}

	/**
	 * A tap on a group red packet grabs it and shows what the user got and who else grabbed it.
	 */
	private void grabGroupHongbao(final EMMessage message) {
		User user = BookApp.getUser_2();
		// Without a logged-in user the tap is ignored.
		if (user == null) {
			return;
		}
		final String bonusId = message.getStringAttribute("bonusId", "");
		new RecieveGroupHongbaoTask(this, user.getUid(), user.getToken(), bonusId, new DataCallBack<GroupHongbaoInfo>() {
			@Override
			public void callBack(GroupHongbaoInfo info) {
				if (info == null) {
					return;
				}
				// An expired packet only shows the server's message, and the result screen is not
				// opened.
				if ("1".equals(info.getExpired())) {
					ViewUtils.toastOnUI(ChatActivity.this, info.getMsg(), Toast.LENGTH_SHORT);
					return;
				}
				// The result screen gets the packet's type from the message, and the amount and
				// code from the server's reply.
				Intent intent = hongbaoResult(message, message.getStringAttribute("groupHBTYPE", ""), info.getCoinNum(),
						info.getCode(), bonusId);
				// The id of the member who sent the packet, read from the message.
				intent.putExtra("group_getHB_userid", message.getStringAttribute("fromUser", ""));
				startActivity(intent);
			}
		}).execute();
	}

	/**
	 * A tap on a one-to-one red packet grabs it and shows it as type "3". Only a packet grabbed
	 * now passes its code; otherwise the result screen asks the server how the packet stands.
	 */
	private void grabHongbao(final EMMessage message) {
		User user = BookApp.getUser_2();
		if (user == null) {
			return;
		}
		final String bonusId = message.getStringAttribute("bonusId", "");
		new RecieveHongbaoTask(this, user.getUid(), user.getToken(), bonusId, new DataCallBack<ResultBean>() {
			@Override
			public void callBack(ResultBean result) {
				// The amount shown is the message's own rewardValue, not a figure from the server.
				startActivity(hongbaoResult(message, "3", message.getStringAttribute("rewardValue", ""),
						"1".equals(result.getCode()) ? "1" : "", bonusId));
			}
		}).execute();
	}

	/** The red-packet result screen for a packet message of this chat, of type hbType. */
	private Intent hongbaoResult(EMMessage message, String hbType, String money, String code, String bonusId) {
		// Sender name, logo and packet text are read from the message's attributes, and default to
		// "" when absent.
		Intent intent = new Intent(this, GroupHongbaoResultActivity.class);
		intent.putExtra("hbType", hbType);
		intent.putExtra("fromUserlogo", message.getStringAttribute("fromUserlogo", ""));
		intent.putExtra("fromNickname", message.getStringAttribute("fromNickname", ""));
		intent.putExtra("content", message.getStringAttribute("rewardText", ""));
		intent.putExtra("money", money);
		intent.putExtra("code", code);
		intent.putExtra("boundsId", bonusId);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result, or one without data, sends nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_FLOWER_USER) {
			// Choosing a flower recipient sends no message here. It hands the chosen member and
			// the group on to the flower screen.
			Intent intent = new Intent(this, SendFlowerActivity.class);
			intent.putExtra("userId", data.getStringExtra("userid"));
			intent.putExtra("userName", data.getStringExtra("username"));
			intent.putExtra("userAvater", data.getStringExtra("useravater"));
			intent.putExtra("groupId", groupId);
			startActivity(intent);
		} else {
			// Gift, red-packet, book, wish-wall and reward results all arrive here, and their
			// extras decide what message is sent.
			sendGiven(data);
		}
	}

	/**
	 * Sends the message for what the extras say was given: a tip to the group's author
	 * (ds_footText), a group red packet (groupHBTYPE), a red packet (rewardValue), a book
	 * (articleid) or a gift (giftid). Other extras send nothing.
	 */
	private void sendGiven(Intent data) {
		// The first matching extra wins. For example, extras holding both groupHBTYPE and
		// rewardValue send a group packet, never a one-to-one one.
		if (data.hasExtra("ds_footText")) {
			sendReward(data);
		} else if (data.hasExtra("groupHBTYPE")) {
			sendGroupHongbao(data);
		} else if (data.hasExtra("rewardValue")) {
			sendHongbao(data);
		} else if (data.hasExtra("articleid")) {
			sendBook(data);
		} else if (data.hasExtra("giftid")) {
			sendGift(data);
		}
	}

	private void sendHongbao(Intent data) {
		EMMessage message = createMessage("[红包]");
		// contentType "1" replaces the empty default set by createMessage. is_hongbao true routes
		// taps on this message to grabHongbao.
		message.setAttribute("contentType", "1");
		message.setAttribute("is_hongbao", true);
		setAttribute(message, "bonusId", data.getStringExtra("bonusId"));
		setAttribute(message, "rewardValue", data.getStringExtra("rewardValue"));
		setAttribute(message, "rewardText", data.getStringExtra("rewardText"));
		send(message);
	}

	private void sendGroupHongbao(Intent data) {
		String hongbaoType = data.getStringExtra("groupHBTYPE");
		String text = "[红包]";
		// Group packet types other than "4" and "5" keep contentType "4" and the plain body text.
		// Type "4" becomes "11" and type "5" becomes "12", each with its own body text.
		String contentType = "4";
		// 4 口令红包, 5 问答红包
		if ("4".equals(hongbaoType)) {
			contentType = "11";
			text = "[口令红包]升级新版可领取红包";
		} else if ("5".equals(hongbaoType)) {
			contentType = "12";
			text = "[问答红包]升级新版可领取红包";
		}
		EMMessage message = createMessage(text);
		message.setAttribute("contentType", contentType);
		// false, so that taps go by groupHBTYPE to grabGroupHongbao.
		message.setAttribute("is_hongbao", false);
		// An empty groupHBTYPE extra is skipped by setAttribute. Such a message then carries
		// neither marker, and taps on it do nothing.
		setAttribute(message, "groupHBTYPE", hongbaoType);
		setAttribute(message, "groupHBsort", data.getStringExtra("groupHBsort"));
		setAttribute(message, "bonusId", data.getStringExtra("bonusId"));
		setAttribute(message, "rewardValue", data.getStringExtra("rewardValue"));
		setAttribute(message, "rewardText", data.getStringExtra("rewardText"));
		setAttribute(message, "answerText", data.getStringExtra("answerText"));
		send(message);
	}

	private void sendReward(Intent data) {
		String footText = data.getStringExtra("ds_footText");
		// The foot text is both the message body and an attribute. contentType stays at the empty
		// default.
		EMMessage message = createMessage(footText);
		setAttribute(message, "ds_footText", footText);
		setAttribute(message, "ds_Text", data.getStringExtra("ds_Text"));
		setAttribute(message, "ds_moneyText", data.getStringExtra("ds_moneyText"));
		send(message);
	}

	private void sendGift(Intent data) {
		EMMessage message = createMessage("[礼物]");
		setAttribute(message, "giftname", data.getStringExtra("giftname"));
		setAttribute(message, "giftid", data.getStringExtra("giftid"));
		// The extras are renamed here: giftvalue is stored as giftcharm and giftlogo as giftimage.
		// The comment is stored under both giftcomment and sendDesc.
		setAttribute(message, "giftcharm", data.getStringExtra("giftvalue"));
		setAttribute(message, "giftcomment", data.getStringExtra("giftcomment"));
		setAttribute(message, "giftimage", data.getStringExtra("giftlogo"));
		setAttribute(message, "sendDesc", data.getStringExtra("giftcomment"));
		setAttribute(message, "wish_type_key", data.getStringExtra("wish_type_key"));
		message.setAttribute("is_gift", true);
		// Stored as the string "0", not as a boolean.
		message.setAttribute("isDemand", "0");
		send(message);
	}

	private void sendBook(Intent data) {
		String desc = data.getStringExtra("sendDesc");
		// The body falls back to a fixed label when there is no description.
		EMMessage message = createMessage(TextUtils.isEmpty(desc) ? "[书]" : desc);
		setAttribute(message, "articleid", data.getStringExtra("articleid"));
		setAttribute(message, "booklogo", data.getStringExtra("booklogo"));
		setAttribute(message, "title", data.getStringExtra("title"));
		setAttribute(message, "bookAuthor", data.getStringExtra("bookAuthor"));
		setAttribute(message, "sendDesc", desc);
		setAttribute(message, "expend", data.getStringExtra("expend"));
		setAttribute(message, "firstChapterName", data.getStringExtra("firstChapterName"));
		setAttribute(message, "chapetrStartId", data.getStringExtra("chapetrStartId"));
		setAttribute(message, "chapterStartIndex", data.getStringExtra("chapterStartIndex"));
		setAttribute(message, "chapternum", data.getStringExtra("chapternum"));
		setAttribute(message, "wishid", data.getStringExtra("wishid"));
		message.setAttribute("is_book", true);
		send(message);
	}

	/**
	 * A text message to this chat with the sender's and receiver's names and logos attached, as the
	 * conversation list and the other party read them.
	 */
	private EMMessage createMessage(String text) {
		// A one-to-one chat keeps the SDK's default chat type, so only groups and chat rooms set
		// one.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		} else if (chatType == CHATTYPE_CHATROOM) {
			message.setChatType(EMMessage.ChatType.ChatRoom);
		}
		setAttribute(message, "fromNickname", fromNickname);
		setAttribute(message, "fromUser", fromUser);
		setAttribute(message, "fromUserlogo", fromUserlogo);
		setAttribute(message, "toNickname", toNickname);
		setAttribute(message, "toUser", toUser);
		setAttribute(message, "toUserlogo", toUserlogo);
		message.setAttribute("msgType", msgType);
		// The empty default is overwritten by the red-packet senders, because a later setAttribute
		// on the same key replaces the value.
		message.setAttribute("contentType", "");
		message.addBody(new TextMessageBody(text));
		// Addressed to the chat name resolved in onCreate, which is the user or the group id.
		message.setReceipt(toChatUsername);
		return message;
	}

	private static void setAttribute(EMMessage message, String key, String value) {
		// Null or empty values are left off. Readers then get the default they pass to
		// getStringAttribute, such as "" in hongbaoResult.
		if (!TextUtils.isEmpty(value)) {
			message.setAttribute(key, value);
		}
	}

	private void send(EMMessage message) {
		// Adds the message to the conversation that the adapter lists, then refreshes the list and
		// scrolls to the new last row.
		conversation.addMessage(message);
		if (message.status == EMMessage.Status.FAIL) {
			ViewUtils.toastOnUI(this, "发送失败", Toast.LENGTH_SHORT);
		}
		adapter.notifyDataSetChanged();
		listView.setSelection(adapter.getCount() - 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// Records this screen as CloseActivity's current one each time it comes to the front.
		CloseActivity.curActivity = this;
		// Messages received or cleared (chat settings) while away.
		if (adapter != null) {
			conversation.markAllMessagesAsRead();
			adapter.notifyDataSetChanged();
		}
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
		// Cleared only if no newer chat screen has taken the static slot since this one was
		// created.
		if (activityInstance == this) {
			activityInstance = null;
		}
	}
}
