/*
 * Checks ShareToAll and SaveToSD. Sharing must start a chooser for result that carries a content
 * URI from the app's file provider, and the result code comes back to the game as SaveToAllShared.
 * Saving must move the image into a DCIM album, copy it into a new MediaStore entry and show a
 * toast. When the album cannot be made, it must ask for the storage permission and retry once that
 * is granted.
 */
package com.unity3d.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareAndSaveTest {
    /**
     * Any small content will do, because the tests only compare it byte for byte.
     */
    private static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

    private UnityPlayerActivity activity;
    private ShadowActivity shadowActivity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        shadowActivity = shadowOf(activity);
        Game.clear();
    }

    private static File image(File folder, String name) throws Exception {
        File file = new File(folder, name);
        Files.write(file.toPath(), IMAGE);
        return file;
    }

    @Test
    public void shareOffersTheImageThroughTheFileProviderAndReportsTheResult() throws Exception {
        // One image is in internal files and one in external files, used in turn by i % 2, so both
        // folders go through the provider.
        File[] images = {image(activity.getFilesDir(), "shot.png"), image(activity.getExternalFilesDir(null), "ext.png")};
        // Read with the expected messages below: RESULT_OK gives SHARE_OK and RESULT_CANCELED
        // gives SHARE_CANCEL. RESULT_FIRST_USER, on the third pass with images[0], gives
        // SHARE_ERROR.
        int[] results = {Activity.RESULT_OK, Activity.RESULT_CANCELED, Activity.RESULT_FIRST_USER};
        for (int i = 0; i < results.length; i++) {
            activity.ShareToAll(images[i % 2].getAbsolutePath(), "My score");
            ShadowActivity.IntentForResult started = shadowActivity.getNextStartedActivityForResult();
            assertEquals(UnityPlayerActivity.SHARE_REQUEST, started.requestCode);
            assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
            Intent share = started.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
            assertEquals("image/*", share.getType());
            assertEquals("My score", share.getStringExtra(Intent.EXTRA_TEXT));
            assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
            assertEquals("content", uri.getScheme());
            assertEquals("com.unity3d.player", uri.getAuthority());
            // The path ends in the file's own name, and on failure the message shows the whole
            // path.
            assertTrue(uri.getPath(), uri.getPath().endsWith("/" + images[i % 2].getName()));
            // Delivers the result to the activity as onActivityResult for this request.
            shadowActivity.receiveResult(started.intent, results[i], null);
        }
        assertEquals(List.of("SaveToAllShared(SHARE_OK)", "SaveToAllShared(SHARE_CANCEL)",
                "SaveToAllShared(SHARE_ERROR)"), Game.heard());
    }

    @Test
    public void saveMovesTheImageIntoTheAlbumAndRegistersIt() throws Exception {
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "MyGame");
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        String[] names = {"first.png", "second.png"};
        for (int i = 0; i < names.length; i++) {
            // The media entry that the save inserts gets the next id.
            ByteArrayOutputStream entry = new ByteArrayOutputStream();
            resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i + 1), entry);
            File source = image(activity.getCacheDir(), names[i]);
            activity.SaveToSD(source.getAbsolutePath(), "MyGame");
            // The source is gone, because the image was moved rather than copied.
            assertFalse(source.exists());
            assertArrayEquals(IMAGE, Files.readAllBytes(new File(album, names[i]).toPath()));
            // The same bytes were also written through the resolver into the new media entry.
            assertArrayEquals(IMAGE, entry.toByteArray());
            assertEquals("Image saved!", ShadowToast.getTextOfLatestToast());
        }
        List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
        assertEquals(2, inserts.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(1).getUri());
        // The second insert shows the values each save sets: the file name, and the album under
        // DCIM with a trailing slash.
        ContentValues values = inserts.get(1).getContentValues();
        assertEquals("second.png", values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals("DCIM/MyGame/", values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
    }

    @Test
    public void whereTheAlbumCannotBeMadeItAsksForThePermissionAndRetriesOnTheGrant() throws Exception {
        // A file where the album's parent folder should be keeps the album from being made.
        File blocker = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Shots");
        Files.write(blocker.toPath(), new byte[0]);
        File source = image(activity.getCacheDir(), "shot.png");
        // The album path is nested, so it needs the blocked Shots folder as its parent.
        activity.SaveToSD(source.getAbsolutePath(), "Shots/MyGame");
        assertTrue(ShadowToast.showedToast("NO PERMISSION TO SAVE"));
        assertFalse(ShadowToast.showedToast("Image saved!"));
        ShadowActivity.PermissionsRequest request = shadowActivity.getLastRequestedPermission();
        // The grant below must carry this same request code to trigger the retry.
        assertEquals(1992, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The failed save leaves the source in place, so the retry still has it.
        assertTrue(source.exists());

        blocker.delete();
        // This is the first insert in this test, so its entry gets id 1.
        shadowOf(activity.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), new ByteArrayOutputStream());
        // The retry uses the path and album from the refused call, because this call passes
        // neither.
        activity.onRequestPermissionsResult(1992, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertFalse(source.exists());
        // The blocker's path is now the Shots folder that holds the album.
        assertTrue(new File(blocker, "MyGame/shot.png").exists());
        assertTrue(ShadowToast.showedToast("Image saved!"));
    }
}
