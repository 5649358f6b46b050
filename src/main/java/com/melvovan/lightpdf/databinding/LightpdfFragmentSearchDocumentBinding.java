/*
 * Binds lightpdf__fragment_search_document, giving typed access to its SmartRefreshLayout root and
 * the RecyclerView rv_document. inflate builds the tree, and bind verifies the one required child
 * before constructing the binding.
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

public final class LightpdfFragmentSearchDocumentBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  /**
   * Required child. bind throws a NullPointerException naming rv_document when no descendant of
   * the root carries that id.
   */
  @NonNull
  public final RecyclerView rvDocument;

  /**
   * Holds the root again under a second name, so getRoot() and smartRefresh return the same
   * instance.
   */
  @NonNull
  public final SmartRefreshLayout smartRefresh;

  private LightpdfFragmentSearchDocumentBinding(@NonNull SmartRefreshLayout rootView,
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
  public static LightpdfFragmentSearchDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfFragmentSearchDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater only borrows parent's layout params; attaching
    // happens through addView when requested.
    View root = inflater.inflate(R.layout.lightpdf__fragment_search_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfFragmentSearchDocumentBinding bind(@NonNull View rootView) {
    RecyclerView rvDocument = ViewBindings.findChildViewById(rootView, R.id.rv_document);
    if (rvDocument == null) {
      String missingId = rootView.getResources().getResourceName(R.id.rv_document);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // No lookup is made for the refresh layout, so a root of any other type fails this cast with
    // ClassCastException rather than the missing-view message.
    SmartRefreshLayout smartRefresh = (SmartRefreshLayout) rootView;

    return new LightpdfFragmentSearchDocumentBinding((SmartRefreshLayout) rootView, rvDocument,
        smartRefresh);
  }
}
