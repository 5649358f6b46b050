/*
 * Gives typed access to the views of the lightpdf__activity_crop_result layout, so callers can
 * reach them without repeated id lookups. A binding comes from inflate, which builds the layout
 * and passes it to bind, or from bind alone on a tree that is already inflated. bind finds each
 * child by id, passes them all to the private constructor, and throws a NullPointerException
 * naming the first required id it cannot find. Every field is final and set once, so a binding
 * stays tied to the one view tree it was built from. Exactly one image view is optional and may be
 * null.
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
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.melvovan.lightpdf.R;

public final class LightpdfActivityCropResultBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot. bind casts the view it receives to
   * ConstraintLayout, so any other root type fails there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomBarSpace;

  @NonNull
  public final ComposeView cvFilter;

  @NonNull
  public final FrameLayout flDone;

  @NonNull
  public final FrameLayout flLoading;

  @NonNull
  public final FrameLayout flTitleBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCrop;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivLeftEnd;

  @NonNull
  public final ImageView ivLoadingGif;

  @NonNull
  public final ImageView ivReplace;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final ImageView ivRightEnd;

  @NonNull
  public final ImageView ivVipFlag;

  @NonNull
  public final LinearLayout llCrop;

  @NonNull
  public final LinearLayout llLanguage;

  @NonNull
  public final LinearLayout llPage;

  @NonNull
  public final LinearLayout llPageController;

  @NonNull
  public final LinearLayout llPicContinue;

  @NonNull
  public final LinearLayout llReplace;

  @NonNull
  public final LinearLayout llRotate;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvCrop;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final TextView tvPage;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvReplace;

  @NonNull
  public final ViewPager2 vpCrop;

  @NonNull
  public final View mask;

  @NonNull
  public final ImageView ivCameraDelete;

  /**
   * The only field whose value may be null. Callers must check it before they touch it.
   */
  @Nullable
  public final ImageView ivCameraDeleteAnim;

  private LightpdfActivityCropResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomBarSpace, @NonNull ComposeView cvFilter, @NonNull FrameLayout flDone,
      @NonNull FrameLayout flLoading, @NonNull FrameLayout flTitleBar, @NonNull ImageView ivBack,
      @NonNull ImageView ivCrop, @NonNull ImageView ivDelete, @NonNull ImageView ivLeft,
      @NonNull ImageView ivLeftEnd, @NonNull ImageView ivLoadingGif, @NonNull ImageView ivReplace,
      @NonNull ImageView ivRight, @NonNull ImageView ivRightEnd, @NonNull ImageView ivVipFlag,
      @NonNull LinearLayout llCrop, @NonNull LinearLayout llLanguage, @NonNull LinearLayout llPage,
      @NonNull LinearLayout llPageController, @NonNull LinearLayout llPicContinue,
      @NonNull LinearLayout llReplace, @NonNull LinearLayout llRotate, @NonNull TextView tvCancel,
      @NonNull TextView tvCrop, @NonNull TextView tvLanguage, @NonNull TextView tvPage,
      @NonNull TextView tvProgress, @NonNull TextView tvReplace, @NonNull ViewPager2 vpCrop,
      @NonNull View mask, @NonNull ImageView ivCameraDelete, @Nullable ImageView ivCameraDeleteAnim) {
    this.rootView = rootView;
    this.mask = mask;
    this.ivCameraDelete = ivCameraDelete;
    this.ivCameraDeleteAnim = ivCameraDeleteAnim;
    this.bottomBarSpace = bottomBarSpace;
    this.cvFilter = cvFilter;
    this.flDone = flDone;
    this.flLoading = flLoading;
    this.flTitleBar = flTitleBar;
    this.ivBack = ivBack;
    this.ivCrop = ivCrop;
    this.ivDelete = ivDelete;
    this.ivLeft = ivLeft;
    this.ivLeftEnd = ivLeftEnd;
    this.ivLoadingGif = ivLoadingGif;
    this.ivReplace = ivReplace;
    this.ivRight = ivRight;
    this.ivRightEnd = ivRightEnd;
    this.ivVipFlag = ivVipFlag;
    this.llCrop = llCrop;
    this.llLanguage = llLanguage;
    this.llPage = llPage;
    this.llPageController = llPageController;
    this.llPicContinue = llPicContinue;
    this.llReplace = llReplace;
    this.llRotate = llRotate;
    this.tvCancel = tvCancel;
    this.tvCrop = tvCrop;
    this.tvLanguage = tvLanguage;
    this.tvPage = tvPage;
    this.tvProgress = tvProgress;
    this.tvReplace = tvReplace;
    this.vpCrop = vpCrop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the stored field, the same view that bind received, with no new lookup.
    return rootView;
  }

  @NonNull
  public static LightpdfActivityCropResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no layout params from a container and stays detached until
    // the caller adds it, for example through setContentView(getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfActivityCropResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false. The parent still supplies layout params for
    // the root, and the call returns the inflated root rather than the parent, which is what bind
    // needs. Attaching happens separately below.
    View root = inflater.inflate(R.layout.lightpdf__activity_crop_result, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so in that case the parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfActivityCropResultBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one breaks out and is reported by id.
    int id;
    // Each lookup first stores its id in id, so a break out of this labeled block skips the
    // constructor and still carries the id that failed to the throw below. Because the lookups run
    // in a fixed order, when two views are missing only the one checked earlier is reported.
    missingId: {
      id = R.id.bottom_bar_space;
      // ViewBindings.findChildViewById searches the descendants of rootView, not rootView itself.
      View bottomBarSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarSpace == null) {
        break missingId;
      }

      id = R.id.cv_filter;
      // The lookup's generic return is cast to the declared type. If a view has this id but a
      // different class, the result is a ClassCastException rather than the missing-view error.
      ComposeView cvFilter = ViewBindings.findChildViewById(rootView, id);
      if (cvFilter == null) {
        break missingId;
      }

      id = R.id.fl_done;
      FrameLayout flDone = ViewBindings.findChildViewById(rootView, id);
      if (flDone == null) {
        break missingId;
      }

      id = R.id.fl_loading;
      FrameLayout flLoading = ViewBindings.findChildViewById(rootView, id);
      if (flLoading == null) {
        break missingId;
      }

      id = R.id.fl_title_bar;
      FrameLayout flTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (flTitleBar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_crop;
      ImageView ivCrop = ViewBindings.findChildViewById(rootView, id);
      if (ivCrop == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_left;
      ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.iv_left_end;
      ImageView ivLeftEnd = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftEnd == null) {
        break missingId;
      }

      id = R.id.iv_loading_gif;
      ImageView ivLoadingGif = ViewBindings.findChildViewById(rootView, id);
      if (ivLoadingGif == null) {
        break missingId;
      }

      id = R.id.iv_replace;
      ImageView ivReplace = ViewBindings.findChildViewById(rootView, id);
      if (ivReplace == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.iv_right_end;
      ImageView ivRightEnd = ViewBindings.findChildViewById(rootView, id);
      if (ivRightEnd == null) {
        break missingId;
      }

      id = R.id.iv_vip_flag;
      ImageView ivVipFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivVipFlag == null) {
        break missingId;
      }

      id = R.id.ll_crop;
      LinearLayout llCrop = ViewBindings.findChildViewById(rootView, id);
      if (llCrop == null) {
        break missingId;
      }

      id = R.id.ll_language;
      LinearLayout llLanguage = ViewBindings.findChildViewById(rootView, id);
      if (llLanguage == null) {
        break missingId;
      }

      id = R.id.ll_page;
      LinearLayout llPage = ViewBindings.findChildViewById(rootView, id);
      if (llPage == null) {
        break missingId;
      }

      id = R.id.ll_page_controller;
      LinearLayout llPageController = ViewBindings.findChildViewById(rootView, id);
      if (llPageController == null) {
        break missingId;
      }

      id = R.id.ll_pic_continue;
      LinearLayout llPicContinue = ViewBindings.findChildViewById(rootView, id);
      if (llPicContinue == null) {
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

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_crop;
      TextView tvCrop = ViewBindings.findChildViewById(rootView, id);
      if (tvCrop == null) {
        break missingId;
      }

      id = R.id.tv_language;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tv_page;
      TextView tvPage = ViewBindings.findChildViewById(rootView, id);
      if (tvPage == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_replace;
      TextView tvReplace = ViewBindings.findChildViewById(rootView, id);
      if (tvReplace == null) {
        break missingId;
      }

      id = R.id.vp_crop;
      ViewPager2 vpCrop = ViewBindings.findChildViewById(rootView, id);
      if (vpCrop == null) {
        break missingId;
      }

      // the delete animation's views are not among the checked-in app ids; a module R class
      // generated from the same resource table holds them
      id = com.pelnemex.mvvmframework.R.id.mask;
      View mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = com.pelnemex.mvvmframework.R.id.iv_camera_delete;
      ImageView ivCameraDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraDelete == null) {
        break missingId;
      }

      // There is no null check here, so a missing iv_camera_delete_anim does not break out and
      // null is passed to the constructor.
      ImageView ivCameraDeleteAnim = ViewBindings.findChildViewById(rootView,
          com.pelnemex.mvvmframework.R.id.iv_camera_delete_anim);

      // Reached only when every required lookup has succeeded. The cast throws ClassCastException
      // if the root is not a ConstraintLayout.
      return new LightpdfActivityCropResultBinding((ConstraintLayout) rootView, bottomBarSpace,
          cvFilter, flDone, flLoading, flTitleBar, ivBack, ivCrop, ivDelete, ivLeft, ivLeftEnd,
          ivLoadingGif, ivReplace, ivRight, ivRightEnd, ivVipFlag, llCrop, llLanguage, llPage,
          llPageController, llPicContinue, llReplace, llRotate, tvCancel, tvCrop, tvLanguage, tvPage,
          tvProgress, tvReplace, vpCrop, mask, ivCameraDelete, ivCameraDeleteAnim);
    }
    // Reached only through a break. getResourceName turns the numeric id into a readable
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
