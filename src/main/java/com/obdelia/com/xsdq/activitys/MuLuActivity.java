/*
 * Shows the chapter list of one book and opens the reader on a tapped chapter. The catalogue comes
 * from Util.read unless a reload is asked for or nothing is stored. Otherwise a ShubenmuluThread
 * fetches it, and muluHandler saves it with Util.write before showing it. For a logged-in user, a
 * second thread fetches the subscribed chapter ids, which subHandler adds to the set given to the
 * adapter. Both handlers read their results from fields of the thread objects, not from the
 * message.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdelia.base.util.LogUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.AdapterForMulu;
import com.obdelia.com.beans.Chapterinfo;
import com.obdelia.com.beans.Shubenmulu;
import com.obdelia.com.common.Util;
import com.obdelia.com.threads.ShubenmuluThread;
import com.obdelia.com.threads.SubedchaptersinfoThread;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * A book's table of contents, opened from the book page with "articleId", "hasUp" (the book has
 * an update, so the catalogue is fetched again rather than taken from the device) and
 * "updateTimeFromServer". Chapters the user has subscribed are marked; a tap opens the reader on
 * the chapter.
 */
public class MuLuActivity extends Activity implements OnItemClickListener {

    protected String aid;
    /** The chapter marked as being read, or null. */
    protected String nowtextid;
    protected boolean reload;
    /**
     * This set only grows: ids from the subscription fetch are added, and repeated ids collapse
     * into one.
     */
    protected final HashSet<String> subscribed = new HashSet<String>();
    protected AdapterForMulu adapter;
    /**
     * show refills this list in place, so it stays the same instance that was handed to the
     * adapter and that onItemClick indexes.
     */
    private final ArrayList<Chapterinfo> chapters = new ArrayList<Chapterinfo>();
    protected TextView updateTv;
    private TextView titleTv;
    private ListView listView;
    private ShubenmuluThread muluThread;
    private SubedchaptersinfoThread subThread;

    private final Handler muluHandler = new Handler() {
        public void handleMessage(Message msg) {
            // A what of 1 means muluThread.sbml holds the catalogue. It is saved under aid first
            // so a later opening without a reload can skip the network. A failed write is only
            // logged, so the list still shows.
            if (msg.what == 1) {
                try {
                    Util.write(aid, muluThread.sbml);
                } catch (IOException e) {
                    LogUtils.error(e.getMessage(), e);
                }
                show(muluThread.sbml);
            } else {
                Toast.makeText(MuLuActivity.this, "目录加载失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private final Handler subHandler = new Handler() {
        public void handleMessage(Message msg) {
            // If the fetch gave no result or no id list, the marks stay as they are.
            if (subThread.scif != null && subThread.scif.getSubed_textid_list() != null) {
                subscribed.addAll(subThread.scif.getSubed_textid_list());
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chapter_catalog_layout);
        titleTv = (TextView) findViewById(R.id.catalog_title);
        updateTv = (TextView) findViewById(R.id.catalog_update);
        listView = (ListView) findViewById(R.id.catalog_list);
        findViewById(R.id.catalog_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        titleTv.setText("目录");
        // This call must follow the findViewById calls, because it writes to updateTv. It must
        // also come before the catalogue read below, which uses aid and reload.
        readParams(getIntent());

        adapter = new AdapterForMulu(this, chapters, nowtextid, subscribed);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // When hasUp is true, the stored copy is skipped even if present, so the catalogue is
        // fetched again.
        Shubenmulu saved = reload ? null : Util.read(aid);
        if (saved != null) {
            show(saved);
        } else {
            muluThread = new ShubenmuluThread(this, muluHandler, aid);
            muluThread.start();
        }
        // Subscription marks are fetched only for a logged-in user; otherwise subThread stays
        // null.
        if (BookApp.getUser_2() != null) {
            subThread = new SubedchaptersinfoThread(this, subHandler, aid);
            subThread.start();
        }
    }

    protected void readParams(Intent intent) {
        aid = intent.getStringExtra("articleId");
        reload = intent.getBooleanExtra("hasUp", false);
        String updateTime = intent.getStringExtra("updateTimeFromServer");
        if (!TextUtils.isEmpty(updateTime)) {
            updateTv.setText("更新于 " + updateTime);
        }
    }

    private void show(Shubenmulu mul) {
        titleTv.setText(mul.getTitle());
        // The list is cleared before refilling, so showing a catalogue twice does not repeat
        // chapters. It then scrolls to the position the adapter reports.
        chapters.clear();
        chapters.addAll(mul.getMulist());
        adapter.notifyDataSetChanged();
        listView.setSelection(adapter.getSelection());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openChapter(chapters.get(position));
    }

    /** Opens the reader on the chapter. */
    protected void openChapter(Chapterinfo ci) {
        startActivity(readIntent(ci));
    }

    /**
     * The reader gets the book id under aid and the chapter id under textid. An override of this
     * method changes what openChapter starts.
     */
    protected Intent readIntent(Chapterinfo ci) {
        Intent intent = new Intent(this, ReadbookDown.class);
        intent.putExtra("aid", aid);
        intent.putExtra("textid", ci.getId());
        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (muluThread != null) {
            muluThread.stopRun();
        }
        // This removes results already queued, so they are not handled after destroy. The
        // catalogue thread is also asked to stop above.
        muluHandler.removeCallbacksAndMessages(null);
        subHandler.removeCallbacksAndMessages(null);
    }
}
