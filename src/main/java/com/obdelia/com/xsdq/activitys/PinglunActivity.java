/*
 * Shows two tabs for one article, comments and book friends, by placing a new fragment in
 * R.id.mianfrgment, and each fragment gets the intent's "articleId" as an argument. The selected
 * tab gets white text on the circleColor drawable, and the other tab gets fontColor text on a
 * transparent background. onCreate calls setTopbar before initView, because initView sets a
 * listener on btn_back. It calls setFontColor after initView, because setFontColor needs
 * tabsLayout and sets the colors the tabs use.
 */
package com.obdelia.com.xsdq.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdelia.com.R;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.fragment.BookFriendFragment;
import com.obdelia.com.fragment.PinglunFragment;
import com.obdelia.com.utils.CommonUtils;

public class PinglunActivity extends FragmentActivity implements View.OnClickListener{

  private String articleId;
  private TextView pinglun, title;

  private RelativeLayout mainLayout;

  private TextView shuyou;
  /**
   * Both colors are set by setFontColor: an ARGB text color for the unselected tab and a drawable
   * resource id for the selected tab. They keep their default 0 when setFontColor matches none of
   * its cases.
   */
  private int fontColor, circleColor;
  private ImageView btn_back;

  private RelativeLayout toplaLayout;
  private LinearLayout tabsLayout;
  
  
  private void initView(){
	    toplaLayout = (RelativeLayout)findViewById(R.id.top_bar);
	    
	    // btn_back must already be found by setTopbar, or this call throws.
	    btn_back.setOnClickListener(this);
	    mainLayout = (RelativeLayout)findViewById(R.id.mainlayout);
	    pinglun = (TextView)findViewById(R.id.pinglun);
	    shuyou = (TextView)findViewById(R.id.shuyou);
	    tabsLayout = (LinearLayout)findViewById(R.id.RadioGroup);
	    pinglun.setOnClickListener(this);
	    shuyou.setOnClickListener(this);
	    // Day or night backgrounds are applied once, at creation.
	    CommonUtils.setWhiteBackgroundByDayOrNight(PinglunActivity.this, mainLayout);
	    CommonUtils.setTopBackgroundByDayOrNight(PinglunActivity.this, toplaLayout);
  }
  public void setTopbar(){
      btn_back = (ImageView) findViewById(R.id.btn_back);
  }
  
  @Override
  public void onClick(View v) {
      // Views are compared by reference against the fields found at creation.
      if (v == btn_back){
          finish();
      } else if(v == pinglun){
          pinglun.setTextColor(Color.WHITE);
          pinglun.setBackgroundResource(circleColor);

          shuyou.setTextColor(fontColor);
          shuyou.setBackgroundColor(Color.TRANSPARENT);
          FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
          PinglunFragment fragment = new PinglunFragment();
          Bundle bundle = new Bundle();
          bundle.putString("articleId", articleId);
          fragment.setArguments(bundle);
          transaction.replace(R.id.mianfrgment, fragment);
          transaction.commit();
      } else if(v == shuyou){
          FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
          shuyou.setTextColor(Color.WHITE);
          shuyou.setBackgroundResource(circleColor);

          pinglun.setTextColor(fontColor);
          pinglun.setBackgroundColor(Color.TRANSPARENT);
          Bundle bundle = new Bundle();
          bundle.putString("articleId", articleId);
          BookFriendFragment fragment = new BookFriendFragment();
          fragment.setArguments(bundle);
          transaction.replace(R.id.mianfrgment, fragment);
          transaction.commit();
      }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pinglun);
    CloseActivity.add(this);
    setTopbar();
    initView();
    // articleId is read before any fragment is built below, so each new fragment gets it.
    articleId = getIntent().getStringExtra("articleId");

    // This must run before the tab styling below, because that styling uses fontColor and
    // circleColor.
    setFontColor();
    // The transaction is committed only on a fresh start. On re-creation the fragment manager
    // restores the shown fragment itself, so adding another would stack a second one, and the
    // fragment built here goes unused.
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // Type "1" opens on the book-friend tab; any other value, including none, opens on comments.
    // A re-created screen keeps the tab that its restored fragment shows.
    if(savedInstanceState == null ? "1".equals(getIntent().getStringExtra("type"))
            : getSupportFragmentManager().findFragmentById(R.id.mianfrgment) instanceof BookFriendFragment){
        shuyou.setTextColor(Color.WHITE);
        shuyou.setBackgroundResource(circleColor);

        pinglun.setTextColor(fontColor);
        pinglun.setBackgroundColor(Color.TRANSPARENT);
        Bundle bundle = new Bundle();
        bundle.putString("articleId", articleId);
        BookFriendFragment fragment = new BookFriendFragment();
        fragment.setArguments(bundle);
        if (savedInstanceState == null) {
            transaction.add(R.id.mianfrgment, fragment);
            transaction.commit();
        }
    } else {
        pinglun.setTextColor(Color.WHITE);
        pinglun.setBackgroundResource(circleColor);

        shuyou.setTextColor(fontColor);
        shuyou.setBackgroundColor(Color.TRANSPARENT);
        PinglunFragment fragment = new PinglunFragment();
        Bundle bundle = new Bundle();
        bundle.putString("articleId", articleId);
        fragment.setArguments(bundle);
        if (savedInstanceState == null) {
            transaction.add(R.id.mianfrgment, fragment);
            transaction.commit();
        }
    }
  }



  /**
   * These lifecycle overrides only call through to super.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onRestart() {
    super.onRestart();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  /**
   * 设置字体颜色和按钮颜色
   */
  public void setFontColor(){
      // When getFristInstall2 returns 0, the user sex picks the palette: 1 gives 0xFF3BB296 with
      // green drawables, and any other value gives 0xFFE8718C with red ones.
      if(LocalStore.getFristInstall2(getApplicationContext()) == 0){
          if(LocalStore.getUserSex(getApplicationContext()) == 1){
              fontColor = 0xFF3BB296;
              circleColor = R.drawable.circle_ret_green_search;
              tabsLayout.setBackgroundResource(R.drawable.circle_ret_green_search2);
          } else {
              fontColor = 0xFFE8718C;
              circleColor = R.drawable.circle_ret_red_search;
              tabsLayout.setBackgroundResource(R.drawable.circle_ret_red_search2);
          }
      } else {
          // Otherwise the stored top color decides: 1 gives green and 2 gives red. Any other value
          // leaves both colors and the tab background as they were, which on the first call means
          // 0.
          int topColor = LocalStore.getMianTopBackgroundColor(getApplicationContext());
          if(topColor == 1){
              fontColor = 0xFF3BB296;
              circleColor = R.drawable.circle_ret_green_search;
              tabsLayout.setBackgroundResource(R.drawable.circle_ret_green_search2);
          } else if(topColor == 2){
              fontColor = 0xFFE8718C;
              circleColor = R.drawable.circle_ret_red_search;
              tabsLayout.setBackgroundResource(R.drawable.circle_ret_red_search2);
          }
      }
  }
}
