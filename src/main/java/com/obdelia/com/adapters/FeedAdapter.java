/*
 * Binds FeedInfo records to list rows that show an avatar, a nickname, a posting-status area, a
 * title, text, pictures and a counts line, and reports taps through ItemFeedAdapterListener as an
 * action code. Callers fill the backing list with addData or addDatas, empty it with clearAllData
 * or reach it directly through getDatas, and register the listener with setItemFeedAdapterListener
 * before any row can be tapped. getView reuses row views through ViewHolder tags, rebuilds the
 * picture container on every call and sizes pictures from the screen width. Images load through
 * the injected ImageLoader with one option set for avatars and one for feed pictures, and
 * AnimateFirstDisplayListener fades each URI in only the first time it finishes loading.
 */
package com.obdelia.com.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obdelia.com.R;
import com.obdelia.com.beans.FeedInfo;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.DisplayUtil;
import com.obdelia.com.view.AutoResizeFlowLayout;
import com.obdelia.com.view.RoundImageView;
import com.obdelia.com.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FeedAdapter extends BaseAdapter {

    /**
     * Action codes are passed as the second argument of onItemFeedAdapterListener, and each click
     * handler in getView sends exactly one of them.
     */
    public static final int ACTION_ITEM_LONGPRESS = 1;

    public static final int ACTION_ITEM_CLICK = 2;

    public static final int ACTION_PORTRAIT = 3;

    public static final int ACTION_PICTURE = 4;

    /**
     * Resend and delete are only made visible for rows whose status is "-1", so these two codes
     * come only from such rows.
     */
    public static final int ACTION_RESEND = 5;

    public static final int ACTION_DELETE = 6;

    /**
     * Sent for the single big image used when isImages is not "1". ACTION_PICTURE is used for
     * small images and carries the tapped index.
     */
    public static final int ACTION_SINGLE_PICTURE = 7;

    /**
     * Backing list for every row. getDatas returns this same list, so changes made through it are
     * what getView binds next.
     */
    private ArrayList<FeedInfo> mCollections;

    private Context mContext;

    /**
     * Read on every getView and used only to pick the container background, so a change affects
     * only rows bound after it.
     */
    private boolean isNightMode = false;

    /**
     * 获取图片
     */
    private ImageLoader imageLoader = null;

    /**
     * Passed to the loader for the avatar. imageOptions is used for every feed picture, whether
     * small or big.
     */
    private DisplayImageOptions logoOptions;

    private DisplayImageOptions imageOptions;

    /**
     * A single listener instance is shared by all image loads of this adapter. The record of
     * already displayed URIs is static, so it is also shared across adapters.
     */
    private ImageLoadingListener animateFirstListener;


    /**
     * Every click handler in getView calls this without a null check, so it must be set before the
     * user can tap a row. A null value throws on the first tap.
     */
    private ItemFeedAdapterListener mItemFeedAdapterListener;

    /**
     * The context must be an Activity, because getView casts it for the CommonUtils colour calls.
     * It is also used to inflate rows and create ImageViews.
     */
    public FeedAdapter(Context context, ImageLoader imageLoader,
                       DisplayImageOptions logoOptions,
                       DisplayImageOptions imageOptions) {

        this.animateFirstListener = new AnimateFirstDisplayListener();
		this.mContext = context;
		this.imageLoader = imageLoader;
		this.logoOptions = logoOptions;
		this.imageOptions = imageOptions;
		this.mCollections = new ArrayList<FeedInfo>();
    }

    /**
     * Only appends to the list. BaseAdapter observers are not told, so callers call
     * notifyDataSetChanged afterwards. The same applies to addDatas and clearAllData.
     */
    public void addData(FeedInfo data) {
        this.mCollections.add(data);
    }

    /**
     * Copies the elements in order into the backing list rather than keeping the given list. A
     * null argument throws on data.size().
     */
    public void addDatas(ArrayList<FeedInfo> data) {
        for (int i = 0; i < data.size(); i++) {
            this.mCollections.add(data.get(i));
        }
    }

    /**
     * 清空数据.
     */
    public void clearAllData() {

        this.mCollections.clear();

    }

    @Override
    public int getCount() {
        return this.mCollections.size();
    }

    @Override
    public Object getItem(int positon) {
        return this.mCollections.get(positon);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift whenever items are inserted or removed ahead
        // of a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A null convertView means there is no view to recycle. The row is then inflated and its
        // child views are looked up once and cached in a ViewHolder stored as the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_feed_layout,
                    null);
            holder.container = (LinearLayout) convertView
                    .findViewById(R.id.container);
            holder.portrait = (RoundImageView) convertView
                    .findViewById(R.id.portrait);

            holder.nickname = (TypefaceTextView) convertView
                    .findViewById(R.id.nickname);
            holder.sending = (TypefaceTextView) convertView
                    .findViewById(R.id.sending);
            holder.resend = (TypefaceTextView) convertView
                    .findViewById(R.id.resend);
            holder.delete = (TypefaceTextView) convertView
                    .findViewById(R.id.delete);
            holder.time = (TypefaceTextView) convertView
                    .findViewById(R.id.time);
            holder.type = (TypefaceTextView) convertView
                    .findViewById(R.id.type);

            holder.title = (TypefaceTextView) convertView
                    .findViewById(R.id.title);
            holder.content = (TypefaceTextView) convertView
                    .findViewById(R.id.content);

            holder.pictures = (AutoResizeFlowLayout) convertView
                    .findViewById(R.id.pictures);
            holder.commnetinfo = (TypefaceTextView) convertView
                    .findViewById(R.id.commentinfo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The container background is set in both branches, so a recycled row never keeps the
        // background of its previous mode.
        if (isNightMode) {

            holder.container
                    .setBackgroundColor(android.graphics.Color.BLACK);
        } else {

            holder.container
                    .setBackgroundResource(R.drawable.item_feed_container_bg);

        }

        // Text colours come from CommonUtils using the Activity, not from isNightMode. That cast
        // throws if the adapter was built with a context that is not an Activity.
        CommonUtils.setDiscoverTitleTextColorByDayOrNight((Activity)mContext,
				holder.title);
        CommonUtils.setDiscoverContentTextColorByDayOrNight((Activity)mContext,
                holder.content);

        CommonUtils.setDiscoverGongnengTextColorByDayOrNight((Activity)mContext,
                holder.commnetinfo);


        // 长按监听
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                 mItemFeedAdapterListener.onItemFeedAdapterListener(position,ACTION_ITEM_LONGPRESS,0);
                // Returning false leaves the long press unconsumed, so Android may also deliver
                // the container's click listener when the touch ends.
                return false;
            }
        });

        //点击item
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listeners are created again on each bind because each one captures the final
                // position of this call. A recycled view would otherwise report the position of
                // its old item.
                mItemFeedAdapterListener.onItemFeedAdapterListener(position,ACTION_ITEM_CLICK,0);
            }
        });


        // The avatar URL comes from getLogo and loads with logoOptions. The shared listener fades
        // the image in on its first successful load.
        imageLoader.displayImage(mCollections.get(position).getLogo(),
                holder.portrait, logoOptions, animateFirstListener);

        holder.portrait.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mItemFeedAdapterListener.onItemFeedAdapterListener(position,
                        ACTION_PORTRAIT,0);
            }
        });

        holder.nickname.setText(mCollections.get(position).getNickname());

        // Status decides which of sending, resend/delete and time is visible, and each branch sets
        // all four views. A null status throws here. Any value other than "0" or "-1" takes the
        // last branch and shows the time.
        if (mCollections.get(position).getStatus().equals("0")) {
            //如果帖子是在发布当中,则显示发送中,隐藏重发和删除，隐藏时间

            holder.sending.setVisibility(View.VISIBLE);
            holder.resend.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
            holder.time.setVisibility(View.GONE);

        } else if (mCollections.get(position).getStatus().equals("-1")) {
            //如果状态是－1,显示重发/删除, 隐藏发送中, 隐藏时间

            holder.sending.setVisibility(View.GONE);
            holder.resend.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.VISIBLE);

            holder.time.setVisibility(View.GONE);

        } else {
            //如果状态为 发送成功,则隐藏重发和删除和发送中, 只显示时间
            holder.sending.setVisibility(View.GONE);
            holder.resend.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(mCollections.get(position).getFeedTime());

        }

        // The handler is attached even while the view is hidden. Taps can only reach it when
        // status is "-1" and the view is visible.
        holder.resend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mItemFeedAdapterListener.onItemFeedAdapterListener(position,
                        ACTION_RESEND,0);
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mItemFeedAdapterListener.onItemFeedAdapterListener(position,
                        ACTION_DELETE,0);
            }
        });

        String title = mCollections.get(position).getTitle();
        // The type label is the same fixed text on every row.
        holder.type.setText("直播贴");
        // A null or empty title hides the title view, so the row takes no space for it.
        if (TextUtils.isEmpty(title)) {
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(title);
            holder.title.getPaint().setFakeBoldText(true);
        }
        holder.content.setText(mCollections.get(position).getText());


        //加入图片
        holder.pictures.removeAllViews();

        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Usable width is the screen width less 10 dp on each side. If dip2px(10) is 30 on a 1080
        // px screen, desWidth is 1020.
        int desWidth = display.getWidth() - 2 * DisplayUtil.dip2px(10);

        // Only status "1" adds any pictures. For any other status the container stays empty after
        // removeAllViews, and its visibility is not set here.
        if (mCollections.get(position).getStatus().equals("1")) {

            if (!TextUtils.isEmpty(mCollections.get(position).getIsImages())
                    && mCollections.get(position).getIsImages().equals("1")) {
                if (!TextUtils.isEmpty(mCollections.get(position)
                        .getNewSmallImage())) {
                    // Several thumbnails come as one string joined by "&". For example
                    // "a.jpg&b.jpg&c.jpg" gives three entries, and a string with no "&" gives one
                    // entry, which takes the single-image branch.
                    String[] pics = mCollections.get(position)
                            .getNewSmallImage().split("&");

                    holder.pictures.setVisibility(View.VISIBLE);
                    if (pics.length > 1) {

                        // Each thumbnail is a square one third of the width left after two 2 dp
                        // gaps. With desWidth 1020 and dip2px(2) returning 6, the side is (1020 -
                        // 12) / 3 = 336 px.
                        int width = (desWidth - DisplayUtil.dip2px(2) * 2) / 3;
                        for (int i = 0; i < pics.length; i++) {
                            ImageView imageView = new ImageView(mContext);
                            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                                    width, width));
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // The loop index is copied to a final local so each thumbnail's
                            // handler reports its own picture index as picPos.
                            final int index = i;
                            imageView
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            mItemFeedAdapterListener
                                                    .onItemFeedAdapterListener(
                                                            position,
                                                            ACTION_PICTURE, index);
                                        }
                                    });

                            imageLoader.displayImage(pics[i], imageView,
                                    imageOptions,
                                    animateFirstListener);

                            holder.pictures.addView(imageView);
                        }
                    } else {
                        final String url = mCollections.get(position).getNewSmallImage();
                        // 文件名末尾形如 _宽_高, 从中解析图片尺寸
                        String[] sizeParts = url.substring(0,
                                url.lastIndexOf("."))
                                .split("_");
                        // The size is read from the file name ending. For "img_640_360.jpg", the
                        // part before the last "." is "img_640_360", split on "_" gives width 640
                        // from the second-last part and height 360 from the last part.
                        String heightPart = sizeParts[sizeParts.length - 1];
                        int r_W = Integer
                                .parseInt(sizeParts[sizeParts.length - 2]);
                        int r_H = 0;
                        // A height part can still hold a dot when the name has more than one. For
                        // "img_640_360.5.jpg" the last part is "360.5", and cutting at its dot
                        // gives 360.
                        if (heightPart.contains(".")) {

                            r_H = Integer.parseInt(heightPart.substring(
                                    0,
                                    heightPart.lastIndexOf(".")));
                        } else {

                            // A non-numeric part throws NumberFormatException, and a URL with no
                            // "." at all makes substring throw. Nothing catches either, so getView
                            // fails for such a name.
                            r_H = Integer.parseInt(heightPart);
                        }

                        ImageView imageView = new ImageView(mContext);

                        // Height is capped at 480 px and width at desWidth. With desWidth 1020,
                        // a 640x360 image stays 640x360 and a 1200x900 image becomes 1020x480.
                        if (r_H < 480) {
                            if (r_W < desWidth) {
                                imageView
                                        .setLayoutParams(new ViewGroup.LayoutParams(
                                                r_W, r_H));

                            } else {
                                imageView
                                        .setLayoutParams(new ViewGroup.LayoutParams(
                                                desWidth, r_H));
                            }
                        } else {

                            if (r_W < desWidth) {

                                imageView
                                        .setLayoutParams(new ViewGroup.LayoutParams(
                                                r_W, 480));

                            } else {

                                imageView
                                        .setLayoutParams(new ViewGroup.LayoutParams(
                                                desWidth, 480));
                            }
                        }
                        // The 10 dp left padding sits inside the width chosen above. The picture
                        // is therefore drawn in the remaining width.
                        imageView.setPadding(DisplayUtil.dip2px(10), 0, 0, 0);

                        imageView
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        // A single small image always reports picPos 0 together
                                        // with ACTION_PICTURE.
                                        mItemFeedAdapterListener
                                                .onItemFeedAdapterListener(
                                                        position,
                                                        ACTION_PICTURE, 0);
                                    }
                                });


                        imageLoader.displayImage(url, imageView,
                                imageOptions,
                                animateFirstListener);


                        holder.pictures.addView(imageView);
                    }
                } else {
                    holder.pictures.setVisibility(View.GONE);
                }
            } else {
                // This branch is used when isImages is null, empty or not "1". In that case
                // getBigImage is shown instead of the small images.
                if (!TextUtils.isEmpty(mCollections.get(position)
                        .getBigImage())) {

                    holder.pictures.setVisibility(View.VISIBLE);
                    final String url = mCollections.get(position)
                            .getBigImage();
                    // The size is parsed with the same file-name rule as a single small image, so
                    // the same format is required. Every branch below sets desWidth by desWidth
                    // / 2, e.g. 1020 by 510, whatever r_W and r_H are.
                    String[] sizeParts = url.substring(0,
                            url.lastIndexOf(".")).split(
                            "_");
                    String heightPart = sizeParts[sizeParts.length - 1];

                    // Width and height are parsed even though no branch uses them, so a badly
                    // formed big-image name still throws here.
                    int r_W = Integer.parseInt(sizeParts[sizeParts.length - 2]);

                    int r_H = 0;
                    if (heightPart.contains(".")) {

                        r_H = Integer.parseInt(heightPart.substring(0,
                                heightPart.lastIndexOf(".")));
                    } else {

                        r_H = Integer.parseInt(heightPart);
                    }

                    ImageView imageView = new ImageView(mContext);

                    if (r_H < 480) {
                        if (r_W < desWidth) {

                            imageView
                                    .setLayoutParams(new ViewGroup.LayoutParams(
                                            desWidth, desWidth / 2));

                        } else {

                            imageView
                                    .setLayoutParams(new ViewGroup.LayoutParams(
                                            desWidth, desWidth / 2));
                        }
                    } else {

                        if (r_W < desWidth) {

                            imageView
                                    .setLayoutParams(new ViewGroup.LayoutParams(
                                            desWidth, desWidth / 2));

                        } else {

                            imageView
                                    .setLayoutParams(new ViewGroup.LayoutParams(
                                            desWidth, desWidth / 2));
                        }
                    }

                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // The single big image reports ACTION_SINGLE_PICTURE with picPos 0.
                            mItemFeedAdapterListener
                                    .onItemFeedAdapterListener(position,
                                            ACTION_SINGLE_PICTURE, 0);
                        }
                    });

                    imageLoader.displayImage(url, imageView,
                            imageOptions,
                            animateFirstListener);

                    holder.pictures.addView(imageView);



                } else {
                    holder.pictures.setVisibility(View.GONE);
                }
            }
        }

        // Builds the counts line from hostmax, agreeCount and isLoveCount, and writes "0" for any
        // value that is null or empty. For example, hostmax "12", agreeCount "3" and an empty love
        // count give "12楼 3顶 0收藏 " with a trailing space.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(mCollections.get(position).getHostmax())) {
            builder.append(mCollections.get(position).getHostmax())
                    .append("楼").append(" ");
        } else {
            builder.append("0").append("楼").append(" ");
        }
        if (!TextUtils.isEmpty(mCollections.get(position).getAgreeCount())) {
            builder.append(mCollections.get(position).getAgreeCount())
                    .append("顶").append(" ");
        } else {
            builder.append("0").append("顶").append(" ");
        }
        if (!TextUtils.isEmpty(mCollections.get(position).getIsLoveCount())) {
            builder.append(mCollections.get(position).getIsLoveCount())
                    .append("收藏").append(" ");
        } else {
            builder.append("0").append("收藏").append(" ");
        }
        holder.commnetinfo.setText(builder.toString());

        return convertView;
    }

    /**
     * Adds a fade-in to images that were not already shown during this process, so images seen
     * before appear at once when rows are rebound.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * Shared by all instances through the static field and wrapped as a synchronized list
         * because loader callbacks add to it. Entries are added but never removed.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A failed or null load is skipped. The URI is then not recorded, so a later
            // successful load still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // The fade lasts 500 ms and runs once per URI. The URI is recorded right
                    // after, so later loads of it show without animation.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Replaces any earlier listener, and rows already bound use the new one too, because their
     * handlers read the field when tapped.
     */
    public void setItemFeedAdapterListener(
            ItemFeedAdapterListener itemFeedAdapterListener) {
        this.mItemFeedAdapterListener = itemFeedAdapterListener;
    }

    public interface ItemFeedAdapterListener {
        /**
         * pos is the row position and action is one of the ACTION_ codes. picPos is the thumbnail
         * index for ACTION_PICTURE from a multi-picture row and 0 in every other case.
         */
        void onItemFeedAdapterListener(int pos, int action, int picPos);
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        LinearLayout container;
        RoundImageView portrait;
        TypefaceTextView nickname;
        TypefaceTextView sending;
        TypefaceTextView resend;
        TypefaceTextView delete;
        TypefaceTextView time;
        TypefaceTextView type;
        TypefaceTextView title;
        TypefaceTextView content;
        AutoResizeFlowLayout pictures;
        TypefaceTextView commnetinfo;
    }

    /**
     * Returns the backing list itself, so changes made through it are seen by getCount and
     * getView.
     */
    public ArrayList<FeedInfo> getDatas() {

        return this.mCollections;
    }


    /**
     * Takes effect as rows are next bound. Rows already on screen keep their background until they
     * are rebound.
     */
    public void setNightMode(boolean isNightMode) {
        this.isNightMode = isNightMode;
    }

}
