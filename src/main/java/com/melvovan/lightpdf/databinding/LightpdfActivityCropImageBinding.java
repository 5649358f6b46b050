/*
 * Binds the crop-image screen: inflate builds lightpdf__activity_crop_image and bind resolves
 * eighteen views under a ConstraintLayout root (frame layouts, image views, linear layouts, text
 * views, two plain views and a ViewPager2), then stores them in final fields. Lookups run one by
 * one in the same order as the constructor's parameters, and the first absent id ends the sequence
 * with a NullPointerException naming it. Because the holder is built only after every lookup
 * passes, code using it can read any field without null checks.
 */
package com.melvovan.lightpdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.melvovan.lightpdf.R;

public final class LightpdfActivityCropImageBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout so getRoot can return the narrower type; it is set from a cast in
   * bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flFixed;

  @NonNull
  public final FrameLayout flTitleBar;

  @NonNull
  public final ImageView ivAutoOrAll;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final LinearLayout llCropAllOrCropAuto;

  @NonNull
  public final LinearLayout llPageController;

  @NonNull
  public final LinearLayout llReplace;

  @NonNull
  public final LinearLayout llRotate;

  @NonNull
  public final LinearLayout llRotateRight;

  @NonNull
  public final TextView tvAutoOrAll;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final TextView tvFixed;

  @NonNull
  public final TextView tvPage;

  /**
   * Declared as plain View, so the layout may use any view class for v_space and v_space_end
   * without failing a cast.
   */
  @NonNull
  public final View vSpace;

  @NonNull
  public final View vSpaceEnd;

  /**
   * This class only stores the ViewPager2 and sets no adapter on it.
   */
  @NonNull
  public final ViewPager2 vpCrop;

  /**
   * Private so instances come only from bind, which guarantees every argument is non-null; the
   * parameter order matches the lookup order in bind.
   */
  private LightpdfActivityCropImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flFixed, @NonNull FrameLayout flTitleBar,
      @NonNull ImageView ivAutoOrAll, @NonNull ImageView ivBack, @NonNull ImageView ivLeft,
      @NonNull ImageView ivRight, @NonNull LinearLayout llCropAllOrCropAuto,
      @NonNull LinearLayout llPageController, @NonNull LinearLayout llReplace,
      @NonNull LinearLayout llRotate, @NonNull LinearLayout llRotateRight,
      @NonNull TextView tvAutoOrAll, @NonNull TextView tvDone, @NonNull TextView tvFixed,
      @NonNull TextView tvPage, @NonNull View vSpace, @NonNull View vSpaceEnd,
      @NonNull ViewPager2 vpCrop) {
    this.rootView = rootView;
    this.flFixed = flFixed;
    this.flTitleBar = flTitleBar;
    this.ivAutoOrAll = ivAutoOrAll;
    this.ivBack = ivBack;
    this.ivLeft = ivLeft;
    this.ivRight = ivRight;
    this.llCropAllOrCropAuto = llCropAllOrCropAuto;
    this.llPageController = llPageController;
    this.llReplace = llReplace;
    this.llRotate = llRotate;
    this.llRotateRight = llRotateRight;
    this.tvAutoOrAll = tvAutoOrAll;
    this.tvDone = tvDone;
    this.tvFixed = tvFixed;
    this.tvPage = tvPage;
    this.vSpace = vSpace;
    this.vSpaceEnd = vSpaceEnd;
    this.vpCrop = vpCrop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent, so the root gets no parent-derived layout params and is
   * not attached anywhere.
   */
  @NonNull
  public static LightpdfActivityCropImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfActivityCropImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lightpdf__activity_crop_image, parent, false);
    // Adding after inflation rather than inflating attached means the inflater returns the
    // layout's own root, which bind then casts.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can bind any already-inflated root that is a ConstraintLayout and contains all eighteen ids,
   * not only one made by inflate.
   */
  @NonNull
  public static LightpdfActivityCropImageBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      id = R.id.fl_fixed;
      // findChildViewById searches the root's descendants and its result is cast unchecked, so a
      // view with this id but another class throws ClassCastException at this assignment instead
      // of reaching the missing-view error.
      FrameLayout flFixed = ViewBindings.findChildViewById(rootView, id);
      if (flFixed == null) {
        break missingId;
      }

      id = R.id.fl_title_bar;
      FrameLayout flTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (flTitleBar == null) {
        break missingId;
      }

      id = R.id.iv_auto_or_all;
      ImageView ivAutoOrAll = ViewBindings.findChildViewById(rootView, id);
      if (ivAutoOrAll == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_left;
      ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.ll_crop_all_or_crop_auto;
      LinearLayout llCropAllOrCropAuto = ViewBindings.findChildViewById(rootView, id);
      if (llCropAllOrCropAuto == null) {
        break missingId;
      }

      id = R.id.ll_page_controller;
      LinearLayout llPageController = ViewBindings.findChildViewById(rootView, id);
      if (llPageController == null) {
        break missingId;
      }

      id = R.id.ll_replace;
      LinearLayout llReplace = ViewBindings.findChildViewById(rootView, id);
      if (llReplace == null) {
        break missingId;
      }

      id = R.id.ll_rotate;
      LinearLayout llRotate = ViewBindings.findChildViewById(rootView, id);
      if (llRotate == null) {
        break missingId;
      }

      id = R.id.ll_rotate_right;
      LinearLayout llRotateRight = ViewBindings.findChildViewById(rootView, id);
      if (llRotateRight == null) {
        break missingId;
      }

      id = R.id.tv_auto_or_all;
      TextView tvAutoOrAll = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoOrAll == null) {
        break missingId;
      }

      id = R.id.tv_done;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tv_fixed;
      TextView tvFixed = ViewBindings.findChildViewById(rootView, id);
      if (tvFixed == null) {
        break missingId;
      }

      id = R.id.tv_page;
      TextView tvPage = ViewBindings.findChildViewById(rootView, id);
      if (tvPage == null) {
        break missingId;
      }

      id = R.id.v_space;
      View vSpace = ViewBindings.findChildViewById(rootView, id);
      if (vSpace == null) {
        break missingId;
      }

      id = R.id.v_space_end;
      View vSpaceEnd = ViewBindings.findChildViewById(rootView, id);
      if (vSpaceEnd == null) {
        break missingId;
      }

      id = R.id.vp_crop;
      // Checked last, so when several views are absent the reported one is the earliest in this
      // sequence; for example, missing both iv_back and vp_crop reports iv_back.
      ViewPager2 vpCrop = ViewBindings.findChildViewById(rootView, id);
      if (vpCrop == null) {
        break missingId;
      }

      // All eighteen references are passed by position; reordering fields means keeping this call,
      // the constructor and its assignments in step.
      return new LightpdfActivityCropImageBinding((ConstraintLayout) rootView, flFixed, flTitleBar,
          ivAutoOrAll, ivBack, ivLeft, ivRight, llCropAllOrCropAuto, llPageController, llReplace,
          llRotate, llRotateRight, tvAutoOrAll, tvDone, tvFixed, tvPage, vSpace, vSpaceEnd, vpCrop);
    }
    // Uses rootView's resources to map the failed id back to its name; the exception type is
    // NullPointerException even though no null was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
