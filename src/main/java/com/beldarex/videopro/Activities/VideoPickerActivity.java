/*
 * Home screen that lets the user pick a video from the media picker, the camera or the last-used
 * entry. It previews the video in an ExoPlayer view over a blurred thumbnail and routes it to
 * editing screens through a row of cards. Every card click goes through handleRequestedAction,
 * which checks storage and camera permissions. It either asks for them under the action's own
 * code, picked up again in onRequestPermissionsResult, or launches the screen at once with the
 * video URI as the "uri" extra. Picker and camera results arrive in onActivityResult, which sets
 * videoUri, saves it to preferences for the recent entry, blurs a thumbnail and only then prepares
 * playback. All of these paths share the single exoPlayer field, which is released before most
 * screens launch and rebuilt in onResume.
 */
package com.beldarex.videopro.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.beldarex.videopro.R;
import com.beldarex.videopro.Utils.AdRequestHelper;
import com.beldarex.videopro.Utils.BitmapStore;
import com.beldarex.videopro.Utils.RequestCodes;
import com.beldarex.videopro.Utils.UriPathUtils;
import com.beldarex.videopro.Utils.VideoThumbnails;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import de.hdodenhof.circleimageview.CircleImageView;

import eightbitlab.com.blurview.BlurView;

import imaging.blur.core.BlurBuilder;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one selected video in videoUri. It is null until the recent entry, the picker, the camera
 * or a saved-draft intent supplies one, and every editing card except the gallery refuses to run
 * while it is null.
 */
public class VideoPickerActivity extends AppCompatActivity {

