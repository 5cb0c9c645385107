/*
 * Runs the crop screen under Robolectric as reached from the home screen. Setup adds the clip,
 * picks it, taps the Crop card and opens the started activity. The tests then check the output
 * path, the frame each aspect ratio gives, how touch drags map to video pixels, the playback
 * times, the encoded MP4 returned on Done, and that Back cancels without writing a file.
 */
package com.beldarex.videopro.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.beldarex.videopro.AppHost;
import com.beldarex.videopro.Utils.UriPathUtils;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CropActivityNewTest {
    private VideoPickerActivity home;
    private CropActivityNew crop;
    private File output;

    /** Picks the shipped clip on the home screen and taps the Crop card. */
    @Before
    public void setUp() throws Exception {
        AppHost.registerMediaStore();
        Uri video = AppHost.addVideo("DCIM", "clip.mp4", 1000);
        // Permissions are granted before the home screen opens, so tapping the card starts the
        // editor directly instead of prompting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(VideoPickerActivityTest.PERMISSIONS);
        home = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), VideoPickerActivity.class));
        VideoPickerActivityTest.choose(home, home.linearLayoutPickGallery, video);
        home.cropVideoCard.performClick();
        // Peeking leaves the started intent queued, so openNext below can still open it as the
        // crop screen.
        ShadowActivity.IntentForResult request = shadowOf(home).peekNextStartedActivityForResult();
        assertEquals(3400, request.requestCode);
        crop = AppHost.openNext(home);
        // The home screen chooses the output file. It does not exist yet, as the Back test shows.
        output = new File(request.intent.getStringExtra("outputPath"));
        // Lets posted work, such as layout and player preparation, run before any test reads view
        // sizes or times.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The events are sent straight to the view, so the coordinates are in the view's own space.
     * All three share one timestamp.
     */
    private void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void cropCardOpensTheScreenOnThePickedFile() {
        File veditor = new File(Environment.getExternalStorageDirectory(), "VEditor");
        assertEquals(veditor, output.getParentFile());
        assertTrue(output.getName().matches("croppedvid\\d+\\.mp4"));
        assertEquals(new File(veditor.getParentFile(), "DCIM/clip.mp4").getPath(), crop.getIntent().getStringExtra("inputPath"));
    }

    @Test
    public void eachRatioShowsItsLargestCentredFrame() {
        crop.mIvAspectRatio.performClick();
        assertEquals(View.VISIBLE, crop.mAspectMenu.getVisibility());
        View[] ratios = {crop.mTvAspectSquare, crop.mTvAspectPortrait, crop.mTvAspectLandscape, crop.mTvAspect4by3,
                crop.mTvAspect16by9, crop.mTvAspectCustom};
        // Each ratio's largest centred frame inside the 160x120 clip: a square is 120x120 with
        // left edge (160-120)/2 = 20, a 96-wide frame starts at 32, and frames 84 and 90 high
        // start at 18 and 15. 4:3 and Custom cover the whole picture.
        Rect[] frames = {new Rect(20, 0, 140, 120), new Rect(32, 0, 128, 120), new Rect(0, 18, 160, 102),
                new Rect(0, 0, 160, 120), new Rect(0, 15, 160, 105), new Rect(0, 0, 160, 120)};
        for (int i = 0; i < ratios.length; i++) {
            ratios[i].performClick();
            assertEquals(frames[i], crop.mCropVideoView.getCropRect());
        }
    }

    @Test
    public void draggingMapsToVideoPixelsAndStaysInThePicture() {
        View view = crop.mCropVideoView;
        // The 160x120 clip is scaled to fit and centred.
        float scale = Math.min(view.getWidth() / 160f, view.getHeight() / 120f);
        float left = (view.getWidth() - 160 * scale) / 2;
        float top = (view.getHeight() - 120 * scale) / 2;
        // Dragging from the view's centre grabs inside the square frame, which covers the middle
        // of the clip.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        crop.mTvAspectSquare.performClick();
        // A leftward drag of 10 video pixels, scaled to view units, moves the square from left 20
        // to left 10.
        drag(view, x, y, x - 10 * scale, y);
        assertEquals(new Rect(10, 0, 130, 120), crop.mCropVideoView.getCropRect());
        // An overshoot of 500 pixels is clamped so the right edge stays at 160, which leaves left
        // at 160-120 = 40.
        drag(view, x, y, x + 500 * scale, y);
        assertEquals(new Rect(40, 0, 160, 120), crop.mCropVideoView.getCropRect());

        crop.mTvAspectCustom.performClick();
        // Dragging the custom frame's top-left corner by (30, 20) moves only that corner; the
        // right and bottom edges stay at 160 and 120.
        drag(view, left, top, left + 30 * scale, top + 20 * scale);
        assertEquals(new Rect(30, 20, 160, 120), crop.mCropVideoView.getCropRect());
    }

    @Test
    public void playPauseAndSeekMoveTheTimes() {
        // The clip lasts 2000 ms, so its length is shown as 00:02. After 1100 ms of playback, the
        // progress reads 00:01.
        assertEquals("00:02", crop.mTvDuration.getText().toString());
        crop.mIvPlay.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("00:01", crop.mTvProgress.getText().toString());
        crop.mIvPlay.performClick();
        assertFalse(crop.mCropVideoView.isPlaying());

        View bar = crop.mTmbProgress;
        // A touch at x 0 on the seek bar seeks to the start.
        drag(bar, 0, bar.getHeight() / 2f, 0, bar.getHeight() / 2f);
        assertEquals("00:00", crop.mTvProgress.getText().toString());
    }

    @Test
    public void doneWritesTheCroppedMp4AndReturnsIt() throws Exception {
        crop.mTvAspectSquare.performClick();
        crop.mIvDone.performClick();
        // Waits up to 600 x 50 ms = 30 s for the encoding to finish. Each pass runs the
        // main-thread callbacks that the background work posts.
        for (int i = 0; i < 600 && !crop.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri result = shadowOf(crop).getResultIntent().getData();
        // The returned URI must resolve to the same file that the home screen asked for.
        assertEquals(output.getPath(), UriPathUtils.getPath(crop, result));
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(output)) {
            grabber.start();
            assertEquals(120, grabber.getImageWidth());
            assertEquals(120, grabber.getImageHeight());
            // The length is given in microseconds, so dividing by 1e6 gives about 2 seconds,
            // within 0.3.
            assertEquals(2.0, grabber.getLengthInTime() / 1e6, 0.3);
            assertEquals(1, grabber.getAudioChannels());
        }
        ShadowToast.reset();
        // Passes the result back to the home screen, which must then show no toast.
        shadowOf(home).receiveResult(crop.getIntent(), Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backCancelsAndLeavesNoFile() {
        crop.backTrim.performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertFalse(output.exists());
    }
}
