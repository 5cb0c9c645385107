/*
 * Draws a video fitted inside the view and lets the user place a crop frame over it. The frame is
 * stored in video pixels; toView maps it to view coordinates through one fit scale and centring
 * offset, and layout, drawing and touch all go through that mapping. setVideoPath must run first:
 * until it gives the video's size, layout fills the view, nothing is drawn on top and touches are
 * ignored. The MediaPlayer and the TextureView's Surface can arrive in either order, and whichever
 * comes second links them.
 */
package com.beldarex.videopro.Utils.CropUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.beldarex.videopro.R;

import java.io.IOException;

/**
 * Shows a video scaled to fit, played by MediaPlayer on a TextureView, with a crop frame over it and
 * the outside darkened. The frame is kept in the video's pixels. Dragging inside it moves it within
 * the picture; with a free ratio, dragging a corner resizes it.
 */
public class CropVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {
    /** The smallest side of the frame, in video pixels. */
    private static final float MIN_FRAME_SIZE = 32f;

    private final TextureView textureView;
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint();
    /**
     * Touch distance from a corner, in view pixels (24 dp), that counts as grabbing it.
     */
    private final float cornerGrabRadius;
    /**
     * Kept inside the picture by setAspectRatio and by the drag and resize clamps.
     */
    private final RectF frame = new RectF();
    private MediaPlayer player;
    private Surface surface;
    private int videoWidth;
    private int videoHeight;
    /** Width over height of the frame, or 0 for a free frame. */
    private float aspectRatio;
    /** The corner being dragged (top left, top right, bottom right, bottom left), or -1. */
    private int draggedCorner = -1;
    /**
     * Previous touch point in view pixels, updated on every handled event so MOVE works on deltas.
     */
    private float lastX;
    private float lastY;

