/*
 * Extends TuijianTask2's result handling. When the result string is "1", it updates the views
 * passed in, then hands the result on to the superclass for its own handling.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdelia.com.R;
import com.obdelia.com.utils.OtherUtils;

/**
 * 推荐本书（同 TuijianTask2）。成功后把推荐数加一，并把传入的推荐计数和图标标成已推荐。
 */
public class TuijianTask extends TuijianTask2 {
	private TextView tuijianCountTv, tuijianCount;
	private ImageView tuijiancounticon;
	private int curCount;

	public TuijianTask(Activity act, String url,String uid,String token, String aid,
			TextView tuijianCountTv, TextView tuijianCount, ImageView tuijiancounticon, int curCount) {
		super(act, url, uid, token, aid);
		this.tuijianCountTv = tuijianCountTv;
		this.tuijianCount = tuijianCount;
		this.tuijiancounticon = tuijiancounticon;
		this.curCount = curCount;
	}

	@Override
	public void onPostExecute(String result) {
		if ("1".equals(result)) {//推荐成功
			// Shows the count one higher than the one passed in, formatted by transferCount and
			// wrapped in parentheses. For example, curCount 12 shows "(" + transferCount(13) +
			// ")".
			tuijianCount.setText("(" + OtherUtils.transferCount(curCount + 1) + ")");
			tuijianCount.setTextColor(caller.getResources().getColor(R.color.pink_text));
			tuijianCountTv.setTextColor(caller.getResources().getColor(R.color.pink_text));
			tuijiancounticon.setSelected(true);
		}
		// Called for every result, successful or not, so the superclass handling always runs after
		// the views are updated.
		super.onPostExecute(result);
	}
}
