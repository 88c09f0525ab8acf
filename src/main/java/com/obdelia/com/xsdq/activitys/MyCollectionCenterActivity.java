/*
 * Hosts three tabbed pages, the user's theme posts, book reviews and collections, in a ViewPager
 * driven by a TabPageIndicator under a header showing the user's avatar. onCreate must run
 * setFontColor before initDatas, which colours the indicator with fontColor, and initViews before
 * initDatas and initEvents, which use the views it looks up. onResume reloads the avatar each
 * time, and tapping the avatar opens EditProfileActivity.
 */
package com.obdelia.com.xsdq.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.obdelia.com.R;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.fragment.MyCollectionFragment;
import com.obdelia.com.fragment.MyCommentFragment;
import com.obdelia.com.fragment.MyThemeArticleFragment;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.view.CircleImageView;
import com.viewpagerindicator.TabPageIndicator;

public class MyCollectionCenterActivity extends FragmentActivity {

    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    private String[] mTitles = new String[]{"我的主题贴", "我的书评", "我的收藏"
    };
    /**
     * Sized from mTitles so that getCount, getItem and getPageTitle index both arrays with the
     * same positions 0 to 2.
     */
    private Fragment[] mFragments = new Fragment[mTitles.length];
    private TabPageIndicator mIndicator;
    private RelativeLayout userLayout;
    private static final String BLURRED_IMG_PATH = "blurred_image.cach";
    /**
     * Selected-tab and underline colour, set by setFontColor; stays 0 if no branch there assigns
     * it.
     */
    private int fontColor;
    private CircleImageView userlogo;
    private ImageView btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_collection_comment_theme_layout);
        setFontColor();
        initViews();
        initDatas();
        initEvents();
    }

    private void initDatas() {
        mIndicator.setNormalFontColor(0xFF3F3F3F);
        mIndicator.setSelectFontColor(fontColor);
        mIndicator.settabBottomLineColor(fontColor);
        // All three fragments are created up front, and getItem returns these same instances
        // instead of building new ones.
        mFragments[0] = new MyThemeArticleFragment();
        mFragments[1] = new MyCommentFragment();
        mFragments[2] = new MyCollectionFragment();


        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }
        };

        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        // setViewPager comes after setAdapter because the indicator builds its tabs from the
        // titles of the pager's adapter.
        mIndicator.setViewPager(mViewPager);

    }

    private void initEvents() {
        // ViewPager keeps one listener set through setOnPageChangeListener, so this replaces any
        // set earlier; onPageSelected therefore moves the indicator itself to the selected tab.
        mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mIndicator.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void initViews() {
        mIndicator = (TabPageIndicator) findViewById(R.id.id_stickynavlayout_indicator);
        mViewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        userLayout = (RelativeLayout) findViewById(R.id.id_stickynavlayout_topview);
        userlogo = (CircleImageView) findViewById(R.id.userhead);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCollectionCenterActivity.this.finish();
            }
        });

        userlogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCollectionCenterActivity.this, EditProfileActivity.class);
                startActivity(intent);
            }
        });

        CommonUtils.setWhiteBackgroundByDayOrNight(this, mIndicator);
        updateBg(userLayout);


    }
    /**
     * Picks the accent colour: when getFristInstall2 returns 0 it follows the stored user sex (1
     * gives 0xFF3BB296, anything else 0xFFE8718C); otherwise it follows the stored top background
     * colour, where 1 gives 0xFF3BB296, 2 gives 0xFFE8718C and any other value leaves fontColor
     * unchanged.
     */
    public void setFontColor() {
        if (LocalStore.getFristInstall2(this) == 0) {
            if (LocalStore.getUserSex(this) == 1) {
                fontColor = 0xFF3BB296;
            } else {
                fontColor = 0xFFE8718C;
            }
        } else {
            int mianTopBackgroundColor = LocalStore.getMianTopBackgroundColor(this );
            if (mianTopBackgroundColor == 1) {
                fontColor  = 0xFF3BB296;
            } else if (mianTopBackgroundColor == 2) {
                fontColor = 0xFFE8718C;
            }
        }
    }

    private void updateBg(View view) {
        view.setBackgroundResource(R.drawable.user_bg);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume so a logo changed in EditProfileActivity shows on return.
        updateUi(userlogo);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Loads the logged-in user's logo URL into the avatar with Picasso only when the user, their
     * uid and the logo are all present; otherwise the default avatar drawable is set, so a
     * logged-out user does not keep an earlier image.
     */
    private void updateUi(ImageView userlogo) {

        User user = BookApp.getUser_2();
        String logo = user != null ? user.getLogo() : null;
        if (user != null && user.getUid() != null && !TextUtils.isEmpty(logo)) {
            Picasso.with(this)
                    .load(logo)
                    .into(userlogo);
        } else {
            userlogo
                    .setImageResource(R.drawable.usercentericon_nan);
        }

    }
}
