/*
 * Application subclass that holds process-wide state: a current user and guide language cached
 * from LocalStore, a shared chat SDK helper, the app typeface, and instance flags and lists that
 * screens read and write. onCreate sets up the chat helper, typeface and AdSystem. exitApp handles
 * a press-twice-to-exit gesture; on the second press it resets session state and closes activities
 * through CloseActivity. Static getters load their fields from LocalStore on first use.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.obdelia.base.common.CommonApp;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.Constants;
import com.obdelia.com.common.HCData;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.task.GuideLanguageTask;
import com.obdelia.com.threads.AdSystem;
import com.obdelia.com.utils.TextTypeFactory;

import java.util.ArrayList;
import java.util.List;

public class BookApp extends CommonApp {
	public static Typeface tf;
	/**
	 * Cached copy of the stored login user; to getUser_2, null means "not loaded yet", not "logged
	 * out".
	 */
	private static volatile User user;
	private static volatile GuideLanguageTask.GuideLanguage guide;
	public static volatile boolean isInit = false;
	public static volatile boolean isControlDiscover = false;
	public List<User> memberlist = null;
	public String userUrl;
	public ArrayList<String> photoUrlList;
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	public static Context bookapp;
	private static Dialog dialog = null;

	public final String PREF_USERNAME = "username";

	public BookApp() {

	}

	/**
	 * Clears both the stored and the cached user; clearing only the field would let getUser_2
	 * reload the stored user on its next call.
	 */
	public static void cleanUser() {
		LocalStore.setCurLoginUser(BookApp.getInstance(), null);
		user = null;
	}

	/**
	 * Time of the last prompting press; it starts at 0, so the first press is always more than
	 * 2000 ms later and only shows the toast.
	 */
	private static long firstTime = 0;
	private boolean isDownloadAdApkFileRunning;

	public static void exitApp(Activity mcontext) {
		long secondTime = System.currentTimeMillis();

		// Example: a press at t=10000 shows the prompt and stores 10000; a press at 11500 exits,
		// while one at 12500 prompts again and restarts the window.
		if ((secondTime - firstTime) > 2000) {
			ViewUtils.toastOnUI(mcontext, "再按一次退出程序", Toast.LENGTH_SHORT);
			firstTime = secondTime;
		} else {
			((BookApp) mcontext.getApplication()).setPopAtBookCityAboutBadge(false);
			Constants.isCheckBFBook = false;
			Constants.isCheckUpInfo = false;
			EditProfileActivity.uploadIconSuccessed = false;
			AdSystem.getInstance().stop();
			LocalStore.setRechargeChannleDatas(mcontext, null);
			LocalStore.setLastRead(mcontext, 0);
			HCData.clearAll();
			CloseActivity.close();
		}
	}

	/*************************** 处理静态变量的公共方法部分 **********************************/
	public static GuideLanguageTask.GuideLanguage getGuide() {
		// The first call reads LocalStore; later calls return the cached value until setGuide
		// changes it.
		if (guide == null) {
			guide = LocalStore.getGuide(BookApp.getInstance());
		}
		return guide;
	}

	public static User getUser_2() {
		if (user == null) {
			user = LocalStore.getCurLoginUser(BookApp.getInstance());
		}
		return user;
	}

	public static void setGuide(GuideLanguageTask.GuideLanguage lang) {
		// A null lang clears only the cache and leaves the stored guide, so the next getGuide
		// reloads it.
		if (lang != null) {
			LocalStore.setGuide(getInstance(), lang);
		}
		guide = lang;
	}

	public static void setUser(User luser) {
		// Same rule as setGuide: setUser(null) keeps the stored user, so getUser_2 reloads it;
		// cleanUser erases both.
		if (luser != null) {
			LocalStore.setCurLoginUser(getInstance(), luser);
		}
		user = luser;
	}

	/**************************** 静态变量结束 *******************************/

	@Override
	public void onCreate() {
		super.onCreate();
		bookapp = applicationContext;
		hxSDKHelper.onInit(applicationContext);
		// 設置字體
		tf = TextTypeFactory.getTextType(applicationContext);
		AdSystem.init(this.getApplicationContext());

	}

	public List<User> getMemberlist() {
		return memberlist;
	}

	public void setMemberlist(List<User> memberlist) {
		this.memberlist = memberlist;
	}

	public String getUserUrl() {
		return userUrl;
	}

	public void setUserUrl(String userUrl) {
		this.userUrl = userUrl;
	}

	public ArrayList<String> getPhotoUrlList() {
		return photoUrlList;
	}

	public void setPhotoUrlList(ArrayList<String> photoUrlList) {
		this.photoUrlList = photoUrlList;
	}

	public void logout(EMCallBack emCallBack) {
		hxSDKHelper.logout(emCallBack);
	}

	private boolean isPopAtBookCityAboutBadge = false;

	public boolean isPopAtBookCityAboutBadge() {
		return isPopAtBookCityAboutBadge;
	}

	public void setPopAtBookCityAboutBadge(boolean isPopAtBookCityAboutBadge) {
		this.isPopAtBookCityAboutBadge = isPopAtBookCityAboutBadge;
	}

	private boolean isCloseNewTabInShuba = false;

	public boolean isCloseNewInShuba() {
		return isCloseNewTabInShuba;
	}

	public void setCloseNewInShuba(boolean isCloseNewTabInShuba) {
		this.isCloseNewTabInShuba = isCloseNewTabInShuba;
	}

	public boolean isDownloadAdApkFileRunning() {
		return isDownloadAdApkFileRunning;
	}

	public void setDownloadAdApkFileRunning(boolean isDownloadAdApkFileRunning) {
		this.isDownloadAdApkFileRunning = isDownloadAdApkFileRunning;
	}
}
