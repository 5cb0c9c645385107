/*
 * Binds the crop screen's views into a CropActivityNew and later releases them. The constructor
 * looks up each view by id under the given root and stores it in the matching activity field.
 * unbind clears the same fields again, so the activity must not touch them afterwards. The binder
 * holds the activity until unbind runs, and unbind may run only once.
 */
package com.beldarex.videopro.Activities;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldarex.videopro.R;
import com.beldarex.videopro.Utils.CropUtils.CropVideoView;
import com.beldarex.videopro.Utils.CropUtils.VideoSliceSeekBarH;

public class CropActivityNew_ViewBinding implements Unbinder {
    private CropActivityNew target;

    /**
     * Each lookup throws if the id is missing from source or the view has the wrong type, so a
     * layout change fails here rather than later. The quoted field name is what appears in that
     * error message.
     */
    public CropActivityNew_ViewBinding(CropActivityNew target, View source) {
        this.target = target;

        target.mCropVideoView = Utils.findRequiredViewAsType(source, R.id.simpleExoPlayerTrim, "field 'mCropVideoView'", CropVideoView.class);
        target.mIvPlay = Utils.findRequiredViewAsType(source, R.id.ivPlay, "field 'mIvPlay'", ImageView.class);
        target.backTrim = Utils.findRequiredViewAsType(source, R.id.backTrim, "field 'backTrim'", ImageView.class);
        target.imgCropBlur = Utils.findRequiredViewAsType(source, R.id.imgCropBlur, "field 'imgCropBlur'", ImageView.class);
        target.mIvAspectRatio = Utils.findRequiredViewAsType(source, R.id.ivAspectRatio, "field 'mIvAspectRatio'", AppCompatImageView.class);
        target.mIvDone = Utils.findRequiredViewAsType(source, R.id.saveTrim, "field 'mIvDone'", ImageView.class);
        target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'mTvProgress'", TextView.class);
        target.mTvDuration = Utils.findRequiredViewAsType(source, R.id.tvRightDuration, "field 'mTvDuration'", TextView.class);
        // The view with id tvLeftDuration is bound as a VideoSliceSeekBarH, so the layout must use
        // that class for this id or the type check throws.
        target.mTmbProgress = Utils.findRequiredViewAsType(source, R.id.tvLeftDuration, "field 'mTmbProgress'", VideoSliceSeekBarH.class);
        // This lookup is untyped, so the aspect menu may be any kind of View.
        target.mAspectMenu = Utils.findRequiredView(source, R.id.aspectMenu, "field 'mAspectMenu'");
        target.mTvAspectCustom = Utils.findRequiredViewAsType(source, R.id.tvAspectCustom, "field 'mTvAspectCustom'", TextView.class);
        target.mTvAspectSquare = Utils.findRequiredViewAsType(source, R.id.tvAspectSquare, "field 'mTvAspectSquare'", TextView.class);
        target.mTvAspectPortrait = Utils.findRequiredViewAsType(source, R.id.tvAspectPortrait, "field 'mTvAspectPortrait'", TextView.class);
        target.mTvAspectLandscape = Utils.findRequiredViewAsType(source, R.id.tvAspectLandscape, "field 'mTvAspectLandscape'", TextView.class);
        target.mTvAspect4by3 = Utils.findRequiredViewAsType(source, R.id.tvAspect4by3, "field 'mTvAspect4by3'", TextView.class);
        target.mTvAspect16by9 = Utils.findRequiredViewAsType(source, R.id.tvAspect16by9, "field 'mTvAspect16by9'", TextView.class);
    }

    @Override
    public void unbind() {
        // this.target is cleared before the fields, so a second unbind finds null and throws
        // instead of clearing again.
        CropActivityNew target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCropVideoView = null;
        target.mIvPlay = null;
        target.backTrim = null;
        target.imgCropBlur = null;
        target.mIvAspectRatio = null;
        target.mIvDone = null;
        target.mTvProgress = null;
        target.mTvDuration = null;
        target.mTmbProgress = null;
        target.mAspectMenu = null;
        target.mTvAspectCustom = null;
        target.mTvAspectSquare = null;
        target.mTvAspectPortrait = null;
        target.mTvAspectLandscape = null;
        target.mTvAspect4by3 = null;
        target.mTvAspect16by9 = null;
    }
}
