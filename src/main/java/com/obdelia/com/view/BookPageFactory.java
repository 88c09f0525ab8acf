package com.obdelia.com.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdelia.com.common.Constants;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.xsdq.activitys.BaseReadBook;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Lays the text of one chapter out into pages of the screen's size and draws the current page.
 * Positions are offsets into the chapter's text: m_mbBufBegin is where the shown page starts, so
 * it stays the same page after the font or the line spacing changes.
 */
public class BookPageFactory {

    /** Line spacing as a share of the text size, for txtRange 0 (small), 1 (normal), 2 (big). */
    private static final float[] RANGES = { 0.3f, 0.6f, 1.0f };
    private static final int NIGHT = 5;
    /** The smallest text size in pixels, for the font setting's low end. */
    private static final int MIN_FONT_SIZE = 12;

    private final BaseReadBook act;
    private final int mWidth;
    private final int mHeight;
    private final int marginWidth;
    private final int marginHeight;
    private final SeekBar jpSeek;
    private final TextView jpTex;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBgColor = Constants.READ_BG_LIST.get(0);
    private float lineSpace;

    private String title = "";
    private String text = "";
    private int chapterIndex;
    private int chapterCount = 1;
    /** Start and end offset of every line of the chapter. */
    private final ArrayList<int[]> lines = new ArrayList<int[]>();
    private int linesPerPage = 1;
    /** The first line of the shown page. */
    private int curLine;

    /** Offset in the chapter's text where the shown page starts. */
    public int m_mbBufBegin;

    /**
     * @param fontSize text size in pixels until the font setting is applied
     * @param jpSeek   reading progress bar, moved as the pages turn
     * @param jpTex    reading progress text
     */
    public BookPageFactory(BaseReadBook act, int sw, int sh, int fontSize, SeekBar jpSeek, TextView jpTex) {
        this.act = act;
        this.mWidth = sw;
        this.mHeight = sh;
        this.marginWidth = sw / 20;
        this.marginHeight = sh / 40;
        this.jpSeek = jpSeek;
        this.jpTex = jpTex;
        mInfoPaint.setTextSize(fontSize * 2 / 3);
        setFontSize2(fontSize);
        cgbg(0);
        layout();
    }

    /**
     * Shows a chapter (or a message in its place).
     *
     * @param begin  offset of the page to open
     * @param atEnd  open the last page instead
     * @param index  position of the chapter in the book
     * @param count  number of chapters in the book
     */
    public void setChapter(String title, String text, int begin, boolean atEnd, int index, int count) {
        this.title = title == null ? "" : title.trim();
        this.text = text.replace("\r", "");
        this.chapterIndex = index;
        this.chapterCount = Math.max(count, 1);
        layout();
        if (atEnd) {
            goToLine(lines.size() - 1);
        } else {
            goToOffset(begin);
        }
    }

    /** Goes to the next page of the chapter; false on its last page. */
    public boolean nextPage() {
        if (curLine + linesPerPage >= lines.size()) {
            return false;
        }
        goToLine(curLine + linesPerPage);
        return true;
    }

    /** Goes to the previous page of the chapter; false on its first page. */
    public boolean prePage() {
        if (curLine == 0) {
            return false;
        }
        goToLine(curLine - linesPerPage);
        return true;
    }

    /** Sets the text size in pixels and lays the chapter out again. */
    public void setFontSize(int size) {
        setFontSize2(size);
        relayout();
    }

    /** Sets the text size in pixels without laying the chapter out. */
    public void setFontSize2(int size) {
        mPaint.setTextSize(Math.max(MIN_FONT_SIZE, size));
        applyRange();
    }

    /** Takes the line spacing from LocalStore (txtRange 0/1/2) and lays the chapter out again. */
    public void setRange() {
        applyRange();
        relayout();
    }

    /** Background 0-4 for the day, 5 for the night. */
    public void cgbg(int index) {
        mBgColor = Constants.READ_BG_LIST.get(index);
        int textColor = index == NIGHT ? Color.rgb(0x80, 0x80, 0x80) : Color.rgb(0x33, 0x33, 0x33);
        mPaint.setColor(textColor);
        mInfoPaint.setColor(textColor);
    }

    /**
     * Draws the shown page; isBack draws the back of the paper, which has no text.
     */
    public void onDraw(Canvas canvas, boolean isBack) {
        canvas.drawColor(mBgColor);
        if (isBack) {
            return;
        }
        float infoSize = mInfoPaint.getTextSize();
        canvas.drawText(title, marginWidth, marginHeight + infoSize, mInfoPaint);
        float size = mPaint.getTextSize();
        float y = marginHeight + 2 * infoSize + size;
        int end = Math.min(curLine + linesPerPage, lines.size());
        for (int i = curLine; i < end; i++) {
            int[] line = lines.get(i);
            canvas.drawText(text, line[0], line[1], marginWidth, y, mPaint);
            y += size + lineSpace;
        }
        canvas.drawText(new DecimalFormat("0.0%").format(progress()), marginWidth,
                mHeight - marginHeight, mInfoPaint);
    }

    public void destry() {
        lines.clear();
        text = "";
    }

    private void applyRange() {
        int range = LocalStore.getTxtRange(act);
        lineSpace = mPaint.getTextSize() * RANGES[range >= 0 && range < RANGES.length ? range : 1];
    }

    private void relayout() {
        int begin = m_mbBufBegin;
        layout();
        goToOffset(begin);
    }

    private void layout() {
        lines.clear();
        float width = mWidth - 2 * marginWidth;
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            int pos = start;
            while (pos < end) {
                int count = Math.max(1, mPaint.breakText(text.substring(pos, end), true, width, null));
                lines.add(new int[] { pos, pos + count });
                pos += count;
            }
            start = end + 1;
        }
        if (lines.isEmpty()) {
            lines.add(new int[] { 0, 0 });
        }
        float size = mPaint.getTextSize();
        float room = mHeight - 2 * marginHeight - 4 * mInfoPaint.getTextSize();
        linesPerPage = Math.max(1, (int) ((room + lineSpace) / (size + lineSpace)));
    }

    /** Shows the page holding the given offset. */
    private void goToOffset(int offset) {
        int line = 0;
        while (line + 1 < lines.size() && lines.get(line + 1)[0] <= offset) {
            line++;
        }
        goToLine(line);
    }

    /** Shows the page holding the given line; pages start at multiples of linesPerPage. */
    private void goToLine(int line) {
        curLine = Math.max(0, line) / linesPerPage * linesPerPage;
        m_mbBufBegin = lines.get(curLine)[0];
        float percent = progress();
        jpSeek.setProgress((int) (percent * jpSeek.getMax()));
        jpTex.setText(new DecimalFormat("0.0%").format(percent));
    }

    /** Share of the book read up to the end of the shown page. */
    private float progress() {
        float inChapter = (float) Math.min(curLine + linesPerPage, lines.size()) / lines.size();
        return (chapterIndex + inChapter) / chapterCount;
    }
}
