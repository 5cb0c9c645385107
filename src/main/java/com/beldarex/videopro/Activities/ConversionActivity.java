package com.beldarex.videopro.Activities;

/**
 * The conversion editor: opens on the video of the "uri" extra and plays it.
 */
public class ConversionActivity extends VideoViewActivity {
}
