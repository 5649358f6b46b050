/*
 * Binds the convert-type screen: inflate builds lightpdf__activity_convert_type, and bind finds
 * the included title bar, wraps it in LightpdfTitleBarBinding, then finds the RecyclerView and
 * returns both with the root in final fields.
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

public final class LightpdfActivityConvertTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LightpdfTitleBarBinding includeTitleBar;

  @NonNull
  public final RecyclerView rvData;

  private LightpdfActivityConvertTypeBinding(@NonNull LinearLayout rootView,
      @NonNull LightpdfTitleBarBinding includeTitleBar, @NonNull RecyclerView rvData) {
    this.rootView = rootView;
    this.includeTitleBar = includeTitleBar;
    this.rvData = rvData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightpdfActivityConvertTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfActivityConvertTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater gives the root parent's layout params without attaching it;
    // the optional attach below is the only place parent must be non-null.
    View root = inflater.inflate(R.layout.lightpdf__activity_convert_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfActivityConvertTypeBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // A break from this labeled block skips the return and lands on the error path with id set to
    // the lookup that failed; for example, a layout lacking rv_data but with a valid title bar
    // ends with id equal to R.id.rv_data.
    missingId: {
      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      LightpdfTitleBarBinding binding_includeTitleBar = LightpdfTitleBarBinding.bind(includeTitleBar);

      id = R.id.rv_data;
      RecyclerView rvData = ViewBindings.findChildViewById(rootView, id);
      if (rvData == null) {
        break missingId;
      }

      return new LightpdfActivityConvertTypeBinding((LinearLayout) rootView, binding_includeTitleBar,
          rvData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
