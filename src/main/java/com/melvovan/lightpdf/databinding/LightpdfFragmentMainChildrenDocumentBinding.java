/*
 * Binds lightpdf__fragment_main_children_document, whose root is a SmartRefreshLayout holding a
 * RecyclerView and two included layouts. bind locates each include's root view by id and delegates
 * to that layout's own binding class. The result therefore nests LightpdfLayoutEmptyPageBinding
 * and LightpdfLayoutLoadingBinding objects rather than raw views. The root is also exposed as
 * smartRefresh.
 */
package com.melvovan.lightpdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.melvovan.lightpdf.R;

public final class LightpdfFragmentMainChildrenDocumentBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  /**
   * Nested bindings for the included layouts. Their views are reached through these objects, for
   * example includeEmptyLayout.getRoot().
   */
  @NonNull
  public final LightpdfLayoutEmptyPageBinding includeEmptyLayout;

  @NonNull
  public final LightpdfLayoutLoadingBinding includeLoadingLayout;

  @NonNull
  public final RecyclerView rvDocument;

  /**
   * Same object as rootView, since bind casts the root rather than looking up a child.
   */
  @NonNull
  public final SmartRefreshLayout smartRefresh;

  private LightpdfFragmentMainChildrenDocumentBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull LightpdfLayoutEmptyPageBinding includeEmptyLayout,
      @NonNull LightpdfLayoutLoadingBinding includeLoadingLayout,
      @NonNull RecyclerView rvDocument, @NonNull SmartRefreshLayout smartRefresh) {
    this.rootView = rootView;
    this.includeEmptyLayout = includeEmptyLayout;
    this.includeLoadingLayout = includeLoadingLayout;
    this.rvDocument = rvDocument;
    this.smartRefresh = smartRefresh;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightpdfFragmentMainChildrenDocumentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfFragmentMainChildrenDocumentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent for layout params only. addView attaches afterward when attachToParent
    // is true, and then bind runs the required-view checks.
    View root = inflater.inflate(R.layout.lightpdf__fragment_main_children_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfFragmentMainChildrenDocumentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Both include lookups run before the RecyclerView check, so a missing include is reported
      // ahead of a missing rv_document.
      View includeEmptyLayout = ViewBindings.findChildViewById(rootView, R.id.include_empty_layout);
      if (includeEmptyLayout == null) {
        id = R.id.include_empty_layout;
        break missingId;
      }
      LightpdfLayoutEmptyPageBinding binding_includeEmptyLayout = LightpdfLayoutEmptyPageBinding.bind(includeEmptyLayout);

      View includeLoadingLayout = ViewBindings.findChildViewById(rootView, R.id.include_loading_layout);
      if (includeLoadingLayout == null) {
        id = R.id.include_loading_layout;
        break missingId;
      }
      LightpdfLayoutLoadingBinding binding_includeLoadingLayout = LightpdfLayoutLoadingBinding.bind(includeLoadingLayout);

      RecyclerView rvDocument = ViewBindings.findChildViewById(rootView, R.id.rv_document);
      if (rvDocument == null) {
        id = R.id.rv_document;
        break missingId;
      }

      // No lookup is needed because the root itself is the refresh layout, so this can never be
      // the missing view. A root that is not a SmartRefreshLayout makes the cast throw
      // ClassCastException.
      SmartRefreshLayout smartRefresh = (SmartRefreshLayout) rootView;

      return new LightpdfFragmentMainChildrenDocumentBinding((SmartRefreshLayout) rootView,
          binding_includeEmptyLayout, binding_includeLoadingLayout, rvDocument, smartRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
