package com.melvovan.lightpdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvovan.lightpdf.R;

/**
 * Holds the views of lightpdf__chat_doc_ai_item, one AI answer row of the chat list.
 */
public final class LightpdfChatDocAiItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCheckBox;

  @NonNull
  public final ImageView ivCopy;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivQuestionAgain;

  @NonNull
  public final ImageView ivRemake;

  @NonNull
  public final ImageView ivTag;

  @NonNull
  public final LinearLayout llAnswer;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llMenu;

  @NonNull
  public final TextView tvAnswer;

  @NonNull
  public final TextView tvQuestion;

  @NonNull
  public final TextView tvSourcePage;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvUpdate;

  @NonNull
  public final View vDivider;

  private LightpdfChatDocAiItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCheckBox,
      @NonNull ImageView ivCopy,
      @NonNull ImageView ivLoading,
      @NonNull ImageView ivMore,
      @NonNull ImageView ivQuestionAgain,
      @NonNull ImageView ivRemake,
      @NonNull ImageView ivTag,
      @NonNull LinearLayout llAnswer,
      @NonNull LinearLayout llContent,
      @NonNull LinearLayout llMenu,
      @NonNull TextView tvAnswer,
      @NonNull TextView tvQuestion,
      @NonNull TextView tvSourcePage,
      @NonNull TextView tvTips,
      @NonNull TextView tvUpdate,
      @NonNull View vDivider) {
    this.rootView = rootView;
    this.ivCheckBox = ivCheckBox;
    this.ivCopy = ivCopy;
    this.ivLoading = ivLoading;
    this.ivMore = ivMore;
    this.ivQuestionAgain = ivQuestionAgain;
    this.ivRemake = ivRemake;
    this.ivTag = ivTag;
    this.llAnswer = llAnswer;
    this.llContent = llContent;
    this.llMenu = llMenu;
    this.tvAnswer = tvAnswer;
    this.tvQuestion = tvQuestion;
    this.tvSourcePage = tvSourcePage;
    this.tvTips = tvTips;
    this.tvUpdate = tvUpdate;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightpdfChatDocAiItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfChatDocAiItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lightpdf__chat_doc_ai_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfChatDocAiItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_check_box;
      ImageView ivCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckBox == null) {
        break missingId;
      }

      id = R.id.iv_copy;
      ImageView ivCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivCopy == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_question_again;
      ImageView ivQuestionAgain = ViewBindings.findChildViewById(rootView, id);
      if (ivQuestionAgain == null) {
        break missingId;
      }

      id = R.id.iv_remake;
      ImageView ivRemake = ViewBindings.findChildViewById(rootView, id);
      if (ivRemake == null) {
        break missingId;
      }

      id = R.id.iv_tag;
      ImageView ivTag = ViewBindings.findChildViewById(rootView, id);
      if (ivTag == null) {
        break missingId;
      }

      id = R.id.ll_answer;
      LinearLayout llAnswer = ViewBindings.findChildViewById(rootView, id);
      if (llAnswer == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_menu;
      LinearLayout llMenu = ViewBindings.findChildViewById(rootView, id);
      if (llMenu == null) {
        break missingId;
      }

      id = R.id.tv_answer;
      TextView tvAnswer = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswer == null) {
        break missingId;
      }

      id = R.id.tv_question;
      TextView tvQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion == null) {
        break missingId;
      }

      id = R.id.tv_source_page;
      TextView tvSourcePage = ViewBindings.findChildViewById(rootView, id);
      if (tvSourcePage == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tv_update;
      TextView tvUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdate == null) {
        break missingId;
      }

      id = R.id.v_divider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      return new LightpdfChatDocAiItemBinding((ConstraintLayout) rootView, ivCheckBox, ivCopy, ivLoading, ivMore, ivQuestionAgain, ivRemake, ivTag, llAnswer, llContent, llMenu, tvAnswer, tvQuestion, tvSourcePage, tvTips, tvUpdate, vDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
