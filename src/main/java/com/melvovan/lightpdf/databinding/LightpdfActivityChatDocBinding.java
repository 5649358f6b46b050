package com.melvovan.lightpdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvovan.lightpdf.R;

/**
 * Holds the views of lightpdf__activity_chat_doc (the chat screen). The layout is newer than the
 * checked-in R.java, so its id comes from the generated module R.
 */
public final class LightpdfActivityChatDocBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ComposeView cvTitleBar;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final FrameLayout flChatDocFragment;

  @NonNull
  public final ImageView ivLoading;

  private LightpdfActivityChatDocBinding(@NonNull FrameLayout rootView,
      @NonNull ComposeView cvTitleBar,
      @NonNull RecyclerView rvContent,
      @NonNull ComposeView composeView,
      @NonNull FrameLayout flChatDocFragment,
      @NonNull ImageView ivLoading) {
    this.rootView = rootView;
    this.cvTitleBar = cvTitleBar;
    this.rvContent = rvContent;
    this.composeView = composeView;
    this.flChatDocFragment = flChatDocFragment;
    this.ivLoading = ivLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightpdfActivityChatDocBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfActivityChatDocBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(com.pelnemex.mvvmframework.R.layout.lightpdf__activity_chat_doc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfActivityChatDocBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cv_title_bar;
      ComposeView cvTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (cvTitleBar == null) {
        break missingId;
      }

      id = R.id.rv_content;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.compose_view;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.fl_chat_doc_fragment;
      FrameLayout flChatDocFragment = ViewBindings.findChildViewById(rootView, id);
      if (flChatDocFragment == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      return new LightpdfActivityChatDocBinding((FrameLayout) rootView, cvTitleBar, rvContent, composeView, flChatDocFragment, ivLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
