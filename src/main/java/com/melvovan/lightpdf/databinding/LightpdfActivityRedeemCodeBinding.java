/*
 * Binds the redeem-code screen's layout: a code input field, an included title bar, an activate
 * text and a top line view. `inflate` builds `R.layout.lightpdf__activity_redeem_code` and gives
 * the root to `bind`. `bind` resolves each child by id, wraps the title bar include in
 * `LightpdfTitleBarBinding` and throws on the first id it cannot find.
 */
package com.melvovan.lightpdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvovan.lightpdf.R;

public final class LightpdfActivityRedeemCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etCode;

  /**
   * This nested binding reuses the title bar type, here found under the id `title_bar`, whereas
   * the local-document screen uses `include_title_bar`.
   */
  @NonNull
  public final LightpdfTitleBarBinding titleBar;

  @NonNull
  public final TextView tvActive;

  @NonNull
  public final View viewTopLine;

  private LightpdfActivityRedeemCodeBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etCode, @NonNull LightpdfTitleBarBinding titleBar,
      @NonNull TextView tvActive, @NonNull View viewTopLine) {
    this.rootView = rootView;
    this.etCode = etCode;
    this.titleBar = titleBar;
    this.tvActive = tvActive;
    this.viewTopLine = viewTopLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightpdfActivityRedeemCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given container-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfActivityRedeemCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for the root's layout params; attaching happens separately, so
    // `attachToParent` true requires a non-null parent.
    View root = inflater.inflate(R.layout.lightpdf__activity_redeem_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfActivityRedeemCodeBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out and is reported.
    int id;
    missingId: {
      id = R.id.et_code;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // The title bar is bound before `tv_active` and `view_top_line` are checked, so a missing
      // view inside the title bar fails first, in that binding's own `bind`.
      LightpdfTitleBarBinding binding_titleBar = LightpdfTitleBarBinding.bind(titleBar);

      id = R.id.tv_active;
      TextView tvActive = ViewBindings.findChildViewById(rootView, id);
      if (tvActive == null) {
        break missingId;
      }

      id = R.id.view_top_line;
      View viewTopLine = ViewBindings.findChildViewById(rootView, id);
      if (viewTopLine == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a `LinearLayout`.
      return new LightpdfActivityRedeemCodeBinding((LinearLayout) rootView, etCode,
          binding_titleBar, tvActive, viewTopLine);
    }
    // If `et_code` and `title_bar` are found but `tv_active` is absent, `id` is `R.id.tv_active`
    // here and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
