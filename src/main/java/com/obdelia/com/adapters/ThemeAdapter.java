/*
 * Binds a list of DiscoverBean replies to reusable rows showing author, time, content, floor
 * number, an optional main image and an avatar, and wires each row to the floor detail, user
 * center, image, reply and report screens plus an in-place like button. Data enters only through
 * setdata, which swaps the list reference without refreshing, so callers must notify the adapter
 * afterwards. getView reuses rows through the ViewHoder tag, hands image loading to the supplied
 * ImageLoader with a listener that fades each URI in only once, and posts visibility changes
 * through UIThreadHandler. A like click writes a flag to MySharedPreferences, starts
 * SupportArticleDiscoverThread with this adapter's handler, and sets isSupport, which changes how
 * every later bind reads its like count.
 */
package com.obdelia.com.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.DiscoverBean;
import com.obdelia.com.common.Util;
import com.obdelia.com.threads.SupportArticleDiscoverThread;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.MySharedPreferences;
import com.obdelia.com.utils.TextTypeFactory;
import com.obdelia.com.utils.UIThreadHandler;
import com.obdelia.com.view.CircleImageView;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.FloorDetailActivity;
import com.obdelia.com.xsdq.activitys.ImageActivity;
import com.obdelia.com.xsdq.activitys.MyUserCenterActivity;
import com.obdelia.com.xsdq.activitys.PublishDiscoverActivity;
import com.obdelia.com.xsdq.activitys.ReportDiscoverActivity;
import com.obdelia.com.xsdq.activitys.TAUserCenterActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ThemeAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount returns 0 until setdata; setdata stores the caller's list itself,
     * so later edits to that list show up on the next refresh.
     */
    private ArrayList<DiscoverBean> list = new ArrayList<DiscoverBean>();

    private Activity context;
    DisplayImageOptions options;
    DisplayImageOptions mLogoOptions;
    /**
     * Shared by all rows: false until the first like that passes the login, duplicate and network
     * checks, after which every bind reads its count from the "supportFloorCount_" + id
     * preference, falling back to the bean's own count.
     */
    private boolean isSupport = false;

    private ImageLoader mImageLoader = null;
    // 图片渐隐加载
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    // 初始化适配器，界面，图片管理
    public ThemeAdapter(Activity context, DisplayImageOptions options,
                        DisplayImageOptions mLogoOptions, ImageLoader mImageLoader) {
        // options is used for the row's main image and mLogoOptions for the avatar; both are
        // applied through the same fade-in listener.
        this.context = context;
        this.options = options;
        this.mLogoOptions = mLogoOptions;
        this.mImageLoader = mImageLoader;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoder hoder;
        // A null convertView means a fresh row: inflate it once, look up every child, and keep
        // them in a ViewHoder stored as the tag so reused rows skip findViewById.
        if (convertView == null) {
            hoder = new ViewHoder();
            convertView = LayoutInflater.from(context).inflate(R.layout.theme_placard_item,
                    null);
            hoder.content = (TextView) convertView.findViewById(R.id.content);
            hoder.floor = (TextView) convertView.findViewById(R.id.floorCount);
            hoder.image = (ImageView) convertView.findViewById(R.id.image);
            hoder.time = (TextView) convertView.findViewById(R.id.publish_time);
            hoder.userlogo = (CircleImageView) convertView.findViewById(R.id.userlogo);
            hoder.username = (TextView) convertView.findViewById(R.id.username);
            hoder.louzhu = (TextView) convertView.findViewById(R.id.louzhu);
            hoder.gender = (ImageView) convertView.findViewById(R.id.sex);
            hoder.characteristicsIcon=(ImageView)convertView.findViewById(R.id.characteristics_icon);
            hoder.draglayout = (Button) convertView.findViewById(R.id.drag);
            hoder.reportLayout= (Button) convertView.findViewById(R.id.report);
            hoder.smsLayout = (Button) convertView.findViewById(R.id.sms);
            hoder.fenge=convertView.findViewById(R.id.fenge);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHoder) convertView.getTag();
        }
        // Captured by every listener below; because each bind sets all listeners again, a recycled
        // row always acts on its current bean, not the one it showed before.
        final DiscoverBean dBean = list.get(position);

        /*手机专属标示和作者标示*/
        String usermark=dBean.getUsermark();
        // Picks the badge from usermark, passing the official, author and transparent drawables
        // for CommonUtils to choose among.
        CommonUtils.setCharacteristics(hoder.characteristicsIcon,
                usermark,R.drawable.official_mark,R.drawable.author_mark,R.drawable.transparent);

        Typeface textType = TextTypeFactory.getTextType(context);
        hoder.content.setTypeface(textType);
        hoder.username.setTypeface(textType);
        hoder.time.setTypeface(textType);
        hoder.floor.setTypeface(textType);

        // The floor label is the order number plus the 楼 suffix, e.g. an order number of 5 shows
        // "5楼".
        hoder.floor.setText(dBean.getOrderNum() + "楼");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every navigation except the image viewer first checks for a connection; with
                // none, only the network_err toast is shown and nothing opens.
                if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
                    ViewUtils.toastOnUI(context,
                            context.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
                } else {
                    Intent intent = new Intent(context, FloorDetailActivity.class);
                    intent.putExtra("id", dBean.getId());
                    intent.putExtra("host", dBean.getUsername());
                    intent.putExtra("userid", dBean.getUserid());
                    intent.putExtra("type", "theme");
                    context.startActivity(intent);
                }
            }
        });
        hoder.userlogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
                    ViewUtils.toastOnUI(context,
                            context.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
                } else if (BookApp.getUser_2() == null) {
                    ViewUtils.toastOnUI(context, "请先登录", Toast.LENGTH_SHORT);
                } else {
                    if (BookApp.getUser_2().getUid().equals(dBean.getUserid())) {
                        Intent intent = new Intent(context, MyUserCenterActivity.class);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, TAUserCenterActivity.class);
                        intent.putExtra("toUserid", dBean.getUserid());
                        intent.putExtra("toUsername", dBean.getUsername());
                        context.startActivity(intent);
                    }
                }
            }
        });

        // 为视图添加数据
        hoder.username.setText(dBean.getUsername());
        hoder.time.setText(dBean.getTime());
        hoder.content.setText(dBean.getContent());
        // Both branches set visibility explicitly, so a recycled row cannot keep the state of its
        // previous bean; the change is posted and takes effect after getView returns.
        if (dBean.isHost()) {
            final ViewHoder hoder2 = hoder;
            UIThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    hoder2.louzhu.setVisibility(View.VISIBLE);
                }
            });
        } else {
            final ViewHoder hoder2 = hoder;
            UIThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    hoder2.louzhu.setVisibility(View.GONE);

                }
            });
        }
        String gender = dBean.getGender();
        // Gender "1" shows boy_icon and "2" shows girl_icon; any other value, including null, sets
        // a transparent icon and resets the avatar to the default before the avatar load further
        // down starts.
        if ("1".equals(gender)) {
            final ViewHoder hode2 = hoder;
            UIThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    hode2.gender.setVisibility(View.VISIBLE);
                }
            });
            hoder.gender.setImageResource(R.drawable.boy_icon);
        } else if ("2".equals(gender)) {
            final ViewHoder hode2 = hoder;
            UIThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    hode2.gender.setVisibility(View.VISIBLE);
                }
            });
            hoder.gender.setImageResource(R.drawable.girl_icon);
        } else {
            hoder.gender.setImageResource(R.drawable.transparent);
            hoder.userlogo.setImageResource(R.drawable.usercentericon_nan); //头像
        }
        //图片显示
        final String url = dBean.getMainImage();
        Util.calculateImageViewMeasurement(context, hoder.image, url);

        // A null or empty main image URL hides the image view; otherwise it is shown and loaded
        // with options.
        if (!TextUtils.isEmpty(dBean.getMainImage())) {
            final ViewHoder hoder_2 = hoder;
            UIThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    hoder_2.image.setVisibility(View.VISIBLE);
                }
            });
            mImageLoader.displayImage(dBean.getMainImage(), hoder.image, options, animateFirstListener);
        } else {
            final ViewHoder hoder_2 = hoder;
            UIThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    hoder_2.image.setVisibility(View.GONE);
                }
            });
        }

        // Opens the full image using the URL captured for this row; unlike the other clicks there
        // is no network check here.
        hoder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageActivity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
            }
        });
        mImageLoader.displayImage(dBean.getUserlogo(), hoder.userlogo, mLogoOptions, animateFirstListener);

        // The count is padded with spaces on both sides, e.g. a stored count of 12 shows "  12 ".
        if (isSupport) {
            hoder.draglayout.setText("  "
                    + MySharedPreferences
                    .getMySharedPreferences(context)
                    .getValue("supportFloorCount_" + dBean.getId(),
                            dBean.getDragCount()) + " ");
        } else {
            hoder.draglayout.setText("  " + dBean.getDragCount() + " "); //顶一下
        }

        final ViewHoder holder2 = hoder;
        hoder.draglayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Does nothing when no user is logged in; the per-user flag under "supportCount" +
                // id + "_theme" + userid equal to "1" means this reply was already liked, and
                // being offline also does nothing, with no toast.
                if (BookApp.getUser_2() != null) {
                    if ("1".equals(MySharedPreferences
                            .getMySharedPreferences(context).getValue("supportCount" + dBean.getId() + "_theme" + dBean.getUserid(),
                                    "0"))) {
                        Toast.makeText(context, "亲，你已经赞过此条评论。", Toast.LENGTH_SHORT).show();
                    } else {
                        if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
                        } else {
                            isSupport = true;
                            // The new count is the bean's count plus one, e.g. "12" becomes 13;
                            // Integer.parseInt throws if the count is not a number.
                            int addone = Integer.parseInt(dBean.getDragCount()) + 1;
                            holder2.draglayout.setText("  " + addone + " ");
                            // The flag is written before the thread starts, so a second tap is
                            // blocked at once even if the request has not finished.
                            MySharedPreferences.getMySharedPreferences(context).setValue(
                                    "supportCount" + dBean.getId() + "_theme" + dBean.getUserid(),
                                    "1");

                            new SupportArticleDiscoverThread(context,
                                    handler, BookApp.getUser_2().getUid(), dBean.getId(),
                                    dBean.getOrderNum(), dBean.getPostdId(), addone,
                                    "7", false).start();
                            Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        // Shows the reply count padded with one space on each side.
        hoder.smsLayout.setText(" " + dBean.getRepCount() + " ");

        hoder.smsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
                    ViewUtils.toastOnUI(context,
                            context.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
                } else {
                    // Replying opens the publish screen in "sonreply" mode with the reply id, its
                    // floor as a string, and the author's name and id as the target.
                    Intent intent = new Intent(context, PublishDiscoverActivity.class);
                    intent.putExtra("type", "sonreply");
                    intent.putExtra("id", dBean.getId());
                    // The floor number here is the bean's order number, as shown in the floor label.
                    intent.putExtra("landnum", dBean.getOrderNum() + "");
                    intent.putExtra("username", dBean.getUsername());
                    intent.putExtra("touserid", dBean.getUserid());
                    context.startActivity(intent);
                }
            }
        });

        // Reporting passes only the reply id; the report screen handles the rest.
        hoder.reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
                    ViewUtils.toastOnUI(context,
                            context.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
                } else {
                    Intent intent = new Intent(context, ReportDiscoverActivity.class);
                    intent.putExtra("id", dBean.getId());
                    context.startActivity(intent);
                }
            }
        });
        // Day or night text colours are applied on every bind, after the typeface, so recycled
        // rows follow the current mode.
        CommonUtils.setDiscoverContentTextColorByDayOrNight(context,hoder.content);
        CommonUtils.setDiscoverTitleTextColorByDayOrNight(context,hoder.username);
        CommonUtils.setDiscoverGongnengTextColorByDayOrNight(context,hoder.time);
        return convertView;
    }

    /**
     * A Handler made with no arguments is bound to the Looper of the thread that creates the
     * adapter; only what 444 is handled, with state "1" and "3" each shown as a toast and any
     * other state ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 444: {
                    String state = (String) msg.obj;
                    if ("1".equals(state)){
                        Toast.makeText(context, "举报成功", Toast.LENGTH_SHORT).show();
                    } else if ("3".equals(state)){
                        Toast.makeText(context, "亲，您已经举报过了哦~", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };


    /**
     * 设置适配器的数据
     *
     * @param list   数据集合
     */
    public void setdata(ArrayList<DiscoverBean> list) {
        // Replaces the list reference; it neither copies the data nor refreshes the view.
        this.list = list;
    }

    /**
     * displayedImages is static and synchronized, so it is shared by all ThemeAdapter instances
     * for the life of the process and grows by one entry per new URI; only a URI's first
     * successful load fades in over 500 ms, and failed loads with a null bitmap are not recorded.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }


    /**
     * ListView 展示条目的容器，用于提升ListView效率
     */
    private static class ViewHoder {
        public TextView username;
        public ImageView image;
        public TextView content;
        public TextView time;
        public CircleImageView userlogo;
        public Button draglayout;
        public Button smsLayout;
        public Button reportLayout;
        public ImageView jubao;
        public TextView floor;
        public TextView louzhu;
        public ImageView gender;
        public TextView title;
        public ImageView characteristicsIcon;
        public View fenge;
    }
}
