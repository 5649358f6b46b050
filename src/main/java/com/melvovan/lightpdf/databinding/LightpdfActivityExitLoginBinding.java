/*
 * Binds the lightpdf__activity_exit_login layout, whose root is a LinearLayout, to five required
 * child views found by id. inflate builds the layout and hands it to bind. bind looks up each
 * child in turn and either returns a binding holding all of them or throws a NullPointerException
 * with the resource name of the first id it did not find.
 */
package com.melvovan.lightpdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvovan.lightpdf.R;

public final class LightpdfActivityExitLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llUserId;

  @NonNull
  public final TextView tvExit;

  @NonNull
  public final TextView tvLogout;

  @NonNull
  public final TextView tvUserId;

  /**
   * Called only by bind once all five children are found. The argument order must match that call,
   * because three parameters are TextViews.
   */
  private LightpdfActivityExitLoginBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull LinearLayout llUserId, @NonNull TextView tvExit, @NonNull TextView tvLogout,
      @NonNull TextView tvUserId) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.llUserId = llUserId;
    this.tvExit = tvExit;
    this.tvLogout = tvLogout;
    this.tvUserId = tvUserId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightpdfActivityExitLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfActivityExitLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the parent supply the root's layout params,
    // while the inflated root itself is returned for bind.
    View root = inflater.inflate(R.layout.lightpdf__activity_exit_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfActivityExitLoginBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one breaks out and is reported by id.
    int id;
    // Each id is stored before its lookup, so a break carries the id that failed to the throw.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_user_id;
      LinearLayout llUserId = ViewBindings.findChildViewById(rootView, id);
      if (llUserId == null) {
        break missingId;
      }

      id = R.id.tv_exit;
      TextView tvExit = ViewBindings.findChildViewById(rootView, id);
      if (tvExit == null) {
        break missingId;
      }

      id = R.id.tv_logout;
      TextView tvLogout = ViewBindings.findChildViewById(rootView, id);
      if (tvLogout == null) {
        break missingId;
      }

      id = R.id.tv_user_id;
      TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other type throws ClassCastException.
      return new LightpdfActivityExitLoginBinding((LinearLayout) rootView, ivBack, llUserId, tvExit,
          tvLogout, tvUserId);
    }
    // getResourceName turns the failing numeric id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
