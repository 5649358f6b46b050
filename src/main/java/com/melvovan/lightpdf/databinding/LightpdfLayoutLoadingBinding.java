package com.melvovan.lightpdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvovan.lightpdf.R;

/**
 * Binds the loading layout; it holds no views with ids (res/layout/lightpdf__layout_loading.xml).
 */
public final class LightpdfLayoutLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private LightpdfLayoutLoadingBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightpdfLayoutLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfLayoutLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lightpdf__layout_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfLayoutLoadingBinding bind(@NonNull View rootView) {
    return new LightpdfLayoutLoadingBinding((FrameLayout) rootView);
  }
}
