/*
 * Binds the views of the wxaccount_activity_account_policy layout to typed fields. inflate loads
 * the layout and hands the root to bind, which looks up seven required children by ID and passes
 * them to the private constructor. The root must be a LinearLayout and every listed child must
 * exist, otherwise bind fails at once instead of leaving a null field. Callers then reach the web
 * view, progress bar, title bar and text widgets through the public final fields.
 */
package com.pelnemex.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnemex.account.R;
import com.pelnemex.common.widget.FixedWebView;

public final class WxaccountActivityAccountPolicyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FixedWebView fwvWebView;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ProgressBar pbProgressBar;

  @NonNull
  public final RelativeLayout rlTitleBar;

  @NonNull
  public final View statusBar;

  @NonNull
  public final TextView tvRight;

  @NonNull
  public final TextView tvTitle;

  private WxaccountActivityAccountPolicyBinding(@NonNull LinearLayout rootView,
      @NonNull FixedWebView fwvWebView, @NonNull ImageView ivLeft,
      @NonNull ProgressBar pbProgressBar, @NonNull RelativeLayout rlTitleBar,
      @NonNull View statusBar, @NonNull TextView tvRight, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.fwvWebView = fwvWebView;
    this.ivLeft = ivLeft;
    this.pbProgressBar = pbProgressBar;
    this.rlTitleBar = rlTitleBar;
    this.statusBar = statusBar;
    this.tvRight = tvRight;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WxaccountActivityAccountPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxaccountActivityAccountPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the inflated root rather than the
    // parent; attaching is done by addView instead, and attachToParent true with a null parent
    // throws NullPointerException there.
    View root = inflater.inflate(R.layout.wxaccount_activity_account_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WxaccountActivityAccountPolicyBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its ID to id before searching, so breaking out of this block leaves id
    // holding the first child that was not found, and later children are not looked up.
    missingId: {
      id = R.id.fwvWebView;
      FixedWebView fwvWebView = ViewBindings.findChildViewById(rootView, id);
      if (fwvWebView == null) {
        break missingId;
      }

      id = R.id.ivLeft;
      ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.pbProgressBar;
      ProgressBar pbProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (pbProgressBar == null) {
        break missingId;
      }

      id = R.id.rlTitleBar;
      RelativeLayout rlTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (rlTitleBar == null) {
        break missingId;
      }

      id = R.id.statusBar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.tvRight;
      TextView tvRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed in is not a LinearLayout.
      return new WxaccountActivityAccountPolicyBinding((LinearLayout) rootView, fwvWebView, ivLeft,
          pbProgressBar, rlTitleBar, statusBar, tvRight, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if rlTitleBar is absent, the message ends with that ID's full resource name in
    // package:id/rlTitleBar form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
