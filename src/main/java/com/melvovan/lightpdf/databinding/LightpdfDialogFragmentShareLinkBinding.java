/*
 * Binds the share-link dialog layout, whose root is a ConstraintLayout, to typed references for
 * its nine child views. Either inflate overload creates the tree and hands its root to bind; bind
 * looks up the children by ID in a fixed order and returns a binding only when all are found,
 * otherwise throwing with the first absent ID. The fields are final and set once, so the binding
 * stays tied to the view tree it was built from.
 */
package com.melvovan.lightpdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvovan.lightpdf.R;

public final class LightpdfDialogFragmentShareLinkBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the root to it; a layout with another root type
   * fails that cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivArrow;

  /**
   * Each public field is a direct reference into the bound tree, found by ID among all descendants
   * of the root.
   */
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llCopyLink;

  @NonNull
  public final LinearLayout llOther;

  @NonNull
  public final RelativeLayout rlShareLink;

  @NonNull
  public final TextView tvGetLink;

  @NonNull
  public final TextView tvLinkPermission;

  @NonNull
  public final TextView tvShareLink;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind is the only path that builds an instance and no reference can be null.
   */
  private LightpdfDialogFragmentShareLinkBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivArrow, @NonNull ImageView ivClose, @NonNull LinearLayout llCopyLink,
      @NonNull LinearLayout llOther, @NonNull RelativeLayout rlShareLink,
      @NonNull TextView tvGetLink, @NonNull TextView tvLinkPermission,
      @NonNull TextView tvShareLink, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.ivClose = ivClose;
    this.llCopyLink = llCopyLink;
    this.llOther = llOther;
    this.rlShareLink = rlShareLink;
    this.tvGetLink = tvGetLink;
    this.tvLinkPermission = tvLinkPermission;
    this.tvShareLink = tvShareLink;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, leaving the root without parent layout params until the caller adds
   * it somewhere.
   */
  @NonNull
  public static LightpdfDialogFragmentShareLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is required when attachToParent is true, because it is then used to add the root.
   */
  @NonNull
  public static LightpdfDialogFragmentShareLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the new root, which bind needs, while the
    // parent, if any, still supplies layout params.
    View root = inflater.inflate(R.layout.lightpdf__dialog_fragment_share_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfDialogFragmentShareLinkBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its ID.
    int id;
    // A failed lookup breaks here to the error code; reaching the return means all nine views were
    // found.
    missingId: {
      // Assigning id before each lookup lets the error path name exactly the view that was absent,
      // e.g. tv_title if it is the only one missing.
      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_copy_link;
      LinearLayout llCopyLink = ViewBindings.findChildViewById(rootView, id);
      if (llCopyLink == null) {
        break missingId;
      }

      id = R.id.ll_other;
      LinearLayout llOther = ViewBindings.findChildViewById(rootView, id);
      if (llOther == null) {
        break missingId;
      }

      id = R.id.rl_share_link;
      RelativeLayout rlShareLink = ViewBindings.findChildViewById(rootView, id);
      if (rlShareLink == null) {
        break missingId;
      }

      id = R.id.tv_get_link;
      TextView tvGetLink = ViewBindings.findChildViewById(rootView, id);
      if (tvGetLink == null) {
        break missingId;
      }

      id = R.id.tv_link_permission;
      TextView tvLinkPermission = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkPermission == null) {
        break missingId;
      }

      id = R.id.tv_share_link;
      TextView tvShareLink = ViewBindings.findChildViewById(rootView, id);
      if (tvShareLink == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LightpdfDialogFragmentShareLinkBinding((ConstraintLayout) rootView, ivArrow,
          ivClose, llCopyLink, llOther, rlShareLink, tvGetLink, tvLinkPermission, tvShareLink,
          tvTitle);
    }
    // getResourceName yields the full resource name of the failing ID for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
