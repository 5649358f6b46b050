/*
 * Wraps the layout R.layout.lightpdf__activity_word_preview. The inflate methods load that layout
 * and pass its root to bind. bind looks up eleven child views by ID and passes them, with the root
 * RelativeLayout, to a private constructor that stores them in final fields. One child is an
 * included layout, which is wrapped in its own LightpdfLayoutErrorPageBinding. Callers must go
 * through inflate or bind, since the constructor is private, and then reach views through the
 * public fields and getRoot.
 */
package com.melvovan.lightpdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvovan.lightpdf.R;

/**
 * Instances exist only through bind, so every field is final and refers to a view found under the
 * same root.
 */
public final class LightpdfActivityWordPreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flCopy;

  @NonNull
  public final FrameLayout flFragment;

  @NonNull
  public final FrameLayout flOcr;

  @NonNull
  public final FrameLayout flShare;

  @NonNull
  public final FrameLayout flTitleBar;

  /**
   * Holds the nested binding built from the included view, not the raw View, so the included
   * layout's own children are reached through this object.
   */
  @NonNull
  public final LightpdfLayoutErrorPageBinding includeErrorLayout;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llBottomBar;

  @NonNull
  public final LinearLayout llLanguage;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final TextView tvLanguage;

  private LightpdfActivityWordPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout flCopy, @NonNull FrameLayout flFragment, @NonNull FrameLayout flOcr,
      @NonNull FrameLayout flShare, @NonNull FrameLayout flTitleBar,
      @NonNull LightpdfLayoutErrorPageBinding includeErrorLayout, @NonNull ImageView ivBack,
      @NonNull LinearLayout llBottomBar, @NonNull LinearLayout llLanguage,
      @NonNull TextView tvDone, @NonNull TextView tvLanguage) {
    this.rootView = rootView;
    this.flCopy = flCopy;
    this.flFragment = flFragment;
    this.flOcr = flOcr;
    this.flShare = flShare;
    this.flTitleBar = flTitleBar;
    this.includeErrorLayout = includeErrorLayout;
    this.ivBack = ivBack;
    this.llBottomBar = llBottomBar;
    this.llLanguage = llLanguage;
    this.tvDone = tvDone;
    this.tvLanguage = tvLanguage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightpdfActivityWordPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfActivityWordPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can take layout parameters from it, but attaching is
    // left false here and done by addView below. When attachToParent is true, the parent must be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.lightpdf__activity_word_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfActivityWordPreviewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    // id always holds the last ID tried. If both fl_ocr and iv_back are missing, the message names
    // fl_ocr, because it comes first in this order.
    missingId: {
      id = R.id.fl_copy;
      // findChildViewById searches the views under rootView and returns null when no view has the
      // ID.
      FrameLayout flCopy = ViewBindings.findChildViewById(rootView, id);
      if (flCopy == null) {
        break missingId;
      }

      id = R.id.fl_fragment;
      FrameLayout flFragment = ViewBindings.findChildViewById(rootView, id);
      if (flFragment == null) {
        break missingId;
      }

      id = R.id.fl_ocr;
      FrameLayout flOcr = ViewBindings.findChildViewById(rootView, id);
      if (flOcr == null) {
        break missingId;
      }

      id = R.id.fl_share;
      FrameLayout flShare = ViewBindings.findChildViewById(rootView, id);
      if (flShare == null) {
        break missingId;
      }

      id = R.id.fl_title_bar;
      FrameLayout flTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (flTitleBar == null) {
        break missingId;
      }

      id = R.id.include_error_layout;
      View includeErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (includeErrorLayout == null) {
        break missingId;
      }
      // The included layout is bound only after it is found, so a missing include is reported by
      // its own ID before anything inside it is used.
      LightpdfLayoutErrorPageBinding binding_includeErrorLayout = LightpdfLayoutErrorPageBinding.bind(includeErrorLayout);

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_bottom_bar;
      LinearLayout llBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (llBottomBar == null) {
        break missingId;
      }

      id = R.id.ll_language;
      LinearLayout llLanguage = ViewBindings.findChildViewById(rootView, id);
      if (llLanguage == null) {
        break missingId;
      }

      id = R.id.tv_done;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tv_language;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a RelativeLayout; any other root type makes it
      // throw ClassCastException.
      return new LightpdfActivityWordPreviewBinding((RelativeLayout) rootView, flCopy, flFragment,
          flOcr, flShare, flTitleBar, binding_includeErrorLayout, ivBack, llBottomBar, llLanguage,
          tvDone, tvLanguage);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
