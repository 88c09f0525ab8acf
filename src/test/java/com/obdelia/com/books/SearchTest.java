/*
 * Robolectric tests of book search. A hot word tapped on the book-city tab of MainActivity must
 * start a search whose key_word is that word. Feeding that intent to SearchResultActivity must
 * then list books, and tapping the first one must open its detail screen. A term with no matches
 * must show a notice toast and leave the list empty. Until.holds idles the main looper while the
 * hot words and results load.
 */
package com.obdelia.com.books;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.beans.NewBook;
import com.obdelia.com.view.KeywordsFlow;
import com.obdelia.com.xsdq.activitys.MainActivity;
import com.obdelia.com.xsdq.activitys.NovelDetailedActivity;
import com.obdelia.com.xsdq.activitys.SearchResultActivity;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /**
     * Creates, starts and resumes the results screen for the given intent, whose key_word extra is
     * the search term.
     */
    static SearchResultActivity results(Intent intent) throws Exception {
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    @Test
    public void theBookCitysSearchFindsABookByAHotWord() throws Exception {
        // The id extra selects the book-city tab inside MainActivity.
        final MainActivity host = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("id", R.id.main_bookcity)).setup().get();
        host.findViewById(R.id.main_bookcity_search).performClick();
        // The hot words arrive asynchronously as child views of the KeywordsFlow, so the test
        // waits for at least one child before it taps.
        Until.holds("hot words shown", new Callable<Boolean>() {
            public Boolean call() {
                KeywordsFlow words = (KeywordsFlow) host.findViewById(R.id.frameLayout1);
                return words != null && words.getChildCount() > 0;
            }
        });
        host.findViewById(R.id.hot_words).performClick();
        // After the hot-words tab is tapped, the lishijulu label's text colour must be 0xffff9999.
        assertEquals(0xffff9999, ((TextView) host.findViewById(R.id.lishijulu)).getCurrentTextColor());
        KeywordsFlow flow = (KeywordsFlow) host.findViewById(R.id.frameLayout1);
        // The fragment shows a random pick of the hot words: take the first one shown.
        TextView word = (TextView) flow.getChildAt(0);
        word.performClick();
        Intent search = shadowOf(host).getNextStartedActivity();
        // The search intent must carry exactly the text of the word that was tapped.
        assertEquals(word.getText().toString(), search.getStringExtra("key_word"));

        SearchResultActivity found = results(search);
        final ListView list = (ListView) found.findViewById(R.id.book_list);
        // Footer views are included in the adapter's count, so books are present only when the
        // count exceeds the footer count.
        Until.holds("results", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > list.getFooterViewsCount();
            }
        });
        // Item 0 is kept so its article id can be checked against the one in the detail intent.
        NewBook first = (NewBook) list.getAdapter().getItem(0);
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(found).getNextStartedActivity();
        assertEquals(NovelDetailedActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first.getArticleid(), detail.getBundleExtra("newbook").getString("Articleid"));
    }

    @Test
    public void aSearchWithoutResultsSaysSo() throws Exception {
        SearchResultActivity found = results(new Intent().putExtra("key_word", "没有这样的书"));
        Until.holds("the no-result notice", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // This is the exact notice text the screen shows when a search returns no books.
        assertEquals("没有搜到相关的书，换个方向试试", ShadowToast.getTextOfLatestToast());
        ListView list = (ListView) found.findViewById(R.id.book_list);
        // Subtracting the footer views leaves the number of books, which must be zero.
        assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
    }
}
