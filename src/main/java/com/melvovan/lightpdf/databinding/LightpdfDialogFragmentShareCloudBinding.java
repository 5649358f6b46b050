/*
 * Binds the share-cloud dialog layout to typed, non-null references to its views so callers can
 * use them without their own lookups. A caller either inflates the layout through one of the
 * inflate overloads or passes an existing root to bind; both paths end in bind. bind looks up each
 * child by ID in a fixed order, builds the object through the private constructor only once every
 * lookup has succeeded, and otherwise throws naming the first ID it could not find. The instance
 * holds no state beyond these final references, so it is valid as long as the view tree it was
 * bound to.
 */
package com.melvovan.lightpdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvovan.lightpdf.R;

public final class LightpdfDialogFragmentShareCloudBinding implements ViewBinding {
  /**
   * Root of the inflated tree, typed as LinearLayout because bind casts the passed view to that
   * type; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every public field here, set once in the constructor from a lookup that bind has already
   * checked for null, so the annotation holds for the life of the binding.
   */
  @NonNull
  public final ImageView ivChatDoc;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivConvertIcon;

  @NonNull
  public final ImageView ivFavorite;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final ImageView ivRenameIcon;

  @NonNull
  public final ImageView ivStar;

  /**
   * Found by its ID anywhere under the root, not only among direct children, so its position in
   * the tree may change without touching this class.
   */
  @NonNull
  public final LinearLayout llChatDoc;

  @NonNull
  public final LinearLayout llConvert;

  @NonNull
  public final LinearLayout llDelete;

  @NonNull
  public final LinearLayout llFavorite;

  @NonNull
  public final LinearLayout llOcr;

  @NonNull
  public final LinearLayout llRename;

  @NonNull
  public final LinearLayout llShare;

  @NonNull
  public final LinearLayout llTop;

  @NonNull
  public final LinearLayout llZip;

  @NonNull
  public final TextView tvChatDoc;

  @NonNull
  public final TextView tvConvertText;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvFavorite;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvRenameText;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final TextView tvSize;

  /**
   * Declared only as View, so the lookup for this ID accepts a widget of any type, unlike the
   * ImageView, LinearLayout and TextView fields, whose views must be of that type or a subclass.
   */
  @NonNull
  public final View vChatDoc;

  @NonNull
  public final View vOcr;

  @NonNull
  public final View vRename;

  @NonNull
  public final View vTopDivider;

  @NonNull
  public final View vTransfer;

  @NonNull
  public final View vZip;

