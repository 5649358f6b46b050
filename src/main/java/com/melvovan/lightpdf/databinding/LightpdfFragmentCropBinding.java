/*
 * Binds the lightpdf__fragment_crop layout, exposing the CropImageView iv_crop and the ImageView
 * iv_loading next to the FrameLayout root. inflate creates the tree and always finishes through
 * bind, so both paths share its checks.
 */
package com.melvovan.lightpdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvovan.lightpdf.R;
import com.melvovan.lightpdf.scanner.widget.CropImageView;

public final class LightpdfFragmentCropBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CropImageView ivCrop;

  @NonNull
  public final ImageView ivLoading;

  private LightpdfFragmentCropBinding(@NonNull FrameLayout rootView, @NonNull CropImageView ivCrop,
      @NonNull ImageView ivLoading) {
    this.rootView = rootView;
    this.ivCrop = ivCrop;
    this.ivLoading = ivLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightpdfFragmentCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfFragmentCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false yields layout params taken from parent. Attaching is
    // left to addView, so it happens only when attachToParent is true.
    View root = inflater.inflate(R.layout.lightpdf__fragment_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfFragmentCropBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findChildViewById searches below rootView and returns null when no descendant has the id.
      // iv_crop is checked first, so it is the one reported if both views are missing.
      CropImageView ivCrop = ViewBindings.findChildViewById(rootView, R.id.iv_crop);
      if (ivCrop == null) {
        id = R.id.iv_crop;
        break missingId;
      }

      ImageView ivLoading = ViewBindings.findChildViewById(rootView, R.id.iv_loading);
      if (ivLoading == null) {
        id = R.id.iv_loading;
        break missingId;
      }

      // The cast requires the inflated root to be a FrameLayout; otherwise a ClassCastException is
      // thrown instead of the missing-view error.
      return new LightpdfFragmentCropBinding((FrameLayout) rootView, ivCrop, ivLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
