/*
 * Connects VideoPickerActivity's view fields to the inflated layout and later detaches them. The
 * constructor looks up each id under source, checks its type and assigns the field; unbind sets
 * the same fields to null so the activity stops holding its views. Each binding object can be
 * unbound only once.
 */
package com.beldarex.videopro.Activities;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldarex.videopro.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdView;

import de.hdodenhof.circleimageview.CircleImageView;

import eightbitlab.com.blurview.BlurView;

/**
 * Binds VideoPickerActivity's view fields. A missing id or a wrong view type throws at bind time.
 */
public class VideoPickerActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, and doubles as the already-unbound flag.
     */
    private VideoPickerActivity target;

    /**
     * source must be a root holding every id below; lookups run in order and the first failure
     * throws, leaving the earlier fields assigned.
     */
    public VideoPickerActivity_ViewBinding(VideoPickerActivity target, View source) {
        this.target = target;

        // The quoted text only names the field in the exception for a missing id or wrong type; it
        // plays no part in the lookup.
        target.linearLayoutPickGallery = Utils.findRequiredViewAsType(source, R.id.linear_pick_gallery, "field 'linearLayoutPickGallery'", LinearLayout.class);
        target.linearLayoutCaptureCamera = Utils.findRequiredViewAsType(source, R.id.linear_layout_camera, "field 'linearLayoutCaptureCamera'", LinearLayout.class);
        target.linearLayoutRecent = Utils.findRequiredViewAsType(source, R.id.linear_recent_pick, "field 'linearLayoutRecent'", LinearLayout.class);
        target.addVideoCard = Utils.findRequiredViewAsType(source, R.id.cardview_addvideo, "field 'addVideoCard'", CardView.class);
        target.trimVideoCard = Utils.findRequiredViewAsType(source, R.id.cardview_trim, "field 'trimVideoCard'", CardView.class);
        target.addAudioCard = Utils.findRequiredViewAsType(source, R.id.cardview_add_audio, "field 'addAudioCard'", CardView.class);
        target.cropVideoCard = Utils.findRequiredViewAsType(source, R.id.cardview_crop, "field 'cropVideoCard'", CardView.class);
        target.speedCard = Utils.findRequiredViewAsType(source, R.id.cardview_speed, "field 'speedCard'", CardView.class);
        target.blurView = Utils.findRequiredViewAsType(source, R.id.blurView, "field 'blurView'", BlurView.class);
        target.imageViewBlurredImg = Utils.findRequiredViewAsType(source, R.id.imageViewBlurred, "field 'imageViewBlurredImg'", ImageView.class);
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
        target.imageViewLogo = Utils.findRequiredViewAsType(source, R.id.imageViewLogo, "field 'imageViewLogo'", ImageView.class);
        target.galleryCard = Utils.findRequiredViewAsType(source, R.id.cardview_gallery, "field 'galleryCard'", CardView.class);
        target.convertCard = Utils.findRequiredViewAsType(source, R.id.cardview_convert, "field 'convertCard'", CardView.class);
        // The AdView and the ExoPlayer PlayerView are matched like any other view, by id and type
        // alone.
        target.adView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'adView'", AdView.class);
        target.simpleExoPlayerView = Utils.findRequiredViewAsType(source, R.id.player_preview_view_media, "field 'simpleExoPlayerView'", PlayerView.class);
        target.linearLayoutCardViewItems = Utils.findRequiredViewAsType(source, R.id.linearLayoutCardItems, "field 'linearLayoutCardViewItems'", LinearLayout.class);
        target.captureNewVideo = Utils.findRequiredViewAsType(source, R.id.captureImageBtn, "field 'captureNewVideo'", ImageView.class);
        // The view under this id must be a CircleImageView; a plain ImageView fails the type
        // check.
        target.recentImgView = Utils.findRequiredViewAsType(source, R.id.imageViewRecent, "field 'recentImgView'", CircleImageView.class);
        target.stickersCard = Utils.findRequiredViewAsType(source, R.id.cardview_stickers, "field 'stickersCard'", CardView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_video_picker, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        VideoPickerActivity target = this.target;
        // A second unbind throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a later call is caught by the check above.
        this.target = null;

        // Nulls exactly the 21 fields the constructor assigned, in the same order; a field added
        // to one list must be added to the other.
        target.linearLayoutPickGallery = null;
        target.linearLayoutCaptureCamera = null;
        target.linearLayoutRecent = null;
        target.addVideoCard = null;
        target.trimVideoCard = null;
        target.addAudioCard = null;
        target.cropVideoCard = null;
        target.speedCard = null;
        target.blurView = null;
        target.imageViewBlurredImg = null;
        target.coordinatorLayout = null;
        target.imageViewLogo = null;
        target.galleryCard = null;
        target.convertCard = null;
        target.adView = null;
        target.simpleExoPlayerView = null;
        target.linearLayoutCardViewItems = null;
        target.captureNewVideo = null;
        target.recentImgView = null;
        target.stickersCard = null;
        target.progressBar = null;
    }
}
