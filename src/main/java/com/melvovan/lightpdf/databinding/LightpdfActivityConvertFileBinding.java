/*
 * Binds the convert-file screen: inflate builds lightpdf__activity_convert_file and passes the
 * root to bind, which looks up the title bar include, the list, the refresh layout and two text
 * views in a fixed order and stores them in final fields. The included title bar is not kept as a
 * plain View; it is passed to LightpdfTitleBarBinding.bind so callers reach its children through a
 * nested binding. Any missing view stops the lookup and raises a NullPointerException naming the
 * first absent id.
 */
package com.melvovan.lightpdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.melvovan.lightpdf.R;

public final class LightpdfActivityConvertFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding built from the included view, so its own children are checked while this
   * binding is being built.
   */
  @NonNull
  public final LightpdfTitleBarBinding includeTitleBar;

  @NonNull
  public final RecyclerView rvData;

  @NonNull
  public final SmartRefreshLayout smartRefresh;

  @NonNull
  public final TextView tvAddFiles;

  @NonNull
  public final TextView tvNext;

  private LightpdfActivityConvertFileBinding(@NonNull LinearLayout rootView,
      @NonNull LightpdfTitleBarBinding includeTitleBar, @NonNull RecyclerView rvData,
      @NonNull SmartRefreshLayout smartRefresh, @NonNull TextView tvAddFiles,
      @NonNull TextView tvNext) {
    this.rootView = rootView;
    this.includeTitleBar = includeTitleBar;
    this.rvData = rvData;
    this.smartRefresh = smartRefresh;
    this.tvAddFiles = tvAddFiles;
    this.tvNext = tvNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightpdfActivityConvertFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfActivityConvertFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lightpdf__activity_convert_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfActivityConvertFileBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      // The nested bind runs before rv_data is looked up, so a view missing inside the title bar
      // is reported by that call, not by this method's error path.
      LightpdfTitleBarBinding binding_includeTitleBar = LightpdfTitleBarBinding.bind(includeTitleBar);

      id = R.id.rv_data;
      RecyclerView rvData = ViewBindings.findChildViewById(rootView, id);
      if (rvData == null) {
        break missingId;
      }

      id = R.id.smartRefresh;
      SmartRefreshLayout smartRefresh = ViewBindings.findChildViewById(rootView, id);
      if (smartRefresh == null) {
        break missingId;
      }

      id = R.id.tv_add_files;
      TextView tvAddFiles = ViewBindings.findChildViewById(rootView, id);
      if (tvAddFiles == null) {
        break missingId;
      }

      id = R.id.tv_next;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      return new LightpdfActivityConvertFileBinding((LinearLayout) rootView,
          binding_includeTitleBar, rvData, smartRefresh, tvAddFiles, tvNext);
    }
    // Reached only through a break; for example, if tv_next alone is absent, id still equals
    // R.id.tv_next and the message ends with a resource name of the form package:id/tv_next.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
