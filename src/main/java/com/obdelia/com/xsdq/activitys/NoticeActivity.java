/*
 * Shows the messages of one chat conversation, chosen by the "userId" extra, as a list of notices
 * with the newest first. A tap on a notice leads to the screen named by its "type" attribute.
 * onCreate does its work only when a user is logged in: it marks the conversation read, loads up
 * to a page of older messages from the local database, copies and sorts them into tempList, and
 * binds them to NoticeHXAdapter. A swipe menu on each row deletes that message. onResume empties
 * the list when Constants.IS_CLEAR_NOTICE is set, onPause resets that flag, and the top bar text
 * button opens ChatNoticeSettingsActivity for the same conversation.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.NoticeHXAdapter;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.Constants;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.widget.SwipeMenu;
import com.obdelia.com.widget.SwipeMenuCreator;
import com.obdelia.com.widget.SwipeMenuItem;
import com.obdelia.com.widget.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class NoticeActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{
	
	private NoticeHXAdapter adapter = null;
	private ImageView backBtn;
	private TextView clearAllTv;
	private RelativeLayout topbar_layout;
	private TextView topbartv;
	private LinearLayout mainlayout;
	private SwipeMenuListView listview;
	private View line;
	private View emptylayout;
	private TextView tv_empty;
	/**
	 * Holds the "msgType" extra; setTopBar sets a title only when it is "2" and otherwise leaves
	 * the layout's title as it is.
	 */
	private String msgType;
	/**
	 * toChatUsername, read from the "userId" extra, selects the conversation and is passed to both
	 * the adapter and the settings screen.
	 */
	private String fromUser,fromNickname,fromUserlogo,toUser,toNickname,toUserlogo,toChatUsername;
	private int chatType;
	private EMConversation conversation;
	private static final String mPageName = "NoticeActivity";
	private void initView(){
		clearAllTv=(TextView)findViewById(R.id.posttv);
		tv_empty=(TextView)findViewById(R.id.tv_empty);
		emptylayout=findViewById(R.id.emptylayout);
		mainlayout=(LinearLayout)findViewById(R.id.mainlayout);
		topbar_layout=(RelativeLayout)findViewById(R.id.topbarlayout);
		topbartv=(TextView)findViewById(R.id.topbar);
		backBtn=(ImageView)findViewById(R.id.btn_back);
		listview=(SwipeMenuListView)findViewById(R.id.listview);
		line=findViewById(R.id.line);
		// The top bar text button is reused here as a settings entry, so its label, size and
		// visibility are all set in code.
		clearAllTv.setText("设置");
		clearAllTv.setTextSize(16);
		clearAllTv.setVisibility(View.VISIBLE);
		listview.setOnItemClickListener(this);
		clearAllTv.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		CommonUtils.setTopBackgroundByDayOrNight(NoticeActivity.this, topbar_layout);
		CommonUtils.setWhiteBackgroundByDayOrNight(NoticeActivity.this, mainlayout);
		CommonUtils.setFengexianBackgroundByDayOrNight(NoticeActivity.this, line);
	}
	/**
	 * Upper bound on how many older messages onCreate asks the local database for in one load.
	 */
	private final int pagesize=50;
	EMMessage[] messages = null;
	EMMessage msg = null;
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	/**
	 * 加载会话对象，按最后一条消息的时间排序
	 * @return
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				if (conversation.getAllMessages().size() != 0) {
					//获取这个会话的最后一条消息
					sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
				}
			}
		}
		try {
			sortConversationByLastChatTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}
		return list;
	}
	private List<EMMessage> messagelist = null;
	private List<EMMessage> tempList = null;
	private void setTopBar(){
		if(msgType.equals("2")){
			topbartv.setText("通知消息");
		}
	}
	private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
		Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
			@Override
			public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {
				if (con1.first.longValue() == con2.first.longValue()) {
					return 0;
				} else if (con2.first.longValue() > con1.first.longValue()) {
					return 1;
				} else {
					return -1;
				}
			}
		});
	}
	
    Dialog clearDialog=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_friends_layout_hx);
		CloseActivity.add(this);
		// tempList is created once here and is the list the adapter shows; messagelist is later
		// replaced by the conversation's own message list.
		messagelist=new ArrayList<EMMessage>();
		tempList=new ArrayList<EMMessage>();
		chatType = getIntent().getIntExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
		toChatUsername = getIntent().getStringExtra("userId"); //聊天的username
		fromNickname=getIntent().getStringExtra("fromNickname"); //来自用户
		fromUserlogo=getIntent().getStringExtra("fromUserlogo");
		fromUser=getIntent().getStringExtra("fromUser");
		toNickname=getIntent().getStringExtra("toNickname"); //目标用户
		toUser=getIntent().getStringExtra("toUser");
		toUserlogo=getIntent().getStringExtra("toUserlogo");
		msgType=getIntent().getStringExtra("msgType");
		
		// Without a logged-in user nothing is bound: the views stay unwired and adapter stays
		// null, so onResume and the click handlers have nothing to act on.
		if(BookApp.getUser_2()!=null){
			initView();
			setTopBar();
			conversation = EMChatManager.getInstance().getConversation(toChatUsername);
			// 把此会话的未读数置为0
			conversation.markAllMessagesAsRead();
			
			List<EMMessage> messages = conversation.getAllMessages();
			int size = messages == null ? 0 : messages.size();
			
			
			// Loads more only when the in-memory list is shorter than the conversation's total and
			// shorter than one page. For example, 10 messages in memory out of 120 stored gives
			// loadMoreMsgFromDB(id of the first in-memory message, 50), while 60 in memory loads
			// nothing because 60 is not below 50.
			if (size < conversation.getAllMsgCount() && size < pagesize) {
				String msgId = null;
				// With no messages in memory, msgId stays null when it is passed to the load.
				if (messages != null && messages.size()>0) {
					msgId = messages.get(0).getMsgId();
				}
				
				conversation.loadMoreMsgFromDB(msgId, pagesize);
			}
			
			tempList.clear();
			// The messages are read again after the load so that newly loaded ones are included.
			// Sorting is applied to the copy in tempList, which leaves the order of the
			// conversation's own list unchanged.
			messagelist=conversation.getAllMessages();
			if(messagelist!=null){
				tempList.addAll(messagelist);
				Collections.sort(tempList, new Comparator<EMMessage>() {
		            @Override
		            public int compare(final EMMessage con1, final EMMessage con2) {
		                // Sorts newest first. For message times 100 and 200, compare(100-message,
		                // 200-message) returns 1, so the 200 message comes first. Equal times
		                // return 0 and keep their relative order, because Collections.sort is
		                // stable.
		                if (con1.getMsgTime() == con2.getMsgTime()) {
		                    return 0;
		                } else if (con2.getMsgTime() > con1.getMsgTime()) {
		                    return 1;
		                } else {
		                    return -1;
		                }
		            }
		        });
			
				// The emptiness test reads messagelist while the rows come from tempList; at this
				// point both hold the same messages.
				if(messagelist.size()>0){
					listview.setVisibility(View.VISIBLE);
					emptylayout.setVisibility(View.GONE);
					adapter=new NoticeHXAdapter(NoticeActivity.this,toChatUsername);
					listview.setAdapter(adapter);
					adapter.setMessageList(tempList);
				}else{
					listview.setVisibility(View.GONE);
					emptylayout.setVisibility(View.VISIBLE);
					tv_empty.setText("没有通知消息哟");
				}
				//    step 1. create a MenuCreator
	            SwipeMenuCreator menuCreator = new SwipeMenuCreator() {

	                @Override
	                public void create(SwipeMenu menu) {
	                    // create "delete" item
	                    SwipeMenuItem deleteItem = new SwipeMenuItem(
	                            NoticeActivity.this);
	                    // set item background
	                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
	                            0x3F, 0x25)));
	                    // set item width
	                    deleteItem.setWidth(dp2px(90));
	                    // set a icon
	                    deleteItem.setIcon(R.drawable.ic_delete);
	                    // add to menu
	                    menu.addMenuItem(deleteItem);
	                }
	            };
	            // set creator
	            listview.setMenuCreator(menuCreator);

	            // step 2. listener item click event
	            listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
	                @Override
	                public void onMenuItemClick(int position, SwipeMenu menu, int index) {
	                    switch (index) {
	                    case 0:
	                        // delete
	                        EMMessage inviteMsg =tempList.get(position);
	                        InviteMessgeDao dao = new InviteMessgeDao(NoticeActivity.this);
	                        // Deletion runs in a fixed order: InviteMessgeDao.deleteMessage is
	                        // called with the message's user name, the message is removed from
	                        // that user's conversation in the chat SDK, and then the row leaves
	                        // tempList. Only after those steps does notifyDataSetChanged redraw
	                        // the list.
	                        dao.deleteMessage(inviteMsg.getUserName());
	                        EMConversation	old = EMChatManager.getInstance().getConversation(inviteMsg.getUserName());
							old.removeMessage(tempList.get(position).getMsgId());
							tempList.remove(position);
							adapter.notifyDataSetChanged();
	                        break;
	                    default:
	                        break;
	                    }
	                }
	            });
			}
		}
	}
	/**
	 * Converts dp to pixels with the display density and truncates toward zero; for example, 90 dp
	 * at density 2.0 gives 180 px and at 1.5 gives 135 px.
	 */
	public int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every tap needs a network; with none, only a toast appears and no screen opens.
		if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
			ViewUtils.toastOnUI(NoticeActivity.this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
		}else{
			EMMessage message=adapter.getItem(position);
			// All routing data comes from string attributes on the tapped message, each of which
			// is null when absent.
			String fromUserNickname=message.getStringAttribute("fromNickname",null);
			String fromUserid=message.getStringAttribute("fromUser",null);
			String type=message.getStringAttribute("type",null);
			String notice_book_pid=message.getStringAttribute("bookPid",null);
			String postsId=message.getStringAttribute("postsId",null);
			String returnPid=message.getStringAttribute("host", null);
			String toposterUid=message.getStringAttribute("toUser", null);
			String groupid=message.getStringAttribute("groupid", null);
			Intent intent=null;
			// Writing the literal first, as in "3".equals(type), keeps a null type from throwing.
			// A null or unlisted type matches no branch, so nothing is opened.
			if("3".equals(type)||"2".equals(type)||"8".equals(type)){
				intent=new Intent(NoticeActivity.this,ShupingReplyActivity.class);
				intent.putExtra("pid", notice_book_pid);
				startActivity(intent);
			}else if("4".equals(type)){
				intent=new Intent(NoticeActivity.this,ThemeDragListActivity.class);
				intent.putExtra("id", postsId);
				startActivity(intent);
			}else if("5".equals(type)||"6".equals(type)||"7".equals(type)){
				intent=new Intent(NoticeActivity.this,FloorDetailActivity.class);
				intent.putExtra("id", postsId);
				intent.putExtra("host", returnPid);
				intent.putExtra("userid", toposterUid);
				startActivity(intent);
			}else if("1".equals(type)||"9".equals(type)||"10".equals(type)||"12".equals(type)){
				// The sender is compared with the logged-in user: one's own id opens
				// MyUserCenterActivity, and any other id opens TAUserCenterActivity with the
				// sender's id and nickname.
				if(fromUserid.equals(BookApp.getUser_2().getUid())){
					intent=new Intent(NoticeActivity.this,MyUserCenterActivity.class);
				}else{
					intent=new Intent(NoticeActivity.this,TAUserCenterActivity.class);
					intent.putExtra("toUserid", fromUserid);
					intent.putExtra("toUsername", fromUserNickname);
				}
				startActivity(intent);
			}else if("16".equals(type)||"17".equals(type)||"18".equals(type)||"19".equals(type)||"20".equals(type)||
					  "21".equals(type)||"22".equals(type)||"23".equals(type)){
				intent=new Intent(NoticeActivity.this,GroupDetailedActivity.class);
				// The group branch passes a fixed "2" under from_group together with the message's
				// groupid attribute.
				intent.putExtra("from_group", "2");
				intent.putExtra("groupid", groupid);
				startActivity(intent);
			}
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Resetting the flag here means a clear seen in onResume takes effect only once; the flag
		// has to be set again before a later resume will clear the list again.
		Constants.IS_CLEAR_NOTICE=false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// adapter is non-null only when onCreate found messages, so onResume changes nothing on a
		// screen that started empty or was never bound.
		if(adapter!=null){
			if(Constants.IS_CLEAR_NOTICE){
				if(messagelist!=null){
					// Empties messagelist, refreshes the adapter and shows the empty panel with
					// its text in place of the list.
					messagelist.clear();
				}
				adapter.notifyDataSetChanged();
				listview.setVisibility(View.GONE);
				emptylayout.setVisibility(View.VISIBLE);
				tv_empty.setText("没有通知消息哟");
			}
		}
		
	}
	
	@Override
	public void onClick(View v) {
		if(v==clearAllTv){
			// Opens the settings for the same conversation, passing toChatUsername under the
			// "fromUserid" key.
			Intent intent=new Intent(NoticeActivity.this,ChatNoticeSettingsActivity.class);
			intent.putExtra("fromUserid", toChatUsername);
			startActivity(intent);
		}else if(v==backBtn){
			finish();
		}
	}

}
