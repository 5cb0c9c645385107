// Stand-in for ExoPlayer's SimpleExoPlayer: a player that renders nothing; it keeps the prepared
// source and the play-when-ready flag.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

public class SimpleExoPlayer {
    private ExtractorMediaSource mediaSource;
    private boolean playWhenReady;

    public void prepare(ExtractorMediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    public ExtractorMediaSource getMediaSource() {
        return mediaSource;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void release() {
        mediaSource = null;
    }
}