    /**
     * All views below are injected by ButterKnife.bind in onCreate, so they are null before that
     * call and must not be used in field initializers.
     */
    @BindView(R.id.linear_pick_gallery)
    LinearLayout linearLayoutPickGallery;
    @BindView(R.id.linear_layout_camera)
    LinearLayout linearLayoutCaptureCamera;
    @BindView(R.id.linear_recent_pick)
    LinearLayout linearLayoutRecent;
    @BindView(R.id.cardview_addvideo)
    CardView addVideoCard;
    @BindView(R.id.cardview_trim)
    CardView trimVideoCard;
    @BindView(R.id.cardview_add_audio)
    CardView addAudioCard;
    @BindView(R.id.cardview_crop)
    CardView cropVideoCard;
    @BindView(R.id.cardview_speed)
    CardView speedCard;
    @BindView(R.id.blurView)
    BlurView blurView;
    @BindView(R.id.imageViewBlurred)
    ImageView imageViewBlurredImg;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.imageViewLogo)
    ImageView imageViewLogo;
    @BindView(R.id.cardview_gallery)
    CardView galleryCard;
    @BindView(R.id.cardview_convert)
    CardView convertCard;
    @BindView(R.id.ad_view)
    AdView adView;
    @BindView(R.id.player_preview_view_media)
    PlayerView simpleExoPlayerView;
    @BindView(R.id.linearLayoutCardItems)
    LinearLayout linearLayoutCardViewItems;
    @BindView(R.id.captureImageBtn)
    ImageView captureNewVideo;
    @BindView(R.id.imageViewRecent)
    CircleImageView recentImgView;
    @BindView(R.id.cardview_stickers)
    CardView stickersCard;
    @BindView(R.id.progressbar_video_picker)
    ProgressBar progressBar;

    /**
     * Dialog labels for merging. In showMergeDialog index 0 opens SideBySideActivity and index 1
     * opens MergeActivity, so reordering this array swaps the screens.
     */
    String[] mergeOptions = {"Side By Side Joining","End to End Joining"};



    /**
     * Current video. It is written by the recent click, onActivityResult and the saved-draft
     * intent, and read by preparePlayback, saveRecentVideoUri and every launch that passes the
     * "uri" extra.
     */
    Uri videoUri;
    /**
     * Loaded in initAdsAndPlayer and reloaded after each show or skip, so the next merge or
     * sticker launch may find an ad ready.
     */
    InterstitialAd interstitialAd;
    /**
     * Recreated together with exoPlayer in onResume; preparePlayback builds each media source from
     * it.
     */
    ExtractorsFactory extractorsFactory;
    /**
     * Released before most editor launches and replaced in onResume, so code that runs after a
     * launch must not assume this instance is still usable.
     */
    SimpleExoPlayer exoPlayer;
    /**
     * True between onActivityResult and the next onResume; it tells onResume not to rebuild the
     * player that the result path has just prepared.
     */
    boolean pickedFromResult = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_picker);

        // Must come before every view access below, since initAdsAndPlayer, the banner load and
        // the click setup all use injected views.
        ButterKnife.bind(this);

        // The Mobile Ads SDK is initialized with the app ID string resource before any ad request
        // in this activity is built.
        MobileAds.initialize(this, getApplicationContext().getResources().getString(R.string.admob_app_id));

        // Set up before getNetworkExtras is called for the banner and interstitial requests.
        AdRequestHelper.init(this);

        initAdsAndPlayer();

        // The banner request carries the same network extras as every interstitial request in this
        // class.
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, AdRequestHelper.getNetworkExtras(this))
                .build();
        adView.loadAd(adRequest);

        // Fills the recent entry's round image from the URI saved in preferences; when no
        // thumbnail can be made, the view keeps its layout image.
        loadRecentThumbnail();
        // Request code 0 passes the no-video guard. With any permission missing, it asks for all
        // of them under code 800, whose result only shows a toast.
        handleRequestedAction(0);
        // Runs after initAdsAndPlayer, so a saved draft is prepared on the player that already
        // exists.
        handleIntentStatus();
        // Listeners are attached last, after the player exists, so no click can reach a null
        // exoPlayer.
        setupClickListeners();
    }

    /**
     * Switches between preview mode and home mode from the "status" extra. "savedraft" reopens the
     * video passed as "uri" with the blurred bitmap held in BitmapStore, and "clear" restores the
     * home layout with its blur. Any other status changes nothing, and a missing extra only sets
     * up the blur.
     */
    private void handleIntentStatus() {

        Intent intentStatus = getIntent();
        if (intentStatus.hasExtra("status")) {
            String status = intentStatus.getStringExtra("status");
            if (status.equals("savedraft")) {
                // The "uri" extra is parsed as given, so a draft launch must carry it along with
                // the status.
                videoUri = Uri.parse(intentStatus.getStringExtra("uri"));
                coordinatorLayout.setVisibility(View.GONE);
                blurView.setVisibility(View.GONE);
                imageViewLogo.setVisibility(View.GONE);
                simpleExoPlayerView.setVisibility(View.VISIBLE);
                // Reuses the backdrop stored by an earlier pick instead of blurring a thumbnail
                // again; with nothing stored, the image view keeps what it has.
                Bitmap bitmap = BitmapStore.getInstance().getBitmap();
                if (bitmap != null) {
                    imageViewBlurredImg.setImageBitmap(bitmap);
                }
                preparePlayback();
            } else if (status.equals("clear")) {
                coordinatorLayout.setVisibility(View.VISIBLE);
                blurView.setVisibility(View.VISIBLE);
                imageViewLogo.setVisibility(View.VISIBLE);
                simpleExoPlayerView.setVisibility(View.GONE);
                // The BlurView is configured only on the paths that show it; in draft mode it
                // stays hidden and unconfigured.
                applyBlurBackground();
            }
        } else {
            applyBlurBackground();
        }

    }

    /**
     * Creates the interstitial with its unit ID and starts its first load, makes the card row not
     * clickable, and builds the player and extractor factory that preparePlayback uses. onResume
     * repeats the player part.
     */
    private void initAdsAndPlayer() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getApplicationContext().getResources().getString(R.string.interstitial_id));
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, AdRequestHelper.getNetworkExtras(VideoPickerActivity.this))
                .build();
        interstitialAd.loadAd(adRequest);


        linearLayoutCardViewItems.setClickable(false);

        // Adaptive track selection fed by a bandwidth meter. onResume builds the player the same
        // way, so a change here must be made there too.
        exoPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter())));
        extractorsFactory = new DefaultExtractorsFactory();
    }

    /**
     * Sets the recent entry's image only when getRecentThumbnail returns a bitmap.
     */
    private void loadRecentThumbnail() {
        Bitmap bitmap = getRecentThumbnail();
        if (bitmap != null) {
            recentImgView.setImageBitmap(bitmap);
        }
    }


    /**
     * Binds every clickable area to an action. The gallery link and the capture icon both open the
     * picker, and the camera row opens capture. Each card forwards its RequestCodes value to
     * handleRequestedAction, while the recent row loads the saved URI itself.
     */
    public void setupClickListeners() {

        linearLayoutPickGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRequestedAction(RequestCodes.PICK_VIDEO);
            }
        });

        captureNewVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRequestedAction(RequestCodes.PICK_VIDEO);
            }
        });

        linearLayoutCaptureCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRequestedAction(RequestCodes.CAPTURE_VIDEO);
            }
        });


        // Reopens the last picked video without going through handleRequestedAction, so no
        // permission check runs here.
        linearLayoutRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Assigned before the check below, so even after the toast, videoUri holds
                // whatever preferences returned, possibly null.
                videoUri = loadRecentVideoUri();
                String path = UriPathUtils.getPath(VideoPickerActivity.this, videoUri);
                // Plays only when the URI resolves to a path and that file still exists; a deleted
                // file or a URI with no path gets the toast.
                if (path != null && videoUri != null && new File(path).exists()) {
                    coordinatorLayout.setVisibility(View.GONE);
                    blurView.setVisibility(View.GONE);
                    imageViewLogo.setVisibility(View.GONE);
                    simpleExoPlayerView.setVisibility(View.VISIBLE);
                    // Playback is prepared inside the blur callback, or directly when no
                    // thumbnail can be made.
                    Bitmap blurBitmap = VideoThumbnails.getThumbnail(VideoPickerActivity.this, videoUri);
                    // The blurred result is stored in this shared instance so that a later
                    // saved-draft launch can show it without blurring again.
                    final BitmapStore bitmapStore = BitmapStore.getInstance();
                    if (blurBitmap != null) {
                        BlurBuilder.with(VideoPickerActivity.this).radius(90).callback(new BlurBuilder.BlurTask.Callback() {
                            @Override
                            public void onBlurred(BitmapDrawable outputBitmap) {
                                Bitmap bitmap = outputBitmap.getBitmap();
                                imageViewBlurredImg.setImageBitmap(bitmap);
                                bitmapStore.setBitmap(bitmap);
                                progressBar.setVisibility(View.GONE);

                                preparePlayback();

                            }
                        }).from(blurBitmap).into(imageViewBlurredImg);
                    } else {
                        preparePlayback();
                    }
                } else {
                    // Shown both when nothing has been saved yet and when the saved file has been
                    // moved or deleted.
                    Toast.makeText(getApplicationContext(), "No recent video found", Toast.LENGTH_LONG).show();
                }


            }
        });

        // Merging needs a second choice, so this card ends in showMergeDialog rather than in a
        // direct launch.
        addVideoCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                handleRequestedAction(RequestCodes.ADD_VIDEO);

            }
        });


        trimVideoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                handleRequestedAction(RequestCodes.TRIM);


            }
        });


        galleryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                handleRequestedAction(RequestCodes.GALLERY);

            }
        });


        cropVideoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRequestedAction(RequestCodes.CROP);

            }
        });


        addAudioCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRequestedAction(RequestCodes.ADD_AUDIO);
            }
        });


        speedCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRequestedAction(RequestCodes.SPEED);

            }
        });


        stickersCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRequestedAction(RequestCodes.STICKERS);

            }
        });


        convertCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRequestedAction(RequestCodes.CONVERT);

            }
        });
    }


    /**
     * Single-choice dialog with no preselection (-1). Choosing index 0 or 1 releases the player,
     * reloads the interstitial and starts the matching merge screen with the current URI. This
     * happens after the ad closes when an ad is loaded, and at once when none is. Returning true
     * from onSelection accepts the choice.
     */
    private void showMergeDialog(){

        new MaterialDialog.Builder(this).title("Select").items(mergeOptions)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {

                        if (which == 0) {


                            // With an ad ready, the launch is moved into onAdClosed, so the merge
                            // screen opens only after the user closes the ad.
                            if (interstitialAd.isLoaded()){
                                interstitialAd.show();
                                // The listener is set right after show; only onAdClosed acts, and
                                // onAdFailedToLoad just calls the parent.
                                interstitialAd.setAdListener(new AdListener(){
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        // The player is released only once the ad closes, so the
                                        // preview keeps its state while the ad is on screen.
                                        exoPlayer.release();
                                        AdRequest adRequest = new AdRequest.Builder()
                                                .addNetworkExtrasBundle(AdMobAdapter.class, AdRequestHelper.getNetworkExtras(VideoPickerActivity.this))
                                                .build();
                                        interstitialAd.loadAd(adRequest);
                                        // FLAG_ACTIVITY_NEW_TASK is added on both merge launches
                                        // and on the gallery launch, but not on the other editors.
                                        Intent mergeIntent = new Intent(VideoPickerActivity.this,SideBySideActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mergeIntent.putExtra("uri",videoUri.toString());
                                        startActivity(mergeIntent);

                                    }

                                    @Override
                                    public void onAdFailedToLoad(int i) {
                                        super.onAdFailedToLoad(i);
                                    }
                                });
                            }else{
                                // No ad ready: the merge screen opens at once, and a fresh ad load
                                // starts for the next time.
                                exoPlayer.release();
                                AdRequest adRequest = new AdRequest.Builder()
                                        .addNetworkExtrasBundle(AdMobAdapter.class, AdRequestHelper.getNetworkExtras(VideoPickerActivity.this))
                                        .build();
                                interstitialAd.loadAd(adRequest);
                                Intent mergeIntent = new Intent(VideoPickerActivity.this,SideBySideActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mergeIntent.putExtra("uri",videoUri.toString());
                                startActivity(mergeIntent);
                            }



                        }

                        // Same flow as index 0, but for MergeActivity; this listener overrides
                        // only onAdClosed.
                        if (which == 1) {

                            if (interstitialAd.isLoaded()){
                                interstitialAd.show();
                                interstitialAd.setAdListener(new AdListener(){
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        exoPlayer.release();
                                        AdRequest adRequest = new AdRequest.Builder()
                                                .addNetworkExtrasBundle(AdMobAdapter.class, AdRequestHelper.getNetworkExtras(VideoPickerActivity.this))
                                                .build();
                                        interstitialAd.loadAd(adRequest);
                                        Intent mergeIntent = new Intent(VideoPickerActivity.this,MergeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mergeIntent.putExtra("uri",videoUri.toString());
                                        startActivity(mergeIntent);
                                    }
                                });
                            }else{
                                exoPlayer.release();
                                AdRequest adRequest = new AdRequest.Builder()
                                        .addNetworkExtrasBundle(AdMobAdapter.class, AdRequestHelper.getNetworkExtras(VideoPickerActivity.this))
                                        .build();
                                interstitialAd.loadAd(adRequest);
                                Intent mergeIntent = new Intent(VideoPickerActivity.this,MergeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mergeIntent.putExtra("uri",videoUri.toString());
                                startActivity(mergeIntent);
                            }



                        }

                        return true;
                    }
                })
                .positiveText("Choose")
                .widgetColor(getApplicationContext().getResources().getColor(R.color.colorPrimary))
                .backgroundColor(getApplicationContext().getResources().getColor(R.color.progressscreen)).show();
    }

    /**
     * Blurs the activity's content view into the BlurView, clearing each frame with the window
     * background drawable. Radius 10 here is much lighter than the 90 used on thumbnails.
     */
    private void applyBlurBackground() {
        View decorView = getWindow().getDecorView();
        ViewGroup rootView = decorView.findViewById(android.R.id.content);
        Drawable windowBackground = decorView.getBackground();
        blurView.setupWith(rootView)
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(new eightbitlab.com.blurview.RenderScriptBlur(this))
                .setBlurRadius(10f)
                .setHasFixedTransformationMatrix(true);
    }


    /**
     * Builds a media source for videoUri with the current extractorsFactory and attaches it to
     * exoPlayer. Playback stays paused until the user starts it. Any exception is printed, and the
     * player is left without the new source.
     */
    private void preparePlayback() {
        try {
            // The user agent is built from the app-supplied name "VEditor" and used by the data
            // source factory below.
            String userAgent = Util.getUserAgent(this, "VEditor");
            DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
            // The two nulls are the event handler and listener, so load errors from this source
            // are not reported to the activity.
            ExtractorMediaSource videoSource = new ExtractorMediaSource(videoUri, defaultDataSourceFactory, extractorsFactory, null, null);

// Prepare the player with the source.

            simpleExoPlayerView.setPlayer(exoPlayer);
            exoPlayer.prepare(videoSource);
            // Prepared but paused, so the preview waits for the user to press play.
            exoPlayer.setPlayWhenReady(false);
            linearLayoutCardViewItems.setClickable(false);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Stores the current URI as a string under key "video" in the private "path" preferences file.
     * It must only be called with videoUri set, and loadRecentVideoUri reads the same file and
     * key.
     */
    public void saveRecentVideoUri() {
        SharedPreferences sharedPreferences = getSharedPreferences("path", MODE_PRIVATE);
        // apply writes in the background, so the result handler that calls this is not blocked by
        // disk access.
        sharedPreferences.edit().putString("video", videoUri.toString()).apply();
    }

    /**
     * Returns null when nothing was stored, since the missing key falls back to the empty default.
     * Otherwise it parses the stored string back into a Uri without checking that it still
     * resolves.
     */
    public Uri loadRecentVideoUri() {
        SharedPreferences sharedPreferences = getSharedPreferences("path", MODE_PRIVATE);
        String path = sharedPreferences.getString("video", "");
        if (path.equals("")) {
            return null;
        } else {
            return Uri.parse(path);
        }
    }


    /**
     * Replaces the default back behaviour with a confirmation dialog. Only Yes releases the player
     * and closes the activity, and setCancelable(false) keeps the dialog open until a button is
     * pressed.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // onDestroy, which follows finish, calls release on this same instance again.
                exoPlayer.release();
                finish();
                VideoPickerActivity.super.onBackPressed();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }


    /**
     * Resolves a content URI to a filesystem path through the "_data" column.
     * Null when the provider gives no cursor, no such column or no row. The cursor is closed in
     * finally on every path.
     */
    public String getFilePathFromUri(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            String[] column = {"_data"};
            cursor = context.getContentResolver().query(uri, column, null, null, null);
            if (cursor == null) {
                return null;
            }
            int columnIndex = cursor.getColumnIndex("_data");
            if (columnIndex == -1 || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(columnIndex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Central dispatcher for every action. It first rejects editing actions that have no video,
     * then collects the missing storage and camera permissions; all three are checked whatever the
     * action. With any missing, it requests them under the action's code so
     * onRequestPermissionsResult can resume the action. Otherwise it runs the action directly.
     */
    private void handleRequestedAction(int requestCode) {

        // Every card but the gallery hands the picked video on, so it needs one first.
        if (videoUri == null && requestCode != 0 && requestCode != RequestCodes.GALLERY
                && requestCode != RequestCodes.PICK_VIDEO && requestCode != RequestCodes.CAPTURE_VIDEO) {
            Toast.makeText(this, "Pick a video first", Toast.LENGTH_LONG).show();
            return;
        }

        int writeStoragePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readStoragePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);


        List<String> listPermissionsNeeded = new ArrayList<>();

        if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }


        // Null when every permission is granted; otherwise it lists the missing ones in write,
        // read, camera order.
        String[] fileProcessPerm;
        if (!listPermissionsNeeded.isEmpty()) {
            fileProcessPerm = listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]);

        } else {
            fileProcessPerm = null;

        }

        if (fileProcessPerm != null && fileProcessPerm.length > 0) {

            // Startup call from onCreate. Code 800 is answered in onRequestPermissionsResult with
            // a toast only.
            if (requestCode == 0) {
                ActivityCompat.requestPermissions(this, fileProcessPerm, 800);
            } else if (requestCode == RequestCodes.TRIM) {

                ActivityCompat.requestPermissions(this, fileProcessPerm, RequestCodes.TRIM);


            } else if (requestCode == RequestCodes.ADD_AUDIO) {
                ActivityCompat.requestPermissions(this, fileProcessPerm, RequestCodes.ADD_AUDIO);


            } else if (requestCode == RequestCodes.CROP) {
                ActivityCompat.requestPermissions(this, fileProcessPerm, RequestCodes.CROP);


            } else if (requestCode == RequestCodes.ADD_VIDEO) {


                ActivityCompat.requestPermissions(this, fileProcessPerm, RequestCodes.ADD_VIDEO);

            } else if (requestCode == RequestCodes.SPEED) {
                ActivityCompat.requestPermissions(this, fileProcessPerm, RequestCodes.SPEED);


            } else if (requestCode == RequestCodes.STICKERS) {
                ActivityCompat.requestPermissions(this, fileProcessPerm, RequestCodes.STICKERS);


            } else if (requestCode == RequestCodes.CONVERT) {
                ActivityCompat.requestPermissions(this, fileProcessPerm, RequestCodes.CONVERT);


            } else if (requestCode == RequestCodes.GALLERY) {
                ActivityCompat.requestPermissions(this, fileProcessPerm, RequestCodes.GALLERY);

            } else if (requestCode == RequestCodes.PICK_VIDEO) {
                // Picking and capturing start without waiting for permissions, so these two
                // actions never go through the permission callback.
                openGalleryPicker();


            } else if (requestCode == RequestCodes.CAPTURE_VIDEO) {
                openCamera();


            }


        } else {

            // All permissions granted: each action launches at once, mirroring the granted
            // branches of onRequestPermissionsResult, so a change to one launch must be made in
            // both places.
            if (requestCode == RequestCodes.TRIM) {
                exoPlayer.release();
                Intent i=new Intent(VideoPickerActivity.this, TrimActivity.class);
                i.putExtra("uri",videoUri.toString());
                startActivity(i);


            } else if (requestCode == RequestCodes.ADD_AUDIO) {
                exoPlayer.release();
                Intent i=new Intent(VideoPickerActivity.this, BgMusicActivity.class);
                i.putExtra("uri",videoUri.toString());
                i.putExtra("fromHomeScreen",true);
                startActivity(i);



            } else if (requestCode == RequestCodes.CROP) {
                exoPlayer.release();

                // The output folder sits on primary external storage; mkdir creates only this last
                // folder level.
                File sdDirectory = new File(Environment.getExternalStorageDirectory() + "/VEditor");
                if (!sdDirectory.exists()) {
                    sdDirectory.mkdir();
                }
                // Whole seconds since the epoch form the name. For example, 1234567 ms gives
                // "1234" and the file croppedvid1234.mp4, and two crops started within the same
                // second get the same name.
                String ts = String.valueOf(System.currentTimeMillis() / 1000);
                File outputFile = new File(sdDirectory, "croppedvid" + ts + ".mp4");
                // The crop screen takes a file path rather than a URI, so the URI is resolved
                // through the _data column and may come back null.
                Intent myIntent = CropActivityNew.createIntent(this, getFilePathFromUri(getApplicationContext(), videoUri), outputFile.getAbsolutePath());
                // Code 3400 matches neither 1400 nor 700 in onActivityResult, so a crop result
                // never replaces videoUri.
                startActivityForResult(myIntent, 3400);






            } else if (requestCode == RequestCodes.ADD_VIDEO) {

                // The dialog does the release, the ad and the launch once the user picks a merge
                // mode.
                showMergeDialog();



            } else if (requestCode == RequestCodes.SPEED) {
                exoPlayer.release();
                Intent i=new Intent(VideoPickerActivity.this, SpeedActivity.class);
                i.putExtra("uri",videoUri.toString());
                startActivity(i);


            } else if (requestCode == RequestCodes.STICKERS) {

                // The sticker launch keeps the player alive, with no release here unlike the other
                // editors; when an ad is loaded, the launch waits until the ad is closed.
                if (interstitialAd.isLoaded()){
                     interstitialAd.show();

                     interstitialAd.setAdListener(new AdListener(){

                         @Override
                         public void onAdClosed() {
                             super.onAdClosed();

                             AdRequest adRequest = new AdRequest.Builder()
                                     .addNetworkExtrasBundle(AdMobAdapter.class, AdRequestHelper.getNetworkExtras(VideoPickerActivity.this))
                                     .build();
                             interstitialAd.loadAd(adRequest);
                             Intent i=new Intent(VideoPickerActivity.this, StickersActivity.class);
                             i.putExtra("uri",videoUri.toString());
                             startActivity(i);
                         }
                     });
                }else{
                    AdRequest adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, AdRequestHelper.getNetworkExtras(VideoPickerActivity.this))
                            .build();
                    interstitialAd.loadAd(adRequest);
                    Intent i=new Intent(VideoPickerActivity.this, StickersActivity.class);
                    i.putExtra("uri",videoUri.toString());
                    startActivity(i);
                }





            } else if (requestCode == RequestCodes.CONVERT) {
                exoPlayer.release();
                Intent i=new Intent(VideoPickerActivity.this, ConversionActivity.class);
                i.putExtra("uri",videoUri.toString());
                startActivity(i);


            } else if (requestCode == RequestCodes.GALLERY) {
                // The gallery screen needs no video, which is why the guard at the top lets
                // GALLERY through.
                exoPlayer.release();
                Intent openGallery=new Intent(this,GalleryActivity.class);
                openGallery.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(openGallery);


            } else if (requestCode == RequestCodes.PICK_VIDEO) {
                openGalleryPicker();


            } else if (requestCode == RequestCodes.CAPTURE_VIDEO) {
                openCamera();


            }
        }

    }

    /**
     * Asks the media store picker for videos, passing mp4 through EXTRA_MIME_TYPES. When no app
     * handles ACTION_PICK, it falls back to ACTION_GET_CONTENT typed video/mp4. Both use code
     * 1400, which onActivityResult treats as a pick.
     */
    private void openGalleryPicker() {

        final String[] extraMimeTypes = { "video/mp4"};


        try {

            Intent chooseIntent=new Intent(Intent.ACTION_PICK,MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            chooseIntent.putExtra(Intent.EXTRA_MIME_TYPES,extraMimeTypes);
            startActivityForResult(chooseIntent,1400);


        } catch (ActivityNotFoundException e) {
           e.printStackTrace();
            Toast.makeText(getApplicationContext(),"Default gallery is not found",Toast.LENGTH_LONG).show();


            Intent intent = new Intent();
            intent.setType("video/mp4");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 1400);
        }
    }

    /**
     * Code 700 is handled as a capture in onActivityResult, which needs the returned intent's data
     * URI to go on.
     */
    private void openCamera() {

        Intent captureVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        startActivityForResult(captureVideo, 700);


    }


    /**
     * Resumes the action whose code the request was made with. Each granted branch repeats the
     * direct launch from handleRequestedAction, and a denial only shows a toast. PICK_VIDEO and
     * CAPTURE_VIDEO never arrive here because they are never requested.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Granted only when every permission asked for is granted; an interrupted request has none.
        boolean granted = grantResults.length > 0;
        // For example, results {GRANTED, DENIED} give true and then false, so granted ends false
        // and the action does not run.
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        // Code 800 comes from the startup call in onCreate and only reports the outcome.
        if (requestCode == 800) {
            if (granted) {

                Toast.makeText(this, "Permissions granted", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Permissions denied", Toast.LENGTH_LONG).show();

            }
        } else if (requestCode == RequestCodes.TRIM) {
            if (granted) {
                exoPlayer.release();
                Intent i=new Intent(VideoPickerActivity.this, TrimActivity.class);
                i.putExtra("uri",videoUri.toString());
                startActivity(i);

            } else {
                Toast.makeText(this, "Permissions denied", Toast.LENGTH_LONG).show();

            }
        } else if (requestCode == RequestCodes.ADD_AUDIO) {
            if (granted) {
                exoPlayer.release();
                Intent i=new Intent(VideoPickerActivity.this, BgMusicActivity.class);
                i.putExtra("uri",videoUri.toString());
                i.putExtra("fromHomeScreen",true);
                startActivity(i);


            } else {
                Toast.makeText(this, "Permissions denied", Toast.LENGTH_LONG).show();

            }
        } else if (requestCode == RequestCodes.CROP) {
            if (granted) {
                exoPlayer.release();

                File sdDirectory = new File(Environment.getExternalStorageDirectory() + "/VEditor");
                if (!sdDirectory.exists()) {
                    sdDirectory.mkdir();
                }
                String ts = String.valueOf(System.currentTimeMillis() / 1000);
                File outputFile = new File(sdDirectory, "croppedvid" + ts + ".mp4");
                Intent cropIntent = CropActivityNew.createIntent(this, getFilePathFromUri(getApplicationContext(), videoUri), outputFile.getAbsolutePath());
                startActivityForResult(cropIntent, 3400);


            } else {
                Toast.makeText(this, "Permissions denied", Toast.LENGTH_LONG).show();

            }
        } else if (requestCode == RequestCodes.ADD_VIDEO) {
            // Merging adds a toast before its dialog; the ad and the launch happen in
            // showMergeDialog.
            if (granted) {
                Toast.makeText(this, "Permissions granted", Toast.LENGTH_LONG).show();
                showMergeDialog();

            } else {
                Toast.makeText(this, "Permissions denied", Toast.LENGTH_LONG).show();

            }
        } else if (requestCode == RequestCodes.SPEED) {
            if (granted) {
                exoPlayer.release();
                Intent i=new Intent(VideoPickerActivity.this, SpeedActivity.class);
                i.putExtra("uri",videoUri.toString());
                startActivity(i);


            } else {
                Toast.makeText(this, "Permissions denied", Toast.LENGTH_LONG).show();

            }
        } else if (requestCode == RequestCodes.STICKERS) {
            // Unlike the direct path in handleRequestedAction, this sticker launch shows no
            // interstitial.
            if (granted) {
                Intent i=new Intent(VideoPickerActivity.this, StickersActivity.class);
                i.putExtra("uri",videoUri.toString());
                startActivity(i);


            } else {
                Toast.makeText(this, "Permissions denied", Toast.LENGTH_LONG).show();

            }
        } else if (requestCode == RequestCodes.CONVERT) {
            if (granted) {
                exoPlayer.release();
                Intent i=new Intent(VideoPickerActivity.this, ConversionActivity.class);
                i.putExtra("uri",videoUri.toString());
                startActivity(i);


            } else {
                Toast.makeText(this, "Permissions denied", Toast.LENGTH_LONG).show();

            }
        } else if (requestCode == RequestCodes.GALLERY) {
            // Same launch as the direct GALLERY branch, including release and the new-task flag.
            if (granted) {
                exoPlayer.release();
                Intent openGallery=new Intent(this,GalleryActivity.class);
                openGallery.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(openGallery);


            } else {
                Toast.makeText(this, "Permissions denied", Toast.LENGTH_LONG).show();

            }
        }

    }


    /**
     * Handles picks (1400) and captures (700) the same way. It pauses any playback, shows the
     * progress bar, records the URI as current and recent, and switches to the preview layout. It
     * then blurs a thumbnail and prepares playback. Cancelled results and results without an
     * intent are ignored, and paths without the mp4 extension get a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {

                // The extension check needs a real path. A URI without a _data column gives null,
                // whose extension is also null, so that case reaches the unsupported-format toast.
                String filePath=getFilePathFromUri(VideoPickerActivity.this,data.getData());
                // The comparison is case-sensitive. For example, clip.mp4 is accepted, while
                // clip.MP4 or clip.mov gets the toast.
                if("mp4".equals(FilenameUtils.getExtension(filePath))){

                    if (requestCode == 1400) {

                        if(exoPlayer.getPlayWhenReady()){
                            exoPlayer.setPlayWhenReady(false);
                        }
                        // Stays visible until the blur callback hides it, or until the player is
                        // prepared directly when no thumbnail can be made.
                        progressBar.setVisibility(View.VISIBLE);
                        // Set before the onResume that follows this result, so onResume skips
                        // rebuilding the player that preparePlayback is about to use.
                        pickedFromResult=true;
                        videoUri = data.getData();
                        coordinatorLayout.setVisibility(View.GONE);
                        blurView.setVisibility(View.GONE);
                        imageViewLogo.setVisibility(View.GONE);
                        simpleExoPlayerView.setVisibility(View.VISIBLE);
                        // Saved before the thumbnail step, so the recent entry points at this
                        // video even if the blur never finishes.
                        saveRecentVideoUri();
                        Bitmap blurBitmap = VideoThumbnails.getThumbnail(VideoPickerActivity.this, videoUri);
                        final BitmapStore bitmapStore = BitmapStore.getInstance();
                        if (blurBitmap != null)
                            BlurBuilder.with(VideoPickerActivity.this).radius(90).callback(new BlurBuilder.BlurTask.Callback() {
                                @Override
                                public void onBlurred(BitmapDrawable outputBitmap) {
                                    Bitmap bitmap = outputBitmap.getBitmap();
                                    imageViewBlurredImg.setImageBitmap(bitmap);
                                    bitmapStore.setBitmap(bitmap);
                                    progressBar.setVisibility(View.GONE);
                                    preparePlayback();
                                }
                            }).from(blurBitmap).into(imageViewBlurredImg);
                        else {
                            progressBar.setVisibility(View.GONE);
                            preparePlayback();
                        }

                    } else if (requestCode == 700) {

                        // Capture path: same steps as the pick above, using the URI the camera app
                        // returned in the intent data.
                        if(exoPlayer.getPlayWhenReady()){
                            exoPlayer.setPlayWhenReady(false);
                        }
                        progressBar.setVisibility(View.VISIBLE);
                        pickedFromResult=true;

                        videoUri = data.getData();
                        coordinatorLayout.setVisibility(View.GONE);
                        blurView.setVisibility(View.GONE);
                        imageViewLogo.setVisibility(View.GONE);
                        simpleExoPlayerView.setVisibility(View.VISIBLE);
                        saveRecentVideoUri();
                        Bitmap blurBitmap = VideoThumbnails.getThumbnail(VideoPickerActivity.this, videoUri);
                        final BitmapStore bitmapStore = BitmapStore.getInstance();
                        if (blurBitmap != null)
                            BlurBuilder.with(VideoPickerActivity.this).radius(90).callback(new BlurBuilder.BlurTask.Callback() {
                                @Override
                                public void onBlurred(BitmapDrawable outputBitmap) {
                                    Bitmap bitmap = outputBitmap.getBitmap();
                                    imageViewBlurredImg.setImageBitmap(bitmap);
                                    bitmapStore.setBitmap(bitmap);
                                    progressBar.setVisibility(View.GONE);
                                    preparePlayback();
                                }
                            }).from(blurBitmap).into(imageViewBlurredImg);
                        else {
                            progressBar.setVisibility(View.GONE);
                            preparePlayback();
                        }


                    }
                }else{
                    Toast.makeText(getApplicationContext(),"File format is not supported",Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    /**
     * Pauses instead of releasing, so the prepared source survives a pause; onResume rebuilds the
     * player anyway when a video is loaded.
     */
    @Override
    protected void onPause() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);

        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases whichever instance is current, which an editor launch or the exit dialog may
        // already have released.
        exoPlayer.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Rebuilds the player and prepares the same URI again on every resume after a video is
        // loaded. The exception is the resume right after a picker or camera result. The earlier
        // player instance is released and replaced, not reused.
        if(videoUri!=null && !pickedFromResult){
            exoPlayer.release();
            exoPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter())));
            extractorsFactory = new DefaultExtractorsFactory();

            preparePlayback();
        }else{
            // Reset on every skipped rebuild, also when no video is loaded, so the flag never
            // carries over to a later resume.
            pickedFromResult=false;
        }




    }


    /**
     * Builds the recent entry's image from the stored URI. It returns null when nothing is stored
     * or no thumbnail can be made, and otherwise the thumbnail scaled to 400 by 400 without
     * filtering.
     */
    public Bitmap getRecentThumbnail() {
        Bitmap blurBitmap=null;
        Uri recentUri = loadRecentVideoUri();
        if (recentUri != null) {
            blurBitmap = VideoThumbnails.getThumbnail(this, recentUri);
            if (blurBitmap != null) {
                // The aspect ratio is not kept: for example, a 1280 by 720 thumbnail becomes 400
                // by 400 before the round image view shows it.
                blurBitmap = Bitmap.createScaledBitmap(blurBitmap, 400, 400, false);

            }
        }

        return blurBitmap;
    }

}
