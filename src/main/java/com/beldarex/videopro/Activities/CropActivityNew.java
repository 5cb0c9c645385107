/*
 * Lets the user preview a video, place a crop frame over it and write just that area to a new
 * file. onCreate wires the buttons and loads the video into CropVideoView, but play and seek go
 * live only in onVideoPrepared. From then on, a main-thread Runnable refreshes the time label and
 * seek bar every 200 ms while the video plays. Done reads the frame from the view, pauses, and
 * runs cropVideo on a worker thread, where an FFmpeg grabber, crop filter and recorder stream the
 * input into the output; the outcome returns to the UI thread through runOnUiThread.
 */
package com.beldarex.videopro.Activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.beldarex.videopro.R;
import com.beldarex.videopro.Utils.BitmapStore;
import com.beldarex.videopro.Utils.CropUtils.CropVideoView;
import com.beldarex.videopro.Utils.CropUtils.VideoSliceSeekBarH;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameFilter;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;

import java.io.File;
import java.util.Locale;

/**
 * Crops the input video to a frame of the chosen aspect ratio and writes it as mp4 to the output
 * path. On success the new file is added to the media store and the screen finishes with RESULT_OK
 * and that media-store URI as data. The views are bound by CropActivityNew_ViewBinding.
 */
public class CropActivityNew extends AppCompatActivity {
    /**
     * Extra keys shared by createIntent and onCreate; both values are plain file paths, read by
     * MediaMetadataRetriever, MediaPlayer and FFmpeg alike.
     */
    private static final String EXTRA_INPUT_PATH = "inputPath";
    private static final String EXTRA_OUTPUT_PATH = "outputPath";
    private static final int PROGRESS_INTERVAL_MS = 200;

    /**
     * Left non-private because ButterKnife's generated binding assigns these fields directly.
     */
    CropVideoView mCropVideoView;
    ImageView mIvPlay;
    ImageView backTrim;
    ImageView imgCropBlur;
    AppCompatImageView mIvAspectRatio;
    ImageView mIvDone;
    TextView mTvProgress;
    TextView mTvDuration;
    VideoSliceSeekBarH mTmbProgress;
    View mAspectMenu;
    TextView mTvAspectCustom;
    TextView mTvAspectSquare;
    TextView mTvAspectPortrait;
    TextView mTvAspectLandscape;
    TextView mTvAspect4by3;
    TextView mTvAspect16by9;

