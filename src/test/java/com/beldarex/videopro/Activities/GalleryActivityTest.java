/*
 * Runs the gallery screen under Robolectric. It holds two videos in VEditor, taken at 1000 and
 * 3000, and one in DCIM. The tests check which videos are listed and in what order, the play,
 * delete and share entries of each item's popup menu, and the grid spacing. The choose helper
 * idles the looper before it taps an item, so the grid is laid out first.
 */
package com.beldarex.videopro.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beldarex.videopro.AppHost;
import com.beldarex.videopro.Utils.decoration.GridSpacingItemDecoration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    /**
     * Positions of the entries in the popup menu's list.
     */
    private static final int PLAY = 0;
    private static final int DELETE = 1;
    private static final int SHARE = 2;

    private GalleryActivity gallery;

    @Before
    public void setUp() throws Exception {
        AppHost.registerMediaStore();
        AppHost.addVideo("VEditor", "older.mp4", 1000);
        AppHost.addVideo("VEditor", "newer.mp4", 3000);
        AppHost.addVideo("DCIM", "elsewhere.mp4", 2000);
        gallery = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class));
    }

    /**
     * Reads the name text of each laid-out grid child, in child order.
     */
    private String shownNames() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < gallery.recyclerView.getChildCount(); i++) {
            View item = gallery.recyclerView.getChildAt(i);
            names.append(((TextView) item.findViewById(com.beldarex.videopro.R.id.name)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    /** Taps the grid item, then the popup menu's entry. */
    private void choose(int position, int entry) {
        shadowOf(Looper.getMainLooper()).idle();
        gallery.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Handles popup content that is the ListView itself as well as content that wraps it as
        // its first child.
        ListView menu = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        menu.performItemClick(null, entry, 0);
    }

    /**
     * Counts every row in the media store, including the DCIM video.
     */
    private static int mediaStoreRows() {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void listsOnlyVEditorVideosNewestFirst() {
        // The newer video (3000) comes before the older one (1000), and the DCIM video is left
        // out.
        assertEquals("newer older", shownNames());
        gallery.imageViewBack.performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void playOpensThePlayerOnTheItem() {
        choose(0, PLAY);
        VideoViewActivity player = AppHost.openNext(gallery);
        ShadowVideoView video = shadowOf((android.widget.VideoView) player.findViewById(com.beldarex.videopro.R.id.videoView));
        // The player gets a file URI for the item's path and is put in the started state.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "VEditor/newer.mp4")).toString(), video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void deleteRemovesRowFileAndItem() {
        // Position 1 is the older video. Deleting it removes its file and its media store row, so
        // 3 rows become 2, and leaves one grid item.
        choose(1, DELETE);
        assertEquals("Video deleted successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "VEditor/older.mp4").exists());
        assertEquals(2, mediaStoreRows());
        assertEquals(1, gallery.recyclerView.getAdapter().getItemCount());
        assertEquals("newer", gallery.videoList.get(0).getName());

        // Deleting the last VEditor video empties the grid, and only the DCIM row stays.
        choose(0, DELETE);
        assertEquals(0, gallery.recyclerView.getAdapter().getItemCount());
        assertEquals(1, mediaStoreRows());
    }

    @Test
    public void shareSendsAProviderUri() {
        choose(0, SHARE);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The share intent carries a content URI from the app's provider for the file.
        assertEquals("content://com.beldarex.videopro.provider/external/VEditor/newer.mp4", stream.toString());
    }

    @Test
    public void spacingIsEqualBetweenColumnsAndAtEdges() {
        Rect first = new Rect();
        Rect second = new Rect();
        View firstItem = gallery.recyclerView.getChildAt(0);
        View secondItem = gallery.recyclerView.getChildAt(1);
        // With 2 columns, spacing 12 and edges on: the first item gets left 12 and right 6, and
        // the second gets left 6 and right 12. Both are in the first row, so both get top 12. The
        // decoration never reads the state, so null is passed.
        new GridSpacingItemDecoration(2, 12, true).getItemOffsets(first, firstItem, gallery.recyclerView, null);
        new GridSpacingItemDecoration(2, 12, true).getItemOffsets(second, secondItem, gallery.recyclerView, null);
        assertEquals(new Rect(12, 12, 6, 12), first);
        assertEquals(new Rect(6, 12, 12, 12), second);
        Rect inner = new Rect();
        // Without edges, the second item (column 1, first row) gets left 12*1/2 = 6, right 12-12 =
        // 0, and no top.
        new GridSpacingItemDecoration(2, 12, false).getItemOffsets(inner, secondItem, gallery.recyclerView, null);
        assertEquals(new Rect(6, 0, 0, 0), inner);
    }
}
