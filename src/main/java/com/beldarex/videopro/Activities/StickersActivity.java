package com.beldarex.videopro.Activities;

/**
 * The stickers editor: opens on the video of the "uri" extra and plays it.
 */
public class StickersActivity extends VideoViewActivity {
}