    /**
     * Read once in onCreate; inputPath feeds both preview and crop, while outputPath is written,
     * deleted on failure and registered on success.
     */
    private String inputPath;
    private String outputPath;
    /**
     * Bound to the main looper so progressUpdate touches views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            showPosition();
            // Re-posts only while playing, so when playback ends the chain stops after one last
            // refresh showing the final position.
            if (mCropVideoView.isPlaying()) {
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public static Intent createIntent(Context context, String inputPath, String outputPath) {
        return new Intent(context, CropActivityNew.class)
                .putExtra(EXTRA_INPUT_PATH, inputPath)
                .putExtra(EXTRA_OUTPUT_PATH, outputPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        // Must follow setContentView, since binding looks views up in the inflated layout; every
        // view field is null until then.
        ButterKnife.bind(this);
        inputPath = getIntent().getStringExtra(EXTRA_INPUT_PATH);
        outputPath = getIntent().getStringExtra(EXTRA_OUTPUT_PATH);

        // Shows the blurred frame stored by an earlier screen; with none stored, the image view
        // keeps what the layout gives it.
        Bitmap blurred = BitmapStore.getInstance().getBitmap();
        if (blurred != null) {
            imgCropBlur.setImageBitmap(blurred);
        }

        backTrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        mIvAspectRatio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAspectMenu.setVisibility(mAspectMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        // 0 means a free frame whose corners can be dragged; the others are width over height,
        // e.g. 4/5 = 0.8 for portrait.
        setAspectOption(mTvAspectCustom, 0f);
        setAspectOption(mTvAspectSquare, 1f);
        setAspectOption(mTvAspectPortrait, 4f / 5f);
        setAspectOption(mTvAspectLandscape, 1.91f);
        setAspectOption(mTvAspect4by3, 4f / 3f);
        setAspectOption(mTvAspect16by9, 16f / 9f);
        mIvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTrim();
            }
        });

        try {
            // Size is read at once and preparation runs asynchronously; a bad path, or size
            // metadata that is missing or not a number, throws here and the screen closes with a
            // toast.
            mCropVideoView.setVideoPath(inputPath, new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    onVideoPrepared(player.getDuration());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Cannot open the video", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Each choice recentres the largest frame of that ratio, dropping any earlier move or resize.
     */
    private void setAspectOption(TextView option, final float aspectRatio) {
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCropVideoView.setAspectRatio(aspectRatio);
            }
        });
    }

    /** Playing and seeking start once the player can play. */
    private void onVideoPrepared(int duration) {
        // Duration is in milliseconds, so the bar's max and every position it reports are too;
        // e.g. 125000 shows as 02:05.
        mTvDuration.setText(formatTime(duration));
        mTmbProgress.setMax(duration);
        // Attached only here, so taps on play before preparation do nothing and start never meets
        // an unprepared player.
        mIvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCropVideoView.isPlaying()) {
                    pausePlayback();
                } else {
                    mCropVideoView.start();
                    mIvPlay.setSelected(true);
                    handler.post(progressUpdate);
                }
            }
        });
        mTmbProgress.setSeekListener(new VideoSliceSeekBarH.SeekListener() {
            @Override
            public void onSeek(int position) {
                mCropVideoView.seekTo(position);
                mTvProgress.setText(formatTime(position));
            }
        });
    }

    /**
     * Shared by the play toggle, onPause and saveTrim; pausing does nothing when nothing plays,
     * and removing the callback ends the refresh chain.
     */
    private void pausePlayback() {
        mCropVideoView.pause();
        mIvPlay.setSelected(false);
        handler.removeCallbacks(progressUpdate);
    }

    private void showPosition() {
        int position = mCropVideoView.getCurrentPosition();
        mTvProgress.setText(formatTime(position));
        mTmbProgress.setProgress(position);
    }

    /**
     * Whole minutes and seconds, truncated; minutes never roll into hours, e.g. 3725000 ms gives
     * 62:05.
     */
    static String formatTime(int milliseconds) {
        int seconds = milliseconds / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Crops off the main thread; a failure toasts and keeps the screen open. */
    private void saveTrim() {
        // Read on the UI thread before the worker starts, so later touches on the view cannot
        // change the crop mid-write.
        final Rect crop = mCropVideoView.getCropRect();
        pausePlayback();
        // Stays disabled unless the crop fails, so a second tap cannot start another job on the
        // same output path.
        mIvDone.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    cropVideo(inputPath, outputPath, crop);
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Video.Media.DATA, outputPath);
                    values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
                    final Uri uri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setResult(RESULT_OK, new Intent().setData(uri));
                            finish();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Removes any partly written output before the user retries.
                    new File(outputPath).delete();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CropActivityNew.this, "Cropping failed", Toast.LENGTH_LONG).show();
                            mIvDone.setEnabled(true);
                        }
                    });
                }
            }
        }).start();
    }

    /** Writes the crop of every video frame as H.264 in mp4, with the audio kept as AAC. */
    static void cropVideo(String inputPath, String outputPath, Rect crop) throws Exception {
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(inputPath)) {
            grabber.start();
            // ffmpeg crop syntax width:height:x:y; e.g. a 1920×1004 frame at (0, 37) gives
            // crop=1920:1004:0:37.
            String cropFilter = "crop=" + crop.width() + ":" + crop.height() + ":" + crop.left + ":" + crop.top;
            // The filter takes the source size and the recorder the crop size; the channel count
            // is passed as is, 0 for silent input. Try-with-resources closes recorder, filter,
            // then grabber, and closing the recorder finishes the file.
            try (FFmpegFrameFilter filter = new FFmpegFrameFilter(cropFilter, grabber.getImageWidth(), grabber.getImageHeight());
                 FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(outputPath, crop.width(), crop.height(), grabber.getAudioChannels())) {
                // Format and rate must be set before filter.start, which builds the graph from
                // them.
                filter.setPixelFormat(grabber.getPixelFormat());
                filter.setFrameRate(grabber.getFrameRate());
                filter.start();
                recorder.setFormat("mp4");
                recorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
                recorder.setPixelFormat(avutil.AV_PIX_FMT_YUV420P);
                recorder.setFrameRate(grabber.getFrameRate());
                if (grabber.getAudioChannels() > 0) {
                    recorder.setAudioCodec(avcodec.AV_CODEC_ID_AAC);
                    recorder.setSampleRate(grabber.getSampleRate());
                }
                recorder.start();
                Frame frame;
                // grab returns null at end of input; a frame carries picture, sound or neither,
                // and frames with neither are dropped.
                while ((frame = grabber.grab()) != null) {
                    if (frame.image != null) {
                        filter.push(frame);
                        Frame cropped;
                        // One pushed frame can yield zero or more cropped frames, so pull is
                        // drained until null; the filter's pixel format tells the recorder what to
                        // convert to YUV420P.
                        while ((cropped = filter.pull()) != null) {
                            recorder.record(cropped, filter.getPixelFormat());
                        }
                    } else if (frame.samples != null) {
                        // Audio frames bypass the crop filter and go straight to the recorder.
                        recorder.record(frame);
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // Stops playback and the refresh chain when the screen leaves the foreground; nothing
        // resumes play on return.
        pausePlayback();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending refresh before the player goes, since the Runnable queries it.
        handler.removeCallbacks(progressUpdate);
        mCropVideoView.release();
        super.onDestroy();
    }
}
