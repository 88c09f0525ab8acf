/*
 * Shows a screen that searches book bars by name and lets the user follow one from the results,
 * working only for a logged-in user. onCreate wires the views and can fill the list from a JSON
 * array passed in the intent extra "list". The search button trims the input and calls getData,
 * which sends an async GET and replaces the adapter's rows with the returned groupList. Tapping a
 * row calls back into onBookBarListener, which sends a follow request and drops that row on codes
 * 1 or 105. The activity registers itself in CloseActivity on create and leaves it on destroy.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.BookBarAdapter;
import com.obdelia.com.beans.BookBarBean;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.OkHttpClientManager;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.SimpleLog;
import com.obdelia.com.view.TypefaceEditText;
import com.obdelia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchBookBarActivity extends Activity implements View.OnClickListener, BookBarAdapter.onBookBarAdapterListener {

    private static final String TAG = "SearchBookBarActivity";
    private Context mContext;
    private TypefaceEditText mContent;
    private ImageButton mDelete;
    private TextView mSearch;
    private PullToRefreshListView mListView;
    private BookBarAdapter mBookBarAdapter;
    private TypefaceTextView mEmpty;
    /**
     * One Gson instance parses both the intent extra and each search reply.
     */
    private Gson gson = new Gson();
    /**
     * Created in onCreate and shown only around a search; the callbacks check isShowing before
     * dismissing it.
     */
    private ProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with CloseActivity.remove in onDestroy.
        CloseActivity.add(this);
        mContext = this;
        setContentView(R.layout.activity_search_bookbar_layout);
        mContent = (TypefaceEditText) findViewById(R.id.content);
        mDelete = (ImageButton) findViewById(R.id.delete);
        mSearch = (TypefaceTextView) findViewById(R.id.search);
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        // Pull-to-refresh is off, so the list changes only through a search or a follow.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mEmpty = (TypefaceTextView) findViewById(R.id.empty);
        mLoadingDialog = ViewUtils.progressLoading(mContext);
        // Dismissed at once so the dialog stays hidden until onClick shows it for a search.
        mLoadingDialog.dismiss();
        mSearch.setText("搜索");

        mContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This checks the untrimmed text, so "  " still shows the delete button, although
                // onClick treats it as empty.
                if (!TextUtils.isEmpty(mContent.getText().toString())) {
                    mDelete.setVisibility(View.VISIBLE);
                    mSearch.setText("搜索");
                } else {
                    mDelete.setVisibility(View.GONE);
                }
            }
        });


        mBookBarAdapter = new BookBarAdapter(mContext);
        mBookBarAdapter.setonListener(this);
        mListView.setAdapter(mBookBarAdapter);
        // Without the extra the list starts empty and the empty view is left as the layout sets
        // it.
        if (getIntent().hasExtra("list")){
           ArrayList<BookBarBean> mBookBarBeen = gson.fromJson(getIntent().getStringExtra("list"), new TypeToken<List<BookBarBean>>() {
            }.getType());
            mBookBarAdapter.addDates(mBookBarBeen);
            mBookBarAdapter.notifyDataSetChanged();
        }
        mDelete.setOnClickListener(this);
        mSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.delete:
                // Clearing the text fires afterTextChanged, which hides the delete button.
                mContent.setText("");

                break;
            case R.id.search:

                // Trimming means input such as "  " gives the toast and sends no request.
                if (!TextUtils.isEmpty(mContent.getText().toString().trim())) {
                    mEmpty.setVisibility(View.GONE);
                    // getData or its callbacks must dismiss this dialog on every path.
                    mLoadingDialog.show();
                    getData(mContent.getText().toString().trim());
                } else {
                    Toast.makeText(mContext, "请输入书吧名称！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void getData(String name) {

        // A missing user or uid stops the search before any request, and the dialog shown by
        // onClick is closed here.
        if (BookApp.getUser_2() == null || BookApp.getUser_2().getUid() == null) {
            mLoadingDialog.dismiss();
            ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
            return;
        }

        // Uri.encode escapes any '&' in the name, so the lastIndexOf("&token=") below always finds
        // the token appended at the end.
        String url = "https://app.novel.example/easemob-group_search_log?&name=" + Uri.encode(name) + "&type=1" +
                CommonUtils.getPublicArgs(mContext) + "&token=" + BookApp.getUser_2().getToken();
        // the token is left out of the log
        SimpleLog.Log(TAG, url.substring(0, url.lastIndexOf("&token=")));

        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (mLoadingDialog != null&&mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                Toast.makeText(mContext, "请检查网络!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s) {
                if (mLoadingDialog != null&&mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject object = new JSONObject(s);
                        // Only code "1" counts as success.
                        if (object.has("code") && object.getString("code").equals("1")) {
                            // A missing or empty groupList changes nothing, and the empty view
                            // stays hidden from onClick.
                            if (object.has("groupList")&&!TextUtils.isEmpty(object.getString("groupList"))) {
                                ArrayList<BookBarBean> mBookBarBeen = gson.fromJson(object.getJSONArray("groupList").toString(), new TypeToken<List<BookBarBean>>() {
                                }.getType());
                                // The empty text shows only when the server returns an empty
                                // array, not while earlier rows are listed.
                                if (mBookBarBeen.size()==0){
                                    mEmpty.setVisibility(View.VISIBLE);
                                }else {
                                    mEmpty.setVisibility(View.GONE);
                                }
                                // Clearing before adding makes each search replace the earlier
                                // results instead of appending to them.
                                mBookBarAdapter.getDates().clear();
                                mBookBarAdapter.addDates(mBookBarBeen);
                                mBookBarAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A non-"1" code shows the empty text but leaves any earlier rows in
                            // the list.
                            mEmpty.setVisibility(View.VISIBLE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "搜索失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "请检查网络!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CloseActivity.remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always returns RESULT_OK to the caller and finishes; every other key gets the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);

            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page started in onResume; the two names must match.
        MobclickAgent.onPageEnd("SearchBookBarActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SearchBookBarActivity");
        MobclickAgent.onResume(this);
        // Marks this screen as the current one each time it comes to the front.
        CloseActivity.curActivity = this;

    }

    @Override
    public void onBookBarListener(final int position) {
        // A missing user or uid shows the toast and sends no request; no dialog is used for a
        // follow.
        if (BookApp.getUser_2() == null || BookApp.getUser_2().getUid() == null) {
            ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
            return;
        }
        final BookBarBean bean = mBookBarAdapter.getDates().get(position);
        // groupid comes from the tapped row and userid from the logged-in user, with the token
        // last so it can be cut from the log.
        String url = "https://app.novel.example/easemob-attention_group?&groupid=" + bean.getGroupid()
                + "&userid=" + BookApp.getUser_2().getUid() + "&"
                + CommonUtils.getPublicArgs(mContext) + "&token=" + BookApp.getUser_2().getToken();
        // the token is left out of the log
        SimpleLog.Log(TAG, url.substring(0, url.lastIndexOf("&token=")));


        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A failed request only shows a toast, and the row stays in place.
                Toast.makeText(mContext, "请检查网络!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s) {

                // An empty body is reported like a network failure, and the list is left
                // unchanged.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject object = new JSONObject(s);
                        // A reply without "code", or with a code other than 1 or 105, changes
                        // nothing and shows no message.
                        if (object.has("code")) {
                            if (object.getString("code").equals("1")) {
                                Toast.makeText(mContext, "关注成功!", Toast.LENGTH_SHORT).show();

                                // Code 1 and code 105 both drop the tapped row, wherever an
                                // earlier reply has moved it; any other code leaves the list
                                // unchanged.
                                mBookBarAdapter.getDates().remove(bean);
                                mBookBarAdapter.notifyDataSetChanged();

                            } else if (object.getString("code").equals("105")) {
                                mBookBarAdapter.getDates().remove(bean);
                                mBookBarAdapter.notifyDataSetChanged();
                            }
                        }

                    } catch (JSONException e) {
                        // Unparseable replies are only logged; the user sees no message and the
                        // row stays.
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, "请检查网络!", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }
}
