/*
 * Binds lightpdf__fragment_search_children_document, a SmartRefreshLayout root with one required
 * RecyclerView. With a single required child, bind skips the labeled-block pattern and throws
 * directly when rv_document is absent.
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

public final class LightpdfFragmentSearchChildrenDocumentBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final RecyclerView rvDocument;

  /**
   * Refers to the same object as rootView; bind takes it from the root instead of doing a lookup.
   */
  @NonNull
  public final SmartRefreshLayout smartRefresh;

  private LightpdfFragmentSearchChildrenDocumentBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull RecyclerView rvDocument, @NonNull SmartRefreshLayout smartRefresh) {
    this.rootView = rootView;
    this.rvDocument = rvDocument;
    this.smartRefresh = smartRefresh;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightpdfFragmentSearchChildrenDocumentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfFragmentSearchChildrenDocumentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent only for layout params, then attaches through addView when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.lightpdf__fragment_search_children_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfFragmentSearchChildrenDocumentBinding bind(@NonNull View rootView) {
    RecyclerView rvDocument = ViewBindings.findChildViewById(rootView, R.id.rv_document);
    if (rvDocument == null) {
      // The message names the id through getResourceName, which gives its package:type/entry form.
      String missingId = rootView.getResources().getResourceName(R.id.rv_document);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must itself be a SmartRefreshLayout; otherwise this cast throws ClassCastException
    // after the RecyclerView check has passed.
    SmartRefreshLayout smartRefresh = (SmartRefreshLayout) rootView;

    return new LightpdfFragmentSearchChildrenDocumentBinding((SmartRefreshLayout) rootView,
        rvDocument, smartRefresh);
  }
}
