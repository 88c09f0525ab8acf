/*
 * Lets the user pick a date and a 24-hour time, and hands the picks back to the screen that
 * started it.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.obdelia.com.R;
import com.obdelia.com.common.CloseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Picks a date and time for a group activity or vote; returns RESULT_OK with int extras year,
 * mouth (0-based month), day, hour and minute.
 */
public class PublishGroupDynamicTimeSelect extends Activity implements View.OnClickListener {
	private static final String TAG = "PublishGroupDynamicTimeSelect";
	private DatePicker datePicker;
	private TimePicker timePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_select);
		CloseActivity.add(this);
		datePicker = (DatePicker) findViewById(R.id.time_select_date);
		timePicker = (TimePicker) findViewById(R.id.time_select_time);
		// With the 24-hour view, the hour read back is 0 to 23, so an afternoon time needs no
		// separate AM/PM value.
		timePicker.setIs24HourView(true);
		findViewById(R.id.time_select_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.time_select_ok) {
			// For example, picking 3 March at 14:05 returns the year as picked, mouth 2, day 3,
			// hour 14 and minute 5. Leaving any other way than the button sets no RESULT_OK.
			Intent intent = new Intent();
			intent.putExtra("year", datePicker.getYear());
			intent.putExtra("mouth", datePicker.getMonth());
			intent.putExtra("day", datePicker.getDayOfMonth());
			// getCurrentHour and getCurrentMinute return Integer objects, which are unboxed here
			// so the extras are plain ints.
			intent.putExtra("hour", timePicker.getCurrentHour().intValue());
			intent.putExtra("minute", timePicker.getCurrentMinute().intValue());
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		CloseActivity.curActivity = this;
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
	}
}
