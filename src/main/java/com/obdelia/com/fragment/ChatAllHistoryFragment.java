/*
 * Shows the chat SDK's stored conversations, newest first, with an optional advertisement row
 * pinned as a list header. loadConversationsWithRecentChat sorts the conversations, and refresh
 * refills the shared conversationList that the adapter reads; lazyLoad, onResume and
 * onHiddenChanged all call refresh. onCreateView inflates the ad row before onActivityCreated
 * decides whether to attach it, so the two must run in that order. Tapping a row opens a chat,
 * notice or friend-request screen, built from attributes of the conversation's last message. Swipe
 * and context menus delete conversations, and a local "night" broadcast re-applies the day or
 * night backgrounds.
 */
package com.obdelia.com.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dk.view.drop.CoverManager;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.adapter.ChatAllHistoryAdapter;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.AdvertisementInfo;
import com.obdelia.com.threads.AdStatisticThread;
import com.obdelia.com.threads.AdSystem;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.view.CircleImageView;
import com.obdelia.com.view.TypefaceTextView;
import com.obdelia.com.widget.SwipeMenu;
import com.obdelia.com.widget.SwipeMenuCreator;
import com.obdelia.com.widget.SwipeMenuItem;
import com.obdelia.com.widget.SwipeMenuListView;
import com.obdelia.com.xsdq.activitys.ADActivity;
import com.obdelia.com.xsdq.activitys.AddFriendActivity;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.FriendSearchActivity;
import com.obdelia.com.xsdq.activitys.MainActivity;
import com.obdelia.com.xsdq.activitys.NoticeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class ChatAllHistoryFragment extends BaseFragment implements View.OnClickListener{
	private static final String TAG = "ChatAllHistoryFragment";
	private InputMethodManager inputMethodManager;
	public TextView tv;
	public TextView tv_goBtn;
	private View nullLayout;
	private SwipeMenuListView listView;
	/**
	 * The adapter's backing list; refresh clears and refills this same instance instead of
	 * replacing it, so notifyDataSetChanged is enough for the adapter to see new data.
	 */
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	private ChatAllHistoryAdapter adapter;
	public TextView searchhint;
	// 搜索框
	private RelativeLayout query;
	private RelativeLayout searchLayout;
	private ImageButton clearSearch;
	private TextView emptyTv;
	/**
	 * Last value given to onHiddenChanged; onResume reads it to skip refreshing while the fragment
	 * is hidden.
	 */
	private boolean hidden;
	private TypefaceTextView mAdBrief;
	private TypefaceTextView mAdTitle;
	private TypefaceTextView mAdTime;
	private CircleImageView mAdImg;
	/**
	 * The ad header row, inflated once in onCreateView; onActivityCreated adds it to listView only
	 * when an ad qualifies, and the ad delete button removes it again.
	 */
	private RelativeLayout mAdLayout;
	private ImageView mAdDelete;

	private ImageView ivNetError;

	private AdSystem adsystem;

	/**
	 * Ad record for the message position, looked up in onActivityCreated; when it is null, onClick
	 * ignores ad taps.
	 */
	private AdvertisementInfo info;

	/**
	 * Reloads the conversation list when the base class triggers its lazy load.
	 */
	@Override
	protected void lazyLoad() {
		refresh();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate and unregistered in onDestroy, so the receiver covers the
		// fragment's whole lifetime, including times when no view exists yet.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mNightReceive,
                new IntentFilter("night"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// CoverManager is given the activity here; onActivityCreated later sets its drag distance
		// and explosion time.
		CoverManager.getInstance().init(getActivity());
		// Inflated with a null parent so the row can later be attached as a list header.
		mAdLayout = (RelativeLayout) View.inflate(getActivity(), R.layout.item_ad_at_message, null);
		mAdImg = (CircleImageView) mAdLayout.findViewById(R.id.ad_avatar);
		mAdTitle = (TypefaceTextView) mAdLayout.findViewById(R.id.ad_name);
		mAdBrief = (TypefaceTextView) mAdLayout.findViewById(R.id.ad_brief);
		mAdTime = (TypefaceTextView) mAdLayout.findViewById(R.id.ad_time);
		mAdDelete = (ImageView) mAdLayout.findViewById(R.id.ad_delete);
		// The fragment itself handles clicks on the delete icon, the row and the avatar; onClick
		// tells them apart by view ID.
		mAdDelete.setOnClickListener(this);
		mAdLayout.setOnClickListener(this);
		mAdImg.setOnClickListener(this);
		return inflater.inflate(R.layout.fragment_conversation_history, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// After a login conflict the whole setup is skipped, leaving listView, adapter and the
		// other views null, so refresh null-checks them before use.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		nullLayout = getView().findViewById(R.id.nulllayout);
		listView =  (SwipeMenuListView) getView().findViewById(R.id.list);
		tv = (TextView) getView().findViewById(R.id.tv_empty);
		tv_goBtn = (TextView) getView().findViewById(R.id.tv_goBtn);
		ivNetError = (ImageView) getView().findViewById(R.id.iv_icon);
		searchhint = (TextView) getView().findViewById(R.id.searchhint);
		searchLayout=(RelativeLayout) getView().findViewById(R.id.search_bar_view);
		// The first load fills the list before the adapter exists; the size check below then
		// chooses between the empty-state layout and the list.
		conversationList.addAll(loadConversationsWithRecentChat());
		tv.setTypeface(BookApp.tf);
		tv_goBtn.setTypeface(BookApp.tf);
		searchhint.setTypeface(BookApp.tf);
		CommonUtils.setWhiteBackgroundByDayOrNight(getActivity(), listView);
		CommonUtils.setBackgroundByDayOrNight(getActivity(), searchLayout);
		if (conversationList.size() == 0) {
			nullLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			tv.setText(getResources().getString(R.string.conversation_empty));
			tv_goBtn.setVisibility(View.GONE);
		}else{
			nullLayout.setVisibility(View.GONE);
			if(listView != null){
				listView.setVisibility(View.VISIBLE);
			}
		}
		adapter = new ChatAllHistoryAdapter(getActivity(), 1, conversationList);
		adsystem = AdSystem.getInstance();
		info = adsystem.getAdInfoAtPosition(AdSystem.AD_POSITION_AT_MESSAGE);
		if (null != info) {
			// Platform "1" shows the SDK banner inside the header. For any other platform, the
			// self-hosted ad is shown only when four things hold: its logo is cached locally,
			// isShowToday and isOutOfDate(0) are both false, and the ad is flagged to show. If
			// none of that applies and the logo is missing, a download is started and no header is
			// added this time.
			if (info.isShow() && !TextUtils.isEmpty(info.getAdPlatform()) 
					&& info.getAdPlatform().equals("1")) {
				// 显示广点通广告
				showADGDT(mAdLayout);
				listView.addHeaderView(mAdLayout);
			} else {
				if (adsystem.isfileAtLocal(info.getAdLogoUrl())
						&& !adsystem.isShowToday(AdSystem.AD_POSITION_AT_MESSAGE)
						&& info.isShow()
						&& !adsystem.isOutOfDate(0)) {
					listView.addHeaderView(mAdLayout);
					// The cached file name is the part of the logo URL after the last slash; a URL
					// ending in "/img/a.png" gives "a.png", which is looked up in AdSystem's ad
					// directory.
					String file = info.getAdLogoUrl().substring(info.getAdLogoUrl().lastIndexOf("/") + 1, info.getAdLogoUrl().length());
					mAdImg.setImageBitmap(BitmapFactory.decodeFile(new File(adsystem.getAdDir(), file).getPath()));
					mAdTitle.setText(info.getAdName());
					mAdBrief.setText(info.getAdName());
					// The start time is stored as a string and parsed as milliseconds; a
					// non-numeric value throws NumberFormatException here.
					mAdTime.setText(CommonUtils.getTime(Long.parseLong(info.getStartTime())));
				} else {
					if (!adsystem.isfileAtLocal(info.getAdLogoUrl())) {
						adsystem.downLoadAd(info.getAdLogoUrl(), null);
					} 
				}
			}
		}
		// The header is added before setAdapter, which older ListView versions require.
		listView.setAdapter(adapter);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// Each row's swipe menu holds one delete item, so the click listener below handles
			// only index 0. Its width is 90dp converted by dp2px, e.g. 270 px at display density
			// 3.0.
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getActivity());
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
		listView.setMenuCreator(creator);

		// step 2. listener item click event
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Swipe delete always passes true as the third argument of deleteConversation,
				// while the context menu passes the value chosen by the menu item.
				switch (index) {
				case 0:
					// delete
					EMConversation item = adapter.getItem(position);
					EMChatManager.getInstance().deleteConversation(item.getUserName(), item.isGroup(), true);
					// Invitation records stored under the same user name are deleted together with
					// the conversation.
					InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
					inviteMessgeDao.deleteMessage(item.getUserName());
					adapter.remove(item);
					// The host is cast to MainActivity so its unread badge drops the removed
					// conversation; any other host activity would throw ClassCastException.
					adapter.notifyDataSetChanged();
					((MainActivity) getActivity()).updateUnreadLabel();
					break;
				}
			}
		});

		getResources().getString(R.string.Cant_chat_with_yourself);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView positions count header rows; with the ad header present, a tap on the
				// first conversation gives position 1 and itemIndex 0.
				int itemIndex = position - listView.getHeaderViewsCount();
				final EMConversation conversation = adapter.getItem(itemIndex);
				String userId = conversation.getUserName();
				EMMessage message = conversation.getLastMessage();
				// The peer's and the local user's ids, names and avatars, plus the message type,
				// come from string attributes stored on the last message; each is null when
				// absent.
				String fromNickname = message.getStringAttribute("fromNickname", null);
				String toNickname = message.getStringAttribute("toNickname", null);
				String fromUserLogo = message.getStringAttribute("fromUserlogo", null);
				String toUserLogo = message.getStringAttribute("toUserlogo", null);
				String toUser = message.getStringAttribute("toUser", null);
				String fromUser = message.getStringAttribute("fromUser", null);
				String msgType = message.getStringAttribute("msgType", null);
				String type = message.getStringAttribute("type", null);
				// 获取未读消息数量
				int unreadMsgCount = 0;
				// Adds up unread counts over every conversation in the adapter. The broadcast
				// sends that total minus the tapped conversation's count, e.g. 5 unread in total
				// with 2 in the tapped one sends 3.
				for (int i=0; i<adapter.getCount();i++) {
					EMConversation item = adapter.getItem(i);
					unreadMsgCount = unreadMsgCount+item.getUnreadMsgCount();
				}
				// 发送广播通知未读消息数改变
				Intent broadIntent = new Intent();
				broadIntent.setAction("message");
				broadIntent.putExtra("messageCount", unreadMsgCount-(adapter.getItem(itemIndex).getUnreadMsgCount()));
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(broadIntent);
				Intent intent = null;
				// msgType "0", "1" or "3" opens ChatActivity, "2" opens NoticeActivity and "16"
				// opens AddFriendActivity. Any other value, including a missing attribute, only
				// marks the messages read and shows a toast.
				if ("0".equals(msgType) || "1".equals(msgType) || "3".equals(msgType)) {
					intent = new Intent(getActivity(), ChatActivity.class);
					// Chat rooms get chatType 3 and other groups get 2; both pass the
					// conversation's user name as groupId.
					if(conversation.isGroup()){
						if(conversation.getType() == EMConversation.EMConversationType.ChatRoom){
							// it's group chat
							intent.putExtra("chatType", 3);
							intent.putExtra("groupId", userId);
						}else{
							intent.putExtra("chatType", 2);
							intent.putExtra("groupId", userId);
						}
						String groupNickName;
						// The local display name falls back from nickname to username when the
						// nickname is empty.
						String curentNickName = BookApp.getUser_2().getNickname();
						String curentUserName = BookApp.getUser_2().getUsername();
						if (!TextUtils.isEmpty(curentNickName)) {
							groupNickName = curentNickName;
						} else {
							groupNickName = curentUserName;
						}
						// 本地用户的Uid
						intent.putExtra("fromUser", BookApp.getUser_2().getUid());
						// 本地用户的昵称
						intent.putExtra("fromNickname", groupNickName);
						// 本地用户的头像
						intent.putExtra("fromUserlogo", BookApp.getUser_2().getLogo());

						// 对方用户的Uid
						intent.putExtra("toUser", userId);
						// 对方用户昵称
						intent.putExtra("toNickname", toNickname);
						// 对方用户头像
						intent.putExtra("toUserlogo", toUserLogo);
						
						// 标记：是否是从通知栏进入
						intent.putExtra("isfromNotify", false);
						// 消息类型
						intent.putExtra("msgType", msgType);

					} else {
						// it's single chat
						// 如果是聊天为自己，lastmessage中tousername为自己，需要使用fromusername(自己)
						if (!TextUtils.equals(fromUser, BookApp.getUser_2().getUid())) {
							// Taken when the peer sent the last message: the message's from-fields
							// describe the peer, and its to-fields describe the local user, so
							// toUserLogo becomes the local avatar when it is not empty.
							String curentNickName = BookApp.getUser_2().getNickname();
							String curentUserName = BookApp.getUser_2().getUsername();

							// 对方用户的Uid
							intent.putExtra("toUser", fromUser);
							// 对方用户头像
							intent.putExtra("toUserlogo", fromUserLogo);
							// 对方用户昵称
							intent.putExtra("toNickname", fromNickname);

							String sfromNickname;
							if (!TextUtils.isEmpty(curentNickName)) {
								sfromNickname = curentNickName;
							} else {
								sfromNickname = curentUserName;
							}
							// 本地用户的Uid
							intent.putExtra("fromUser", BookApp.getUser_2().getUid());
							// 本地用户的昵称
							intent.putExtra("fromNickname", sfromNickname);

							String headUrl;
							if (!TextUtils.isEmpty(toUserLogo)) {
								headUrl = toUserLogo;
							} else {
								headUrl = BookApp.getUser_2().getLogo();
							}
							// 本地用户的头像
							intent.putExtra("fromUserlogo", headUrl);
						} else {
							// 对方用户的Uid
							intent.putExtra("toUser", toUser);
							// 对方用户头像
							intent.putExtra("toUserlogo", toUserLogo);
							// 对方用户昵称
							intent.putExtra("toNickname", toNickname);

							// 本地用户的Uid
							intent.putExtra("fromUser", fromUser);
							// 本地用户的昵称
							intent.putExtra("fromNickname", fromNickname);

							// Here the local user sent the last message, so the from-fields
							// describe this user; the avatar falls back to the logged-in user's
							// logo when fromUserLogo is empty.
							String headUrl;
							if (!TextUtils.isEmpty(fromUserLogo)) {
								headUrl = fromUserLogo;
							} else {
								headUrl = BookApp.getUser_2().getLogo();
							}
							// 本地用户的头像
							intent.putExtra("fromUserlogo", headUrl);
						}

						// 对方用户的Uid
						intent.putExtra("userId", userId);
						// 消息类型
						intent.putExtra("msgType", msgType);
						intent.putExtra("isfromNotify", false);
						// 是否为好友
						if (msgType.equals("3")) {
							intent.putExtra("isFriend", false);
						} else {
							intent.putExtra("isFriend", true);
						}
						// chatType 1 marks a single chat, as opposed to 2 and 3 for the group
						// kinds above.
						intent.putExtra("chatType", 1);
					}
					startActivity(intent);
				} else if ("2".equals(msgType)) {
					// 处理标记，将其他的广播状态也清除
					conversation.markAllMessagesAsRead();
					// The notice branch and the friend-request branch mark every message read
					// before leaving; the chat branch leaves that to the opened screen.
					intent = new Intent(getActivity(), NoticeActivity.class);
					intent.putExtra("userId", userId);
					intent.putExtra("toUser", toUser);
					intent.putExtra("type", type);
					
					intent.putExtra("toUserlogo", toUserLogo);
					intent.putExtra("toNickname", toNickname);
					// 本地用户的Uid
					intent.putExtra("fromUser", fromUser);
					// 本地用户的昵称
					intent.putExtra("fromNickname", fromNickname);
					// 本地用户的头像
					intent.putExtra("fromUserlogo", fromUserLogo);
					// 标记：是否是从通知栏进入
					intent.putExtra("isfromNotify", false);
					// 消息类型
					intent.putExtra("msgType", msgType);
					startActivity(intent);
				} else if("16".equals(msgType)) {
					// 处理标记，将其他的广播状态也清除
					conversation.markAllMessagesAsRead();
					intent = new Intent(getActivity(), AddFriendActivity.class);
					startActivity(intent);
				} else {
					// 处理标记，将其他的广播状态也清除
					conversation.markAllMessagesAsRead();
					ViewUtils.toastOnUI(getActivity(), "还没有处理，先别点。", Toast.LENGTH_SHORT);
				}
			}
		});

		// Long-pressing a row then shows the delete menu inflated in onCreateContextMenu.
		registerForContextMenu(listView);

		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				// Returning false lets the touch go on to the list for scrolling and clicks; the
				// listener only hides the keyboard.
				return false;
			}
		});

		// 搜索
		query = (RelativeLayout) getView().findViewById(R.id.search_bar_view);
		query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), FriendSearchActivity.class);
				startActivity(intent);
			}
		});
		// 初始化QCover侧滑删除，尺寸设置
		CoverManager.getInstance().setMaxDragDistance(150);
		CoverManager.getInstance().setExplosionTime(150);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;
		boolean deleteMessage = false;
		// delete_message passes true as the third argument of deleteConversation and
		// delete_conversation passes false; any other item goes to the superclass untouched.
		if (item.getItemId() == R.id.delete_message) {
			handled = true;
			deleteMessage = true;
		} else if (item.getItemId() == R.id.delete_conversation) {
			handled = true;
			deleteMessage = false;
		}
		if (!handled) {
			return super.onContextItemSelected(item);
		}
		EMConversation tobeDeleteCons = null;
		if (listView.getHeaderViewsCount() > 0) {
			// When there is a header, the menu position is shifted down by one. Position 0 is the
			// ad row, which returns true without deleting anything.
			int pos = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position - 1;
			if (pos < 0) {
				return true;
			}
			tobeDeleteCons = adapter.getItem(pos);
		} else {
			tobeDeleteCons = adapter.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
		}
		
		// From here the removal matches the swipe delete: the SDK conversation, its invitation
		// records and the adapter entry are all removed.
		EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup(), deleteMessage);
		InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
		inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
		adapter.remove(tobeDeleteCons);
		adapter.notifyDataSetChanged();

		// 更新消息未读数
		((MainActivity) getActivity()).updateUnreadLabel();

		if (handled) {
			return true;
		}
		return super.onContextItemSelected(item);
	}
	/**
	 * Last value received from the night broadcast; an empty or missing extra is ignored.
	 */
	String nightType = null;
	private BroadcastReceiver mNightReceive = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            nightType = intent.getStringExtra("nightType");
            if (!TextUtils.isEmpty(nightType)) {
				CommonUtils.setWhiteBackgroundByDayOrNight(getActivity(), listView);
				CommonUtils.setBackgroundByDayOrNight(getActivity(), searchLayout);
                // The receiver is registered in onCreate, before onActivityCreated creates the
                // adapter, so the adapter can still be null here.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Every context menu opened from this fragment gets the same delete menu resource.
		getActivity().getMenuInflater().inflate(R.menu.delete_message, menu);
	}

	/**
	 * 获取会话列表
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		// 过滤掉messages size为0的conversation，并记下最后一条消息的时间，保证排序过程中时间不变
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		// Locking the Hashtable itself blocks its own synchronized methods on other threads while
		// the values are iterated. Conversations with no messages are skipped, and each
		// last-message time is read once, so the sort keys cannot change during sorting.
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				if (conversation.getAllMessages().size() != 0) {
					sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
				}
			}
		}
		// If sorting throws, the exception is only logged and the list is still returned.
		try {
			sortConversationByLastChatTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The time keys are dropped; only the conversations, in sorted order, are returned.
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}
		return list;
	}

	private void showADGDT(ViewGroup parentView) { 
		BannerView bv = new BannerView(getActivity(), ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID");
		
		//某些广告位的刷新间隔有最小间隔要求，详情请参考接口文档。
		//setRefresh接口必须在loadAD前调用才会生效
		parentView.removeAllViews();
		// The header's own ad views are removed and the banner takes their place inside mAdLayout.
		parentView.addView(bv);
		bv.setRefresh(60);
		bv.setShowClose(true);
		// The listener only logs whether an ad was received or none was available.
		bv.setADListener(new AbstractBannerADListener() { 
			@Override
			public void onNoAD(int errorCode) { 
				Log.i("AD_DEMO", "BannerNoAD，eCode=" + errorCode);
			}    

			@Override
			public void onADReceiv() { 
				Log.i("AD_DEMO", "ONBannerReceive");    
			} 
		}); 
		bv.loadAD();
	}

	private void sortConversationByLastChatTime(
			List<Pair<Long, EMConversation>> conversationList) {
		Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
			@Override
			public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

				// Sorts in descending order of time. For times 100 and 200, compare(100, 200)
				// returns 1, so the 200 entry comes first. Equal times return 0, and because
				// Collections.sort is stable, those entries keep their earlier order.
				return con1.first.longValue() == con2.first.longValue() ? 0 : con2.first > con1.first ? 1 : -1;
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The conflict flag takes precedence; account_removed is saved only when there is no
		// conflict. onActivityCreated reads only isConflict.
		if(((MainActivity)getActivity()).isConflict){
			outState.putBoolean("isConflict", true);
		}else if(((MainActivity)getActivity()).getCurrentAccountRemoved()){
			outState.putBoolean("account_removed", true);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		// Showing the fragment again reloads the conversations.
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The resume refresh is skipped while the fragment is hidden or the host reports a login
		// conflict.
		if (!hidden && !((MainActivity)getActivity()).isConflict) {
			refresh();
		}
	}

	void hideSoftKeyboard() {
		// Hides the keyboard only when the window's soft input mode is not STATE_HIDDEN and some
		// view has focus, since that view's window token is needed for the call.
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 刷新页面
	 */
	public void refresh() {
		if(conversationList != null){
			conversationList.clear();
		}
		conversationList.addAll(loadConversationsWithRecentChat());
		if (conversationList.size() == 0) {
			if(nullLayout != null){
				nullLayout.setVisibility(View.VISIBLE);
			}
			if(listView != null){
				// With no conversations but an ad header present, the list stays visible next to
				// the empty layout so the ad still shows.
				if(listView.getHeaderViewsCount() > 0){
					listView.setVisibility(View.VISIBLE);
				}else{
					listView.setVisibility(View.GONE);
				}
				
			}
		} else {
			if(nullLayout != null)
				nullLayout.setVisibility(View.GONE);
			if(listView != null)
				listView.setVisibility(View.VISIBLE);
		}
		// The adapter is null until onActivityCreated has run, or for good if that method returned
		// early.
		if(adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mNightReceive);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ad_avatar:
		case R.id.item_ad_layout:
			// Ad taps need a logged-in user. With no network nothing happens.
			if (BookApp.getUser_2() == null) {
				ViewUtils.toastOnUI(getActivity(), "请先登录", Toast.LENGTH_SHORT);
			} else {
				if (null == info) {
					return ;
				} else {
					if(NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
					} else {
						// adType "0" does nothing. "2" reports the click with code "21" and opens
						// ADActivity with the ad's URL and title. "1" installs or downloads an
						// APK.
						if (info.getAdType().equals("0")) {
							return ;
						} else if (info.getAdType().equals("2")) {  //		  　　0：无点击处理	1：apk返回apk地址直接后台下载，并统计安装 2，URL打开链接地址		
							// 上传用户点击事件
							new AdStatisticThread(getActivity(), info.getAdId(), "21", BookApp.getUser_2().getUid(), null).start();
							Intent mIntent = new Intent();
							mIntent.setClass(getActivity(), ADActivity.class);
							mIntent.putExtra("url", info.getAdUrl());
							mIntent.putExtra("title", info.getAdName());
							getActivity().startActivity(mIntent);
						} else if (info.getAdType().equals("1")) {
							String adUrl = info.getAdUrl();
							// The APK file name is the ad URL's last path segment, looked up in
							// AdSystem's ad directory.
							String file = adUrl.substring(adUrl.lastIndexOf("/") + 1,adUrl.length());
							// 判断sdcard上是否存在，若存在，判断文件大小是否和加载队列中的记录相等，若相等则不下载，直接安装
							if (adsystem.isfileAtLocal(adUrl) && adsystem.isApk(file) && Long.parseLong(info.getAdFileSize()) == adsystem.fileSize(file)) {
								// 安装新版本app
								startUpgradeApk(new File(adsystem.getAdDir(), file));
							} else {
								// The limit is 5 * 1024 * 1024 = 5,242,880 bytes. For example, a
								// 6,000,000-byte file on mobile data neither downloads nor reports
								// the click.
								if (Long.parseLong(info.getAdFileSize()) > (1024 * 1024 * 5)) {
									// 大于5M 的文件 在wifi环境下下载
									if(NetUtils.checkNet().equals(NetType.TYPE_WIFI)){
										// 上传用户点击事件
										new AdStatisticThread(getActivity(), info.getAdId(), "22", BookApp.getUser_2().getUid(), null).start();
										// 开始下载
										adsystem.downLoadAd(adUrl, null);
									}
								} else {
									// 上传用户点击事件
									new AdStatisticThread(getActivity(), info.getAdId(), "22", BookApp.getUser_2().getUid(), null).start();
									adsystem.downLoadAd(adUrl, null);
								}
							}
						}
					}
				}
			}
			break;
		case R.id.ad_delete:
			// Closing the ad removes the header, then records the close time on info and saves it
			// through AdSystem.
			listView.removeHeaderView(mAdLayout);
			adapter.notifyDataSetChanged();
			// 记录广告关闭时间
			info.setAdCloseTime(System.currentTimeMillis());
			adsystem.saveAdInfo();
			break;
		default:
			break;
		}
	}
	/**
	 * Converts density-independent pixels to pixels for the current display, e.g. 90dp at density
	 * 2.0 gives 180.
	 */
	public int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getActivity().getResources().getDisplayMetrics());
	}
	private void startUpgradeApk(File apkFile) {
		// Opens the system package installer on a file Uri, in a new task.
		Uri uri = Uri.fromFile(apkFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}

}
