/*
 * Binds lightpdf__fragment_main_document: a LinearLayout root containing an AppBarLayout with a
 * CollapsingToolbarLayout, two ComposeViews, a FrameLayout slot and three parallel groups named
 * Favorite, Last and Transfer. bind performs fourteen child lookups in a fixed sequence. It stops
 * at the first absent id and reports it by resource name; when all succeed, it passes every view
 * to the private constructor. inflate always ends in bind, so bindings made from a fresh inflation
 * and from an existing view tree enforce the same requirements.
 */
package com.melvovan.lightpdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.melvovan.lightpdf.R;

public final class LightpdfFragmentMainDocumentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  /**
   * Both ComposeViews are located like ordinary views; bind does no Compose setup on them.
   */
  @NonNull
  public final ComposeView cvInside;

  @NonNull
  public final ComposeView cvTitleBar;

  @NonNull
  public final FrameLayout flFragment;

  /**
   * Each of the Favorite, Last and Transfer names has a LinearLayout, a TextView and a plain View,
   * giving three parallel sets of three fields.
   */
  @NonNull
  public final LinearLayout llFavorite;

  @NonNull
  public final LinearLayout llLast;

  @NonNull
  public final LinearLayout llTransfer;

  @NonNull
  public final TextView tvFavorite;

  @NonNull
  public final TextView tvLast;

  @NonNull
  public final TextView tvTransfer;

  /**
   * These are typed as plain View, so only View methods are available on them without a cast.
   */
  @NonNull
  public final View vSelectedFavorite;

  @NonNull
  public final View vSelectedLast;

  @NonNull
  public final View vSelectedTransfer;

  /**
   * The constructor takes the root and all fourteen views in declaration order. It is private, so
   * instances come only from bind after every view has been checked non-null.
   */
  private LightpdfFragmentMainDocumentBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appBarLayout,
      @NonNull CollapsingToolbarLayout collapsingToolbarLayout, @NonNull ComposeView cvInside,
      @NonNull ComposeView cvTitleBar, @NonNull FrameLayout flFragment,
      @NonNull LinearLayout llFavorite, @NonNull LinearLayout llLast,
      @NonNull LinearLayout llTransfer, @NonNull TextView tvFavorite, @NonNull TextView tvLast,
      @NonNull TextView tvTransfer, @NonNull View vSelectedFavorite, @NonNull View vSelectedLast,
      @NonNull View vSelectedTransfer) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.cvInside = cvInside;
    this.cvTitleBar = cvTitleBar;
    this.flFragment = flFragment;
    this.llFavorite = llFavorite;
    this.llLast = llLast;
    this.llTransfer = llTransfer;
    this.tvFavorite = tvFavorite;
    this.tvLast = tvLast;
    this.tvTransfer = tvTransfer;
    this.vSelectedFavorite = vSelectedFavorite;
    this.vSelectedLast = vSelectedLast;
    this.vSelectedTransfer = vSelectedTransfer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightpdfFragmentMainDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfFragmentMainDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; addView attaches when attachToParent is true.
    View root = inflater.inflate(R.layout.lightpdf__fragment_main_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfFragmentMainDocumentBinding bind(@NonNull View rootView) {
    int id;
    // Each check assigns id and breaks on null, so whichever lookup fails first decides the
    // message. Adding a view means adding its check here and a constructor parameter.
    missingId: {
      // Lookups are by id among rootView's descendants, so the app bar and toolbar are found even
      // when nested inside other views.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, R.id.app_bar_layout);
      if (appBarLayout == null) {
        id = R.id.app_bar_layout;
        break missingId;
      }

      CollapsingToolbarLayout collapsingToolbarLayout = ViewBindings.findChildViewById(rootView, R.id.collapsing_toolbar_layout);
      if (collapsingToolbarLayout == null) {
        id = R.id.collapsing_toolbar_layout;
        break missingId;
      }

      ComposeView cvInside = ViewBindings.findChildViewById(rootView, R.id.cv_inside);
      if (cvInside == null) {
        id = R.id.cv_inside;
        break missingId;
      }

      ComposeView cvTitleBar = ViewBindings.findChildViewById(rootView, R.id.cv_title_bar);
      if (cvTitleBar == null) {
        id = R.id.cv_title_bar;
        break missingId;
      }

      FrameLayout flFragment = ViewBindings.findChildViewById(rootView, R.id.fl_fragment);
      if (flFragment == null) {
        id = R.id.fl_fragment;
        break missingId;
      }

      LinearLayout llFavorite = ViewBindings.findChildViewById(rootView, R.id.ll_favorite);
      if (llFavorite == null) {
        id = R.id.ll_favorite;
        break missingId;
      }

      LinearLayout llLast = ViewBindings.findChildViewById(rootView, R.id.ll_last);
      if (llLast == null) {
        id = R.id.ll_last;
        break missingId;
      }

      LinearLayout llTransfer = ViewBindings.findChildViewById(rootView, R.id.ll_transfer);
      if (llTransfer == null) {
        id = R.id.ll_transfer;
        break missingId;
      }

      TextView tvFavorite = ViewBindings.findChildViewById(rootView, R.id.tv_favorite);
      if (tvFavorite == null) {
        id = R.id.tv_favorite;
        break missingId;
      }

      TextView tvLast = ViewBindings.findChildViewById(rootView, R.id.tv_last);
      if (tvLast == null) {
        id = R.id.tv_last;
        break missingId;
      }

      TextView tvTransfer = ViewBindings.findChildViewById(rootView, R.id.tv_transfer);
      if (tvTransfer == null) {
        id = R.id.tv_transfer;
        break missingId;
      }

      // The three v_selected views are checked last. If, say, tv_last and v_selected_last are both
      // missing, tv_last is the one reported.
      View vSelectedFavorite = ViewBindings.findChildViewById(rootView, R.id.v_selected_favorite);
      if (vSelectedFavorite == null) {
        id = R.id.v_selected_favorite;
        break missingId;
      }

      View vSelectedLast = ViewBindings.findChildViewById(rootView, R.id.v_selected_last);
      if (vSelectedLast == null) {
        id = R.id.v_selected_last;
        break missingId;
      }

      View vSelectedTransfer = ViewBindings.findChildViewById(rootView, R.id.v_selected_transfer);
      if (vSelectedTransfer == null) {
        id = R.id.v_selected_transfer;
        break missingId;
      }

      // The root is cast to LinearLayout; a different root type throws ClassCastException instead
      // of the missing-view message.
      return new LightpdfFragmentMainDocumentBinding((LinearLayout) rootView, appBarLayout,
          collapsingToolbarLayout, cvInside, cvTitleBar, flFragment, llFavorite, llLast, llTransfer,
          tvFavorite, tvLast, tvTransfer, vSelectedFavorite, vSelectedLast, vSelectedTransfer);
    }
    // getResourceName yields the full package:type/entry name, which is appended to the fixed
    // prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
