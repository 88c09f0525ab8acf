/*
 * Keeps the reading mode in one shared static index and applies the matching drawable to
 * reading-screen widgets. Each setter picks element dayornight from a two-entry resource array, so
 * the mode must be 0 or 1. SettingStyle stores the value as given, and any other number makes the
 * next setter throw ArrayIndexOutOfBoundsException.
 */
package com.obdelia.com.common;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.obdelia.com.R;

/**
 * 设置阅读界面的昼夜模式。
 */
public class ChangeDayOrNight {
	/**
	 * Shared by every caller in the process; 0 selects the first array entry and 1 selects the
	 * second.
	 */
	public static int dayornight = 0;

	/**
	 * Both entries are the same drawable, so the top bar looks alike in either mode.
	 */
	private static int[] rl_top_menu = { R.drawable.title_bg,
			R.drawable.title_bg };
	private static int[] iv_back = { R.drawable.btn_goback_day,
			R.drawable.btn_goback_day_night };
	private static int[] do_readset = { R.drawable.tanchuceng_ditu,
			R.drawable.tanchuceng_ditu_black };
	private static int[] thumb = { R.drawable.thumb_new,
			R.drawable.thumb_new };

	public static void SettingStyle(int dayornights) {
		dayornight = dayornights;
	}

	// 设置SeekBar样式
	public static void setSeekBar(SeekBar slb, Context context) {
		slb.setThumb(context.getResources().getDrawable(thumb[dayornight]));
	}

	// 设置阅读设置布局
	public static void set_do_readset(LinearLayout do_readset_layout) {

		do_readset_layout.setBackgroundResource(do_readset[dayornight]);
	}

	// 设置顶部title部分
	public static void set_rl_top_menu(RelativeLayout rl_top_menu_layout) {
		rl_top_menu_layout.setBackgroundResource(rl_top_menu[dayornight]);

	}

	// 设置退出的小图标
	public static void set_iv_back(ImageView iv_back_ico) {
		iv_back_ico.setBackgroundResource(iv_back[dayornight]);
	}

	// 设置底部目录章节布局
	public static void set_rl_dibu(LinearLayout rl_dibu_layout) {

	}

	// 设置支持作者图标
	public static void set_iv_support_author(ImageView iv_support_author_ico) {

	}

	// 设置推荐月票图标
	public static void set_month_ticket(ImageView month_ticket_ico) {

	}

}
