/*
 * Binds the user screen layout to typed references. inflate builds the view tree and passes its
 * root to bind, which finds thirteen required children by id in a fixed order, null-checks each,
 * and hands them with the root to the private constructor. The object then just holds these final
 * references for the screen code to read and update. If any child is absent, binding stops at the
 * first one and throws with that view's resource name.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvovan.lightpdf.R;

public final class LightpdfActivityUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as ConstraintLayout. The generic lookup result is cast to this type on assignment, so a
   * different view class under cl_login fails with ClassCastException.
   */
  @NonNull
  public final ConstraintLayout clLogin;

  @NonNull
  public final ImageView ivUser;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final LinearLayout llAbout;

  @NonNull
  public final LinearLayout llComment;

  @NonNull
  public final LinearLayout llFeedback;

  @NonNull
  public final LinearLayout llRedeemCode;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvFree;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvQq;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final TextView tvVipDeadLine;

  private LightpdfActivityUserBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clLogin, @NonNull ImageView ivUser, @NonNull ImageView ivVip,
      @NonNull LinearLayout llAbout, @NonNull LinearLayout llComment,
      @NonNull LinearLayout llFeedback, @NonNull LinearLayout llRedeemCode,
      @NonNull TextView tvComment, @NonNull TextView tvFree, @NonNull TextView tvName,
      @NonNull TextView tvQq, @NonNull TextView tvText, @NonNull TextView tvVipDeadLine) {
    this.rootView = rootView;
    this.clLogin = clLogin;
    this.ivUser = ivUser;
    this.ivVip = ivVip;
    this.llAbout = llAbout;
    this.llComment = llComment;
    this.llFeedback = llFeedback;
    this.llRedeemCode = llRedeemCode;
    this.tvComment = tvComment;
    this.tvFree = tvFree;
    this.tvName = tvName;
    this.tvQq = tvQq;
    this.tvText = tvText;
    this.tvVipDeadLine = tvVipDeadLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightpdfActivityUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attach, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfActivityUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in this call so the inflater returns the layout root; the parent, if
    // given, only supplies layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.lightpdf__activity_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfActivityUserBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // id is overwritten before each lookup, so after a break it names the child that was missing.
    // Lookups stop at the first failure: if tv_name is absent, the error names tv_name even if
    // tv_qq is also absent.
    missingId: {
      id = R.id.cl_login;
      ConstraintLayout clLogin = ViewBindings.findChildViewById(rootView, id);
      if (clLogin == null) {
        break missingId;
      }

      id = R.id.iv_user;
      ImageView ivUser = ViewBindings.findChildViewById(rootView, id);
      if (ivUser == null) {
        break missingId;
      }

      id = R.id.iv_vip;
      ImageView ivVip = ViewBindings.findChildViewById(rootView, id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.ll_about;
      LinearLayout llAbout = ViewBindings.findChildViewById(rootView, id);
      if (llAbout == null) {
        break missingId;
      }

      id = R.id.ll_comment;
      LinearLayout llComment = ViewBindings.findChildViewById(rootView, id);
      if (llComment == null) {
        break missingId;
      }

      id = R.id.ll_feedback;
      LinearLayout llFeedback = ViewBindings.findChildViewById(rootView, id);
      if (llFeedback == null) {
        break missingId;
      }

      id = R.id.ll_redeem_code;
      LinearLayout llRedeemCode = ViewBindings.findChildViewById(rootView, id);
      if (llRedeemCode == null) {
        break missingId;
      }

      id = R.id.tv_comment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tv_free;
      TextView tvFree = ViewBindings.findChildViewById(rootView, id);
      if (tvFree == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_qq;
      TextView tvQq = ViewBindings.findChildViewById(rootView, id);
      if (tvQq == null) {
        break missingId;
      }

      id = R.id.tv_text;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      id = R.id.tv_vip_dead_line;
      TextView tvVipDeadLine = ViewBindings.findChildViewById(rootView, id);
      if (tvVipDeadLine == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed; the root is cast to LinearLayout, so any
      // other root type throws ClassCastException.
      return new LightpdfActivityUserBinding((LinearLayout) rootView, clLogin, ivUser, ivVip,
          llAbout, llComment, llFeedback, llRedeemCode, tvComment, tvFree, tvName, tvQq, tvText,
          tvVipDeadLine);
    }
    // getResourceName turns the raw id into a readable name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
