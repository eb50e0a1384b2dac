/*
 * Binds PhotoDetailActivity's annotated view fields: the constructor looks up each view by id in a
 * source view and assigns it to the matching field, and unbind sets all of those fields back to
 * null. The activity may be used only between the two calls.
 */
package com.braroren.wallpapersforgames.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braroren.wallpapersforgames.R;

public class PhotoDetailActivity_ViewBinding implements Unbinder {
  private PhotoDetailActivity target;

  @UiThread
  public PhotoDetailActivity_ViewBinding(PhotoDetailActivity target) {
    // The window's decor view is the root of the whole activity hierarchy, so every bound id is
    // searched in the full layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoDetailActivity_ViewBinding(PhotoDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // field name is used in that error message.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoDetailActivity target = this.target;
    // target is cleared first, so a second unbind reaches this check and throws instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views after unbinding.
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
  }
}
