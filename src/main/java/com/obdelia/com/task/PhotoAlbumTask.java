/*
 * Loads one page of a user's photo album and delivers it as a PhotoAlbum to a DataCallBack.
 * onPreExecute shows a loading dialog for the first page only. doInBackground checks the network,
 * requests the page and parses it with parseAlbum. onPostExecute closes the dialog, toasts a
 * network error on a null result and then calls the callback either way. PhotoAlbum carries the
 * paging data and a list of Album entries, and Album implements Parcelable.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.obdelia.base.common.NetType;
import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoAlbumTask extends AsyncTask<Void, Void, PhotoAlbumTask.PhotoAlbum> {

    private final Activity context;
    private ProgressDialog pd = null;
    private String userid;
    private String token;
    private String toUserid;
    /**
     * Page to request, sent in the URL; the value 1 also decides whether a loading dialog appears.
     */
    private int page;
    private DataCallBack<PhotoAlbum> mDatacallback = null;

    public PhotoAlbumTask(Activity activity, String userid, String token, String toUserid, int page,
                          DataCallBack<PhotoAlbum> datacallback) {
        this.context = activity;
        this.userid = userid;
        this.token = token;
        this.toUserid = toUserid;
        this.page = page;
        this.mDatacallback = datacallback;
    }

    /**
     * 解析个人相册列表
     */
    private PhotoAlbum parseAlbum(String jsonStr) {

        if (TextUtils.isEmpty(jsonStr))
            return null;
        // Unlike the other parsers here, a code other than "1" still yields a PhotoAlbum:
        // page_count, page and photo_id are read before the code check, the code is stored, and
        // the list stays empty. Only empty input or a JSONException gives null. optInt gives 0 for
        // a missing page or page_count.
        ArrayList<Album> albumList = new ArrayList<Album>();
        PhotoAlbum photoAlbum = new PhotoAlbum();
        try {
            JSONObject jobj = new JSONObject(jsonStr);
            String code = jobj.optString("code");//请求结果，1:成功
            int page_count = jobj.optInt("page_count");
            int page_num = jobj.optInt("page");
            String userPhotoId = jobj.optString("photo_id");

            if (code.equals("1")) {
                JSONArray jsonarray = jobj.optJSONArray("list");
                // The null check sits in the loop condition, so a missing list gives zero
                // iterations; entries that are not objects are skipped.
                for (int i = 0; jsonarray != null && i < jsonarray.length(); i++) {
                    Album album = new Album();
                    JSONObject jsonAlbum = jsonarray.optJSONObject(i);
                    if (jsonAlbum == null)
                        continue;
                    String smallImage = jsonAlbum.optString("small_image");
                    String image = jsonAlbum.optString("image");
                    // Each entry's photo_id becomes picId and its id becomes deleteId; image is
                    // the large URL and small_image the thumbnail.
                    String photoId = jsonAlbum.optString("photo_id");
                    String deleteId = jsonAlbum.optString("id");
                    album.setBigUrl(image);
                    album.setSmallUrl(smallImage);
                    album.setPicId(photoId);
                    album.setDeleteId(deleteId);
                    albumList.add(album);
                }
            }
            photoAlbum.setCode(code);
            photoAlbum.setPage(page_num);
            photoAlbum.setPhotoid(userPhotoId);
            photoAlbum.setPageCount(page_count);
            photoAlbum.setAlbumList(albumList);
        } catch (JSONException e) {
            e.printStackTrace();
            photoAlbum = null;
        }
        return photoAlbum;
    }


    @Override
    protected PhotoAlbum doInBackground(Void... params) {
        PhotoAlbum photoAlbum = null;
        if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
            return null;
        }
        String urlFormat = "http://api.readerapp.example/user-my_photo?userid=%s&token=%s&touserid=%s&page=%s";
        // page is formatted with %s, so page 2 appears in the URL as page=2.
        String url = String.format(urlFormat, userid, token, toUserid, page);
        url += CommonUtils.getPublicArgs(context);
        // 日志中不输出 token
        LogUtils.d("MY_PHOTO_URL=" + String.format(urlFormat, userid, "***", toUserid, page));
        String resultStr = HttpHelper.get(url, null);
        if (resultStr != null) {
            photoAlbum = parseAlbum(resultStr);
        }
        return photoAlbum;
    }

    @Override
    protected void onPostExecute(PhotoAlbum result) {
        if (pd != null) {
            pd.cancel();
            pd = null;
        }
        // A null here, whether from being offline, a failed request or a parse failure, is
        // reported as a network error, and the callback below still receives null.
        if (result == null) {
            ViewUtils.toastOnUI(context, context.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
        }
        mDatacallback.callBack(result);
    }

    @Override
    protected void onPreExecute() {
        // Only the first page shows a dialog, so loading later pages does not cover the screen
        // with one.
        if (page == 1) {
            pd = ViewUtils.progressLoading(context, "加载中...");
        }
        super.onPreExecute();
    }

    /**
     * Inner, non-static class, so each instance belongs to a PhotoAlbumTask, which is how
     * parseAlbum creates it. code keeps the server's result code even when it is not "1".
     */
    public class PhotoAlbum {
        private String code;
        private int pageCount;
        private int page;
        private ArrayList<Album> albumList;
        /**
         * Album-level photo_id taken from the top of the response, separate from each Album's
         * picId.
         */
        private String photoid;

        public ArrayList<Album> getAlbumList() {
            return albumList;
        }

        public String getCode() {
            return code;
        }

        public int getPage() {
            return page;
        }

        public int getPageCount() {
            return pageCount;
        }

        public void setAlbumList(ArrayList<Album> albumList) {
            this.albumList = albumList;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public String getPhotoid() {
            return photoid;
        }

        public void setPhotoid(String photoid) {
            this.photoid = photoid;
        }

    }

    /**
     * Static and Parcelable, so an Album can be written to a Parcel without any task instance.
     */
    public static class Album implements Parcelable {
        private String picId;
        private String smallUrl;
        private String bigUrl;
        private String deleteId;

        public String getBigUrl() {
            return bigUrl;
        }

        public String getDeleteId() {
            return deleteId;
        }

        public String getPicId() {
            return picId;
        }

        public String getSmallUrl() {
            return smallUrl;
        }

        public void setBigUrl(String bigUrl) {
            this.bigUrl = bigUrl;
        }

        public void setDeleteId(String deleteId) {
            this.deleteId = deleteId;
        }

        public void setPicId(String photoId) {
            this.picId = photoId;
        }

        public void setSmallUrl(String smallUrl) {
            this.smallUrl = smallUrl;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no field holds a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is smallUrl, bigUrl, picId, deleteId; createFromParcel must read the
            // strings in exactly this order or the fields swap.
            dest.writeString(smallUrl);
            dest.writeString(bigUrl);
            dest.writeString(picId);
            dest.writeString(deleteId);
        }

        /**
         * Required by Parcelable for rebuilding Albums, and arrays of them, from a Parcel.
         */
        public static final Creator<Album> CREATOR = new Creator<Album>() {
            @Override
            public Album createFromParcel(Parcel source) {
                Album album = new Album();
                album.smallUrl = source.readString();
                album.bigUrl = source.readString();
                album.picId = source.readString();
                album.deleteId = source.readString();
                album.setSmallUrl(album.smallUrl);
                album.setBigUrl(album.bigUrl);
                album.setPicId(album.picId);
                album.setDeleteId(album.deleteId);
                return album;
            }

            @Override
            public Album[] newArray(int size) {
                return new Album[size];
            }
        };

    }
}
