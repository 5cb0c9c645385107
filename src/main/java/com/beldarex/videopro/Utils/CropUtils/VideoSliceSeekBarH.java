/*
 * Draws a horizontal track and a thumb for a playback position and turns touches into seeks. The
 * owner sets max and progress in one unit; onDraw places the thumb at progress/max along the
 * track, and onTouchEvent maps the touch x back to a value, stores it and reports it to the
 * listener.
 */
package com.beldarex.videopro.Utils.CropUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the playback position along a horizontal track; dragging the thumb seeks.
 */
public class VideoSliceSeekBarH extends View {

    public interface SeekListener {
        void onSeek(int position);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Insets both ends of the track so the thumb circle stays inside the view.
     */
    private final float thumbRadius;
    private int max;
    private int progress;
    private SeekListener seekListener;

    public VideoSliceSeekBarH(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(3 * density);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStrokeWidth(3 * density);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setSeekListener(SeekListener seekListener) {
        this.seekListener = seekListener;
    }

    private float trackWidth() {
        return getWidth() - 2 * thumbRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        // With density 1 and width 216 the track is 200 px, so progress 30000 of 60000 puts the
        // thumb at 8 + 100 = 108; with max 0 it stays at the start.
        float thumbX = thumbRadius + (max > 0 ? trackWidth() * progress / max : 0);
        canvas.drawLine(thumbRadius, centerY, getWidth() - thumbRadius, centerY, trackPaint);
        canvas.drawLine(thumbRadius, centerY, thumbX, centerY, progressPaint);
        canvas.drawCircle(thumbX, centerY, thumbRadius, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Nothing to seek until setMax gives a positive length, or while the view is narrower than
        // the thumb.
        if (max <= 0 || trackWidth() <= 0) {
            return false;
        }
        // Every event of the gesture seeks, down, move and up alike; x is clamped to the track,
        // e.g. x = 158 in that example gives 0.75, so 45000.
        float fraction = Math.max(0f, Math.min(1f, (event.getX() - thumbRadius) / trackWidth()));
        setProgress(Math.round(fraction * max));
        if (seekListener != null) {
            seekListener.onSeek(progress);
        }
        return true;
    }
}
