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

/**
 * Binds the discount offered when a payment is left unfinished (res/layout/lightpdf__dialog_fragment_cancel_pay.xml).
 */
public final class LightpdfDialogFragmentCancelPayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDiscountBg;

  @NonNull
  public final LinearLayout llDiscountCn;

  @NonNull
  public final TextView tvPriceUnit;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPriceUnitEn;

  @NonNull
  public final TextView tvPriceEn;

  @NonNull
  public final LinearLayout llDiscountEn;

  @NonNull
  public final TextView tvPriceUnitEn1;

  @NonNull
  public final TextView tvPriceEn1;

  @NonNull
  public final TextView tvNextYearDesc;

  @NonNull
  public final TextView tvSubmit;

  @NonNull
  public final ImageView ivAnim;

  @NonNull
  public final ImageView ivClose;

  private LightpdfDialogFragmentCancelPayBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivDiscountBg, @NonNull LinearLayout llDiscountCn, @NonNull TextView tvPriceUnit, @NonNull TextView tvPrice, @NonNull TextView tvPriceUnitEn, @NonNull TextView tvPriceEn, @NonNull LinearLayout llDiscountEn, @NonNull TextView tvPriceUnitEn1, @NonNull TextView tvPriceEn1, @NonNull TextView tvNextYearDesc, @NonNull TextView tvSubmit, @NonNull ImageView ivAnim, @NonNull ImageView ivClose) {
    this.rootView = rootView;
    this.ivDiscountBg = ivDiscountBg;
    this.llDiscountCn = llDiscountCn;
    this.tvPriceUnit = tvPriceUnit;
    this.tvPrice = tvPrice;
    this.tvPriceUnitEn = tvPriceUnitEn;
    this.tvPriceEn = tvPriceEn;
    this.llDiscountEn = llDiscountEn;
    this.tvPriceUnitEn1 = tvPriceUnitEn1;
    this.tvPriceEn1 = tvPriceEn1;
    this.tvNextYearDesc = tvNextYearDesc;
    this.tvSubmit = tvSubmit;
    this.ivAnim = ivAnim;
    this.ivClose = ivClose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightpdfDialogFragmentCancelPayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfDialogFragmentCancelPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lightpdf__dialog_fragment_cancel_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfDialogFragmentCancelPayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_discount_bg;
      ImageView ivDiscountBg = ViewBindings.findChildViewById(rootView, id);
      if (ivDiscountBg == null) {
        break missingId;
      }

      id = R.id.ll_discount_cn;
      LinearLayout llDiscountCn = ViewBindings.findChildViewById(rootView, id);
      if (llDiscountCn == null) {
        break missingId;
      }

      id = R.id.tv_price_unit;
      TextView tvPriceUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceUnit == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_price_unit_en;
      TextView tvPriceUnitEn = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceUnitEn == null) {
        break missingId;
      }

      id = R.id.tv_price_en;
      TextView tvPriceEn = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceEn == null) {
        break missingId;
      }

      id = R.id.ll_discount_en;
      LinearLayout llDiscountEn = ViewBindings.findChildViewById(rootView, id);
      if (llDiscountEn == null) {
        break missingId;
      }

      id = R.id.tv_price_unit_en_1;
      TextView tvPriceUnitEn1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceUnitEn1 == null) {
        break missingId;
      }

      id = R.id.tv_price_en_1;
      TextView tvPriceEn1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceEn1 == null) {
        break missingId;
      }

      id = R.id.tv_next_year_desc;
      TextView tvNextYearDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvNextYearDesc == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      id = R.id.iv_anim;
      ImageView ivAnim = ViewBindings.findChildViewById(rootView, id);
      if (ivAnim == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      return new LightpdfDialogFragmentCancelPayBinding((ConstraintLayout) rootView, ivDiscountBg, llDiscountCn, tvPriceUnit, tvPrice, tvPriceUnitEn, tvPriceEn, llDiscountEn, tvPriceUnitEn1, tvPriceEn1, tvNextYearDesc, tvSubmit, ivAnim, ivClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
