/*
 * Builds one page of share buttons inside ShareBottomActivity and turns a tap into a share of the
 * host's current item. onCreate caches the host activity, onCreateView inflates the layout and
 * registers the fragment as the click listener for five icons, and onClick reads the host's public
 * fields (type, title, message, bookcover, Url, aid, tid) to choose how to share. The type string
 * selects where the link comes from: for "1" and most fallback branches a book-page link is built
 * from aid, while "discover", "page" and "activepage" pass the host's Url unchanged. Every click
 * branch finishes the host activity afterwards. onResume applies the night background when the
 * stored mode flag is 1.
 */
package com.obdelia.com.fragment;

import android.content.Intent;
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
import com.obdelia.com.xsdq.activitys.ShareEditActivity;

public class SharedFirstPagerFragment extends Fragment implements View.OnClickListener
{

    /**
     * The hosting activity, cast once in onCreate; every click handler reads its share data and
     * its Qzone and qq platforms from here, so attaching this fragment to any other activity type
     * throws ClassCastException.
     */
    private ShareBottomActivity mContext;
    /**
     * Icon views bound in onCreateView; onClick tells taps apart by comparing the clicked View
     * reference against these fields.
     */
    private ImageView Sharesinaweibo,ShareWechat,ShareQQ,ShareZone,sharewechatPeng;
    /**
     * Root container whose background onResume switches for night mode.
     */
    private LinearLayout mainLayout;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The fragment is already attached when onCreate runs, so getActivity() is available here
        // and the cast ties this fragment to ShareBottomActivity.
        mContext = (ShareBottomActivity) getActivity();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.share_first_layout, container, false);
        ShareZone = (ImageView) view.findViewById(R.id.share_qq_zone);
        Sharesinaweibo = (ImageView) view.findViewById(R.id.share_sina);
        sharewechatPeng = (ImageView) view.findViewById(R.id.share_weixin);
        mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
        ShareQQ = (ImageView) view.findViewById(R.id.share_qq);
        ShareWechat = (ImageView) view.findViewById(R.id.share_wechat);
        // All five icons share this single listener, and onClick branches on which view fired.
        ShareQQ.setOnClickListener(this);
        ShareWechat.setOnClickListener(this);
        ShareZone.setOnClickListener(this);
        Sharesinaweibo.setOnClickListener(this);
        sharewechatPeng.setOnClickListener(this);
        return view;
    }


    @Override
    public void onClick(View v)
    {
        // Sina Weibo does not share directly: it opens ShareEditActivity with the share data as
        // extras, so the text can be edited before posting.
        if(v == Sharesinaweibo)
        {
            // Type "1" also stores tid and aid through LocalStore before the editor opens, and
            // builds the link from aid, e.g. aid 42 gives a URL ending in
            // articleid=42&share_source=1.
            if("1".equals(mContext.type))
            {
                LocalStore.setTid(mContext, mContext.tid);
                LocalStore.setAid(mContext, mContext.aid);
                Intent intent = new Intent(mContext, ShareEditActivity.class);
                intent.putExtra("title", mContext.title);
                intent.putExtra("message", mContext.message);
                intent.putExtra("bookcover", mContext.bookcover);
                intent.putExtra("Url", "http://t.bookshare.example/book-share_page?articleid=" + mContext.aid + "&share_source=1");
                intent.putExtra("type", mContext.type);
                startActivity(intent);
            }else if("discover".equals(mContext.type)){
                Intent intent = new Intent(mContext, ShareEditActivity.class);
                intent.putExtra("title", mContext.title);
                intent.putExtra("message", mContext.message);
                intent.putExtra("bookcover", mContext.bookcover);
                intent.putExtra("Url",mContext.Url);
                intent.putExtra("type", mContext.type);
                startActivity(intent);
            }else if("page".equals(mContext.type)){
                Intent intent = new Intent(mContext, ShareEditActivity.class);
                intent.putExtra("title", mContext.title);
                intent.putExtra("message", mContext.message);
                intent.putExtra("bookcover", mContext.bookcover);
                intent.putExtra("type", mContext.type);
                intent.putExtra("Url", mContext.Url);
                startActivity(intent);
            }else if("activepage".equals(mContext.type)){
                Intent intent = new Intent(mContext, ShareEditActivity.class);
                intent.putExtra("title", mContext.title);
                intent.putExtra("message", mContext.message);
                intent.putExtra("type", mContext.type);
                intent.putExtra("Url", mContext.Url);
                startActivity(intent);
            }
            else
            {
                // Any other type stores only aid, not tid, and builds the aid link with
                // share_source=2 instead of 1.
                LocalStore.setAid(mContext, mContext.aid);
                Intent intent = new Intent(mContext, ShareEditActivity.class);
                intent.putExtra("title", mContext.title);
                intent.putExtra("message", mContext.message);
                intent.putExtra("bookcover", mContext.bookcover);
                intent.putExtra("Url", "http://t.bookshare.example/book-share_page?articleid=" + mContext.aid + "&share_source=2");
                intent.putExtra("type", mContext.type);
                startActivity(intent);
            }
            // The host is finished right after startActivity, so the share sheet closes while the
            // editor comes to the front.
            mContext.finish();
        }
        else if(v == ShareZone)
        {
            // Qzone shares directly through the host's Qzone platform using Platform.ShareParams;
            // types "1" and "2" build the same aid link with share_source=1.
            if("1".equals(mContext.type))
            {
                Platform.ShareParams qzoneDate = new Platform.ShareParams();
                qzoneDate.setTitle(mContext.title);
                qzoneDate.setText(mContext.message);
                qzoneDate.setImageUrl( mContext.bookcover);
                qzoneDate.setTitleUrl("http://t.bookshare.example/book-share_page?articleid=" + mContext.aid + "&share_source=1");
                mContext.Qzone.share(qzoneDate);
            }else if("2".equals(mContext.type))
            {
                Platform.ShareParams qzoneDate = new Platform.ShareParams();
                qzoneDate.setTitle(mContext.title);
                qzoneDate.setText(mContext.message);
                qzoneDate.setImageUrl( mContext.bookcover);
                qzoneDate.setTitleUrl("http://t.bookshare.example/book-share_page?articleid=" + mContext.aid + "&share_source=1");
                mContext.Qzone.share(qzoneDate);
            }else if("discover".equals(mContext.type)){
                Platform.ShareParams qzoneDate = new Platform.ShareParams();
                qzoneDate.setTitle(mContext.title);
                qzoneDate.setText(mContext.message);
                qzoneDate.setImageUrl( mContext.bookcover);
                qzoneDate.setTitleUrl(mContext.Url);
                mContext.Qzone.share(qzoneDate);
            }else if("activepage".equals(mContext.type)){
                Platform.ShareParams qzoneDate = new Platform.ShareParams();
                qzoneDate.setTitle(mContext.title);
                qzoneDate.setText(mContext.message);
                // For "activepage" the image URL is set to an empty string rather than bookcover.
                qzoneDate.setImageUrl("");
                qzoneDate.setTitleUrl(mContext.Url);
                mContext.Qzone.share(qzoneDate);
            }else if("page".equals(mContext.type)){
                Platform.ShareParams qzoneDate = new Platform.ShareParams();
                qzoneDate.setTitle(mContext.title);
                qzoneDate.setText(mContext.message);
                qzoneDate.setImageUrl(mContext.bookcover);
                qzoneDate.setTitleUrl(mContext.Url);
                mContext.Qzone.share(qzoneDate);
            }

            // A type matching none of the branches above sends nothing, yet the host is still
            // finished.
            mContext.finish();
        }
        else if(v == sharewechatPeng)
        {
            // This WeChat icon delegates to ShareToSNS, built from the host's aid and handler;
            // each type calls a different ShareToSNS method, and the integer passed differs from
            // the other WeChat icon's for the same type (3 against 4, 7 against 8, 5 against 6).
            if("1".equals(mContext.type))
            {
                ShareToSNS share  = new  ShareToSNS(mContext, mContext.aid, mContext.handler);
                share .shareWeixin(3);
                // The LocalStore writes come after the share call: tid and aid for type "1", only
                // aid in the fallback branch.
                LocalStore.setTid(mContext, mContext.tid);
                LocalStore.setAid(mContext, mContext.aid);
            }else if("discover".equals(mContext.type)){
                ShareToSNS share  = new  ShareToSNS(mContext, mContext.aid, mContext.handler);
                share.shareDiscover(mContext.title, mContext.message, mContext.Url,mContext.bookcover, 7);
            } else if("page".equals(mContext.type)){
                ShareToSNS share  = new  ShareToSNS(mContext, mContext.aid, mContext.handler);
                share.shareMyPage(mContext.title, mContext.message, mContext.Url,mContext.bookcover,7);
            }
            else if("activepage".equals(mContext.type)){
                ShareToSNS share  = new  ShareToSNS(mContext, mContext.aid, mContext.handler);
                share.shareActivePage(mContext.title, mContext.message, mContext.Url,mContext.bookcover,7);
            }
            else
            {
                ShareToSNS share  = new  ShareToSNS(mContext, mContext.aid, mContext.handler);
                share.shareWeixin(5);
                LocalStore.setAid(mContext, mContext.aid);
            }



            mContext.finish();
        }
        else if(v == ShareQQ)
        {
            // QQ mirrors the Qzone branch but shares through the host's qq platform, and here the
            // fallback branch builds the same aid link as type "1", with share_source=1.
            if("1".equals(mContext.type))
            {
                cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
                sp.setTitle(mContext.title);
                sp.setText(mContext.message);
                sp.setTitleUrl("http://t.bookshare.example/book-share_page?articleid=" + mContext.aid + "&share_source=1");
                sp.setImageUrl(mContext.bookcover);
                mContext.qq.share(sp);
            }else if("discover".equals(mContext.type)){
                cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
                sp.setTitle(mContext.title);
                sp.setText(mContext.message);
                sp.setTitleUrl(mContext.Url);
                sp.setImageUrl(mContext.bookcover);
                mContext.qq.share(sp);
            }else if("activepage".equals(mContext.type)){
                cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
                sp.setTitle(mContext.title);
                sp.setText(mContext.message);
                sp.setTitleUrl(mContext.Url);
                sp.setImageUrl("");
                mContext.qq.share(sp);
            }else if("page".equals(mContext.type)){
                cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
                sp.setTitle(mContext.title);
                sp.setText(mContext.message);
                sp.setTitleUrl(mContext.Url);
                sp.setImageUrl(mContext.bookcover);
                mContext.qq.share(sp);
            }
            else
            {
                cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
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
            if("1".equals(mContext.type))
            {
                ShareToSNS share  = new  ShareToSNS(mContext, mContext.aid, mContext.handler);
                share.shareWeixin(4);
                LocalStore.setTid(mContext, mContext.tid);
                LocalStore.setAid(mContext, mContext.aid);
            }else if("discover".equals(mContext.type)){
              ShareToSNS share  = new  ShareToSNS(mContext, mContext.aid, mContext.handler);
                share.shareDiscover(mContext.title, mContext.message, mContext.Url,mContext.bookcover, 8);
            }else if("activepage".equals(mContext.type)){
                ShareToSNS share  = new  ShareToSNS(mContext, mContext.aid, mContext.handler);
                share.shareActivePage(mContext.title, mContext.message, mContext.Url,mContext.bookcover,8);
            }else if("page".equals(mContext.type)){
                ShareToSNS share  = new  ShareToSNS(mContext, mContext.aid, mContext.handler);
                share.shareMyPage(mContext.title, mContext.message, mContext.Url,mContext.bookcover,8);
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
        // Only a stored value of 1 paints the night background; any other value leaves the
        // background the layout already has.
        if(LocalStore.getMrnt(getActivity())==1){
            mainLayout.setBackgroundColor(getResources().getColor(R.color.night_mode_bg));

        }
    }

}
