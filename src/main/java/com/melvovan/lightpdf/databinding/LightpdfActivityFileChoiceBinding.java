/*
 * Binds the file-choice screen's layout to typed fields so callers never search for views by id.
 * Both `inflate` overloads build the view tree from `R.layout.lightpdf__activity_file_choice` and
 * pass its root to `bind`; callers with an existing tree can call `bind` directly. `bind` resolves
 * ten children by id and wraps the two included layouts in their own binding classes. If a child
 * is missing, it throws instead of returning a partly filled object.
 */
package com.melvovan.lightpdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvovan.lightpdf.R;

/**
 * The constructor is private, so instances come only from `bind`, and every field is then a found
 * view that is set once.
 */
public final class LightpdfActivityFileChoiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flBottom;

  /**
   * This nested binding wraps the included empty-page layout, so its children are reached through
   * it and not directly from this class.
   */
  @NonNull
  public final LightpdfLayoutEmptyPageBinding includeEmptyLayout;

  @NonNull
  public final LightpdfLayoutLoadingBinding includeLoadingLayout;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final RecyclerView rvTitle;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUpload;

  @NonNull
  public final View vFile;

  private LightpdfActivityFileChoiceBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flBottom, @NonNull LightpdfLayoutEmptyPageBinding includeEmptyLayout,
      @NonNull LightpdfLayoutLoadingBinding includeLoadingLayout, @NonNull RecyclerView rvContent,
      @NonNull RecyclerView rvTitle, @NonNull TextView tvCancel, @NonNull TextView tvSize,
      @NonNull TextView tvTitle, @NonNull TextView tvUpload, @NonNull View vFile) {
    this.rootView = rootView;
    this.flBottom = flBottom;
    this.includeEmptyLayout = includeEmptyLayout;
    this.includeLoadingLayout = includeLoadingLayout;
    this.rvContent = rvContent;
    this.rvTitle = rvTitle;
    this.tvCancel = tvCancel;
    this.tvSize = tvSize;
    this.tvTitle = tvTitle;
    this.tvUpload = tvUpload;
    this.vFile = vFile;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightpdfActivityFileChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params derived from a container, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfActivityFileChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can give the root layout params that fit that
    // parent. Attaching happens separately below, so `attachToParent` true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.lightpdf__activity_file_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfActivityFileChoiceBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out and is reported.
    int id;
    missingId: {
      id = R.id.fl_bottom;
      FrameLayout flBottom = ViewBindings.findChildViewById(rootView, id);
      if (flBottom == null) {
        break missingId;
      }

      id = R.id.include_empty_layout;
      View includeEmptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (includeEmptyLayout == null) {
        break missingId;
      }
      // The include is bound before the later ids are checked, so a view missing inside the
      // empty-page layout fails in that binding's own `bind`.
      LightpdfLayoutEmptyPageBinding binding_includeEmptyLayout = LightpdfLayoutEmptyPageBinding.bind(includeEmptyLayout);

      id = R.id.include_loading_layout;
      View includeLoadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (includeLoadingLayout == null) {
        break missingId;
      }
      LightpdfLayoutLoadingBinding binding_includeLoadingLayout = LightpdfLayoutLoadingBinding.bind(includeLoadingLayout);

      id = R.id.rv_content;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.rv_title;
      RecyclerView rvTitle = ViewBindings.findChildViewById(rootView, id);
      if (rvTitle == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_upload;
      TextView tvUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvUpload == null) {
        break missingId;
      }

      id = R.id.v_file;
      View vFile = ViewBindings.findChildViewById(rootView, id);
      if (vFile == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a `LinearLayout`; any other root type throws
      // `ClassCastException` here.
      return new LightpdfActivityFileChoiceBinding((LinearLayout) rootView, flBottom,
          binding_includeEmptyLayout, binding_includeLoadingLayout, rvContent, rvTitle, tvCancel,
          tvSize, tvTitle, tvUpload, vFile);
    }
    // Here `id` still holds the lookup that failed. For example, if every view up to `tv_cancel`
    // exists but `tv_size` does not, the message names `tv_size` in its package:type/entry
    // resource form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
