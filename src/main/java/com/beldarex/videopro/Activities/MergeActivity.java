package com.beldarex.videopro.Activities;

/**
 * The end to end joining editor: opens on the video of the "uri" extra and plays it.
 */
public class MergeActivity extends VideoViewActivity {
}
