/*
 * Binds the wxaccount_layout_toast_privacy layout, which exposes no child views, so the binding
 * only wraps the root LinearLayout; inflate loads the layout and bind checks and casts the root.
 */
package com.pelnemex.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelnemex.account.R;

import java.util.Objects;

public final class WxaccountLayoutToastPrivacyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private WxaccountLayoutToastPrivacyBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WxaccountLayoutToastPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxaccountLayoutToastPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, the inflater returns the root rather than the parent, and parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.wxaccount_layout_toast_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WxaccountLayoutToastPrivacyBinding bind(@NonNull View rootView) {
    // Only a null check is needed because no child is looked up; the cast below still throws
    // ClassCastException for a root that is not a LinearLayout.
    Objects.requireNonNull(rootView, "rootView");

    return new WxaccountLayoutToastPrivacyBinding((LinearLayout) rootView);
  }
}
