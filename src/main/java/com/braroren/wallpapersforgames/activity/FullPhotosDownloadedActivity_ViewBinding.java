/*
 * Binds three view fields of FullPhotosDownloadedActivity (the pager, the set button and the main
 * layout) and clears them on unbind. It uses the same pattern as the full-photos binder: look up
 * by ID under a root view at construction, then null the fields once.
 */
package com.braroren.wallpapersforgames.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braroren.wallpapersforgames.R;

public class FullPhotosDownloadedActivity_ViewBinding implements Unbinder {
  private FullPhotosDownloadedActivity target;

  public FullPhotosDownloadedActivity_ViewBinding(FullPhotosDownloadedActivity target) {
    // The lookup root is the window's decor view, so the layout must be inflated before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public FullPhotosDownloadedActivity_ViewBinding(FullPhotosDownloadedActivity target,
      View source) {
    this.target = target;

    // Throws if a view with this ID is missing or has another type.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.vpPager, "field 'mPager'", ViewPager2.class);
    target.btnSet = Utils.findRequiredViewAsType(source, R.id.btnSet, "field 'btnSet'", RelativeLayout.class);
    target.main_layout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'main_layout'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    FullPhotosDownloadedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind finds target null and throws IllegalStateException.
    this.target = null;

    target.mPager = null;
    target.btnSet = null;
    target.main_layout = null;
  }
}
