/*
 * Shows only the registration-management layout; it loads nothing, handles no clicks and is opened
 * from the ranking screen's popup menu.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.obdelia.com.R;

public class GroupActivitiesRegisteManageActivity extends Activity {
	
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_group_activities_registe_manage);
	}

}
