/*
 * Binds the view fields of FullPhotosActivity to views in its layout and later clears them. The
 * constructor looks up each field by resource ID under a root view (the window's decor view by
 * default) and writes the result straight into the activity's fields. unbind sets those same
 * fields to null, so the activity stops holding references to the views. The binder's only state
 * is the activity reference, so unbind works once per binder and throws if called again.
 */
package com.braroren.wallpapersforgames.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braroren.wallpapersforgames.R;

public class FullPhotosActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets this to null, which marks the binding as
   * cleared.
   */
  private FullPhotosActivity target;

  public FullPhotosActivity_ViewBinding(FullPhotosActivity target) {
    // Uses the whole window's decor view as the lookup root, so the activity's content view must
    // already be set or every lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  public FullPhotosActivity_ViewBinding(FullPhotosActivity target, View source) {
    this.target = target;

    // Each lookup throws if no view with that ID exists under source, or if the view is not of the
    // given class. The quoted field name appears in that error.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.vpPager, "field 'mPager'", ViewPager2.class);
    target.btnDownload = Utils.findRequiredViewAsType(source, R.id.btnDownload, "field 'btnDownload'", RelativeLayout.class);
    target.btnSet = Utils.findRequiredViewAsType(source, R.id.btnSet, "field 'btnSet'", RelativeLayout.class);
    target.main_layout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'main_layout'", ConstraintLayout.class);
    target.layout_downloading = Utils.findRequiredViewAsType(source, R.id.layout_downloading, "field 'layout_downloading'", RelativeLayout.class);
    target.tvDownloading = Utils.findRequiredViewAsType(source, R.id.tvDownloading, "field 'tvDownloading'", TextView.class);
    target.customToolbar = Utils.findRequiredViewAsType(source, R.id.customToolbar, "field 'customToolbar'", RelativeLayout.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", RelativeLayout.class);
    target.btnFavorite = Utils.findRequiredViewAsType(source, R.id.btnFavorite, "field 'btnFavorite'", RelativeLayout.class);
    target.imFavorites = Utils.findRequiredViewAsType(source, R.id.imFavorites, "field 'imFavorites'", ImageView.class);
    // The field name differs from the resource ID here: downloadMenu is bound to
    // layout_download_set.
    target.downloadMenu = Utils.findRequiredViewAsType(source, R.id.layout_download_set, "field 'downloadMenu'", LinearLayout.class);
    target.tvGameName = Utils.findRequiredViewAsType(source, R.id.tvGameName, "field 'tvGameName'", TextView.class);
  }

  @Override
  public void unbind() {
    FullPhotosActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before nulling the fields makes any later unbind call fail the check
    // above.
    this.target = null;

    target.mPager = null;
    target.btnDownload = null;
    target.btnSet = null;
    target.main_layout = null;
    target.layout_downloading = null;
    target.tvDownloading = null;
    target.customToolbar = null;
    target.btnBack = null;
    target.btnFavorite = null;
    target.imFavorites = null;
    target.downloadMenu = null;
    target.tvGameName = null;
  }
}
