/*
 * Runs the home screen under Robolectric against a media store that holds one MP4 in DCIM. The
 * tests cover the splash and startup permission prompt, picking or recording a video (saved as
 * recent, blurred and prepared in the player), refusing other formats, the recent-video row, the
 * editor cards and their permission prompts, the joining dialog, relaunch with a status extra, the
 * exit dialog, and the ad request extras. The choose helper, which answers a started picker with a
 * chosen URI, is also used by the crop screen's setup.
 */
package com.beldarex.videopro.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.beldarex.videopro.AppHost;
import com.beldarex.videopro.Utils.AdRequestHelper;
import com.beldarex.videopro.Utils.BitmapStore;
import com.beldarex.videopro.Utils.RequestCodes;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoPickerActivityTest {
    /**
     * The permissions the tests grant up front. The crop screen's setup uses this set as well.
     */
    static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private Uri video;

    @Before
    public void setUp() throws Exception {
        AppHost.registerMediaStore();
        video = AppHost.addVideo("DCIM", "clip.mp4", 1000);
    }

    private VideoPickerActivity openHome(boolean permissionsGranted) {
        if (permissionsGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        return AppHost.open(new Intent(RuntimeEnvironment.getApplication(), VideoPickerActivity.class));
    }

    /** Taps the row, then answers the picker or camera that it opened with the video; gives its request. */
    static ShadowActivity.IntentForResult choose(VideoPickerActivity home, View row, Uri chosen) {
        row.performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // Sends RESULT_OK with the chosen URI as data, as a picker or the camera would.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        return request;
    }

    private static Uri preparedUri(VideoPickerActivity home) {
        // The URI of the media source that the home screen's player was prepared with.
        return home.simpleExoPlayerView.getPlayer().getMediaSource().getUri();
    }

    @Test
    public void splashOpensThePickerAndStartupAsksForPermissionsUnder800() throws Exception {
        VideoPickerActivity home = (VideoPickerActivity) AppHost.launchPastSplash();
        // The startup prompt uses request code 800. Denying it shows a toast.
        assertEquals(800, shadowOf(home).getLastRequestedPermission().requestCode);
        AppHost.answerPermissions(home, false);
        assertEquals("Permissions denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedMp4IsSavedBlurredAndPrepared() {
        VideoPickerActivity home = openHome(true);
        ShadowActivity.IntentForResult request = choose(home, home.linearLayoutPickGallery, video);
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        assertEquals("video/mp4", request.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)[0]);
        // The gallery pick asks for video/mp4 only and is sent under request code 1400.
        assertEquals(1400, request.requestCode);

        assertEquals(video, home.loadRecentVideoUri());
        Bitmap blurred = ((BitmapDrawable) home.imageViewBlurredImg.getDrawable()).getBitmap();
        // The blurred background is the same bitmap instance that the BitmapStore singleton holds.
        assertSame(blurred, BitmapStore.getInstance().getBitmap());
        assertEquals(View.GONE, home.progressBar.getVisibility());
        assertEquals(View.VISIBLE, home.simpleExoPlayerView.getVisibility());
        assertEquals(video, preparedUri(home));
    }

    @Test
    public void otherFormatsAreRefused() throws Exception {
        VideoPickerActivity home = openHome(true);
        // Neither a URI with no media store row (id 99) nor an .avi file is accepted, and no
        // player is ever created.
        choose(home, home.linearLayoutPickGallery, Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "99"));
        assertEquals("File format is not supported", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        choose(home, home.linearLayoutPickGallery, AppHost.addVideo("DCIM", "clip.avi", 2000));
        assertEquals("File format is not supported", ShadowToast.getTextOfLatestToast());
        assertNull(home.simpleExoPlayerView.getPlayer());
    }

    @Test
    public void recordedVideoIsHandledAsAPick() {
        VideoPickerActivity home = openHome(true);
        ShadowActivity.IntentForResult request = choose(home, home.linearLayoutCaptureCamera, video);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, request.intent.getAction());
        // Recording goes through ACTION_VIDEO_CAPTURE under request code 700, and its result is
        // prepared like a pick.
        assertEquals(700, request.requestCode);
        assertEquals(video, preparedUri(home));
    }

    @Test
    public void recentVideoShowsAtStartAndReloads() {
        // A fresh start has no recent video. Choosing one through the capture row stores it, so
        // the next home screen shows a 400x400 thumbnail and reloads it on tap.
        VideoPickerActivity first = openHome(true);
        first.linearLayoutRecent.performClick();
        assertEquals("No recent video found", ShadowToast.getTextOfLatestToast());
        choose(first, first.captureNewVideo, video);

        VideoPickerActivity home = openHome(true);
        Bitmap recent = ((BitmapDrawable) home.recentImgView.getDrawable()).getBitmap();
        assertEquals(400, recent.getWidth());
        assertEquals(400, recent.getHeight());
        home.linearLayoutRecent.performClick();
        assertEquals(video, preparedUri(home));

        // Once the recent video's file is gone, the row reports that no recent video was found.
        new File(Environment.getExternalStorageDirectory(), "DCIM/clip.mp4").delete();
        ShadowToast.reset();
        home.linearLayoutRecent.performClick();
        assertEquals("No recent video found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editorCardsOpenTheirEditorOnTheVideo() {
        VideoPickerActivity home = openHome(true);
        home.trimVideoCard.performClick();
        // Before any pick, a card only shows a toast and starts nothing.
        assertEquals("Pick a video first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        choose(home, home.linearLayoutPickGallery, video);
        View[] cards = {home.trimVideoCard, home.addAudioCard, home.speedCard, home.stickersCard, home.convertCard, home.galleryCard};
        Class<?>[] editors = {TrimActivity.class, BgMusicActivity.class, SpeedActivity.class, StickersActivity.class,
                ConversionActivity.class, GalleryActivity.class};
        for (int i = 0; i < cards.length; i++) {
            cards[i].performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(editors[i].getName(), started.getComponent().getClassName());
            // The gallery card is the only one checked without the uri extra.
            if (editors[i] != GalleryActivity.class) {
                assertEquals(video.toString(), started.getStringExtra("uri"));
            }
        }
        home.addAudioCard.performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getBooleanExtra("fromHomeScreen", false));
    }

    @Test
    public void cardWaitsForPermissionsUnderItsOwnCode() {
        // Opens without permissions and denies the startup prompt. The speed card then prompts
        // under its own code, RequestCodes.SPEED. The started queue is cleared before each answer,
        // so only what the answer starts is checked: a denial shows a toast and starts nothing,
        // and a grant starts the speed editor.
        VideoPickerActivity home = openHome(false);
        AppHost.answerPermissions(home, false);
        choose(home, home.linearLayoutPickGallery, video);
        ShadowToast.reset();
        home.speedCard.performClick();
        assertEquals(RequestCodes.SPEED, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(home).clearNextStartedActivities();
        AppHost.answerPermissions(home, false);
        assertEquals("Permissions denied", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        home.speedCard.performClick();
        shadowOf(home).clearNextStartedActivities();
        AppHost.answerPermissions(home, true);
        assertEquals(SpeedActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addVideoOffersBothJoinings() {
        VideoPickerActivity home = openHome(true);
        choose(home, home.linearLayoutPickGallery, video);
        Class<?>[] joinings = {SideBySideActivity.class, MergeActivity.class};
        for (int which = 0; which < joinings.length; which++) {
            // Item 0 of the dialog leads to side-by-side joining and item 1 to end-to-end merging,
            // and both receive the picked URI.
            home.addVideoCard.performClick();
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals("Select", dialog.getTitleView().getText().toString());
            assertEquals("End to End Joining", dialog.getItems().get(1).toString());
            dialog.setSelectedIndex(which);
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(joinings[which].getName(), started.getComponent().getClassName());
            assertEquals(video.toString(), started.getStringExtra("uri"));
        }
    }

    @Test
    public void relaunchWithStatus() {
        // A relaunch with status savedraft and a uri restores the player from that URI, without a
        // pick, and shows the bitmap already held in BitmapStore.
        Bitmap kept = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        BitmapStore.getInstance().setBitmap(kept);
        Intent draft = new Intent(RuntimeEnvironment.getApplication(), VideoPickerActivity.class)
                .putExtra("status", "savedraft").putExtra("uri", video.toString());
        ActivityController<VideoPickerActivity> controller = Robolectric.buildActivity(VideoPickerActivity.class, draft).setup();
        SimpleExoPlayer resumed = controller.get().exoPlayer;
        // After pause and resume, the player from before the pause has no media source, and the
        // view's current player is prepared on the draft URI.
        VideoPickerActivity home = controller.pause().resume().get();
        assertNull(resumed.getMediaSource());
        assertEquals(View.VISIBLE, home.simpleExoPlayerView.getVisibility());
        assertEquals(View.GONE, home.coordinatorLayout.getVisibility());
        assertSame(kept, ((BitmapDrawable) home.imageViewBlurredImg.getDrawable()).getBitmap());
        assertEquals(video, preparedUri(home));

        // Status clear hides the player and shows the card layout again.
        home = AppHost.open(new Intent(draft).putExtra("status", "clear"));
        assertEquals(View.GONE, home.simpleExoPlayerView.getVisibility());
        assertEquals(View.VISIBLE, home.coordinatorLayout.getVisibility());
    }

    @Test
    public void backAsksBeforeExit() {
        VideoPickerActivity home = openHome(true);
        home.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the dialog's dismissal. Cancel keeps the screen, and OK finishes it.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void adRequestsAskForNonPersonalisedAds() {
        openHome(true);
        // Ad requests carry the npa extra set to "1".
        assertEquals("1", AdRequestHelper.getNetworkExtras(null).getString("npa"));
        assertNotNull(AdRequestHelper.buildAdExtras(null));
    }
}
