/*
 * Checks how pictures of posts and replies are shown and opened: the paged viewer and the
 * single-picture screen from a post, a post's pictures in its author's list, and pictures
 * published with a new post or a reply. pickPicture taps a publish screen's add view and chooses
 * the gallery button in the dialog that opens. It then answers the captured pick intent with
 * RESULT_OK and the picture's Uri. pickFeedPicture feeds it a JPEG from pictureFile through
 * PublishFeedActivity's first photo cell. FeedDetailTest uses these helpers too.
 */
package com.obdelia.com.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.beans.DiscoverBean;
import com.obdelia.com.social.AlbumsTest;
import com.obdelia.com.xsdq.activitys.FloorDetailActivity;
import com.obdelia.com.xsdq.activitys.ImageActivity;
import com.obdelia.com.xsdq.activitys.ImageViewPagerActivity;
import com.obdelia.com.xsdq.activitys.MyThemeActivity;
import com.obdelia.com.xsdq.activitys.PublishDiscoverActivity;
import com.obdelia.com.xsdq.activitys.ThemePlacardActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PostPicturesTest {

    @Test
    public void aPostsPicturesOpenOneByOneAndPageByPage() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        final ThemePlacardActivity theme = Robolectric.buildActivity(ThemePlacardActivity.class,
                ThemePostTest.post("7004", "10002")).setup().get();
        final ViewGroup pictures = (ViewGroup) theme.findViewById(R.id.pictures);
        // Post 7004 has two pictures; the wait ends once both small views are in place.
        Wait.until("the post's pictures", () -> pictures.getChildCount() == 2);

        // The second small picture opens the pager on it.
        pictures.getChildAt(1).performClick();
        Intent paged = shadowOf(theme).getNextStartedActivity();
        assertNotNull(paged);
        ImageViewPagerActivity pager = Robolectric.buildActivity(ImageViewPagerActivity.class, paged).setup().get();
        TextView index = (TextView) pager.findViewById(R.id.image_pager_index);
        // The pager opens on the picture that was tapped and shows its 1-based index over the
        // count: child 1 of 2 reads "2/2".
        assertEquals("2/2", index.getText().toString());
        ((ViewPager) pager.findViewById(R.id.image_pager)).setCurrentItem(0);
        // The index label follows page changes: moving to item 0 gives "1/2".
        assertEquals("1/2", index.getText().toString());

        // The big picture on top opens alone, loaded from the server.
        theme.findViewById(R.id.image).performClick();
        Intent single = shadowOf(theme).getNextStartedActivity();
        // The single-picture screen receives the big picture's address in its "url" extra.
        assertEquals("http://img.novelhub.example/posts/7004_1_640_360.jpg", single.getStringExtra("url"));
        ImageActivity image = Robolectric.buildActivity(ImageActivity.class, single).setup().get();
        // The first child of ImageActivity's content view is the picture view itself.
        final ImageView shown = (ImageView) ((ViewGroup) image.findViewById(android.R.id.content)).getChildAt(0);
        Wait.until("the picture", () -> shown.getDrawable() != null);
        shown.performClick();
        // A tap on the picture closes the screen.
        assertTrue(image.isFinishing());

        // In the list of her posts, the post shows each of its two pictures once.
        MyThemeActivity mine = Robolectric.buildActivity(MyThemeActivity.class,
                new Intent().putExtra("id", "10002").putExtra("title", "周岚")).setup().get();
        final ListView posts = (ListView) mine.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // The wait needs only some data row. The post is then found by scanning forward from the
        // first data row for id 7004, so its position in the list does not matter.
        Wait.until("her posts", () -> posts.getAdapter().getCount() > posts.getHeaderViewsCount() + posts.getFooterViewsCount());
        int row = posts.getHeaderViewsCount();
        while (!"7004".equals(((DiscoverBean) posts.getAdapter().getItem(row)).getId())) {
            row++;
        }
        // The row's multipics group holds one child per picture: 2, with none repeated.
        assertEquals(2, ((ViewGroup) posts.getAdapter().getView(row, null, posts).findViewById(R.id.multipics)).getChildCount());
    }

    @Test
    public void aPostPublishedWithAPictureShowsIt() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        final PublishDiscoverActivity publish = Robolectric.buildActivity(PublishDiscoverActivity.class, new Intent()).setup().get();
        ((EditText) publish.findViewById(R.id.biaoti)).setText("窗边的书");
        ((EditText) publish.findViewById(R.id.edit_content)).setText("在窗边读完了一本书，拍一张。");
        // AlbumsTest.picture supplies the Uri that is returned as the gallery's answer.
        pickPicture(publish, publish.findViewById(R.id.add_image), AlbumsTest.picture(publish));
        publish.findViewById(R.id.publish).performClick();
        Wait.until("the post to be sent", () -> publish.isFinishing());

        // The new post is the newest posts row; its id is turned into a string for the intent.
        ThemePlacardActivity theme = Robolectric.buildActivity(ThemePlacardActivity.class,
                ThemePostTest.post(String.valueOf(Records.newest("posts").get("id")), "10002")).setup().get();
        final ViewGroup pictures = (ViewGroup) theme.findViewById(R.id.pictures);
        // One picture was picked, so exactly one picture view is expected.
        Wait.until("the post's picture", () -> pictures.getChildCount() == 1);
    }

    /** Adds a gallery picture to what a publish screen sends: its add view, then 从相册选取. */
    public static void pickPicture(Activity publish, View add, Uri picture) throws Exception {
        add.performClick();
        // The add view's click opens a dialog, which is taken as the latest dialog shown.
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick(); // 从相册选取
        // The pick intent comes from the publish screen's shadow. receiveResult answers it as a
        // finished pick would, with the Uri as data.
        Intent pick = shadowOf(publish).getNextStartedActivity();
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** Adds a picture file to what PublishFeedActivity sends, through its first photo cell. */
    static void pickFeedPicture(Activity publish) throws Exception {
        GridView photos = (GridView) publish.findViewById(R.id.photos);
        // Only the first cell of the photos grid is used; its img view opens the chooser.
        pickPicture(publish, photos.getAdapter().getView(0, null, photos).findViewById(R.id.img), pictureFile(publish));
    }

    /** A picture file, as the gallery hands one (a file address). */
    public static Uri pictureFile(Activity publish) throws Exception {
        // The file name is fixed in the cache directory, so each call overwrites the previous
        // file.
        File jpg = new File(publish.getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            // A blank 640x480 ARGB bitmap is compressed as JPEG at quality 90. These are the 640
            // and 480 that FeedDetailTest's image-name check expects.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A file: Uri is returned, the form of address a gallery can hand back.
        return Uri.fromFile(jpg);
    }

    @Test
    public void aReplyWithAPictureShowsIt() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        final PublishDiscoverActivity publish = Robolectric.buildActivity(PublishDiscoverActivity.class,
                new Intent().putExtra("type", "reply").putExtra("id", "7001").putExtra("touserid", "10005")).setup().get();
        ((EditText) publish.findViewById(R.id.edit_content)).setText("我也拍了一张灯塔的照片");
        pickPicture(publish, publish.findViewById(R.id.add_image), AlbumsTest.picture(publish));
        publish.findViewById(R.id.publish).performClick();
        Wait.until("the reply to be sent", () -> publish.isFinishing());

        ThemePlacardActivity theme = Robolectric.buildActivity(ThemePlacardActivity.class, ThemePostTest.post("7001", "10005")).setup().get();
        final ListView replies = ((PullToRefreshListView) theme.findViewById(R.id.listview)).mRefreshableView;
        // The count is of replies to 7001 with parentid 0, the rows the theme's list is expected
        // to show.
        final int shown = Records.count("post_replies", "postsId", "7001", "parentid", "0");
        Wait.until("the replies", () -> MyCollectionsTest.rows(replies) == shown);
        // The new reply is expected last, at position header count + shown - 1.
        DiscoverBean reply = (DiscoverBean) replies.getAdapter().getItem(replies.getHeaderViewsCount() + shown - 1);
        // Only the .jpg ending of the stored picture address is checked.
        assertTrue(reply.getMainImage().endsWith(".jpg"));
        // its floor opens the picture too
        FloorDetailActivity floor = Robolectric.buildActivity(FloorDetailActivity.class, new Intent().putExtra("id", reply.getId())
                .putExtra("host", "周岚").putExtra("userid", "10002").putExtra("type", "theme")).setup().get();
        final ListView list = (ListView) floor.findViewById(R.id.reply_list);
        // Item 0 of the floor's list is the reply itself, built once with getView and then polled.
        final View header = list.getAdapter().getView(0, null, list);
        // The header's text2 shows the reply's text once the floor has loaded.
        Wait.until("the floor", () -> "我也拍了一张灯塔的照片".equals(((TextView) header.findViewById(android.R.id.text2)).getText().toString()));
        header.performClick();
        // A tap on the header starts a screen whose "url" extra is the reply's picture address.
        assertEquals(reply.getMainImage(), shadowOf(floor).getNextStartedActivity().getStringExtra("url"));
    }
}
