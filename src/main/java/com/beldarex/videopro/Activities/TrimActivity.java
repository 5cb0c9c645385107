package com.beldarex.videopro.Activities;

/**
 * The trim editor: opens on the video of the "uri" extra and plays it.
 */
public class TrimActivity extends VideoViewActivity {
}
