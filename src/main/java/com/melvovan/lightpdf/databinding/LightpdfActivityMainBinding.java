/*
 * Binds the main screen's layout, whose root is a `FrameLayout` holding a `ConstraintLayout`, two
 * further `FrameLayout`s, three images and two `LinearLayout`s. `inflate` builds
 * `R.layout.lightpdf__activity_main` and passes the root to `bind`, which finds the eight children
 * in a fixed order and stops at the first one missing. Whichever path the caller takes, the result
 * is either a fully populated binding or a `NullPointerException` naming the absent id.
 */
package com.melvovan.lightpdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvovan.lightpdf.R;

/**
 * Unlike the other screen bindings shown, this one's root and `getRoot` type is `FrameLayout`,
 * matching the cast made in `bind`.
 */
public final class LightpdfActivityMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This child is typed as `ConstraintLayout`, so the layout must declare that exact class or a
   * subclass under this id.
   */
  @NonNull
  public final ConstraintLayout clBottomBar;

  @NonNull
  public final FrameLayout flAdd;

  @NonNull
  public final FrameLayout flFragment;

  @NonNull
  public final ImageView ivAddBg;

  @NonNull
  public final ImageView ivAddFile;

  @NonNull
  public final ImageView ivBottomBg;

  @NonNull
  public final LinearLayout llCloudDocument;

  @NonNull
  public final LinearLayout llTools;

  private LightpdfActivityMainBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout clBottomBar, @NonNull FrameLayout flAdd,
      @NonNull FrameLayout flFragment, @NonNull ImageView ivAddBg, @NonNull ImageView ivAddFile,
      @NonNull ImageView ivBottomBg, @NonNull LinearLayout llCloudDocument,
      @NonNull LinearLayout llTools) {
    this.rootView = rootView;
    this.clBottomBar = clBottomBar;
    this.flAdd = flAdd;
    this.flFragment = flFragment;
    this.ivAddBg = ivAddBg;
    this.ivAddFile = ivAddFile;
    this.ivBottomBg = ivBottomBg;
    this.llCloudDocument = llCloudDocument;
    this.llTools = llTools;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightpdfActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent gives the root no container-based layout params and leaves it detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only guides the root's layout params; `false` keeps the inflater from attaching
    // it, so the manual attach below needs a non-null parent.
    View root = inflater.inflate(R.layout.lightpdf__activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfActivityMainBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out and is reported.
    int id;
    // The checks run in field order, from `cl_bottom_bar` to `ll_tools`, so when several views are
    // missing, only the earliest is reported.
    missingId: {
      id = R.id.cl_bottom_bar;
      ConstraintLayout clBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (clBottomBar == null) {
        break missingId;
      }

      id = R.id.fl_add;
      FrameLayout flAdd = ViewBindings.findChildViewById(rootView, id);
      if (flAdd == null) {
        break missingId;
      }

      id = R.id.fl_fragment;
      FrameLayout flFragment = ViewBindings.findChildViewById(rootView, id);
      if (flFragment == null) {
        break missingId;
      }

      id = R.id.iv_add_bg;
      ImageView ivAddBg = ViewBindings.findChildViewById(rootView, id);
      if (ivAddBg == null) {
        break missingId;
      }

      id = R.id.iv_add_file;
      ImageView ivAddFile = ViewBindings.findChildViewById(rootView, id);
      if (ivAddFile == null) {
        break missingId;
      }

      id = R.id.iv_bottom_bg;
      ImageView ivBottomBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomBg == null) {
        break missingId;
      }

      id = R.id.ll_cloud_document;
      LinearLayout llCloudDocument = ViewBindings.findChildViewById(rootView, id);
      if (llCloudDocument == null) {
        break missingId;
      }

      id = R.id.ll_tools;
      LinearLayout llTools = ViewBindings.findChildViewById(rootView, id);
      if (llTools == null) {
        break missingId;
      }

      // The root must be a `FrameLayout` here; a `LinearLayout` root, as the other screens use,
      // would throw `ClassCastException`.
      return new LightpdfActivityMainBinding((FrameLayout) rootView, clBottomBar, flAdd, flFragment,
          ivAddBg, ivAddFile, ivBottomBg, llCloudDocument, llTools);
    }
    // The name comes from the id that failed. For example, a layout lacking `iv_add_file` leaves
    // `id` at `R.id.iv_add_file` and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
