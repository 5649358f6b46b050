/*
 * Binds the search screen layout to typed view references. inflate builds the view tree from the
 * layout resource and hands its root to bind. bind looks up each required child by id, wraps the
 * two included sub-layouts in their own binding objects, and passes everything to the private
 * constructor. Callers then read the public fields and use getRoot to install the tree. A missing
 * child stops binding with an exception naming the first absent id.
 */
package com.melvovan.lightpdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvovan.lightpdf.R;

public final class LightpdfActivitySearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final FrameLayout flFragment;

  /**
   * Nested binding for the included empty-page layout, built in bind from the include's root view
   * rather than kept as a raw View.
   */
  @NonNull
  public final LightpdfLayoutEmptyPageBinding includeEmptyLayout;

  @NonNull
  public final LightpdfLayoutLoadingBinding includeLoadingLayout;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final LinearLayout llSearch;

  @NonNull
  public final RecyclerView rvTitle;

  @NonNull
  public final TextView tvCancel;

  private LightpdfActivitySearchBinding(@NonNull LinearLayout rootView, @NonNull EditText etSearch,
      @NonNull FrameLayout flFragment, @NonNull LightpdfLayoutEmptyPageBinding includeEmptyLayout,
      @NonNull LightpdfLayoutLoadingBinding includeLoadingLayout, @NonNull ImageView ivClear,
      @NonNull ImageView ivSearch, @NonNull LinearLayout llSearch, @NonNull RecyclerView rvTitle,
      @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.flFragment = flFragment;
    this.includeEmptyLayout = includeEmptyLayout;
    this.includeLoadingLayout = includeLoadingLayout;
    this.ivClear = ivClear;
    this.ivSearch = ivSearch;
    this.llSearch = llSearch;
    this.rvTitle = rvTitle;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightpdfActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes attach false, so the returned view is the layout root and not the
    // parent; passing parent still lets the inflater build layout params for it. Attaching is then
    // done by hand, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.lightpdf__activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfActivitySearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Each lookup writes its id into id before searching, so on a break id holds the first absent
    // child in the order checked. For example, a layout lacking iv_clear reports iv_clear even if
    // later ids are also absent.
    missingId: {
      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.fl_fragment;
      FrameLayout flFragment = ViewBindings.findChildViewById(rootView, id);
      if (flFragment == null) {
        break missingId;
      }

      id = R.id.include_empty_layout;
      View includeEmptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (includeEmptyLayout == null) {
        break missingId;
      }
      // Binding the included layout here can itself throw if that sub-layout lacks one of its own
      // required views.
      LightpdfLayoutEmptyPageBinding binding_includeEmptyLayout = LightpdfLayoutEmptyPageBinding.bind(includeEmptyLayout);

      id = R.id.include_loading_layout;
      View includeLoadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (includeLoadingLayout == null) {
        break missingId;
      }
      LightpdfLayoutLoadingBinding binding_includeLoadingLayout = LightpdfLayoutLoadingBinding.bind(includeLoadingLayout);

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.ll_search;
      LinearLayout llSearch = ViewBindings.findChildViewById(rootView, id);
      if (llSearch == null) {
        break missingId;
      }

      id = R.id.rv_title;
      RecyclerView rvTitle = ViewBindings.findChildViewById(rootView, id);
      if (rvTitle == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type fails with
      // ClassCastException.
      return new LightpdfActivitySearchBinding((LinearLayout) rootView, etSearch, flFragment,
          binding_includeEmptyLayout, binding_includeLoadingLayout, ivClear, ivSearch, llSearch,
          rvTitle, tvCancel);
    }
    // Turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
