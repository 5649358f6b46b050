/*
 * Wraps a FrameLayout-rooted layout. inflate loads R.layout.lightpdf__ativity_cloud_loading and
 * passes the result to bind. bind finds three child views by ID and stores them, with the root, in
 * final fields through a private constructor. If any of the three is absent, bind throws rather
 * than returning a partly filled object.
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

public final class LightpdfAtivityCloudLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flNoPermission;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivLoadingAnimation;

  private LightpdfAtivityCloudLoadingBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flNoPermission, @NonNull ImageView ivBack,
      @NonNull ImageView ivLoadingAnimation) {
    this.rootView = rootView;
    this.flNoPermission = flNoPermission;
    this.ivBack = ivBack;
    this.ivLoadingAnimation = ivLoadingAnimation;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightpdfAtivityCloudLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfAtivityCloudLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind runs on the detached root. When attachToParent is true,
    // the parent is then added to by hand and must not be null.
    View root = inflater.inflate(R.layout.lightpdf__ativity_cloud_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfAtivityCloudLoadingBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    // Views are checked in field order, starting with fl_no_permission, so the exception names
    // whichever missing view comes earliest in this sequence.
    missingId: {
      id = R.id.fl_no_permission;
      FrameLayout flNoPermission = ViewBindings.findChildViewById(rootView, id);
      if (flNoPermission == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_loading_animation;
      ImageView ivLoadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (ivLoadingAnimation == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the cast requires the layout root to be a
      // FrameLayout.
      return new LightpdfAtivityCloudLoadingBinding((FrameLayout) rootView, flNoPermission, ivBack,
          ivLoadingAnimation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
