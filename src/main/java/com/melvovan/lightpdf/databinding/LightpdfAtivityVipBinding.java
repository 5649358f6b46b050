/*
 * Wraps a LinearLayout-rooted layout. inflate loads R.layout.lightpdf__ativity_vip and hands the
 * root to bind. bind looks up fourteen children by ID and passes them to a private constructor
 * that stores them in final public fields. Two of those children are included layouts, and for
 * each one bind stores a nested binding, LightpdfLayoutErrorPageBinding or
 * LightpdfTitleBarBinding, rather than the view itself. Lookups stop at the first missing ID,
 * which is reported in a NullPointerException, so a caller gets either a fully populated object or
 * none.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvovan.lightpdf.R;

/**
 * Only bind creates instances, so every public field refers to a view found under the same root.
 */
public final class LightpdfAtivityVipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * These are nested bindings for the two included layouts; their own child views are reached
   * through these objects.
   */
  @NonNull
  public final LightpdfLayoutErrorPageBinding includeErrorLayout;

  @NonNull
  public final LightpdfTitleBarBinding includeTitleBar;

  @NonNull
  public final ImageView ivAnim;

  @NonNull
  public final ImageView ivHuaweiCheckbox;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llHuaweiLayout;

  /**
   * Both lists are exposed as plain RecyclerViews. Nothing here sets adapters or layout managers,
   * so that is left to the caller.
   */
  @NonNull
  public final RecyclerView rvProduct;

  @NonNull
  public final RecyclerView rvVipPower;

  @NonNull
  public final TextView tvBuyVip;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvCancelTips;

  @NonNull
  public final TextView tvFreeTryTips;

  @NonNull
  public final TextView tvHuaweiDesc;

  @NonNull
  public final TextView tvSaasDesc;

  private LightpdfAtivityVipBinding(@NonNull LinearLayout rootView,
      @NonNull LightpdfLayoutErrorPageBinding includeErrorLayout,
      @NonNull LightpdfTitleBarBinding includeTitleBar, @NonNull ImageView ivAnim,
      @NonNull ImageView ivHuaweiCheckbox, @NonNull LinearLayout llContent,
      @NonNull LinearLayout llHuaweiLayout, @NonNull RecyclerView rvProduct,
      @NonNull RecyclerView rvVipPower, @NonNull TextView tvBuyVip, @NonNull TextView tvCancel,
      @NonNull TextView tvCancelTips, @NonNull TextView tvFreeTryTips,
      @NonNull TextView tvHuaweiDesc, @NonNull TextView tvSaasDesc) {
    this.rootView = rootView;
    this.includeErrorLayout = includeErrorLayout;
    this.includeTitleBar = includeTitleBar;
    this.ivAnim = ivAnim;
    this.ivHuaweiCheckbox = ivHuaweiCheckbox;
    this.llContent = llContent;
    this.llHuaweiLayout = llHuaweiLayout;
    this.rvProduct = rvProduct;
    this.rvVipPower = rvVipPower;
    this.tvBuyVip = tvBuyVip;
    this.tvCancel = tvCancel;
    this.tvCancelTips = tvCancelTips;
    this.tvFreeTryTips = tvFreeTryTips;
    this.tvHuaweiDesc = tvHuaweiDesc;
    this.tvSaasDesc = tvSaasDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightpdfAtivityVipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightpdfAtivityVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater take layout parameters from it
    // without adding the view. A true attachToParent then requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.lightpdf__ativity_vip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightpdfAtivityVipBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    // Each step assigns id first and then looks the view up, so when a break happens, id is always
    // the ID that failed. If both iv_anim and tv_cancel are absent, only iv_anim is reported.
    missingId: {
      id = R.id.include_error_layout;
      // The include is looked up as a plain View because only its ID is checked here; its typed
      // children are resolved by the nested bind call below.
      View includeErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (includeErrorLayout == null) {
        break missingId;
      }
      LightpdfLayoutErrorPageBinding binding_includeErrorLayout = LightpdfLayoutErrorPageBinding.bind(includeErrorLayout);

      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      // The nested title-bar binding is created before the remaining lookups run. Both include
      // bindings are therefore already built when a later missing view causes the throw.
      LightpdfTitleBarBinding binding_includeTitleBar = LightpdfTitleBarBinding.bind(includeTitleBar);

      id = R.id.iv_anim;
      ImageView ivAnim = ViewBindings.findChildViewById(rootView, id);
      if (ivAnim == null) {
        break missingId;
      }

      id = R.id.iv_huawei_checkbox;
      ImageView ivHuaweiCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (ivHuaweiCheckbox == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_huawei_layout;
      LinearLayout llHuaweiLayout = ViewBindings.findChildViewById(rootView, id);
      if (llHuaweiLayout == null) {
        break missingId;
      }

      id = R.id.rv_product;
      RecyclerView rvProduct = ViewBindings.findChildViewById(rootView, id);
      if (rvProduct == null) {
        break missingId;
      }

      id = R.id.rv_vip_power;
      RecyclerView rvVipPower = ViewBindings.findChildViewById(rootView, id);
      if (rvVipPower == null) {
        break missingId;
      }

      id = R.id.tv_buy_vip;
      TextView tvBuyVip = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyVip == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_cancel_tips;
      TextView tvCancelTips = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelTips == null) {
        break missingId;
      }

      id = R.id.tv_free_try_tips;
      TextView tvFreeTryTips = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeTryTips == null) {
        break missingId;
      }

      id = R.id.tv_huawei_desc;
      TextView tvHuaweiDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvHuaweiDesc == null) {
        break missingId;
      }

      id = R.id.tv_saas_desc;
      TextView tvSaasDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvSaasDesc == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter list exactly. Several parameters
      // share a type, so a swap would still compile.
      return new LightpdfAtivityVipBinding((LinearLayout) rootView, binding_includeErrorLayout,
          binding_includeTitleBar, ivAnim, ivHuaweiCheckbox, llContent, llHuaweiLayout, rvProduct,
          rvVipPower, tvBuyVip, tvCancel, tvCancelTips, tvFreeTryTips, tvHuaweiDesc, tvSaasDesc);
    }
    // Reached only through a break; the resource name tells which of the fourteen required IDs is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
