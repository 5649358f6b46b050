/*
 * Wraps R.layout.lightpdf__bottom_empty_item, whose root is a FrameLayout with no child views
 * bound; inflate loads the layout, and bind only checks and casts the root.
 */
package com.melvovan.lightpdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvovan.lightpdf.R;

public final class LightpdfBottomEmptyItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private LightpdfBottomEmptyItemBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightpdfBottomEmptyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfBottomEmptyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lightpdf__bottom_empty_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfBottomEmptyItemBinding bind(@NonNull View rootView) {
    // With no children to look up, bind can fail in only two ways: a null root, reported by this
    // explicit check, or a root that is not a FrameLayout, which fails at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LightpdfBottomEmptyItemBinding((FrameLayout) rootView);
  }
}
