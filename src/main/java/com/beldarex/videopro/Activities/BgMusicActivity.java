package com.beldarex.videopro.Activities;

/**
 * The background music editor: opens on the video of the "uri" extra and plays it.
 */
public class BgMusicActivity extends VideoViewActivity {
}
