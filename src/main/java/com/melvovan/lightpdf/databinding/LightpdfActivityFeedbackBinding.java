/*
 * Binds the lightpdf__activity_feedback layout, whose root is a FrameLayout, to its required child
 * views, one of which is an included layout with its own binding. inflate builds the tree and
 * delegates to bind. bind resolves each id in order, wraps the included view in a
 * LightpdfTitleBarBinding, and either returns the finished binding or throws a
 * NullPointerException naming the first id it did not find.
 */
package com.melvovan.lightpdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvovan.lightpdf.R;

public final class LightpdfActivityFeedbackBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etFeedback;

  /**
   * Holds a nested binding rather than a plain view. Its children are reached through this object,
   * not through fields of this class.
   */
  @NonNull
  public final LightpdfTitleBarBinding includeTitleBar;

  @NonNull
  public final LinearLayout llFeedbackSuc;

  @NonNull
  public final RecyclerView rvData;

  @NonNull
  public final NestedScrollView svContent;

  @NonNull
  public final TextView tvSubmit;

  /**
   * Used only by bind after all lookups succeed. The argument order must match that call, because
   * both EditText parameters share a type.
   */
  private LightpdfActivityFeedbackBinding(@NonNull FrameLayout rootView, @NonNull EditText etEmail,
      @NonNull EditText etFeedback, @NonNull LightpdfTitleBarBinding includeTitleBar,
      @NonNull LinearLayout llFeedbackSuc, @NonNull RecyclerView rvData,
      @NonNull NestedScrollView svContent, @NonNull TextView tvSubmit) {
    this.rootView = rootView;
    this.etEmail = etEmail;
    this.etFeedback = etFeedback;
    this.includeTitleBar = includeTitleBar;
    this.llFeedbackSuc = llFeedbackSuc;
    this.rvData = rvData;
    this.svContent = svContent;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightpdfActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root, but attach is false so that the inflated
    // root, not the parent, is returned.
    View root = inflater.inflate(R.layout.lightpdf__activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfActivityFeedbackBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one breaks out and is reported by id.
    int id;
    missingId: {
      id = R.id.et_email;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.et_feedback;
      EditText etFeedback = ViewBindings.findChildViewById(rootView, id);
      if (etFeedback == null) {
        break missingId;
      }

      id = R.id.include_title_bar;
      // The view found under the include id is the root of the included layout. It is looked up as
      // a plain View because only the nested binding needs its real type.
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      // Binding the include right after its null check means its own child lookups run before the
      // remaining children of this layout are checked.
      LightpdfTitleBarBinding binding_includeTitleBar = LightpdfTitleBarBinding.bind(includeTitleBar);

      id = R.id.ll_feedback_suc;
      LinearLayout llFeedbackSuc = ViewBindings.findChildViewById(rootView, id);
      if (llFeedbackSuc == null) {
        break missingId;
      }

      id = R.id.rv_data;
      RecyclerView rvData = ViewBindings.findChildViewById(rootView, id);
      if (rvData == null) {
        break missingId;
      }

      id = R.id.sv_content;
      NestedScrollView svContent = ViewBindings.findChildViewById(rootView, id);
      if (svContent == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout; any other type throws ClassCastException.
      return new LightpdfActivityFeedbackBinding((FrameLayout) rootView, etEmail, etFeedback,
          binding_includeTitleBar, llFeedbackSuc, rvData, svContent, tvSubmit);
    }
    // Reached only through a break, so id is the first required view that was missing, and
    // getResourceName makes it readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
