/*
 * Binds the local-document screen, which pairs an included title bar with a `PDFView` from the
 * barteksc pdfviewer library. `bind` finds the title bar include, wraps it in
 * `LightpdfTitleBarBinding` and then finds the `PDFView`. `inflate` builds the tree from
 * `R.layout.lightpdf__activity_local_document` and delegates to `bind`.
 */
package com.melvovan.lightpdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.PDFView;
import com.melvovan.lightpdf.R;

public final class LightpdfActivityLocalDocumentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This nested binding covers the included title bar; the bar's own children are reached through
   * it.
   */
  @NonNull
  public final LightpdfTitleBarBinding includeTitleBar;

  @NonNull
  public final PDFView pdfView;

  private LightpdfActivityLocalDocumentBinding(@NonNull LinearLayout rootView,
      @NonNull LightpdfTitleBarBinding includeTitleBar, @NonNull PDFView pdfView) {
    this.rootView = rootView;
    this.includeTitleBar = includeTitleBar;
    this.pdfView = pdfView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightpdfActivityLocalDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfActivityLocalDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens below, so `attachToParent` true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.lightpdf__activity_local_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfActivityLocalDocumentBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out and is reported.
    int id;
    missingId: {
      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      // The title bar is bound before `pdfView` is looked up, so a view missing inside the title
      // bar is reported by `LightpdfTitleBarBinding.bind`, ahead of any check on `pdfView`.
      LightpdfTitleBarBinding binding_includeTitleBar = LightpdfTitleBarBinding.bind(includeTitleBar);

      id = R.id.pdfView;
      PDFView pdfView = ViewBindings.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      // This cast throws `ClassCastException` if the layout's root is not a `LinearLayout`.
      return new LightpdfActivityLocalDocumentBinding((LinearLayout) rootView,
          binding_includeTitleBar, pdfView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
