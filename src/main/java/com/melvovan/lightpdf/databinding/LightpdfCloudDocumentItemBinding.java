package com.melvovan.lightpdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvovan.lightpdf.R;

/**
 * Holds lightpdf__cloud_document_item, one row of a document list (cloud, local, history, upload, chat history).
 */
public final class LightpdfCloudDocumentItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCheckBox;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivStar;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final ProgressBar pbProgress;

  @NonNull
  public final ProgressBar pbProgressConvert;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvFailedTips;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final View vDivider;

  private LightpdfCloudDocumentItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCheckBox,
      @NonNull ImageView ivDelete,
      @NonNull ImageView ivLock,
      @NonNull ImageView ivMore,
      @NonNull ImageView ivStar,
      @NonNull ImageView ivThumbnail,
      @NonNull ProgressBar pbProgress,
      @NonNull ProgressBar pbProgressConvert,
      @NonNull TextView tvDate,
      @NonNull TextView tvFailedTips,
      @NonNull TextView tvName,
      @NonNull TextView tvSize,
      @NonNull View vDivider) {
    this.rootView = rootView;
    this.ivCheckBox = ivCheckBox;
    this.ivDelete = ivDelete;
    this.ivLock = ivLock;
    this.ivMore = ivMore;
    this.ivStar = ivStar;
    this.ivThumbnail = ivThumbnail;
    this.pbProgress = pbProgress;
    this.pbProgressConvert = pbProgressConvert;
    this.tvDate = tvDate;
    this.tvFailedTips = tvFailedTips;
    this.tvName = tvName;
    this.tvSize = tvSize;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightpdfCloudDocumentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfCloudDocumentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lightpdf__cloud_document_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfCloudDocumentItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_check_box;
      ImageView ivCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckBox == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_lock;
      ImageView ivLock = ViewBindings.findChildViewById(rootView, id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_star;
      ImageView ivStar = ViewBindings.findChildViewById(rootView, id);
      if (ivStar == null) {
        break missingId;
      }

      id = R.id.iv_thumbnail;
      ImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.pb_progress;
      ProgressBar pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      id = R.id.pb_progress_convert;
      ProgressBar pbProgressConvert = ViewBindings.findChildViewById(rootView, id);
      if (pbProgressConvert == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_failed_tips;
      TextView tvFailedTips = ViewBindings.findChildViewById(rootView, id);
      if (tvFailedTips == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.v_divider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      return new LightpdfCloudDocumentItemBinding((ConstraintLayout) rootView, ivCheckBox, ivDelete, ivLock, ivMore, ivStar, ivThumbnail, pbProgress, pbProgressConvert, tvDate, tvFailedTips, tvName, tvSize, vDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
