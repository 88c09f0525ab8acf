/*
 * Binds a list of review entries to list-view rows, reusing each inflated row through a holder
 * kept in the view's tag. Each bound row shows the reviewer's name, age and gender pill, badges,
 * book and author, and counts, and wires clicks to share, like, profile, book, author and reply
 * screens. Rows share state through the like flow: a like tap sets isSupport and writes a per-user
 * key to preferences, and later binds then take every row's like count from preferences keyed by
 * the entry's pid. bindData swaps the list without refreshing the view, so the refresh is up to
 * the caller.
 */
package com.obdelia.com.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.QualityReviewBean;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.threads.SupportThread;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.MySharedPreferences;
import com.obdelia.com.utils.TextTypeFactory;
import com.obdelia.com.view.CircleImageView;
import com.obdelia.com.view.RoundImageView;
import com.obdelia.com.xsdq.activitys.AuthorWorksActivity;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.NovelDetailedActivity;
import com.obdelia.com.xsdq.activitys.ShareBottomActivity;
import com.obdelia.com.xsdq.activitys.ShupingReplyActivity;
import com.obdelia.com.xsdq.activitys.TAUserCenterActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class QualityReviewAdapter extends BaseAdapter {

	/**
	 * Used both to inflate rows and to start every screen opened from a row click.
	 */
	private Activity context;
	/**
	 * Starts empty so getCount returns 0 before bindData; bindData replaces it with the caller's
	 * list by reference.
	 */
	private ArrayList<QualityReviewBean> list = null;
	/**
	 * Options and loader come from the caller and are used only for the reviewer avatar.
	 */
	private DisplayImageOptions mOptions = null;
	private ImageLoader mImageLoader = null;

	public QualityReviewAdapter(Activity context,
			DisplayImageOptions mOptions, ImageLoader mImageLoader) {
		this.context = context;
		this.mOptions = mOptions;
		this.mImageLoader = mImageLoader;
		// uid and token are read once at construction; the like handler treats a non-null uid as
		// the logged-in state.
		if (BookApp.getUser_2() != null) {
			uid = BookApp.getUser_2().getUid();
			token = BookApp.getUser_2().getToken();
		}
		list = new ArrayList<QualityReviewBean>();
	}

	public void bindData(ArrayList<QualityReviewBean> list) {
		this.list = list;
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
		// The position doubles as the id, so an id names a slot, not a review, and changes when
		// bindData swaps the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its children looked up once; a recycled row reuses the holder
		// from its tag, so every visibility below must be set on each branch to clear state left
		// by the previous entry.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.qualityreview_item, null);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.bookname = (TextView) convertView.findViewById(R.id.bookname);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.logo = (CircleImageView) convertView.findViewById(R.id.logo);
			holder.sex = (ImageView) convertView.findViewById(R.id.sex);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.shareImg = (ImageView) convertView.findViewById(R.id.img_drag);
			holder.txt_drag = (TextView) convertView.findViewById(R.id.txt_drag);
			holder.txt_share = (TextView) convertView.findViewById(R.id.txt_share);
			holder.txt_sms = (TextView) convertView.findViewById(R.id.txt_sms);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
			holder.user = (RelativeLayout) convertView.findViewById(R.id.user);
			holder.naniuLayout = (LinearLayout) convertView.findViewById(R.id.anniu);
			holder.characteristicsIcon = (ImageView) convertView.findViewById(R.id.characteristics_icon);
			holder.genderAndAgelayout = (LinearLayout) convertView.findViewById(R.id.genderAndAgelayout);
			holder.ageTv = (TextView) convertView.findViewById(R.id.age);
			holder.iv_gender = (ImageView) convertView.findViewById(R.id.gender);
			holder.groupTv = (TextView) convertView.findViewById(R.id.goup_icon);
			holder.authorTv = (TextView) convertView.findViewById(R.id.vip_icon);
			holder.iv_hongbao = (ImageView) convertView.findViewById(R.id.hongbao_icon);
			holder.badgeLevelText = (TextView) convertView.findViewById(R.id.badge_level_text);
			holder.badgeLevelBg = (RoundImageView) convertView.findViewById(R.id.badge_level_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Avatar fallback when the bean has no logo; both gender branches below keep this same
		// drawable.
		int defaultIcon = R.drawable.usercentericon_nan;

		final QualityReviewBean dBean = list.get(position);
		String hasGroup = dBean.getIs_group();
		String hasHongbao = dBean.getIs_bonus();
		String hasAuthor = dBean.getIs_author();
		String hasBadgeLevel = dBean.getIs_badge();
		String badgeLevelUrl = dBean.getBadgeLogo();
		String age = dBean.getAge();

		String sex = dBean.getSex();

		Typeface tf = TextTypeFactory.getTextType(context);

		holder.author.setTypeface(tf);
		holder.username.setTypeface(tf);
		holder.bookname.setTypeface(tf);
		holder.time.setTypeface(tf);
		holder.content.setTypeface(tf);

		holder.author.setText(dBean.getAuthor());
		holder.bookname.setText(dBean.getBookname());
		holder.content.setText(dBean.getContent());
		holder.txt_share.setText(dBean.getShareCount());
		holder.txt_sms.setText(dBean.getSmsCount());

		// An empty age hides the whole age-and-gender pill here, but the gender branch below shows
		// the pill again for sex "1" or "2", with only the icon and no age text.
		if (TextUtils.isEmpty(age)){
			holder.ageTv.setVisibility(View.GONE);
			holder.genderAndAgelayout.setVisibility(View.GONE);
		}else {
			holder.genderAndAgelayout.setVisibility(View.VISIBLE);
			holder.ageTv.setVisibility(View.VISIBLE);
			holder.ageTv.setText(age);
		}
		// Group and hongbao flags work the same way: empty or "0" hides the marker, and any other
		// value shows it.
		if (!TextUtils.isEmpty(hasGroup)){
			if (hasGroup.equals("0")){
				holder.groupTv.setVisibility(View.GONE);
			}else {
				holder.groupTv.setVisibility(View.VISIBLE);
				holder.groupTv.setText("群");
			}
		}else {
			holder.groupTv.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(hasHongbao)){
			if (hasHongbao.equals("0")){
				holder.iv_hongbao.setVisibility(View.GONE);
			}else {
				holder.iv_hongbao.setVisibility(View.VISIBLE);
			}
		}else {
			holder.iv_hongbao.setVisibility(View.GONE);
		}
		// "1" shows 官方 and "2" shows 作者; any other value, empty included, hides the label.
		if (TextUtils.isEmpty(hasAuthor)){
			holder.authorTv.setVisibility(View.GONE);
		}else {
			if (hasAuthor.equals("1")){
				holder.authorTv.setVisibility(View.VISIBLE);
				holder.authorTv.setText("官方");
			}else if (hasAuthor.equals("2")){
				holder.authorTv.setVisibility(View.VISIBLE);
				holder.authorTv.setText("作者");
			}else {
				holder.authorTv.setVisibility(View.GONE);
			}
		}
		// The badge image shows only when the flag is "1" and a URL is present, and Picasso fills
		// it asynchronously; the badge text view is hidden on every path.
		if (!TextUtils.isEmpty(hasBadgeLevel)){
			if (hasBadgeLevel.equals("1")){
				if (!TextUtils.isEmpty(badgeLevelUrl)){
					holder.badgeLevelBg.setVisibility(View.VISIBLE);
					holder.badgeLevelText.setVisibility(View.GONE);
					Picasso.with(context)
							.load(badgeLevelUrl).into(holder.badgeLevelBg);
				}else {
					holder.badgeLevelBg.setVisibility(View.GONE);
					holder.badgeLevelText.setVisibility(View.GONE);
				}
			}else {
				holder.badgeLevelBg.setVisibility(View.GONE);
				holder.badgeLevelText.setVisibility(View.GONE);
			}
		}else {
			holder.badgeLevelBg.setVisibility(View.GONE);
			holder.badgeLevelText.setVisibility(View.GONE);
		}
		// With isSupport false the count comes from the bean; after any like through this adapter,
		// every row reads supportTotalCount plus its pid from preferences, passing the bean's
		// count as the default.
		String supportCount = dBean.getDragCount();
		if (!isSupport) {
			supportCount = dBean.getDragCount();
		} else {
			supportCount = MySharedPreferences.getMySharedPreferences(
					context).getValue(
					"supportTotalCount" + dBean.getPid(),
					dBean.getDragCount());
		}
		holder.txt_drag.setText(supportCount);

		// Names longer than eight characters are cut to their first eight, e.g. a ten-character
		// name shows characters 0 to 7.
		if (dBean.getUsername().length() > 8) {
			holder.username.setText(dBean.getUsername().substring(0, 8));
		} else {
			holder.username.setText(dBean.getUsername());
		}

		// The raw mark string is also forwarded unchanged to the reply screen by both reply
		// handlers below.
		String characteristic = dBean.getUsermark();
		CommonUtils.setCharacteristics(holder.characteristicsIcon, characteristic, 
				R.drawable.official_mark, R.drawable.author_mark, R.drawable.transparent);
		// The time is held as a numeric string; Long.parseLong throws NumberFormatException on an
		// empty or non-numeric value.
		String timeStr = CommonUtils.getTime(Long.parseLong(dBean.getTime()));

		holder.time.setText(timeStr);

		// "1" gives a green pill with the boy icon and "2" a pink pill with the girl icon. Any
		// other value, empty included, hides the pill even when an age is set.
		if (!TextUtils.isEmpty(sex)) {
			if ("1".equals(sex)) {
				// 男
				holder.sex.setVisibility(View.GONE);
				defaultIcon = R.drawable.usercentericon_nan;
				holder.genderAndAgelayout.setVisibility(View.VISIBLE);
				holder.genderAndAgelayout.setBackgroundResource(R.drawable.circle_ret_green);
				holder.iv_gender.setVisibility(View.VISIBLE);
				holder.iv_gender.setImageResource(R.drawable.sliding_boy_icon);
			} else if ("2".equals(sex)) {
				// 女
				holder.sex.setVisibility(View.VISIBLE);
				defaultIcon = R.drawable.usercentericon_nan;
				holder.genderAndAgelayout.setVisibility(View.VISIBLE);
				holder.genderAndAgelayout.setBackgroundResource(R.drawable.circle_ret_pink);
				holder.iv_gender.setVisibility(View.VISIBLE);
				holder.iv_gender.setImageResource(R.drawable.sliding_girl_icon);
			}else {
				holder.sex.setVisibility(View.GONE);
				holder.iv_gender.setVisibility(View.GONE);
				holder.genderAndAgelayout.setVisibility(View.GONE);
			}
		}else {
			holder.sex.setVisibility(View.GONE);
			holder.iv_gender.setVisibility(View.GONE);
			holder.genderAndAgelayout.setVisibility(View.GONE);
		}

		// The avatar loads through the injected loader with the fade-in listener, so only its
		// first completed load animates.
		if (!TextUtils.isEmpty(dBean.getLogo())) {
			mImageLoader.displayImage(dBean.getLogo(), holder.logo, mOptions, animateFirstListener);
		} else {
			holder.logo.setImageResource(defaultIcon);
		}
		// 分享
		holder.txt_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
					ViewUtils.toastOnUI(context, context.getResources().getString(R.string.network_err),
							Toast.LENGTH_SHORT);
				} else {
					Intent intent = new Intent(context,ShareBottomActivity.class);
					// The entry's pid is sent under the key tid here, while the reply screen below
					// receives tid and pid as separate ints.
					intent.putExtra("aid", dBean.getArticleId());
					intent.putExtra("tid", dBean.getPid());
					intent.putExtra("message", dBean.getContent());
					intent.putExtra("title", dBean.getBookname());
					intent.putExtra("bookcover", dBean.getBookcover());
					intent.putExtra("type", "1");
					context.startActivity(intent);
				}
			}
		});
		// 点赞
		final String SHARED_SUPPORT = "1";
		// Final copy of the holder for the click closure; it belongs to the row view that receives
		// the click.
		final ViewHolder hoder = holder;
		holder.txt_drag.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null uid, which is set only when a user existed at construction, blocks
				// liking.
				if (uid == null) {
					ViewUtils.toastOnUI(context, "请先登录", Toast.LENGTH_SHORT);
					return;
				}
				// The like key joins supportCount, tid, uid and article id, e.g. tid 12, uid 3 and
				// article 45 give supportCount12345; a stored "1" means this user has already
				// liked the entry.
				boolean isClick = SHARED_SUPPORT
						.equals(MySharedPreferences.getMySharedPreferences(
								context)
								.getValue("supportCount"
												+ dBean.getTid() + uid
												+ dBean.getArticleId(),
										"0"));
				if (isClick) {
					ViewUtils.toastOnUI(context, "亲，你已经赞过此条评论。", Toast.LENGTH_SHORT);
				} else {
					if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
						// no network: silently ignore the click
					} else {
						// isSupport switches the whole adapter to reading counts from preferences
						// on later binds. The new count is the bean's count plus one, e.g. "7"
						// shows 8, and Integer.parseInt throws on a non-numeric count. The key is
						// stored before the thread starts, so a second tap is refused at once.
						isSupport = true;
						int supportCount = Integer.parseInt(dBean.getDragCount()) + 1;
						hoder.txt_drag.setText(supportCount + "");
						MySharedPreferences.getMySharedPreferences(
								context).setValue(
								"supportCount" + dBean.getTid()
										+ uid + dBean.getArticleId(),
								SHARED_SUPPORT);
						// The thread gets tid, pid and the new total as ints; nothing here waits
						// for or checks its result.
						new SupportThread(context, uid, token,
								Integer.parseInt(dBean.getTid()),
								Integer.parseInt(dBean.getPid()), supportCount)
								.start();
					}
				}
			}
		});
		// 查看用户信息
		holder.logo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening a profile needs a network and a logged-in user, checked live through
				// BookApp rather than through the cached uid.
				if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
					ViewUtils.toastOnUI(context, context.getResources().getString(R.string.network_err),
							Toast.LENGTH_SHORT);
				} else if (BookApp.getUser_2() == null){
					ViewUtils.toastOnUI(context, "请先登录",
							Toast.LENGTH_SHORT);
				} else {
					Intent intent = new Intent(context, TAUserCenterActivity.class);
					intent.putExtra("toUserid", dBean.getUserid());
					intent.putExtra("toUsername", dBean.getUsername());
					context.startActivity(intent);
				}
			}
		});
		// 查看书详情
		holder.bookname.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
					ViewUtils.toastOnUI(context, context.getResources().getString(R.string.network_err),
							Toast.LENGTH_SHORT);
				} else {
					// The book screen takes its arguments in a Bundle under the extra newbook,
					// with flag set to 1.
					Intent intent = new Intent(context, NovelDetailedActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("Articleid", dBean.getArticleId());
					bundle.putInt("flag", 1);
					bundle.putString("bookLogo", dBean.getBookcover());
					intent.putExtra("newbook", bundle);
					context.startActivity(intent);
				}
			}
		});
		// 查看作者
		holder.author.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
					ViewUtils.toastOnUI(context, context.getResources().getString(R.string.network_err),
							Toast.LENGTH_SHORT);
				} else {
					Intent intent = new Intent(context, AuthorWorksActivity.class);
					intent.putExtra("authorid", dBean.getAuthorId());
					intent.putExtra("title", dBean.getAuthor());
					context.startActivity(intent);
				}
			}
		});
		
		// Captures the count as shown at bind time; the row click below instead rereads
		// preferences when clicked, so the two reply paths can pass different like counts.
		final String mSupportCount = supportCount;
		holder.txt_sms.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This handler and the row click check the network through HttpComm, while the
				// other buttons use NetUtils.
				if (!HttpComm.isNetworkAvalible(context)) {
					Toast.makeText(context,context.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(context,
							ShupingReplyActivity.class);
					Bundle bdl = new Bundle();
					bdl.putString("author", dBean.getUsername());
					bdl.putString("time", CommonUtils.getTime(Long.parseLong(dBean.getTime())));
					bdl.putString("content", dBean.getContent());
					bdl.putString("userid", dBean.getUserid());
					bdl.putString("aid", dBean.getArticleId());
					// tid, pid, reply count and like count are parsed to ints, and a non-numeric
					// string throws NumberFormatException before the screen starts.
					bdl.putInt("tid",
							Integer.parseInt(dBean.getTid()));
					bdl.putInt("pid",
							Integer.parseInt(dBean.getPid()));
					bdl.putInt("replies",
							Integer.parseInt(dBean.getSmsCount()));
					bdl.putInt("supportcount",
							Integer.parseInt(mSupportCount));
					
					bdl.putString("icon", dBean.getLogo());
					bdl.putString("characteristics", characteristic);
					bdl.putString("badgeLevelUrl", badgeLevelUrl);
					
					bdl.putString("hasBadgeLevel", hasBadgeLevel);
					bdl.putString("hasGroup", hasGroup);
					bdl.putString("hasHongbao", hasHongbao);
					bdl.putString("hasAuthor", hasAuthor);
					bdl.putString("age", age);
					bdl.putString("gender", sex);
					// Every reply-screen field travels in one Bundle under replytopicinfo.
					intent.putExtra("replytopicinfo", bdl);
					context.startActivity(intent);
				}
			}
		});

		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!HttpComm.isNetworkAvalible(context)) {
					Toast.makeText(context,context.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
				} else {
					// Reads the stored total for this pid at click time, with the bean's count as
					// the default.
					String supportCount = MySharedPreferences.getMySharedPreferences(
									context).getValue(
									"supportTotalCount"
											+ dBean.getPid(),
									dBean.getDragCount() + "");
					Intent intent = new Intent(context,
							ShupingReplyActivity.class);
					Bundle bdl = new Bundle();
					bdl.putString("author", dBean.getUsername());
					bdl.putString("userid", dBean.getUserid());
					bdl.putString("time", CommonUtils.getTime(Long.parseLong(dBean.getTime())));
					bdl.putString("content", dBean.getContent());
					bdl.putString("aid", dBean.getArticleId());
					bdl.putInt("tid",
							Integer.parseInt(dBean.getTid()));
					bdl.putInt("pid",
							Integer.parseInt(dBean.getPid()));
					bdl.putInt("replies",
							Integer.parseInt(dBean.getSmsCount()));
					bdl.putInt("supportcount",
							Integer.parseInt(supportCount));
					
					bdl.putString("icon", dBean.getLogo());
					bdl.putString("characteristics", characteristic);
					bdl.putString("badgeLevelUrl", badgeLevelUrl);
					
					bdl.putString("hasBadgeLevel", hasBadgeLevel);
					bdl.putString("hasGroup", hasGroup);
					bdl.putString("hasHongbao", hasHongbao);
					bdl.putString("hasAuthor", hasAuthor);
					bdl.putString("age", age);
					bdl.putString("gender", sex);
					intent.putExtra("replytopicinfo", bdl);
					context.startActivity(intent);
				}
			}
		});
		// Day or night styling is applied last on every bind, so a recycled row also takes the
		// current mode's colours.
		CommonUtils.setDisacoverBackgroundByDayOrNight(context, convertView);
		CommonUtils.setDisacoverBackgroundByDayOrNight(context, holder.user);
		CommonUtils.setDisacoverBackgroundByDayOrNight(context, holder.contentLayout);
		CommonUtils.setDisacoverBackgroundByDayOrNight(context, holder.naniuLayout);
		CommonUtils.setDisacoverBackgroundByDayOrNight(context, holder.bookname);
		CommonUtils.setDisacoverBackgroundByDayOrNight(context, holder.author);
		CommonUtils.setDiscoverContentTextColorByDayOrNight(context, holder.content);
		CommonUtils.setDiscoverTitleTextColorByDayOrNight(context, holder.username);
		CommonUtils.setDiscoverGongnengTextColorByDayOrNight(context, holder.time);
		CommonUtils.setDiscoverGongnengTextColorByDayOrNight(context, holder.txt_drag);
		CommonUtils.setDiscoverGongnengTextColorByDayOrNight(context, holder.txt_share);
		CommonUtils.setDiscoverGongnengTextColorByDayOrNight(context, holder.txt_sms);
		CommonUtils.setDisacoverBackgroundByDayOrNight(context, holder.txt_drag);
		CommonUtils.setDisacoverBackgroundByDayOrNight(context, holder.txt_share);
		CommonUtils.setDisacoverBackgroundByDayOrNight(context, holder.txt_sms);
		return convertView;
	}

	/**
	 * Cached in each row's tag; its private fields stay reachable because the adapter encloses
	 * this class.
	 */
	public static class ViewHolder {
		public TextView author;
		public TextView bookname;
		public TextView content;
		public CircleImageView logo;
		public ImageView sex;
		public TextView time;
		public TextView username;
		public ImageView shareImg;
		public TextView txt_share;
		public TextView txt_sms;
		public TextView txt_drag;
		public LinearLayout contentLayout;
		public RelativeLayout user;
		public LinearLayout naniuLayout;
		public ImageView characteristicsIcon;
		private LinearLayout genderAndAgelayout;
		private	TextView ageTv;
		private ImageView iv_gender;
		private TextView groupTv;
		private TextView authorTv;
		private ImageView iv_hongbao;
		private TextView badgeLevelText;
		private RoundImageView badgeLevelBg;
	}

	private String uid, token;
	/**
	 * Public flag that the first like tap sets; once true, getView reads counts from preferences
	 * for every row.
	 */
	public boolean isSupport = false;
	/**
	 * Each adapter creates its own listener, but the record of shown URIs inside it is static and
	 * shared by all of them.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Synchronized because loader callbacks may come from several threads; URIs are added and
		 * never removed.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Only the first completed load of a URI fades in over 500 ms; a later load of the
			// same URI, e.g. on a recycled row, appears without animation.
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

}
