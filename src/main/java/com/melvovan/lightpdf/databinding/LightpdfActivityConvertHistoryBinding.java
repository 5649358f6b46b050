/*
 * Binds the convert-history screen: inflate builds lightpdf__activity_convert_history and bind
 * resolves two included layouts and a RecyclerView, wrapping the empty-page layout and the title
 * bar in their own nested bindings. Lookups run in declaration order and stop at the first missing
 * view, so a fully built instance holds every reference non-null.
 */
package com.melvovan.lightpdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvovan.lightpdf.R;

public final class LightpdfActivityConvertHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding for the empty-page include; this class only exposes it and holds no logic for
   * when it or rvHistory is shown.
   */
  @NonNull
  public final LightpdfLayoutEmptyPageBinding includeEmptyLayout;

  @NonNull
  public final LightpdfTitleBarBinding includeTitleBar;

  @NonNull
  public final RecyclerView rvHistory;

  private LightpdfActivityConvertHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull LightpdfLayoutEmptyPageBinding includeEmptyLayout,
      @NonNull LightpdfTitleBarBinding includeTitleBar, @NonNull RecyclerView rvHistory) {
    this.rootView = rootView;
    this.includeEmptyLayout = includeEmptyLayout;
    this.includeTitleBar = includeTitleBar;
    this.rvHistory = rvHistory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightpdfActivityConvertHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfActivityConvertHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lightpdf__activity_convert_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfActivityConvertHistoryBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Each nested bind sits between this method's lookups, so the empty-page children are checked
    // before the title bar is even looked up.
    missingId: {
      id = R.id.include_empty_layout;
      View includeEmptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (includeEmptyLayout == null) {
        break missingId;
      }
      LightpdfLayoutEmptyPageBinding binding_includeEmptyLayout = LightpdfLayoutEmptyPageBinding.bind(includeEmptyLayout);

      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      LightpdfTitleBarBinding binding_includeTitleBar = LightpdfTitleBarBinding.bind(includeTitleBar);

      id = R.id.rv_history;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; a different root type throws
      // ClassCastException here after all lookups have succeeded.
      return new LightpdfActivityConvertHistoryBinding((LinearLayout) rootView,
          binding_includeEmptyLayout, binding_includeTitleBar, rvHistory);
    }
    // getResourceName turns the numeric id into a readable package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
