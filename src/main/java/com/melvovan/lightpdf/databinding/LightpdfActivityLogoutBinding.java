/*
 * Binds the logout screen's layout to typed fields for its back image, an agree row, an import
 * text and a logout text. `inflate` creates the tree from `R.layout.lightpdf__activity_logout` and
 * passes the root to `bind`, which looks each child up by id. An instance exists only when all
 * four were found; otherwise `bind` throws with the missing id's name.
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

/**
 * Every public field is final and set once by the private constructor, which only `bind` reaches.
 */
public final class LightpdfActivityLogoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llAgree;

  @NonNull
  public final TextView tvImport;

  @NonNull
  public final TextView tvLogout;

  private LightpdfActivityLogoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull LinearLayout llAgree, @NonNull TextView tvImport, @NonNull TextView tvLogout) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.llAgree = llAgree;
    this.tvImport = tvImport;
    this.tvLogout = tvLogout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightpdfActivityLogoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout params are not derived from a container and the
    // root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfActivityLogoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to create suitable layout params for the root; attaching is done
    // separately below, so the parent must be non-null when `attachToParent` is true.
    View root = inflater.inflate(R.layout.lightpdf__activity_logout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfActivityLogoutBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out and is reported.
    int id;
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_agree;
      LinearLayout llAgree = ViewBindings.findChildViewById(rootView, id);
      if (llAgree == null) {
        break missingId;
      }

      id = R.id.tv_import;
      TextView tvImport = ViewBindings.findChildViewById(rootView, id);
      if (tvImport == null) {
        break missingId;
      }

      id = R.id.tv_logout;
      TextView tvLogout = ViewBindings.findChildViewById(rootView, id);
      if (tvLogout == null) {
        break missingId;
      }

      // The root is cast to `LinearLayout`, so any other root type fails here.
      return new LightpdfActivityLogoutBinding((LinearLayout) rootView, ivBack, llAgree, tvImport,
          tvLogout);
    }
    // `id` holds the first lookup that failed. For example, a layout missing only `tv_logout`
    // reaches this point with `id` equal to `R.id.tv_logout`.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
