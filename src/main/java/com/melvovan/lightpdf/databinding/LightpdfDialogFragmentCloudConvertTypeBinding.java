package com.melvovan.lightpdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvovan.lightpdf.R;

/**
 * Binds lightpdf__dialog_fragment_cloud_convert_type: the close button and the six format rows.
 */
public final class LightpdfDialogFragmentCloudConvertTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llWord;

  @NonNull
  public final LinearLayout llExcel;

  @NonNull
  public final LinearLayout llPpt;

  @NonNull
  public final LinearLayout llJpg;

  @NonNull
  public final LinearLayout llPng;

  @NonNull
  public final LinearLayout llTxt;

  private LightpdfDialogFragmentCloudConvertTypeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivClose,
      @NonNull LinearLayout llWord,
      @NonNull LinearLayout llExcel,
      @NonNull LinearLayout llPpt,
      @NonNull LinearLayout llJpg,
      @NonNull LinearLayout llPng,
      @NonNull LinearLayout llTxt) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.llWord = llWord;
    this.llExcel = llExcel;
    this.llPpt = llPpt;
    this.llJpg = llJpg;
    this.llPng = llPng;
    this.llTxt = llTxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightpdfDialogFragmentCloudConvertTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfDialogFragmentCloudConvertTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lightpdf__dialog_fragment_cloud_convert_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfDialogFragmentCloudConvertTypeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_word;
      LinearLayout llWord = ViewBindings.findChildViewById(rootView, id);
      if (llWord == null) {
        break missingId;
      }

      id = R.id.ll_excel;
      LinearLayout llExcel = ViewBindings.findChildViewById(rootView, id);
      if (llExcel == null) {
        break missingId;
      }

      id = R.id.ll_ppt;
      LinearLayout llPpt = ViewBindings.findChildViewById(rootView, id);
      if (llPpt == null) {
        break missingId;
      }

      id = R.id.ll_jpg;
      LinearLayout llJpg = ViewBindings.findChildViewById(rootView, id);
      if (llJpg == null) {
        break missingId;
      }

      id = R.id.ll_png;
      LinearLayout llPng = ViewBindings.findChildViewById(rootView, id);
      if (llPng == null) {
        break missingId;
      }

      id = R.id.ll_txt;
      LinearLayout llTxt = ViewBindings.findChildViewById(rootView, id);
      if (llTxt == null) {
        break missingId;
      }

      return new LightpdfDialogFragmentCloudConvertTypeBinding((LinearLayout) rootView, ivClose, llWord, llExcel, llPpt, llJpg, llPng, llTxt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
