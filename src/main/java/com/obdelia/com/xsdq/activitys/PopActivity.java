package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

import com.obdelia.com.R;
import com.obdelia.com.common.Constants;

public class PopActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pop);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch closes this pop-up and opens the campaign page in GeneralActivity, once: the
		// rest of the gesture (up, moves) comes while the pop-up is finishing.
		if (isFinishing()) {
			return true;
		}
		finish();
		String url = Constants.HUODONG_URL;
		Intent intent = new Intent(getApplicationContext(), GeneralActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "年末巨献，给力优惠");//打开URL对应的网页
        intent.putExtra("from", "push");
        startActivity(intent);
		return true;
	}

}
