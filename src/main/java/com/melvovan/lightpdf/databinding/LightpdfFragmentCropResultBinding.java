/*
 * Binds the lightpdf__fragment_crop_result layout: a PhotoView under iv_crop, a loading ImageView
 * and the FrameLayout ll_error_page, all held with the FrameLayout root. Construction goes only
 * through bind, which checks the three ids in order and either builds the binding or throws.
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

import com.github.chrisbanes.photoview.PhotoView;
import com.melvovan.lightpdf.R;

public final class LightpdfFragmentCropResultBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as PhotoView, while the crop layout binds the same iv_crop id to a CropImageView.
   */
  @NonNull
  public final PhotoView ivCrop;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final FrameLayout llErrorPage;

  private LightpdfFragmentCropResultBinding(@NonNull FrameLayout rootView,
      @NonNull PhotoView ivCrop, @NonNull ImageView ivLoading,
      @NonNull FrameLayout llErrorPage) {
    this.rootView = rootView;
    this.ivCrop = ivCrop;
    this.ivLoading = ivLoading;
    this.llErrorPage = llErrorPage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightpdfFragmentCropResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfFragmentCropResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation passes parent only for layout params. Attaching is done by the addView call when
    // requested.
    View root = inflater.inflate(R.layout.lightpdf__fragment_crop_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfFragmentCropResultBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run iv_crop, iv_loading, ll_error_page in that order. If, for example, only the last
    // two are missing, id ends as iv_loading and that name goes into the NullPointerException.
    missingId: {
      PhotoView ivCrop = ViewBindings.findChildViewById(rootView, R.id.iv_crop);
      if (ivCrop == null) {
        id = R.id.iv_crop;
        break missingId;
      }

      ImageView ivLoading = ViewBindings.findChildViewById(rootView, R.id.iv_loading);
      if (ivLoading == null) {
        id = R.id.iv_loading;
        break missingId;
      }

      FrameLayout llErrorPage = ViewBindings.findChildViewById(rootView, R.id.ll_error_page);
      if (llErrorPage == null) {
        id = R.id.ll_error_page;
        break missingId;
      }

      return new LightpdfFragmentCropResultBinding((FrameLayout) rootView, ivCrop, ivLoading,
          llErrorPage);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message, and
    // throws Resources.NotFoundException if the id has no resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