    public CropVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView);
        float density = getResources().getDisplayMetrics().density;
        cornerGrabRadius = 24 * density;
        shadePaint.setColor(getResources().getColor(R.color.frameShade));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * density);
    }

    /** Reads the video's size, shows the whole picture as the frame and prepares playback. */
    public void setVideoPath(String path, MediaPlayer.OnPreparedListener onPreparedListener) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // extractMetadata gives null for a missing key and parseInt then throws, so such a
            // file fails here, before any player is made.
            videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } finally {
            retriever.release();
        }
        // Starts with a free frame covering the whole picture.
        setAspectRatio(0f);
        player = new MediaPlayer();
        player.setDataSource(path);
        // If the surface came first it is attached now; otherwise onSurfaceTextureAvailable
        // attaches it.
        if (surface != null) {
            player.setSurface(surface);
        }
        player.setOnPreparedListener(onPreparedListener);
        player.prepareAsync();
        // The size just read changes where onLayout places the texture.
        requestLayout();
    }

    /** Sets the frame's width over height (0 for free) and shows the largest centred frame of it. */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        float width = videoWidth;
        float height = videoHeight;
        if (aspectRatio > 0) {
            // Takes the full width unless that would be too tall; e.g. for 1920×1080, ratio 1.91
            // gives 1920 by about 1005.2, and ratio 1 gives 1080 by 1080.
            height = Math.min(videoHeight, videoWidth / aspectRatio);
            width = height * aspectRatio;
        }
        // Centres the frame; the square case gives left 420, top 0, right 1500, bottom 1080.
        frame.set((videoWidth - width) / 2, (videoHeight - height) / 2, (videoWidth + width) / 2, (videoHeight + height) / 2);
        invalidate();
    }

    /** The frame in the video's pixels, with even width and height, inside the picture. */
    public Rect getCropRect() {
        // Rounds each side, then clears the low bit to make it even, e.g. 1005 becomes 1004.
        int width = Math.round(frame.width()) & ~1;
        int height = Math.round(frame.height()) & ~1;
        // Pulls the origin back if rounding would push the far edge past the picture; e.g. top 37
        // stays because 1080 − 1004 = 76.
        int left = Math.min(Math.round(frame.left), videoWidth - width);
        int top = Math.min(Math.round(frame.top), videoHeight - height);
        return new Rect(left, top, left + width, top + height);
    }

    /**
     * start, seekTo and getCurrentPosition need a player, i.e. setVideoPath called and release not
     * yet.
     */
    public void start() {
        player.start();
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void seekTo(int position) {
        player.seekTo(position);
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Fit scale so the whole picture shows: a 1080×1500 view and 1920×1080 video give min(0.5625,
     * 1.39) = 0.5625.
     */
    private float scale() {
        return Math.min(getWidth() / (float) videoWidth, getHeight() / (float) videoHeight);
    }

    /** A rectangle in video pixels, mapped to this view's coordinates. */
    private RectF toView(RectF videoRect) {
        float scale = scale();
        // Centring offsets; in that example the picture is 1080×607.5 and starts 446.25 px down.
        float left = (getWidth() - videoWidth * scale) / 2;
        float top = (getHeight() - videoHeight * scale) / 2;
        return new RectF(left + videoRect.left * scale, top + videoRect.top * scale,
                left + videoRect.right * scale, top + videoRect.bottom * scale);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (videoWidth == 0 || videoHeight == 0) {
            textureView.layout(0, 0, right - left, bottom - top);
            return;
        }
        RectF picture = toView(new RectF(0, 0, videoWidth, videoHeight));
        // The texture is laid out to exactly the fitted picture, so the video keeps its ratio and
        // toView's coordinates match what is seen.
        textureView.layout(Math.round(picture.left), Math.round(picture.top), Math.round(picture.right), Math.round(picture.bottom));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the shade and outline sit on top of the video.
        super.dispatchDraw(canvas);
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }
        RectF picture = toView(new RectF(0, 0, videoWidth, videoHeight));
        RectF shown = toView(frame);
        // Four bands darken the picture outside the frame: full-width above and below, then side
        // strips between the frame's top and bottom, so none overlap.
        canvas.drawRect(picture.left, picture.top, picture.right, shown.top, shadePaint);
        canvas.drawRect(picture.left, shown.bottom, picture.right, picture.bottom, shadePaint);
        canvas.drawRect(picture.left, shown.top, shown.left, shown.bottom, shadePaint);
        canvas.drawRect(shown.right, shown.top, picture.right, shown.bottom, shadePaint);
        canvas.drawRect(shown, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (videoWidth == 0 || videoHeight == 0) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Corners can be grabbed only on a free frame; with a fixed ratio the frame can only
            // be moved.
            draggedCorner = aspectRatio == 0 ? cornerAt(x, y) : -1;
            // Returning false on DOWN outside the frame leaves the gesture unclaimed, so its later
            // events do not reach this view.
            if (draggedCorner < 0 && !toView(frame).contains(x, y)) {
                return false;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // View-pixel deltas become video pixels.
            float dx = (x - lastX) / scale();
            float dy = (y - lastY) / scale();
            if (draggedCorner < 0) {
                // The move is limited so no edge leaves the picture; e.g. left at 10 with dx −30
                // moves by only −10.
                frame.offset(clamp(dx, -frame.left, videoWidth - frame.right), clamp(dy, -frame.top, videoHeight - frame.bottom));
            } else {
                resizeFrame(dx, dy);
            }
            invalidate();
        }
        // Set on DOWN too, so the first MOVE measures from the touch-down point.
        lastX = x;
        lastY = y;
        return true;
    }

    private int cornerAt(float x, float y) {
        RectF shown = toView(frame);
        // In corner order 0 to 3; when corners overlap on a small frame, the first in range wins.
        float[] cornersX = {shown.left, shown.right, shown.right, shown.left};
        float[] cornersY = {shown.top, shown.top, shown.bottom, shown.bottom};
        for (int corner = 0; corner < 4; corner++) {
            if (Math.hypot(x - cornersX[corner], y - cornersY[corner]) <= cornerGrabRadius) {
                return corner;
            }
        }
        return -1;
    }

    private void resizeFrame(float dx, float dy) {
        // Corners 0 and 3 move the left edge, 1 and 2 the right; 0 and 1 the top, 2 and 3 the
        // bottom. The opposite edges stay put and each side keeps at least MIN_FRAME_SIZE.
        if (draggedCorner == 0 || draggedCorner == 3) {
            frame.left = clamp(frame.left + dx, 0, frame.right - MIN_FRAME_SIZE);
        } else {
            frame.right = clamp(frame.right + dx, frame.left + MIN_FRAME_SIZE, videoWidth);
        }
        if (draggedCorner == 0 || draggedCorner == 1) {
            frame.top = clamp(frame.top + dy, 0, frame.bottom - MIN_FRAME_SIZE);
        } else {
            frame.bottom = clamp(frame.bottom + dy, frame.top + MIN_FRAME_SIZE, videoHeight);
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Whichever of surface and player arrives second links them.
        surface = new Surface(surfaceTexture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (player != null) {
            player.setSurface(null);
        }
        surface.release();
        surface = null;
        // true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
