/*
 * Binds the lightpdf__fragment_chat_doc layout. inflate builds the view tree and passes its root
 * to bind, which finds fl_chat_doc_fragment and iv_loading and stores them with the root in final
 * fields.
 */
package com.melvovan.lightpdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvovan.lightpdf.R;

public final class LightpdfFragmentChatDocBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flChatDocFragment;

  @NonNull
  public final ImageView ivLoading;

  private LightpdfFragmentChatDocBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flChatDocFragment, @NonNull ImageView ivLoading) {
    this.rootView = rootView;
    this.flChatDocFragment = flChatDocFragment;
    this.ivLoading = ivLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightpdfFragmentChatDocBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfFragmentChatDocBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false lets the inflater take layout params from
    // parent without adding the view. The explicit addView below attaches it only when asked.
    View root = inflater.inflate(R.layout.lightpdf__fragment_chat_doc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfFragmentChatDocBinding bind(@NonNull View rootView) {
    int id;
    // The first failed lookup stores its id and breaks here, so only that one view is named in the
    // exception.
    missingId: {
      FrameLayout flChatDocFragment = ViewBindings.findChildViewById(rootView, R.id.fl_chat_doc_fragment);
      if (flChatDocFragment == null) {
        id = R.id.fl_chat_doc_fragment;
        break missingId;
      }

      // id is assigned before this lookup and reused as its argument, so breaking below already
      // reports iv_loading.
      id = R.id.iv_loading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      return new LightpdfFragmentChatDocBinding((FrameLayout) rootView, flChatDocFragment,
          ivLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
