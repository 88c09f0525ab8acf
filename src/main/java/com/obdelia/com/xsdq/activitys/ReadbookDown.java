package com.obdelia.com.xsdq.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.obdelia.base.util.LogUtils;
import com.obdelia.com.beans.Chapterinfo;
import com.obdelia.com.beans.RDBook;
import com.obdelia.com.beans.Shubenmulu;
import com.obdelia.com.common.Constants;
import com.obdelia.com.common.HCData;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.common.Util;
import com.obdelia.com.db.DBAdapter;
import com.obdelia.com.http.DownFile;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.ReadBookInitTask;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.MySharedPreferences;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The reader. Extras: "aid" (the book), optionally "textid" (a chapter picked in the catalogue)
 * and "first_chapter_id" (where to start a book not read before). It opens where the reader was
 * left, unless another chapter was picked.
 *
 * A chapter's text comes from the downloaded book file when the catalogue knows its place there,
 * otherwise from the server: a free chapter from book-text, a VIP chapter from book-vip_text,
 * which gives the text only to a user who has paid for it. With auto order on, a VIP chapter not
 * yet paid for is bought through book-sub_text first. A VIP chapter the server does not give stays
 * closed.
 */
public class ReadbookDown extends BaseReadBook {

    private static final String POSITION_KEY = "read_position_";
    private static final String LOCKED_TEXT = "本章为VIP章节，登录并订阅后才能阅读。\n请打开目录订阅本章。";
    private static final String FAILED_TEXT = "章节加载失败，请检查网络后重试。";