  /**
   * Private so that the only way to get an instance is through bind, which guarantees no argument
   * is null.
   */
  private LightpdfDialogFragmentShareCloudBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivChatDoc, @NonNull ImageView ivClose, @NonNull ImageView ivConvertIcon,
      @NonNull ImageView ivFavorite, @NonNull ImageView ivIcon, @NonNull ImageView ivLock,
      @NonNull ImageView ivRenameIcon, @NonNull ImageView ivStar, @NonNull LinearLayout llChatDoc,
      @NonNull LinearLayout llConvert, @NonNull LinearLayout llDelete,
      @NonNull LinearLayout llFavorite, @NonNull LinearLayout llOcr, @NonNull LinearLayout llRename,
      @NonNull LinearLayout llShare, @NonNull LinearLayout llTop, @NonNull LinearLayout llZip,
      @NonNull TextView tvChatDoc, @NonNull TextView tvConvertText, @NonNull TextView tvDate,
      @NonNull TextView tvFavorite, @NonNull TextView tvName, @NonNull TextView tvRenameText,
      @NonNull TextView tvShare, @NonNull TextView tvSize, @NonNull View vChatDoc,
      @NonNull View vOcr, @NonNull View vRename, @NonNull View vTopDivider,
      @NonNull View vTransfer, @NonNull View vZip) {
    this.rootView = rootView;
    this.ivChatDoc = ivChatDoc;
    this.ivClose = ivClose;
    this.ivConvertIcon = ivConvertIcon;
    this.ivFavorite = ivFavorite;
    this.ivIcon = ivIcon;
    this.ivLock = ivLock;
    this.ivRenameIcon = ivRenameIcon;
    this.ivStar = ivStar;
    this.llChatDoc = llChatDoc;
    this.llConvert = llConvert;
    this.llDelete = llDelete;
    this.llFavorite = llFavorite;
    this.llOcr = llOcr;
    this.llRename = llRename;
    this.llShare = llShare;
    this.llTop = llTop;
    this.llZip = llZip;
    this.tvChatDoc = tvChatDoc;
    this.tvConvertText = tvConvertText;
    this.tvDate = tvDate;
    this.tvFavorite = tvFavorite;
    this.tvName = tvName;
    this.tvRenameText = tvRenameText;
    this.tvShare = tvShare;
    this.tvSize = tvSize;
    this.vChatDoc = vChatDoc;
    this.vOcr = vOcr;
    this.vRename = vRename;
    this.vTopDivider = vTopDivider;
    this.vTransfer = vTransfer;
    this.vZip = vZip;
  }

  /**
   * Returns the same root view that was passed to bind or produced by inflate.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand with no parent and no attachment, so the root gets no layout params from a parent.
   */
  @NonNull
  public static LightpdfDialogFragmentShareCloudBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because addView is then called on it.
   */
  @NonNull
  public static LightpdfDialogFragmentShareCloudBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching, because passing true would
    // make the inflater return the parent instead of the new root, and bind needs the root itself;
    // the parent still supplies layout params.
    View root = inflater.inflate(R.layout.lightpdf__dialog_fragment_share_cloud, parent, false);
    // Attaching here by hand gives the same result as letting the inflater attach, while keeping
    // the returned root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfDialogFragmentShareCloudBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its ID.
    int id;
    // The labeled block lets any failed lookup jump straight to the error code after it; reaching
    // its end without a break is impossible because it always returns.
    missingId: {
      // id is assigned before each lookup so that, after a break, it holds the ID that failed; for
      // example, if iv_close and ll_zip are both absent, the search stops at iv_close and only
      // that one is reported.
      id = R.id.iv_chat_doc;
      ImageView ivChatDoc = ViewBindings.findChildViewById(rootView, id);
      if (ivChatDoc == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_convert_icon;
      ImageView ivConvertIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivConvertIcon == null) {
        break missingId;
      }

      id = R.id.iv_favorite;
      ImageView ivFavorite = ViewBindings.findChildViewById(rootView, id);
      if (ivFavorite == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_lock;
      ImageView ivLock = ViewBindings.findChildViewById(rootView, id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.iv_rename_icon;
      ImageView ivRenameIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRenameIcon == null) {
        break missingId;
      }

      id = R.id.iv_star;
      ImageView ivStar = ViewBindings.findChildViewById(rootView, id);
      if (ivStar == null) {
        break missingId;
      }

      id = R.id.ll_chat_doc;
      LinearLayout llChatDoc = ViewBindings.findChildViewById(rootView, id);
      if (llChatDoc == null) {
        break missingId;
      }

      id = R.id.ll_convert;
      LinearLayout llConvert = ViewBindings.findChildViewById(rootView, id);
      if (llConvert == null) {
        break missingId;
      }

      id = R.id.ll_delete;
      LinearLayout llDelete = ViewBindings.findChildViewById(rootView, id);
      if (llDelete == null) {
        break missingId;
      }

      id = R.id.ll_favorite;
      LinearLayout llFavorite = ViewBindings.findChildViewById(rootView, id);
      if (llFavorite == null) {
        break missingId;
      }

      id = R.id.ll_ocr;
      LinearLayout llOcr = ViewBindings.findChildViewById(rootView, id);
      if (llOcr == null) {
        break missingId;
      }

      id = R.id.ll_rename;
      LinearLayout llRename = ViewBindings.findChildViewById(rootView, id);
      if (llRename == null) {
        break missingId;
      }

      id = R.id.ll_share;
      LinearLayout llShare = ViewBindings.findChildViewById(rootView, id);
      if (llShare == null) {
        break missingId;
      }

      id = R.id.ll_top;
      LinearLayout llTop = ViewBindings.findChildViewById(rootView, id);
      if (llTop == null) {
        break missingId;
      }

      id = R.id.ll_zip;
      LinearLayout llZip = ViewBindings.findChildViewById(rootView, id);
      if (llZip == null) {
        break missingId;
      }

      id = R.id.tv_chat_doc;
      TextView tvChatDoc = ViewBindings.findChildViewById(rootView, id);
      if (tvChatDoc == null) {
        break missingId;
      }

      id = R.id.tv_convert_text;
      TextView tvConvertText = ViewBindings.findChildViewById(rootView, id);
      if (tvConvertText == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_favorite;
      TextView tvFavorite = ViewBindings.findChildViewById(rootView, id);
      if (tvFavorite == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_rename_text;
      TextView tvRenameText = ViewBindings.findChildViewById(rootView, id);
      if (tvRenameText == null) {
        break missingId;
      }

      id = R.id.tv_share;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.v_chat_doc;
      View vChatDoc = ViewBindings.findChildViewById(rootView, id);
      if (vChatDoc == null) {
        break missingId;
      }

      id = R.id.v_ocr;
      View vOcr = ViewBindings.findChildViewById(rootView, id);
      if (vOcr == null) {
        break missingId;
      }

      id = R.id.v_rename;
      View vRename = ViewBindings.findChildViewById(rootView, id);
      if (vRename == null) {
        break missingId;
      }

      id = R.id.v_top_divider;
      View vTopDivider = ViewBindings.findChildViewById(rootView, id);
      if (vTopDivider == null) {
        break missingId;
      }

      id = R.id.v_transfer;
      View vTransfer = ViewBindings.findChildViewById(rootView, id);
      if (vTransfer == null) {
        break missingId;
      }

      id = R.id.v_zip;
      View vZip = ViewBindings.findChildViewById(rootView, id);
      if (vZip == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; a different root type fails here with
      // ClassCastException rather than with the missing-view message.
      return new LightpdfDialogFragmentShareCloudBinding((LinearLayout) rootView, ivChatDoc, ivClose,
          ivConvertIcon, ivFavorite, ivIcon, ivLock, ivRenameIcon, ivStar, llChatDoc, llConvert,
          llDelete, llFavorite, llOcr, llRename, llShare, llTop, llZip, tvChatDoc, tvConvertText,
          tvDate, tvFavorite, tvName, tvRenameText, tvShare, tvSize, vChatDoc, vOcr, vRename,
          vTopDivider, vTransfer, vZip);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is used for the missing view, so callers cannot tell this case apart
    // from other null errors by type alone.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
