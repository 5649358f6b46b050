/*
 * Binds the share-document dialog layout, whose root is a LinearLayout, to typed references for
 * its nine child views. The two inflate overloads create the tree and pass its root to bind, which
 * looks up each child by ID and either builds the binding or throws naming the first absent ID.
 * All references are final and non-null once an instance exists.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvovan.lightpdf.R;

public final class LightpdfDialogFragmentShareDocumentBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivEditCheckbox;

  @NonNull
  public final ImageView ivReadCheckbox;

  @NonNull
  public final ImageView ivSwitch;

  @NonNull
  public final LinearLayout llOpenShare;

  @NonNull
  public final RelativeLayout rlEdit;

  @NonNull
  public final RelativeLayout rlRead;

  @NonNull
  public final TextView tvCopy;

  /**
   * Typed as AppCompatTextView, so the view with this ID must be that class or a subclass; a plain
   * TextView there would fail the typed lookup, whereas tvCopy accepts any TextView.
   */
  @NonNull
  public final AppCompatTextView tvEditTitle;

  @NonNull
  public final AppCompatTextView tvReadTitle;

  /**
   * Reached only from bind after every lookup has returned non-null.
   */
  private LightpdfDialogFragmentShareDocumentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivEditCheckbox, @NonNull ImageView ivReadCheckbox,
      @NonNull ImageView ivSwitch, @NonNull LinearLayout llOpenShare, @NonNull RelativeLayout rlEdit,
      @NonNull RelativeLayout rlRead, @NonNull TextView tvCopy,
      @NonNull AppCompatTextView tvEditTitle, @NonNull AppCompatTextView tvReadTitle) {
    this.rootView = rootView;
    this.ivEditCheckbox = ivEditCheckbox;
    this.ivReadCheckbox = ivReadCheckbox;
    this.ivSwitch = ivSwitch;
    this.llOpenShare = llOpenShare;
    this.rlEdit = rlEdit;
    this.rlRead = rlRead;
    this.tvCopy = tvCopy;
    this.tvEditTitle = tvEditTitle;
    this.tvReadTitle = tvReadTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightpdfDialogFragmentShareDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static LightpdfDialogFragmentShareDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the new root rather than the parent; attaching
    // is then done by hand.
    View root = inflater.inflate(R.layout.lightpdf__dialog_fragment_share_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfDialogFragmentShareDocumentBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its ID.
    int id;
    // Any failed lookup breaks out of this block to the error code; success returns from inside
    // it.
    missingId: {
      // id always holds the ID of the lookup in progress, which is what the error message reports
      // after a break.
      id = R.id.iv_edit_checkbox;
      ImageView ivEditCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (ivEditCheckbox == null) {
        break missingId;
      }

      id = R.id.iv_read_checkbox;
      ImageView ivReadCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (ivReadCheckbox == null) {
        break missingId;
      }

      id = R.id.iv_switch;
      ImageView ivSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitch == null) {
        break missingId;
      }

      id = R.id.ll_open_share;
      LinearLayout llOpenShare = ViewBindings.findChildViewById(rootView, id);
      if (llOpenShare == null) {
        break missingId;
      }

      id = R.id.rl_edit;
      RelativeLayout rlEdit = ViewBindings.findChildViewById(rootView, id);
      if (rlEdit == null) {
        break missingId;
      }

      id = R.id.rl_read;
      RelativeLayout rlRead = ViewBindings.findChildViewById(rootView, id);
      if (rlRead == null) {
        break missingId;
      }

      id = R.id.tv_copy;
      TextView tvCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvCopy == null) {
        break missingId;
      }

      id = R.id.tv_edit_title;
      AppCompatTextView tvEditTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEditTitle == null) {
        break missingId;
      }

      id = R.id.tv_read_title;
      AppCompatTextView tvReadTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReadTitle == null) {
        break missingId;
      }

      return new LightpdfDialogFragmentShareDocumentBinding((LinearLayout) rootView,
          ivEditCheckbox, ivReadCheckbox, ivSwitch, llOpenShare, rlEdit, rlRead, tvCopy,
          tvEditTitle, tvReadTitle);
    }
    // Turns the failing numeric ID into its resource name for the message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
