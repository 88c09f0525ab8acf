/*
 * Hosts five bottom-bar tabs, the sliding menu and the chat unread badge. selectTab maps a bar id
 * to a tab index, creates that tab's fragment on first use, hides the others and moves the
 * user-visible hint to the chosen tab; currentTab holds the shown index and is saved across
 * recreation. The menu fragment is added before any tab. Back closes the drawer first, then pops
 * the book city search, and only then calls BookApp.exitApp.
 */
package com.obdelia.com.xsdq.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.obdelia.com.R;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.fragment.BookCityStaticFragment;
import com.obdelia.com.fragment.BookShelfFragment;
import com.obdelia.com.fragment.ChatMyInfoFragment;
import com.obdelia.com.fragment.ChatRecommendFragment;
import com.obdelia.com.fragment.DiscoverMainFragment;
import com.obdelia.com.fragment.MainSlidingMenu;
import com.obdelia.com.fragment.SearchHotKeyFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.Hashtable;

/**
 * 主界面：书城、书架、发现、读友圈、消息五个标签页和侧滑菜单。
 * The extra "id" picks the tab: R.id.main_bookcity / main_bookshelf, or one of the
 * R.id.tab_*_layout ids of the bottom bar (the same ids as in the book detail screen).
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Indexes into TABS, TAB_IMGS, TAB_TEXTS and tabFragments; a tab's fragment tag is its index
	 * as a string.
	 */
	private static final int TAB_BOOKCITY = 0;
	private static final int TAB_BOOKSHELF = 1;
	private static final int TAB_DISCOVER = 2;
	private static final int TAB_BOOKFRIEND = 3;
	private static final int TAB_MESSAGE = 4;
	/**
	 * The three id arrays are parallel and in the order of the tab indexes.
	 */
	private static final int[] TABS = { R.id.tab_bookcity_layout, R.id.tab_bookshelf_layout,
			R.id.tab_discover_layout, R.id.tab_bookfriend_layout, R.id.tab_message_layout };
	private static final int[] TAB_IMGS = { R.id.tab_bookcity_layout_img, R.id.tab_bookshelf_layout_img,
			R.id.tab_discover_layout_img, R.id.tab_bookfriend_layout_img, R.id.tab_message_layout_img };
	private static final int[] TAB_TEXTS = { R.id.tab_bookcity_layout_text, R.id.tab_bookshelf_layout_text,
			R.id.tab_discover_layout_text, R.id.tab_bookfriend_layout_text, R.id.tab_message_layout_text };
	private static final String TAG_MENU = "menu";
	/**
	 * Saves the tab index, not its view id.
	 */
	private static final String STATE_TAB = "tab";

	/** 聊天账号在别处登录；聊天页面在此期间不刷新 */
	public boolean isConflict = false;
	/** 聊天账号已被移除 */
	private boolean isCurrentAccountRemoved = false;

	private MainSlidingMenu mainSlidingMenu;
	/**
	 * Filled on first selection of each tab, or from restored fragments.
	 */
	private final Fragment[] tabFragments = new Fragment[TABS.length];
	/**
	 * -1 until the first selectTab, so the first call always sets a visibility hint.
	 */
	private int currentTab = -1;
	private DrawerLayout drawer;
	private View bookCityPage;
	private View tabContent;
	private TextView unreadLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		CloseActivity.add(this);
		drawer = (DrawerLayout) findViewById(R.id.main_drawer);
		bookCityPage = findViewById(R.id.main_bookcity_page);
		tabContent = findViewById(R.id.main_tab_content);
		unreadLabel = (TextView) findViewById(R.id.main_unread_msg_number);
		for (int id : TABS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.main_bookcity_search).setOnClickListener(this);

		FragmentManager fm = getSupportFragmentManager();
		// After recreation the restored fragments are found by tag, so none is added twice.
		mainSlidingMenu = (MainSlidingMenu) fm.findFragmentByTag(TAG_MENU);
		for (int i = 0; i < TABS.length; i++) {
			tabFragments[i] = fm.findFragmentByTag(String.valueOf(i));
		}
		if (mainSlidingMenu == null) {
			// The menu looks its views up on the whole activity in onActivityCreated, and the tabs
			// hold views with the same ids (userlogo, name), so it is added before any tab.
			mainSlidingMenu = new MainSlidingMenu();
			fm.beginTransaction().add(R.id.main_menu_frame, mainSlidingMenu, TAG_MENU).commit();
		}

		if (savedInstanceState != null) {
			isConflict = savedInstanceState.getBoolean("isConflict", false);
			isCurrentAccountRemoved = savedInstanceState.getBoolean("account_removed", false);
			// The saved index is turned back into its bar id for selectTab.
			selectTab(TABS[savedInstanceState.getInt(STATE_TAB, TAB_BOOKSHELF)]);
		} else {
			selectTab(getIntent().getIntExtra("id", R.id.main_bookshelf));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// A new intent without "id" keeps the current tab; currentTab is set by then because
		// onCreate has selected one.
		selectTab(intent.getIntExtra("id", TABS[currentTab]));
	}

	@Override
	public void onClick(View v) {
		// Added to the back stack, so back removes the search before anything else.
		if (v.getId() == R.id.main_bookcity_search) {
			// the book city's search (hot words) covers the page until back is pressed
			getSupportFragmentManager().beginTransaction().replace(R.id.main_bookcity_search_frame,
					new SearchHotKeyFragment()).addToBackStack(null).commit();
		} else {
			selectTab(v.getId());
		}
	}

	/**
	 * Shows the tab for a bottom-bar id or for R.id.main_bookcity / main_bookshelf; any other id
	 * shows the bookshelf. The book city page is the activity's own views (BookCityStaticFragment
	 * drives them and has no container); the other tabs live in main_tab_content.
	 */
	private void selectTab(int id) {
		// The two page ids are mapped to bar ids so one lookup serves both.
		if (id == R.id.main_bookcity) {
			id = R.id.tab_bookcity_layout;
		} else if (id == R.id.main_bookshelf) {
			id = R.id.tab_bookshelf_layout;
		}
		// An id not in TABS falls through to the bookshelf.
		int index = TAB_BOOKSHELF;
		for (int i = 0; i < TABS.length; i++) {
			if (TABS[i] == id) {
				index = i;
			}
		}

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < TABS.length; i++) {
			Fragment f = tabFragments[i];
			boolean selected = i == index;
			if (selected && f == null) {
				f = newTab(i);
				tabFragments[i] = f;
				// The book city fragment is added by tag alone, with no container, since its views
				// belong to the activity.
				if (i == TAB_BOOKCITY) {
					ft.add(f, String.valueOf(i));
				} else {
					ft.add(R.id.main_tab_content, f, String.valueOf(i));
				}
			} else if (f != null) {
				if (selected) {
					ft.show(f);
				} else {
					ft.hide(f);
				}
			}
			((ImageView) findViewById(TAB_IMGS[i])).setSelected(selected);
			((TextView) findViewById(TAB_TEXTS[i])).setTextColor(selected ? 0xff3bb296 : 0xff666666);
		}
		ft.commit();
		// Tabs that load lazily (BaseFragment) start when they become visible, once attached.
		getSupportFragmentManager().executePendingTransactions();
		// Hints change only on a real switch, so selecting the shown tab again starts nothing new.
		if (index != currentTab) {
			if (currentTab >= 0 && tabFragments[currentTab] != null) {
				tabFragments[currentTab].setUserVisibleHint(false);
			}
			tabFragments[index].setUserVisibleHint(true);
		}
		// The book city page and the tab container are never shown together.
		bookCityPage.setVisibility(index == TAB_BOOKCITY ? View.VISIBLE : View.GONE);
		tabContent.setVisibility(index == TAB_BOOKCITY ? View.GONE : View.VISIBLE);
		currentTab = index;
	}

	/**
	 * The default branch covers TAB_BOOKSHELF and any other index.
	 */
	private Fragment newTab(int index) {
		switch (index) {
		case TAB_BOOKCITY:
			return new BookCityStaticFragment();
		case TAB_DISCOVER:
			return new DiscoverMainFragment();
		case TAB_BOOKFRIEND:
			return new ChatRecommendFragment();
		case TAB_MESSAGE:
			return new ChatMyInfoFragment();
		default:
			return new BookShelfFragment();
		}
	}

	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}

	public MainSlidingMenu getMainSlidingMenu() {
		return mainSlidingMenu;
	}

	/**
	 * 所有会话的未读消息数之和
	 */
	public int getUnreadMsgCountTotal() {
		// Sums every conversation; the Hashtable is locked while its values are walked.
		int total = 0;
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				total += conversation.getUnreadMsgCount();
			}
		}
		return total;
	}

	/**
	 * 刷新消息标签上的未读数
	 */
	public void updateUnreadLabel() {
		int count = getUnreadMsgCountTotal();
		if (count > 0) {
			// Capped for display: 150 unread shows "99+".
			unreadLabel.setText(count > 99 ? "99+" : String.valueOf(count));
			unreadLabel.setVisibility(View.VISIBLE);
		} else {
			unreadLabel.setVisibility(View.GONE);
		}
	}

	/**
	 * 登录后更新各标签页标题栏上的头像；可在工作线程调用
	 */
	public void updateUserAvater(final String url) {
		// Posted to the main thread so worker threads can call it; tabs not yet created are
		// skipped.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (tabFragments[TAB_DISCOVER] != null) {
					((DiscoverMainFragment) tabFragments[TAB_DISCOVER]).updateAvater(url);
				}
				if (tabFragments[TAB_BOOKFRIEND] != null) {
					((ChatRecommendFragment) tabFragments[TAB_BOOKFRIEND]).updateAvater(url);
				}
				if (tabFragments[TAB_MESSAGE] != null) {
					((ChatMyInfoFragment) tabFragments[TAB_MESSAGE]).updateAvater(url);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		CloseActivity.curActivity = this;
		updateUnreadLabel();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isConflict", isConflict);
		outState.putBoolean("account_removed", isCurrentAccountRemoved);
		// Read back in onCreate through TABS.
		outState.putInt(STATE_TAB, currentTab);
	}

	@Override
	public void onBackPressed() {
		// Back order: close an open drawer, else pop the search, else leave through
		// BookApp.exitApp.
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else if (!getSupportFragmentManager().popBackStackImmediate()) {
			// 再按一次退出程序
			BookApp.exitApp(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Removed from CloseActivity before the framework tears the activity down.
		CloseActivity.remove(this);
		super.onDestroy();
	}
}
