/*
 * Builds a smaller page of the same share sheet, offering only QQ and WeChat and wired like the
 * first page: onCreate caches the ShareBottomActivity host, onCreateView binds two icons to this
 * listener, and onClick reads the host's type and share fields, shares, then finishes the host. It
 * tells fewer types apart: both buttons handle "1" and "discover", and every other type, including
 * "page" and "activepage", takes the aid-based fallback branch. onResume applies the night
 * background when the stored flag is 1.
 */
package com.obdelia.com.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;

import com.obdelia.com.R;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.common.ShareToSNS;
import com.obdelia.com.xsdq.activitys.ShareBottomActivity;

public class SharedSecondPagerFragment extends Fragment implements View.OnClickListener
{

    private ShareBottomActivity mContext;
    /**
     * Public, unlike the first page's icons; onClick matches the tapped view against these
     * references.
     */
    public ImageView ShareWechat,ShareQQ;
    private LinearLayout mainLayout;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the fragment is hosted by any activity other than
        // ShareBottomActivity, since every click reads that activity's fields.
        mContext = (ShareBottomActivity) getActivity();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.share_second_layout, container, false);
        ShareQQ = (ImageView) view.findViewById(R.id.share_qq);
        ShareWechat = (ImageView) view.findViewById(R.id.share_wechat);
        mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
        ShareQQ.setOnClickListener(this);
        ShareWechat.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v)
    {
		if(v == ShareQQ)
		{
			// Type "1" and the fallback branch build the same aid link with share_source=1, e.g.
			// aid 7 gives articleid=7&share_source=1, while "discover" uses the host's Url.
			if("1".equals(mContext.type))
			{
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setTitle(mContext.title);
				sp.setText(mContext.message);
				sp.setTitleUrl("http://t.bookshare.example/book-share_page?articleid=" + mContext.aid + "&share_source=1");
				sp.setImageUrl(mContext.bookcover);
				mContext.qq.share(sp);
			}else if("discover".equals(mContext.type)){
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setTitle(mContext.title);
				sp.setText(mContext.message);
				sp.setTitleUrl(mContext.Url);
				sp.setImageUrl(mContext.bookcover);
				mContext.qq.share(sp);
			}else{
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setTitle(mContext.title);
				sp.setText(mContext.message);
				sp.setTitleUrl("http://t.bookshare.example/book-share_page?articleid=" + mContext.aid + "&share_source=1");
				sp.setImageUrl(mContext.bookcover);
				mContext.qq.share(sp);
			}
            mContext.finish();
        }
        else if(v == ShareWechat)
        {
            // The integers 4, 8 and 6 match those of the first page's ShareWechat icon, and the
            // LocalStore writes again follow the share call.
            if("1".equals(mContext.type))
            {
                ShareToSNS share  = new  ShareToSNS(mContext, mContext.aid, mContext.handler);
                share.shareWeixin(4);
                LocalStore.setTid(mContext, mContext.tid);
                LocalStore.setAid(mContext, mContext.aid);
            }else if("discover".equals(mContext.type)){
                ShareToSNS share  = new  ShareToSNS(mContext, mContext.aid, mContext.handler);
                share.shareDiscover(mContext.title, mContext.message, mContext.Url,mContext.bookcover, 8);
            }
            else
            {
                ShareToSNS share  = new  ShareToSNS(mContext, mContext.aid, mContext.handler);
                share.shareWeixin(6);
                LocalStore.setAid(mContext, mContext.aid);
            }

            mContext.finish();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Same night-mode check as the first page; other values leave the layout background
        // untouched.
        if(LocalStore.getMrnt(getActivity())==1){
            mainLayout.setBackgroundColor(getResources().getColor(R.color.night_mode_bg));
        }
    }
}