    private DBAdapter dbAdapter;
    private String bookFile;
    private File file;
    private Shubenmulu mul;
    /** Bookmarks from the database, keyed by chapter id + page offset. */
    private Map<String, ?> sqmap;
    private Chapterinfo curChapterinfo;
    private int curIndex;
    private String startTextid;
    private int startBegin;
    /** True once the current chapter's text is shown (not a loading or closed message). */
    private boolean chapterReady;
    /** True while the current chapter's text is being fetched. */
    private boolean loading;
    private float touchDownX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ReadBookInitTask(this).execute();
    }

    @Override
    protected void getIntentParams(Intent intent) {
        aid = intent.getStringExtra("aid");
        String textid = intent.getStringExtra("textid");
        MySharedPreferences sp = MySharedPreferences.getMySharedPreferences(this);
        String[] position = sp.getValue(POSITION_KEY + aid, "").split(":");
        if (position.length == 2 && (textid == null || textid.equals(position[0]))) {
            startTextid = position[0];
            startBegin = Integer.parseInt(position[1]);
        } else {
            startTextid = textid != null ? textid : intent.getStringExtra("first_chapter_id");
        }
    }

    /** The chapter the reader was last left at, or null. */
    public static String getLastChapterId(Context context, String aid) {
        String position = MySharedPreferences.getMySharedPreferences(context).getValue(POSITION_KEY + aid, "");
        return TextUtils.isEmpty(position) ? null : position.split(":")[0];
    }

    /** Indexes the catalogue and picks the chapter to open. Runs on the loader thread. */
    public void setTxMap() {
        ArrayList<Chapterinfo> list = mul.getMulist();
        // chapter id to its position in the catalogue
        HashMap<String, Integer> txMap = new HashMap<String, Integer>();
        for (int i = 0; i < list.size(); i++) {
            txMap.put(list.get(i).getId(), i);
        }
        Integer index = startTextid == null ? null : txMap.get(startTextid);
        if (index == null) {
            index = 0;
            startBegin = 0;
        }
        curIndex = index;
        curChapterinfo = list.isEmpty() ? null : list.get(index);
    }

    /**
     * Puts the page view on screen and opens the first chapter. Runs on the UI thread; the page
     * turning itself is set up by PageFlipController.
     */
    public void doinit() {
        readbookLayout.addView(mPageWidget, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleTx.setText(mul.getTitle());
        btnReadjp1.setOnClickListener(this);
        btnReadjp2.setOnClickListener(this);
        readjpseek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            // Jumps to the chapter at the chosen share of the book.
            public void onStopTrackingTouch(SeekBar seekBar) {
                int count = mul.getMulist().size();
                openChapter(Math.min(count - 1, seekBar.getProgress() * count / (seekBar.getMax() + 1)), 0, false);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        if (curChapterinfo == null) {
            Toast("本书暂无章节");
        } else {
            openChapter(curIndex, startBegin, false);
        }
    }

    /**
     * Gets the touches that the page turner (PageFlipController) leaves: a tap on the middle
     * third of the page opens or closes the menus; a turn past the first or last page of a
     * chapter goes on to the end of the chapter before or the start of the one after.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mul == null || loading) {
            return super.onTouchEvent(e);
        }
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = e.getX();
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            float width = mPageWidget.getWidth();
            if (touchDownX > width / 3 && touchDownX < width * 2 / 3) {
                centerview.performClick();
            } else {
                boolean back = touchDownX < width / 2;
                openChapter(curIndex + (back ? -1 : 1), 0, back);
            }
        }
        return true;
    }

    /** A page turn starts when a finger goes down, so the bookmark sign follows it then. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        boolean handled = super.dispatchTouchEvent(e);
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            showMark();
        }
        return handled;
    }

    private void openChapter(final int index, final int begin, final boolean atEnd) {
        final ArrayList<Chapterinfo> list = mul.getMulist();
        if (index < 0) {
            Toast("已经是第一章了");
            return;
        }
        if (list.isEmpty()) {
            Toast("本书暂无章节");
            return;
        }
        if (index >= list.size()) {
            // 读完全书：书末推荐页（作者、书友群、推荐书）
            Intent intent = new Intent(this, LastRecommendActivity.class);
            intent.putExtra("lastArticleid", aid);
            intent.putExtra("chaptername", list.get(list.size() - 1).getSubhead());
            startActivity(intent);
            return;
        }
        final Chapterinfo ci = list.get(index);
        curIndex = index;
        curChapterinfo = ci;
        chapterReady = false;
        loading = true;
        showChapter("正在加载...", 0, false);
        new Thread() {
            public void run() {
                final String text = readChapterText(ci);
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (ci != curChapterinfo || isFinishing()) {
                            return;
                        }
                        loading = false;
                        chapterReady = text != null;
                        showChapter(text != null ? text : ci.getIs_vip() == 1 ? LOCKED_TEXT : FAILED_TEXT, begin, atEnd);
                    }
                });
            }
        }.start();
    }

    private void showChapter(String text, int begin, boolean atEnd) {
        getPagefactory().setChapter(curChapterinfo.getSubhead(), text, begin, atEnd, curIndex,
                mul.getMulist().size());
        showMark();
        refresh();
    }

    /** The chapter's text, or null when it cannot be had. Runs off the UI thread. */
    private String readChapterText(Chapterinfo ci) {
        if (ci.getLen() > 0 && file != null && file.exists()) {
            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(file, "r");
                byte[] buffer = new byte[ci.getLen()];
                raf.seek(ci.getPosi());
                raf.readFully(buffer);
                return new String(buffer, "UTF-8");
            } catch (IOException e) {
                LogUtils.error(e.getMessage(), e);
            } finally {
                try {
                    if (raf != null) {
                        raf.close();
                    }
                } catch (IOException e) {
                    LogUtils.error(e.getMessage(), e);
                }
            }
        }
        RDBook book;
        if (ci.getIs_vip() == 1) {
            book = HttpImpl.downVipText(this, ci.getId());
            if (!hasText(book) && autoOrderImg.isSelected() && BookApp.getUser_2() != null) {
                JSONObject result = HttpImpl.subText(ci.getId(), System.currentTimeMillis() / 1000);
                if (result != null && "1".equals(result.optString("code"))) {
                    Constants.isConsumed = true;
                    book = HttpImpl.downVipText(this, ci.getId());
                }
            }
        } else {
            book = HttpImpl.downText(this, ci.getId());
        }
        return hasText(book) ? book.getText() : null;
    }

    private static boolean hasText(RDBook book) {
        return book != null && !TextUtils.isEmpty(book.getText());
    }

    private String markKey() {
        return curChapterinfo.getId() + getPagefactory().m_mbBufBegin;
    }

    private void showMark() {
        boolean marked = chapterReady && sqmap != null && sqmap.containsKey(markKey());
        addMark.setVisibility(marked ? View.VISIBLE : View.GONE);
    }

    /** Adds a bookmark on the shown page, or takes it away. */
    private void toggleMark() {
        if (!chapterReady) {
            return;
        }
        int begin = getPagefactory().m_mbBufBegin;
        if (sqmap != null && sqmap.containsKey(markKey())) {
            dbAdapter.deleteBookP(aid, curChapterinfo.getId(), begin);
            Toast("书签已删除");
        } else {
            dbAdapter.insertBookP(aid, curChapterinfo.getId(), begin, curChapterinfo.getSubhead());
            Toast("书签已添加");
        }
        sqmap = dbAdapter.queryAllBookP(aid, 0, this);
        showMark();
    }

    private void changeFontSize(int step) {
        int size = Math.max(0, Math.min(readTextsizeseek.getMax(), readTextsizeseek.getProgress() + step));
        readTextsizeseek.setProgress(size);
        getPagefactory().setFontSize(size);
        LocalStore.setFontsize(this, size);
        refresh();
    }

    private void downloadBook() {
        doGone();
        if (!CommonUtils.isNetWorkAvailable(this)) {
            return;
        }
        if (HCData.downingBook.containsKey(aid)) {
            Toast("本书正在下载");
            return;
        }
        DownFile down = new DownFile(this, aid, mul.getTitle(), (DataCallBack<Boolean>) null);
        down.start();
        HCData.downingBook.put(aid, down);
        Toast("开始下载全本");
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            goback();
        } else if (v == bookmarkBtn || v == addMark) {
            toggleMark();
        } else if (v == btnReadTextSizedecrease) {
            changeFontSize(-2);
        } else if (v == btnReadTextSizeplus) {
            changeFontSize(2);
        } else if (v == yy3) {
            doGone();
        } else if (v == downAlllayout) {
            downloadBook();
        } else if (v == btnReadjp1 || v == btnReadjp2) {
            openChapter(curIndex + (v == btnReadjp1 ? -1 : 1), 0, false);
        }
    }

    /** Remembers where the reader is left. */
    @Override
    protected void onPause() {
        super.onPause();
        if (chapterReady) {
            MySharedPreferences.getMySharedPreferences(this).setValue(POSITION_KEY + aid,
                    curChapterinfo.getId() + ":" + getPagefactory().m_mbBufBegin);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dbAdapter != null) {
            dbAdapter.close();
        }
    }

    public DBAdapter getDbAdapter() {
        return dbAdapter;
    }

    public void setDbAdapter(DBAdapter dbAdapter) {
        this.dbAdapter = dbAdapter;
    }

    public String getBookFile() {
        return bookFile;
    }

    public void setBookFile(String bookFile) {
        this.bookFile = bookFile;
    }

    public String getAid() {
        return aid;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * The catalogue. A book whose catalogue is not on the device yet (a book put on the shelf by
     * a sync, say) gets it from the server here, and it is saved for the next time. The loader
     * thread asks first.
     */
    public Shubenmulu getMul() {
        if (mul == null && !TextUtils.isEmpty(aid)) {
            Shubenmulu fetched = HttpImpl.ShubenmuluAll(this, aid);
            if (fetched != null && !fetched.getMulist().isEmpty()) {
                try {
                    Util.write(aid, fetched);
                } catch (IOException e) {
                    LogUtils.error(e.getMessage(), e);
                }
                mul = fetched;
            }
        }
        return mul;
    }

    public void setMul(Shubenmulu mul) {
        this.mul = mul;
    }

    public Map<String, ?> getSqmap() {
        return sqmap;
    }

    public void setSqmap(Map<String, ?> sqmap) {
        this.sqmap = sqmap;
    }

    public Chapterinfo getCurChapterinfo() {
        return curChapterinfo;
    }

    public View getAddMark() {
        return addMark;
    }
}
