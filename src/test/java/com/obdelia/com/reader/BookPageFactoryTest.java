package com.obdelia.com.reader;

import static com.obdelia.com.reader.Reading.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;
import android.widget.TextView;

import com.obdelia.com.StandIn;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.view.BookPageFactory;
import com.obdelia.com.xsdq.activitys.ReadbookDown;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The page factory's rules: a chapter is laid out in lines (one per paragraph here, where text is
 * measured as narrow), a page of 320x470 px at 32 px holds 7 lines, and pages start at whole
 * pages of lines.
 */
@RunWith(RobolectricTestRunner.class)
public class BookPageFactoryTest {

    private ReadbookDown reader;
    private TextView progress;
    private BookPageFactory factory;

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Before
    public void factory() throws Exception {
        Reading.settings();
        reader = Reading.readOnline("3101", "90001").get();
        progress = new TextView(reader);
        factory = new BookPageFactory(reader, 320, 470, 32, new SeekBar(reader), progress);
    }

    /** Paragraphs "line0", "line1", ... as the server sends them, ending in CR LF. */
    private static String paragraphs(int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            text.append("line").append(i).append("\r\n");
        }
        return text.toString();
    }

    @Test
    public void pagesTurnWithinTheChapterAndStopAtItsEnds() {
        factory.setChapter("第一章", paragraphs(10), 0, false, 0, 1);
        assertTrue(page(factory).contains("line6"));
        assertFalse(page(factory).contains("line7"));
        assertFalse(factory.prePage());

        assertTrue(factory.nextPage());
        assertTrue(page(factory).contains("line7"));
        assertTrue(page(factory).contains("line9"));
        assertFalse(page(factory).contains("line6"));
        assertEquals("line7\n".length() * 7, factory.m_mbBufBegin);
        assertFalse(factory.nextPage());

        assertTrue(factory.prePage());
        assertEquals(0, factory.m_mbBufBegin);
    }

    @Test
    public void aChapterOpensAtTheEndOrAtThePageHoldingAnOffset() {
        factory.setChapter("第二章", paragraphs(10), 0, true, 1, 4);
        assertTrue(page(factory).contains("line9"));
        assertFalse(page(factory).contains("line6"));
        // the share of the book read: the whole of the second chapter of four
        assertEquals("50.0%", progress.getText().toString());

        int line8 = "line0\n".length() * 8;
        factory.setChapter("第二章", paragraphs(10), line8, false, 1, 4);
        assertEquals("line0\n".length() * 7, factory.m_mbBufBegin);
    }

    @Test
    public void biggerTextOrWiderSpacingKeepsThePageWhereItWas() {
        factory.setChapter("第一章", paragraphs(10), 0, false, 0, 1);
        factory.nextPage();
        factory.setFontSize(80);
        // 3 lines a page now: line7 is on the page starting at line6
        assertTrue(page(factory).contains("line7"));
        assertTrue(page(factory).contains("line6"));
        assertFalse(page(factory).contains("line9"));

        factory.setFontSize(32);
        LocalStore.setTxtRange(reader, 0);
        factory.setRange();
        // closer lines: 8 a page, and the page holding line7 starts at line0
        assertTrue(page(factory).contains("line0"));
        assertTrue(page(factory).contains("line7"));
        assertFalse(page(factory).contains("line8"));
    }
}
