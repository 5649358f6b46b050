/*
 * Gives typed access to the about screen's views: a nested title-bar binding, a logo image, four
 * row containers, three text views and four divider views, all held in final fields under a
 * LinearLayout root. The inflate overloads inflate the layout and pass its root to bind, which
 * resolves each id in sequence. For the included title bar, bind first finds that view and then
 * hands it to the title-bar binding's own bind. The private constructor runs only after every
 * lookup succeeded, so no instance holds a null field, and the first missing id ends binding with
 * an exception that names it.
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

public final class LightpdfActivityAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a binding object rather than a View, built from the view found under the
   * include_title_bar id, so callers reach the title bar's children through it.
   */
  @NonNull
  public final LightpdfTitleBarBinding includeTitleBar;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayout llAiBack;

  @NonNull
  public final LinearLayout llAppBack;

  @NonNull
  public final LinearLayout llAppPrivacyShare;

  @NonNull
  public final LinearLayout llAppPrivacyUse;

  @NonNull
  public final TextView tvNameVersion;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvService;

  @NonNull
  public final View vDivider;

  @NonNull
  public final View vDivider2;

  @NonNull
  public final View vDivider3;

  @NonNull
  public final View vDivider4;

  /**
   * Private, so instances come only from bind, after every argument has passed its null check.
   * Several parameters share a type, such as the four Views and four LinearLayouts, so swapping
   * two of them in the call would still compile.
   */
  private LightpdfActivityAboutBinding(@NonNull LinearLayout rootView,
      @NonNull LightpdfTitleBarBinding includeTitleBar, @NonNull ImageView ivLogo,
      @NonNull LinearLayout llAiBack, @NonNull LinearLayout llAppBack,
      @NonNull LinearLayout llAppPrivacyShare, @NonNull LinearLayout llAppPrivacyUse,
      @NonNull TextView tvNameVersion, @NonNull TextView tvPrivacy, @NonNull TextView tvService,
      @NonNull View vDivider, @NonNull View vDivider2, @NonNull View vDivider3,
      @NonNull View vDivider4) {
    this.rootView = rootView;
    this.includeTitleBar = includeTitleBar;
    this.ivLogo = ivLogo;
    this.llAiBack = llAiBack;
    this.llAppBack = llAppBack;
    this.llAppPrivacyShare = llAppPrivacyShare;
    this.llAppPrivacyUse = llAppPrivacyUse;
    this.tvNameVersion = tvNameVersion;
    this.tvPrivacy = tvPrivacy;
    this.tvService = tvService;
    this.vDivider = vDivider;
    this.vDivider2 = vDivider2;
    this.vDivider3 = vDivider3;
    this.vDivider4 = vDivider4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightpdfActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attaching, so the root gets no layout params from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when a parent is given, so the parent only supplies layout params.
    // Attaching is done by hand below, so the view handed to bind is the layout's own root.
    View root = inflater.inflate(R.layout.lightpdf__activity_about, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfActivityAboutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id before searching, so a break out of this labeled block leaves id naming
    // exactly the view that was not found.
    missingId: {
      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind never receives null. Any exception it
      // throws propagates directly and skips the missing-id report below.
      LightpdfTitleBarBinding binding_includeTitleBar = LightpdfTitleBarBinding.bind(includeTitleBar);

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ll_ai_back;
      LinearLayout llAiBack = ViewBindings.findChildViewById(rootView, id);
      if (llAiBack == null) {
        break missingId;
      }

      id = R.id.ll_app_back;
      LinearLayout llAppBack = ViewBindings.findChildViewById(rootView, id);
      if (llAppBack == null) {
        break missingId;
      }

      id = R.id.ll_app_privacy_share;
      LinearLayout llAppPrivacyShare = ViewBindings.findChildViewById(rootView, id);
      if (llAppPrivacyShare == null) {
        break missingId;
      }

      id = R.id.ll_app_privacy_use;
      LinearLayout llAppPrivacyUse = ViewBindings.findChildViewById(rootView, id);
      if (llAppPrivacyUse == null) {
        break missingId;
      }

      id = R.id.tv_name_version;
      TextView tvNameVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvNameVersion == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_service;
      TextView tvService = ViewBindings.findChildViewById(rootView, id);
      if (tvService == null) {
        break missingId;
      }

      id = R.id.v_divider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      id = R.id.v_divider_2;
      View vDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (vDivider2 == null) {
        break missingId;
      }

      id = R.id.v_divider_3;
      View vDivider3 = ViewBindings.findChildViewById(rootView, id);
      if (vDivider3 == null) {
        break missingId;
      }

      id = R.id.v_divider_4;
      View vDivider4 = ViewBindings.findChildViewById(rootView, id);
      if (vDivider4 == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast requires the layout's root element to
      // be a LinearLayout.
      return new LightpdfActivityAboutBinding((LinearLayout) rootView, binding_includeTitleBar,
          ivLogo, llAiBack, llAppBack, llAppPrivacyShare, llAppPrivacyUse, tvNameVersion,
          tvPrivacy, tvService, vDivider, vDivider2, vDivider3, vDivider4);
    }
    // Resolves the failing id to its resource name so the message identifies which required view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
