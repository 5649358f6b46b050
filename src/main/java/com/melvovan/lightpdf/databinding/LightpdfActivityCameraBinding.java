/*
 * Binds the camera screen's layout to typed fields under a ConstraintLayout root. The fields cover
 * a camera preview, a Compose host, picker and shader views of app-specific types, frame, relative
 * and linear containers, and many image and text views. Both inflate overloads inflate the layout
 * and pass its root to bind. bind looks up every id in a fixed sequence, keeps each result in a
 * typed local, and calls the private constructor only when all lookups succeeded. A missing view
 * stops the sequence at once and throws with that id's resource name, so callers never get a
 * binding with a null field.
 */
package com.melvovan.lightpdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvovan.lightpdf.R;
import com.melvovan.lightpdf.scanner.widget.HorizontalPickerView;
import com.melvovan.lightpdf.scanner.widget.ScannerCardShaderView;

public final class LightpdfActivityCameraBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the inflated root to ConstraintLayout, so the layout's top
   * element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * CameraX preview view; this class only hands out the reference and does no camera setup.
   */
  @NonNull
  public final PreviewView cameraView;

  @NonNull
  public final ImageView close;

  /**
   * Compose host inside this View-based layout; the binding sets no content on it.
   */
  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final FrameLayout flPreview;

  @NonNull
  public final FrameLayout flState;

  @NonNull
  public final FrameLayout flTop;

  /**
   * App widget type. The generic lookup result is cast when assigned in bind, so an element of
   * another type under this id fails there with ClassCastException.
   */
  @NonNull
  public final HorizontalPickerView hpvFunc;

  @NonNull
  public final ImageView ivAblum;

  @NonNull
  public final ImageView ivBlur;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final ImageView ivPicture;

  @NonNull
  public final ImageView ivSelected;

  @NonNull
  public final ImageView ivState;

  @NonNull
  public final ImageView ivSwitchModel;

  @NonNull
  public final ImageView ivTakepic;

  /**
   * Typed as RelativeLayout, so the element under ll_bottom_takephoto must be a RelativeLayout or
   * a subclass for bind to succeed.
   */
  @NonNull
  public final RelativeLayout llBottomTakephoto;

  @NonNull
  public final LinearLayout llFlashMenu;

  @NonNull
  public final RelativeLayout rlImage;

  /**
   * App view type that, like the other custom views, is only located here and never configured.
   */
  @NonNull
  public final ScannerCardShaderView scannerShader;

  @NonNull
  public final TextView tvAlways;

  @NonNull
  public final TextView tvAuto;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvOpen;

  @NonNull
  public final TextView tvPicCount;

  @NonNull
  public final TextView tvSelectedFunc;

  @NonNull
  public final TextView tvState;

  /**
   * Typed as ImageView, as is vCover below, matching the casts bind applies to the v_animation and
   * v_cover lookups.
   */
  @NonNull
  public final ImageView vAnimation;

  @NonNull
  public final ImageView vCover;

  /**
   * Private, so instances come only from bind, after each argument has passed its null check. Many
   * parameters share a type, so the argument order in bind's final call must match this list
   * exactly, because a swap of two ImageViews or TextViews would still compile.
   */
  private LightpdfActivityCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull PreviewView cameraView, @NonNull ImageView close, @NonNull ComposeView composeView,
      @NonNull FrameLayout flPreview, @NonNull FrameLayout flState, @NonNull FrameLayout flTop,
      @NonNull HorizontalPickerView hpvFunc, @NonNull ImageView ivAblum, @NonNull ImageView ivBlur,
      @NonNull ImageView ivClear, @NonNull ImageView ivLoading, @NonNull ImageView ivPicture,
      @NonNull ImageView ivSelected, @NonNull ImageView ivState, @NonNull ImageView ivSwitchModel,
      @NonNull ImageView ivTakepic, @NonNull RelativeLayout llBottomTakephoto,
      @NonNull LinearLayout llFlashMenu, @NonNull RelativeLayout rlImage,
      @NonNull ScannerCardShaderView scannerShader, @NonNull TextView tvAlways,
      @NonNull TextView tvAuto, @NonNull TextView tvClose, @NonNull TextView tvOpen,
      @NonNull TextView tvPicCount, @NonNull TextView tvSelectedFunc, @NonNull TextView tvState,
      @NonNull ImageView vAnimation, @NonNull ImageView vCover) {
    this.rootView = rootView;
    this.cameraView = cameraView;
    this.close = close;
    this.composeView = composeView;
    this.flPreview = flPreview;
    this.flState = flState;
    this.flTop = flTop;
    this.hpvFunc = hpvFunc;
    this.ivAblum = ivAblum;
    this.ivBlur = ivBlur;
    this.ivClear = ivClear;
    this.ivLoading = ivLoading;
    this.ivPicture = ivPicture;
    this.ivSelected = ivSelected;
    this.ivState = ivState;
    this.ivSwitchModel = ivSwitchModel;
    this.ivTakepic = ivTakepic;
    this.llBottomTakephoto = llBottomTakephoto;
    this.llFlashMenu = llFlashMenu;
    this.rlImage = rlImage;
    this.scannerShader = scannerShader;
    this.tvAlways = tvAlways;
    this.tvAuto = tvAuto;
    this.tvClose = tvClose;
    this.tvOpen = tvOpen;
    this.tvPicCount = tvPicCount;
    this.tvSelectedFunc = tvSelectedFunc;
    this.tvState = tvState;
    this.vAnimation = vAnimation;
    this.vCover = vCover;
  }

  /**
   * Returns the root that bind received and cast. When inflate attached it, this is the view now
   * inside the given parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightpdfActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attaching, so the root gets no layout params from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when a parent is given, so the parent only supplies layout params.
    // Attaching is done by hand below, so bind receives the layout's own root.
    View root = inflater.inflate(R.layout.lightpdf__activity_camera, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfActivityCameraBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id that
    // failed, which the code after the block turns into the message.
    missingId: {
      // Order decides which missing view gets reported. For example, if cameraView and tv_auto
      // were both absent, the break happens right after this lookup and the message names
      // cameraView.
      id = R.id.cameraView;
      PreviewView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.fl_preview;
      FrameLayout flPreview = ViewBindings.findChildViewById(rootView, id);
      if (flPreview == null) {
        break missingId;
      }

      id = R.id.fl_state;
      FrameLayout flState = ViewBindings.findChildViewById(rootView, id);
      if (flState == null) {
        break missingId;
      }

      id = R.id.fl_top;
      FrameLayout flTop = ViewBindings.findChildViewById(rootView, id);
      if (flTop == null) {
        break missingId;
      }

      id = R.id.hpv_func;
      // Custom views are found the same way as platform ones; the generic return is cast to the
      // local's type at this assignment.
      HorizontalPickerView hpvFunc = ViewBindings.findChildViewById(rootView, id);
      if (hpvFunc == null) {
        break missingId;
      }

      id = R.id.iv_ablum;
      ImageView ivAblum = ViewBindings.findChildViewById(rootView, id);
      if (ivAblum == null) {
        break missingId;
      }

      id = R.id.iv_blur;
      ImageView ivBlur = ViewBindings.findChildViewById(rootView, id);
      if (ivBlur == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.iv_picture;
      ImageView ivPicture = ViewBindings.findChildViewById(rootView, id);
      if (ivPicture == null) {
        break missingId;
      }

      id = R.id.iv_selected;
      ImageView ivSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivSelected == null) {
        break missingId;
      }

      id = R.id.iv_state;
      ImageView ivState = ViewBindings.findChildViewById(rootView, id);
      if (ivState == null) {
        break missingId;
      }

      id = R.id.iv_switch_model;
      ImageView ivSwitchModel = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchModel == null) {
        break missingId;
      }

      id = R.id.iv_takepic;
      ImageView ivTakepic = ViewBindings.findChildViewById(rootView, id);
      if (ivTakepic == null) {
        break missingId;
      }

      id = R.id.ll_bottom_takephoto;
      // The local is a RelativeLayout, so an element of another type under this id throws
      // ClassCastException here instead of breaking out.
      RelativeLayout llBottomTakephoto = ViewBindings.findChildViewById(rootView, id);
      if (llBottomTakephoto == null) {
        break missingId;
      }

      id = R.id.ll_flash_menu;
      LinearLayout llFlashMenu = ViewBindings.findChildViewById(rootView, id);
      if (llFlashMenu == null) {
        break missingId;
      }

      id = R.id.rl_image;
      RelativeLayout rlImage = ViewBindings.findChildViewById(rootView, id);
      if (rlImage == null) {
        break missingId;
      }

      id = R.id.scannerShader;
      // Shader view lookup; a null result breaks out like any other required view.
      ScannerCardShaderView scannerShader = ViewBindings.findChildViewById(rootView, id);
      if (scannerShader == null) {
        break missingId;
      }

      id = R.id.tv_always;
      TextView tvAlways = ViewBindings.findChildViewById(rootView, id);
      if (tvAlways == null) {
        break missingId;
      }

      id = R.id.tv_auto;
      TextView tvAuto = ViewBindings.findChildViewById(rootView, id);
      if (tvAuto == null) {
        break missingId;
      }

      id = R.id.tv_close;
      TextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tv_open;
      TextView tvOpen = ViewBindings.findChildViewById(rootView, id);
      if (tvOpen == null) {
        break missingId;
      }

      id = R.id.tv_pic_count;
      TextView tvPicCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPicCount == null) {
        break missingId;
      }

      id = R.id.tv_selected_func;
      TextView tvSelectedFunc = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedFunc == null) {
        break missingId;
      }

      id = R.id.tv_state;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      id = R.id.v_animation;
      ImageView vAnimation = ViewBindings.findChildViewById(rootView, id);
      if (vAnimation == null) {
        break missingId;
      }

      // v_cover is not among the checked-in app ids; a module R class generated from the same
      // resource table holds it.
      id = com.pelnemex.mvvmframework.R.id.v_cover;
      // If this lookup fails, id still holds the value read just above, so getResourceName reports
      // v_cover the same way as the app's own ids.
      ImageView vCover = ViewBindings.findChildViewById(rootView, id);
      if (vCover == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast requires the layout's root element to
      // be a ConstraintLayout.
      return new LightpdfActivityCameraBinding((ConstraintLayout) rootView, cameraView, close,
          composeView, flPreview, flState, flTop, hpvFunc, ivAblum, ivBlur, ivClear, ivLoading,
          ivPicture, ivSelected, ivState, ivSwitchModel, ivTakepic, llBottomTakephoto, llFlashMenu,
          rlImage, scannerShader, tvAlways, tvAuto, tvClose, tvOpen, tvPicCount, tvSelectedFunc,
          tvState, vAnimation, vCover);
    }
    // Resolves the failing id to its resource name, so the NullPointerException identifies exactly
    // which required view the inflated layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
