package com.obdelia.com.common;

import android.view.MotionEvent;
import android.view.View;

import com.obdelia.com.view.BookPageFactory;
import com.obdelia.com.view.PageWidget;
import com.obdelia.com.xsdq.activitys.BaseReadBook;

/**
 * Turns a reader's pages by touch. When a finger goes down on the left or right third of the
 * page, the page factory moves one page back or forward, both page bitmaps are drawn and the
 * page view animates the turn with the finger. A touch on the middle third, or a turn past the
 * first or last page of the chapter, is not taken here: it goes on to the reader activity.
 */
public class PageFlipController {

    private static final PageFlipController INSTANCE = new PageFlipController();

    private PageFlipController() {
    }

    public static PageFlipController getInstance() {
        return INSTANCE;
    }

    /**
     * Starts turning the pages of reader, whose page view and page factory are set up. May be
     * called from any thread; the touch listener is set on the UI thread.
     */
    public void handler(final BaseReadBook reader) {
        reader.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reader.getmPageWidget().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        PageWidget widget = reader.getmPageWidget();
                        if (event.getAction() == MotionEvent.ACTION_DOWN
                                && !prepareTurn(reader, widget, event.getX(), event.getY())) {
                            return false;
                        }
                        return widget.doTouchEvent(event);
                    }
                });
            }
        });
    }

    /**
     * Moves the factory one page in the direction of the touch and hands the page view the page
     * shown so far and the page to turn to. False when there is no turn to make.
     */
    private static boolean prepareTurn(BaseReadBook reader, PageWidget widget, float x, float y) {
        int width = widget.getWidth();
        if (x > width / 3f && x < width * 2 / 3f) {
            return false;
        }
        widget.abortAnimation();
        widget.calcCornerXY(x, y);
        BookPageFactory factory = reader.getPagefactory();
        factory.onDraw(reader.getmCurPageCanvas(), false);
        boolean moved = widget.isDragToRight() ? factory.prePage() : factory.nextPage();
        if (!moved) {
            return false;
        }
        factory.onDraw(reader.getmNextPageCanvas(), false);
        factory.onDraw(reader.getmBackPageCanvas(), true);
        widget.setBitmaps(reader.getmCurPageBitmap(), reader.getmNextPageBitmap(), reader.getmBackPageBitmap());
        return true;
    }
}
