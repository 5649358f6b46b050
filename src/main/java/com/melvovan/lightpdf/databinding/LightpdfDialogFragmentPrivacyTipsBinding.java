package com.melvovan.lightpdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvovan.lightpdf.R;

/**
 * Binds the views of lightpdf__dialog_fragment_privacy_tips.xml.
 */
public final class LightpdfDialogFragmentPrivacyTipsBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.TextView tvTerms;

  @NonNull
  public final android.widget.TextView tvPrivacy;

  @NonNull
  public final android.widget.TextView tvAgree;

  @NonNull
  public final android.widget.TextView tvDisagree;

  private LightpdfDialogFragmentPrivacyTipsBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.TextView tvTerms, @NonNull android.widget.TextView tvPrivacy, @NonNull android.widget.TextView tvAgree, @NonNull android.widget.TextView tvDisagree) {
    this.rootView = rootView;
    this.tvTerms = tvTerms;
    this.tvPrivacy = tvPrivacy;
    this.tvAgree = tvAgree;
    this.tvDisagree = tvDisagree;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightpdfDialogFragmentPrivacyTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfDialogFragmentPrivacyTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lightpdf__dialog_fragment_privacy_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfDialogFragmentPrivacyTipsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_terms;
      android.widget.TextView tvTerms = ViewBindings.findChildViewById(rootView, id);
      if (tvTerms == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      android.widget.TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_agree;
      android.widget.TextView tvAgree = ViewBindings.findChildViewById(rootView, id);
      if (tvAgree == null) {
        break missingId;
      }

      id = R.id.tv_disagree;
      android.widget.TextView tvDisagree = ViewBindings.findChildViewById(rootView, id);
      if (tvDisagree == null) {
        break missingId;
      }

      return new LightpdfDialogFragmentPrivacyTipsBinding((android.widget.LinearLayout) rootView, tvTerms, tvPrivacy, tvAgree, tvDisagree);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
