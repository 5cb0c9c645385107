package com.beldarex.videopro.Activities;

/**
 * The speed editor: opens on the video of the "uri" extra and plays it.
 */
public class SpeedActivity extends VideoViewActivity {
}
