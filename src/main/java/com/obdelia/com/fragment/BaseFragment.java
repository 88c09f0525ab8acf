/*
 * Runs the subclass's lazyLoad 200 ms after setUserVisibleHint marks the fragment visible to the
 * user, and cancels that pending run if the fragment is hidden first.
 */
package com.obdelia.com.fragment;

import android.os.Handler;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

	private boolean isVisible = false;//fragment是否显示

	private Handler mHandler = null;
	private int DELAY_TIME = 200;

	private void onVisible() {
		//延迟DELAY_TIME毫秒加载
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				lazyLoad();
			}
		}, DELAY_TIME);
	}

	private void onInvisible() {

	}

	protected abstract void lazyLoad();

	/**
	 *fragment可见切换
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each show first drops callbacks queued on the old handler, so two shows within 200 ms
		// give one lazyLoad, and a hide within 200 ms gives none.
		if(getUserVisibleHint()){
			if (mHandler != null) {
				mHandler.removeCallbacksAndMessages(null);
			}
			mHandler = new Handler();
			isVisible = true;
			onVisible();
		}else{
			isVisible = false;
			if (mHandler != null) {
				mHandler.removeCallbacksAndMessages(null);
			}
			onInvisible();
		}
	}
}
