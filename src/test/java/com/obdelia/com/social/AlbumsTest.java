/*
 * Robolectric tests for photo albums: showing an account's album and uploading to it through the
 * camera or gallery chooser, refusing a signed-out user, and uploading from a group album through
 * the personal album and the position-select screen. Each uploading test copies the server's
 * photos table first, and in finally keeps only the copied rows, so uploaded rows disappear.
 * picture() registers PNG bytes under a content URI with the activity's content resolver, so the
 * screen that opens the picked URI gets a real image back.
 */
package com.obdelia.com.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.task.PhotoAlbumTask;
import com.obdelia.com.xsdq.activitys.AlbumUploadSelectPositionActivity;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.GroupAlbumActivity;
import com.obdelia.com.xsdq.activitys.MyAlbumActivity;
import com.obdelia.com.xsdq.activitys.PhotoActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {
    /**
     * Kept from StandIn.start() so the tests can read and restore the server's tables.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = StandIn.start();
    }

    @Test
    public void albumShowsItsPicturesAndTakesAnUpload() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        // A copy, not a view: retainAll in finally keeps only the rows that are equal to these
        // maps.
        List<Map<String, Object>> photos = new ArrayList<Map<String, Object>>(server.answers().table("photos"));
        try {
            // as the side menu opens the own album
            final PhotoActivity album = Robolectric.buildActivity(PhotoActivity.class, new Intent()
                    .putExtra("type", "1").putExtra("userid", "10002").putExtra("show_upload", true)).setup().get();
            final GridView grid = (GridView) album.findViewById(R.id.photo_gridview);
            // Two photos belong to uid 10002 on the server.
            Jobs.waitFor(new Jobs.Check() {
                public boolean done() {
                    return grid.getAdapter() != null && grid.getAdapter().getCount() == 2;
                }
            });
            // newest first
            assertEquals("http://img.novelhub.example/photo/402s.jpg",
                    ((PhotoAlbumTask.Album) grid.getAdapter().getItem(0)).getSmallUrl());

            // a photo taken and then cancelled starts no upload (and no dialog of it)
            album.findViewById(R.id.posttv).performClick();
            // Keeps the chooser; if the cancelled camera result had started an upload, a newer
            // dialog would be the latest, so assertSame shows none was shown.
            Dialog chooser = ShadowDialog.getLatestDialog();
            Jobs.clickText(chooser.getWindow().getDecorView(), "用手机拍照");
            shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
            assertSame(chooser, ShadowDialog.getLatestDialog());

            // Second round through the gallery: the started intent must be ACTION_GET_CONTENT, and
            // its result carries the URI that picture() registered.
            album.findViewById(R.id.posttv).performClick();
            Jobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选取");
            Intent pick = shadowOf(album).getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(album)));
            // A third grid item means the upload finished and the album reloaded.
            Jobs.waitFor(new Jobs.Check() {
                public boolean done() {
                    return grid.getAdapter().getCount() == 3;
                }
            });
            List<Map<String, Object>> now = server.answers().table("photos"); // a write goes first
            // The grid's first item matches the table's first row, so the new photo is shown at
            // the top.
            assertEquals(now.get(0).get("small_image"),
                    ((PhotoAlbumTask.Album) grid.getAdapter().getItem(0)).getSmallUrl());
        } finally {
            // Removes whatever rows the upload added, even when an assertion failed.
            server.answers().table("photos").retainAll(photos);
        }
    }

    @Test
    public void signedOutAnAlbumAsksToLogInAndDoesNotCrash() throws Exception {
        // Clears the logged-in user so the screen runs signed out.
        BookApp.cleanUser();
        // Building the screen must not throw; the only sign of refusal is the login toast.
        Robolectric.buildActivity(PhotoActivity.class, new Intent().putExtra("type", "1").putExtra("userid", "10002")).setup();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void groupAlbumUploadsToMyAlbumThroughTheSelectScreen() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        List<Map<String, Object>> photos = new ArrayList<Map<String, Object>>(server.answers().table("photos"));
        try {
            // as the group home page opens the album; turning the phone builds it and its two pages again
            GroupAlbumActivity groupAlbum = Robolectric.buildActivity(GroupAlbumActivity.class,
                    new Intent().putExtra("groupid", "151001")).setup().recreate().get();
            // Ten pictures in group 151001's album, counted after the recreate.
            assertEquals(10, ((GridView) groupAlbum.findViewById(R.id.gridview)).getAdapter().getCount());
            groupAlbum.findViewById(R.id.add).performClick();
            // The add dialog's myalbum entry leads to the personal album screen.
            ShadowDialog.getLatestDialog().findViewById(R.id.myalbum).performClick();
            MyAlbumActivity mine = Jobs.next(groupAlbum, MyAlbumActivity.class);
            assertEquals("我的相册", ((TextView) mine.findViewById(R.id.title)).getText().toString());
            mine.findViewById(R.id.upload).performClick();
            final AlbumUploadSelectPositionActivity upload = Jobs.next(mine, AlbumUploadSelectPositionActivity.class);
            // The gallery button starts a picker whose result is fed straight back with the
            // registered picture.
            upload.findViewById(R.id.album_upload_gallery).performClick();
            Intent pick = shadowOf(upload).getNextStartedActivity();
            shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(upload)));
            // The select screen finishes once the upload has been answered; then the photos table
            // holds exactly one more row.
            Jobs.waitFor(new Jobs.Check() {
                public boolean done() {
                    return upload.isFinishing();
                }
            });
            assertEquals(photos.size() + 1, server.answers().table("photos").size());
        } finally {
            server.answers().table("photos").retainAll(photos);
        }
    }

    /** A picture that the gallery hands back. */
    public static Uri picture(Activity activity) {
        // Any content URI works, since the same one is registered and returned.
        Uri uri = Uri.parse("content://media/external/images/media/77");
        // A 640x480 bitmap compressed to PNG at quality 100 gives real image bytes for the upload
        // code to decode.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Registered on this activity's content resolver, so opening the URI from that screen
        // returns these bytes.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(out.toByteArray()));
        return uri;
    }
}
