/*
 * Wraps the root FrameLayout of wxaccount__empty_layout in a binding with no child fields. inflate
 * builds the tree and attaches it to parent if asked, and bind only checks and casts the root that
 * getRoot later returns.
 */
package com.dratalor.account.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dratalor.account.main.R;

public final class WxaccountEmptyLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private WxaccountEmptyLayoutBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WxaccountEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxaccountEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, a null parent makes the addView below throw NullPointerException.
    View root = inflater.inflate(R.layout.wxaccount__empty_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WxaccountEmptyLayoutBinding bind(@NonNull View rootView) {
    // The explicit check is needed because no child lookup runs here that would fail on a null
    // root. The cast below throws ClassCastException for a root that is not a FrameLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new WxaccountEmptyLayoutBinding((FrameLayout) rootView);
  }
}
