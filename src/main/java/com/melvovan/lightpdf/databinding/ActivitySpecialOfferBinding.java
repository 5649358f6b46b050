/*
 * Wraps the special-offer layout so callers reach its six views through typed final fields instead
 * of looking each one up by id. Both inflate overloads inflate the layout and hand the root to
 * bind. bind checks each id in a fixed order and builds an instance only when every view is found;
 * otherwise it throws an exception naming the first missing id.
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

public final class ActivitySpecialOfferBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnGetDiscount;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivStars;

  @NonNull
  public final LinearLayout llProgress;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvTerms;

  private ActivitySpecialOfferBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnGetDiscount, @NonNull ImageView ivClose, @NonNull ImageView ivStars,
      @NonNull LinearLayout llProgress, @NonNull TextView tvPrice, @NonNull TextView tvTerms) {
    this.rootView = rootView;
    this.btnGetDiscount = btnGetDiscount;
    this.ivClose = ivClose;
    this.ivStars = ivStars;
    this.llProgress = llProgress;
    this.tvPrice = tvPrice;
    this.tvTerms = tvTerms;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySpecialOfferBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and never attaches, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpecialOfferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when a parent is given, so the parent only supplies layout params.
    // Attaching is done by hand below, so bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.activity_special_offer, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySpecialOfferBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every failed lookup breaks out of this labeled block with id still set to the id that
    // failed, and the code after the block turns that id into the error message.
    missingId: {
      id = R.id.btn_get_discount;
      TextView btnGetDiscount = ViewBindings.findChildViewById(rootView, id);
      if (btnGetDiscount == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_stars;
      ImageView ivStars = ViewBindings.findChildViewById(rootView, id);
      if (ivStars == null) {
        break missingId;
      }

      id = R.id.ll_progress;
      LinearLayout llProgress = ViewBindings.findChildViewById(rootView, id);
      if (llProgress == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_terms;
      TextView tvTerms = ViewBindings.findChildViewById(rootView, id);
      if (tvTerms == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast requires the layout's root to be a
      // ConstraintLayout.
      return new ActivitySpecialOfferBinding((ConstraintLayout) rootView, btnGetDiscount, ivClose,
          ivStars, llProgress, tvPrice, tvTerms);
    }
    // Turns the numeric id into its resource name so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
