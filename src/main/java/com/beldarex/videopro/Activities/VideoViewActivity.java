/*
 * Base screen for the simple editors: shows a layout holding a VideoView and plays the URI given
 * as the "uri" string extra as soon as the screen is created.
 */
package com.beldarex.videopro.Activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.VideoView;

import com.beldarex.videopro.R;

/**
 * Plays the video of the "uri" extra.
 */
public class VideoViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("uri")));
        // Called before preparation; VideoView begins playing once the video is ready.
        videoView.start();
    }
}
