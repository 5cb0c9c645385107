package com.beldarex.videopro.Activities;

/**
 * The side by side joining editor: opens on the video of the "uri" extra and plays it.
 */
public class SideBySideActivity extends VideoViewActivity {
}
