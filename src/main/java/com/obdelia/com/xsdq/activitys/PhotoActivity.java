/*
 * Shows one user's photo album as a paged grid, lets the logged-in owner add a photo from the
 * camera or gallery, and opens a pager when a cell is tapped. Every onResume resets page to 1 and
 * starts PhotoAlbumTask, whose result arrives in mDatacallback: page 1 replaces list and builds a
 * new adapter, and later pages append. A picked or captured photo is shrunk and written over the
 * single per-user file in OBDELIA_PHOTO_ALBUM, then PostUserBg uploads it and its callback reloads
 * page 1. findviews must run before any album load, because the callback and click handling use
 * the views it finds.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.StorageUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.PhotoAdapter;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.Constants;
import com.obdelia.com.common.Util;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.PhotoAlbumTask;
import com.obdelia.com.task.PostUserBg;
import com.obdelia.com.utils.BitmapUtil;
import com.obdelia.com.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册
 */
public class PhotoActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private String TAG = "PhotoActivity";

	/**
	 * Taken from the "show_upload" extra, default false. The upload label appears only when this
	 * is true and the shown album belongs to the logged-in user, and it is passed on to the pager
	 * unchanged.
	 */
	private boolean show_upload;

	private String type;
	private GridView gridview;
	private ArrayList<String> photolist = new ArrayList<String>();
	private RelativeLayout photo_layout;
	private PhotoAdapter photoGridviewAdapter;
	private ImageView backBtn;
	private TextView titleText, postText;
	private RelativeLayout topbarlayout;
	private Dialog dialog = null;
	private ProgressDialog pd;
	private String photoid;
	/**
	 * Holds the compressed copy of the last picked or captured photo; this copy, not the full-size
	 * one, is written to the album file.
	 */
	private Bitmap smallbitmap;
	private DisplayImageOptions imageOptions = null;// DisplayImageOptions是用于设置图片显示的类
	private ImageLoader mImageLoader = null;

	/**
	 * Request codes for the camera and the gallery, matched in onActivityResult. They must differ
	 * from each other and from IAMGE_PREVIEW (2000), because results are told apart only by
	 * request code.
	 */
	private int CAMERA_REQUEST_CODE = 1001;
	private int IMAGE_REQUEST_CODE = 1002;
	/**
	 * Set in onCreate only when a user is logged in, and null otherwise, so the camera path and
	 * result handling depend on a login at create time.
	 */
	private String filename = null;

	/** 加载更多 */
	private TextView loadmore,emptyTv;

	/**
	 * User whose album is shown, read from the "userid" extra; compared with the logged-in uid to
	 * decide ownership.
	 */
	private String touserid;
	/** 加载分页的页码 */
	private int page = 1;

	/** 浏览大图的请求码 */
	public static final int IAMGE_PREVIEW = 2000;

	/** 储存照片信息的集合 */
	ArrayList<PhotoAlbumTask.Album> list = new ArrayList<PhotoAlbumTask.Album>();

	/** 加载相册网络任务的回调接口 */
	DataCallBack< PhotoAlbumTask.PhotoAlbum> mDatacallback = new DataCallBack<PhotoAlbumTask.PhotoAlbum>() {
		public void callBack( PhotoAlbumTask.PhotoAlbum album) {
			if (null != album) {

				// An empty page only shows the empty hint, and list and adapter keep their
				// contents. A null result changes nothing but takes a later page back, so that
				// load more asks for it again.
				if (album.getAlbumList().size() == 0) {
					emptyTv.setVisibility(View.VISIBLE);
				}else{
					emptyTv.setVisibility(View.GONE);
					// The load-more label hides once the current page equals the reported page
					// count: page 3 of 3 hides it, while page 2 of 3 shows it again.
					if(album.getPageCount() == page){
						loadmore.setVisibility(View.GONE);
					}else{
						loadmore.setVisibility(View.VISIBLE);
						loadmore.setText("加载更多");
					}
					// A first page builds a fresh adapter over list, so a reload after an upload
					// or a resume starts from a clean grid. Later pages only append and rely on
					// the adapter created by an earlier page 1.
					if (page == 1) {
						list.clear();
						list.addAll(album.getAlbumList());
						photoGridviewAdapter = new PhotoAdapter(PhotoActivity.this, mImageLoader, imageOptions,list);
						gridview.setAdapter(photoGridviewAdapter);
					} else {
						list.addAll(album.getAlbumList());
					}
					photoGridviewAdapter.notifyDataSetChanged();
					if (photolist != null) {
						photolist.clear();
					}
				}
			}else if (page > 1) {
				// A null result on page 1 leaves everything unchanged.
				page--;
				loadmore.setText("加载更多");
			}
		}
	};

	/**
	 * 从相册获取图片
	 *
	 * @param type 用于判断拿到照片后需要处理的事务
	 */
	private void getPicFromAlbum(int type) {
		// The MIME type accepts any image, and type doubles as the request code, so the result
		// returns to onActivityResult under it. If no app handles the intent, the exception is
		// only logged and nothing opens.
		try {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, type);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从照相机获取图片
	 *
	 * @param type  用于判断拿到照片后需要处理的事务
	 */
	private void getPicFromCapture(int type) {
		try {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// The camera writes the full picture to the per-user file instead of returning it in
			// data, and onActivityResult later reads back that same file. filename must already be
			// set.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.OBDELIA_PHOTO_ALBUM,filename)));
			startActivityForResult(intent, type);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}



	/**
	 * The preview result is handled whatever resultCode is, as long as it carries "album_total";
	 * the camera and gallery results need RESULT_OK. Both image paths end in the same file, which
	 * the upload below reads back from disk.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == IAMGE_PREVIEW) {
			if (null != data && data.hasExtra("album_total")) {
				// 若在预览界面改动了照片，则及时更新相册界面
				List<PhotoAlbumTask.Album> albums = data.getParcelableArrayListExtra("album_total");
				// The contents are replaced in place, because the current adapter holds this same
				// list object.
				list.clear();
				for (int i = 0; i < albums.size(); i++) {
					list.add(albums.get(i));
				}
				photoGridviewAdapter.notifyDataSetChanged();
			}
		} else {
			if (resultCode != RESULT_OK) {
				return;
			}
			if (requestCode == CAMERA_REQUEST_CODE) {
				// The captured file is only read when external storage is available; otherwise a
				// toast is shown and there is no upload.
				if (StorageUtils.externalMemoryAvailable()) {
					Uri uri = Uri.fromFile(new File(Constants.OBDELIA_PHOTO_ALBUM, filename));
					try {
						InputStream in = getContentResolver().openInputStream(uri);
						Bitmap cameraBitmap;
						try {
							cameraBitmap = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
						// The full-size capture is compressed, written over itself in the same
						// file, and then recycled; only the compressed copy stays in smallbitmap.
						smallbitmap = BitmapUtil.comp(cameraBitmap);
						Util.savePhotoToSd(smallbitmap,Constants.OBDELIA_PHOTO_ALBUM,filename);
						Util.recycleBitmap(cameraBitmap);
					} catch (IOException e1) {
						e1.printStackTrace();
						return;
					}

				} else {
					ViewUtils.toastOnUI(PhotoActivity.this, "未找到SD卡", Toast.LENGTH_SHORT);
					return;
				}

			} else if (requestCode == IMAGE_REQUEST_CODE) {
				// A gallery result without data ends here with no upload.
				if (data == null) {
					return;
				}

				ContentResolver cr = getContentResolver();
				Uri uri = data.getData();
				try {
					// Decodes the full image behind the picked uri; any failure is logged and
					// returns before the upload.
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
					smallbitmap = BitmapUtil.comp(bitmap);
					Util.savePhotoToSd(smallbitmap,Constants.OBDELIA_PHOTO_ALBUM,filename);
					Util.recycleBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}

			File file = new File(Constants.OBDELIA_PHOTO_ALBUM,filename);

            // This decode is bounded to 480 by 800 and is used here only for the width and height
            // passed to PostUserBg.
            Bitmap bitmap = BitmapUtil.compressImageFromFile(file.getPath(), 480f, 800f);
			new PostUserBg(PhotoActivity.this, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), file, photoid,
					bitmap.getWidth(), bitmap.getHeight(),
                    new DataCallBack<Boolean>() {

                        @Override
                        public void callBack(Boolean success) {
                            // 刷新界面
                            page = 1;
                            // The success flag is ignored: the grid reloads from page 1 either
                            // way, replacing what was shown.
                            new PhotoAlbumTask(PhotoActivity.this, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), touserid, page, mDatacallback).execute();
                        }
                    }).execute();

		}

	}

	/** 对控件进行初始化 */
	private void findviews() {
        loadmore = (TextView) findViewById(R.id.moreBtn);
        photo_layout = (RelativeLayout) findViewById(R.id.photo_layout);
		topbarlayout = (RelativeLayout) findViewById(R.id.top_bar);
		gridview = (GridView) findViewById(R.id.photo_gridview);
        backBtn = (ImageView) findViewById(R.id.btn_back);
        titleText = (TextView) findViewById(R.id.topbar);
        postText = (TextView) findViewById(R.id.posttv);
        emptyTv = (TextView) findViewById(R.id.tv_empty);

        // Upload is offered only on the user's own album, and only when the caller asked for it
        // through show_upload.
        if (BookApp.getUser_2().getUid().equals(touserid) && show_upload) {
            postText.setVisibility(View.VISIBLE);
            postText.setText("上传");
        }else{
        	postText.setVisibility(View.GONE);
        }
        titleText.setText(getResources().getString(R.string.photo));

        gridview.setOnItemClickListener(this);
		backBtn.setOnClickListener(this);
		postText.setOnClickListener(this);
        loadmore.setOnClickListener(this);


    }


	@Override
	public void onClick(final View v) {
		int id = v.getId();
		if(id == backBtn.getId()){
			finish();
		}else if(id == postText.getId()){
			// Each dialog button cancels the dialog through this field, so the field must hold the
			// dialog before any button is tapped.
			dialog = CommonUtils.modifyiconDialog(PhotoActivity.this, "", "用手机拍照", "从相册选取", "取消",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							dialog.cancel();
							// The camera option checks for a logged-in user; the gallery option
							// does not.
							if (BookApp.getUser_2() != null) {
								getPicFromCapture(CAMERA_REQUEST_CODE);
							}
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.cancel();
							getPicFromAlbum(IMAGE_REQUEST_CODE);
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.cancel();

						}
					});
		}else if(id == loadmore.getId()){
			loadmore.setText("加载中...");
				// The page is advanced before the request; if the callback gets null, it moves the
				// page back so the same page can be asked for again.
				page ++;
				new PhotoAlbumTask(PhotoActivity.this, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), touserid, page, mDatacallback).execute();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_photo_layout);
		CloseActivity.add(this);
		type = getIntent().getStringExtra("type");
		touserid = getIntent().getStringExtra("userid");
		show_upload = getIntent().getBooleanExtra("show_upload", false);

			this.mImageLoader = ImageLoader.getInstance();
			imageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.discover_default)
					.showImageForEmptyUri(R.drawable.discover_default)
					.showImageOnFail(R.drawable.discover_default).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
			// Without a login, only a toast is shown. The views are not found and filename stays
			// null, so onResume skips loading.
			if(BookApp.getUser_2() == null){
				ViewUtils.toastOnUI(PhotoActivity.this, "请先登录", Toast.LENGTH_SHORT);
			}else{
				// One file name per user, the md5 of "album" plus the uid with ".jpg", so each new
				// camera or gallery photo overwrites the last one in OBDELIA_PHOTO_ALBUM.
				filename = Util.md5("album"+BookApp.getUser_2().getUid())+".jpg";
				findviews();
				// A missing network only raises a toast; onResume still attempts the load.
				if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
					ViewUtils.toastOnUI(PhotoActivity.this, getResources().getString(R.string.network_err),Toast.LENGTH_SHORT);
				}
			}





	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent_view = new Intent(PhotoActivity.this, ImageViewPagerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		// The pager gets the whole list and returns an edited copy under the same "album_total"
		// key, which onActivityResult uses to replace list.
		bundle.putParcelableArrayList("album_total", list);
		// isMyAlbum is set only for the user's own album and is left out otherwise.
		if(touserid.equals(BookApp.getUser_2().getUid())){
			bundle.putBoolean("isMyAlbum", true);
		}
		bundle.putBoolean("show_upload", show_upload);
		intent_view.putExtras(bundle);
		PhotoActivity.this.startActivityForResult(intent_view, IAMGE_PREVIEW);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page and session opened in onResume; these calls are paired with the
		// start calls there.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each resume reloads page 1. That includes a return from the pager, whose result is
		// applied first and then replaced by this reload.
		page = 1;
		// The views are found only for a user logged in at create.
		if (BookApp.getUser_2() != null && topbarlayout != null) {
			new PhotoAlbumTask(PhotoActivity.this, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), touserid, page, mDatacallback).execute();
			CommonUtils.setTopBackgroundByDayOrNight(PhotoActivity.this, topbarlayout);
		}
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
}
