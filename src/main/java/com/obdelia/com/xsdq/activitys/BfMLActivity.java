/*
 * The reader's table of contents built on MuLuActivity. readParams reads the book id and flags and
 * marks the last chapter read; openChapter decides per tap whether the chapter can be read at
 * once, needs login, or must be subscribed first after a confirm dialog. A good subscription adds
 * the chapter to subscribed, refreshes the list and opens it; read() then sends the reader to it
 * and closes this screen.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.obdelia.com.beans.Chapterinfo;
import com.obdelia.com.beans.SubResultBean;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.Util;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.VipChapterSubTask;
import com.obdelia.com.utils.CommonUtils;

/**
 * The table of contents inside the reader, opened with "aid", "WEB" and "isFromBaseReadbook".
 * The chapter being read is marked. A VIP chapter the user has not subscribed is subscribed
 * (paid) first, after the user confirms; a tap then takes the reader to the chapter.
 */
public class BfMLActivity extends MuLuActivity {

    private static final String TAG = "BfMLActivity";
    private static final String SUB_URL = "http://api.bookshelf.example/book-sub_text?textid=%s&uid=%s&token=%s&auth=%s&t=%s&ct=android&data=json";

    private String isFromWeb;
    private boolean isFromBaseReadbook;

    @Override
    protected void readParams(Intent intent) {
        aid = intent.getStringExtra("aid");
        isFromWeb = intent.getStringExtra("WEB");
        isFromBaseReadbook = intent.getBooleanExtra("isFromBaseReadbook", false);
        // The chapter to mark as current is the one last read for this book.
        nowtextid = ReadbookDown.getLastChapterId(this, aid);
    }

    @Override
    protected void openChapter(final Chapterinfo ci) {
        // Free chapters and chapters already in subscribed open at once, with no dialog or
        // request.
        if (ci.getIs_vip() != 1 || subscribed.contains(ci.getId())) {
            read(ci);
        } else if (BookApp.getUser_2() == null) {
            CommonUtils.goToLogin(this, TAG);
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("“" + ci.getSubhead().trim() + "”是VIP章节，确定订阅本章吗？")
                    .setPositiveButton("订阅", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            subscribe(ci);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    private void subscribe(final Chapterinfo ci) {
        User user = BookApp.getUser_2();
        // The time goes into the URL in whole seconds, matching the value fed to auth.
        long t = System.currentTimeMillis() / 1000;
        // auth is the first 10 characters of Util.md5 applied twice: to uid, time and a fixed
        // string, then to that result plus the same string.
        String auth = Util.md5(Util.md5(user.getUid() + t + "AUTH_SALT_PLACEHOLDER") + "AUTH_SALT_PLACEHOLDER")
                .substring(0, 10);
        // Placeholders are filled in order: chapter id, uid, token, auth, time; the public args
        // are appended after.
        String url = String.format(SUB_URL, ci.getId(), user.getUid(), user.getToken(), auth, t)
                + CommonUtils.getPublicArgs(this);
        new VipChapterSubTask(this, url, new DataCallBack<SubResultBean>() {
            @Override
            public void callBack(SubResultBean result) {
                if ("1".equals(result.getCode())) {
                    // Kept so that later taps on this chapter skip the dialog; the list is redrawn
                    // to show the new state.
                    subscribed.add(ci.getId());
                    adapter.notifyDataSetChanged();
                    read(ci);
                } else {
                    Toast.makeText(BfMLActivity.this, "订阅失败，请确认余额后重试", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

    /** Back to the reader, now on the chapter. */
    private void read(Chapterinfo ci) {
        Intent intent = readIntent(ci);
        intent.putExtra("WEB", isFromWeb);
        if (isFromBaseReadbook) {
            // Coming from the reader, this brings back the reader already in the task instead of
            // stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(intent);
        // The contents screen always closes once a chapter is opened.
        finish();
    }
}
