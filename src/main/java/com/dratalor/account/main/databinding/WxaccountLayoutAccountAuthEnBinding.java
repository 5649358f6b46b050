/*
 * Binds the wxaccount__layout_account_auth_en layout to typed fields through the same two steps:
 * inflate builds the tree, then bind resolves six required children by ID and creates the instance
 * through the private constructor. The root ConstraintLayout also serves as clAuthEn.
 * WxaccountLayoutAccountLoginPwdBinding calls bind on an included view of this layout. That view
 * must therefore be a ConstraintLayout that holds these six IDs.
 */
package com.dratalor.account.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratalor.account.main.R;

public final class WxaccountLayoutAccountAuthEnBinding implements ViewBinding {
  /**
   * Same object as clAuthEn.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clAuthEn;

  @NonNull
  public final RelativeLayout rlLoginFacebook;

  @NonNull
  public final RelativeLayout rlLoginFacebookWrap;

  @NonNull
  public final RelativeLayout rlLoginGoogle;

  @NonNull
  public final RelativeLayout rlLoginGoogleWrap;

  @NonNull
  public final TextView tvLastTimeFacebook;

  @NonNull
  public final TextView tvLastTimeGoogle;

  /**
   * Private, so instances come only from bind, which ensures that every argument is non-null.
   */
  private WxaccountLayoutAccountAuthEnBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clAuthEn, @NonNull RelativeLayout rlLoginFacebook,
      @NonNull RelativeLayout rlLoginFacebookWrap, @NonNull RelativeLayout rlLoginGoogle,
      @NonNull RelativeLayout rlLoginGoogleWrap, @NonNull TextView tvLastTimeFacebook,
      @NonNull TextView tvLastTimeGoogle) {
    this.rootView = rootView;
    this.clAuthEn = clAuthEn;
    this.rlLoginFacebook = rlLoginFacebook;
    this.rlLoginFacebookWrap = rlLoginFacebookWrap;
    this.rlLoginGoogle = rlLoginGoogle;
    this.rlLoginGoogleWrap = rlLoginGoogleWrap;
    this.tvLastTimeFacebook = tvLastTimeFacebook;
    this.tvLastTimeGoogle = tvLastTimeGoogle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WxaccountLayoutAccountAuthEnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxaccountLayoutAccountAuthEnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without being attached and, when requested, is added to parent
    // afterwards; in that case parent must be non-null.
    View root = inflater.inflate(R.layout.wxaccount__layout_account_auth_en, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WxaccountLayoutAccountAuthEnBinding bind(@NonNull View rootView) {
    // Casting the root directly means clAuthEn needs no lookup; a root of another type raises
    // ClassCastException here.
    ConstraintLayout clAuthEn = (ConstraintLayout) rootView;

    int id;
    // A null lookup leaves the block with id still set to the ID that failed, and the code below
    // turns that ID into the error message.
    missingId: {
      id = R.id.rl_login_facebook;
      RelativeLayout rlLoginFacebook = ViewBindings.findChildViewById(rootView, id);
      if (rlLoginFacebook == null) {
        break missingId;
      }

      id = R.id.rl_login_facebook_wrap;
      RelativeLayout rlLoginFacebookWrap = ViewBindings.findChildViewById(rootView, id);
      if (rlLoginFacebookWrap == null) {
        break missingId;
      }

      id = R.id.rl_login_google;
      RelativeLayout rlLoginGoogle = ViewBindings.findChildViewById(rootView, id);
      if (rlLoginGoogle == null) {
        break missingId;
      }

      id = R.id.rl_login_google_wrap;
      RelativeLayout rlLoginGoogleWrap = ViewBindings.findChildViewById(rootView, id);
      if (rlLoginGoogleWrap == null) {
        break missingId;
      }

      id = R.id.tv_last_time_facebook;
      TextView tvLastTimeFacebook = ViewBindings.findChildViewById(rootView, id);
      if (tvLastTimeFacebook == null) {
        break missingId;
      }

      id = R.id.tv_last_time_google;
      TextView tvLastTimeGoogle = ViewBindings.findChildViewById(rootView, id);
      if (tvLastTimeGoogle == null) {
        break missingId;
      }

      // All six lookups have succeeded at this point, so every field of the new instance is
      // non-null.
      return new WxaccountLayoutAccountAuthEnBinding((ConstraintLayout) rootView, clAuthEn,
          rlLoginFacebook, rlLoginFacebookWrap, rlLoginGoogle, rlLoginGoogleWrap,
          tvLastTimeFacebook, tvLastTimeGoogle);
    }
    // Example: if rl_login_google_wrap is absent while rl_login_facebook and
    // rl_login_facebook_wrap exist, id holds R.id.rl_login_google_wrap and its resource name
    // appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
