/*
 * Gives typed access to the required child views of the country-area layout, either by inflating
 * it or by wrapping a root that already exists. Both inflate overloads end in bind, which looks up
 * every child by ID, throws as soon as one is absent, and only then calls the private constructor,
 * so each instance has all fields set. The included title bar is held as a nested binding rather
 * than as a plain view.
 */
package com.dratalor.account.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratalor.account.main.R;

public final class WxaccountActivityAccountCountryAreaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final WxaccountLayoutAccountTitleBinding includeAccountTitle;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ListView lvCountryCode;

  @NonNull
  public final RelativeLayout rlSearchBox;

  @NonNull
  public final View vSpace;

  private WxaccountActivityAccountCountryAreaBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etSearch, @NonNull WxaccountLayoutAccountTitleBinding includeAccountTitle,
      @NonNull ImageView ivIcon, @NonNull ListView lvCountryCode,
      @NonNull RelativeLayout rlSearchBox, @NonNull View vSpace) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.includeAccountTitle = includeAccountTitle;
    this.ivIcon = ivIcon;
    this.lvCountryCode = lvCountryCode;
    this.rlSearchBox = rlSearchBox;
    this.vSpace = vSpace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WxaccountActivityAccountCountryAreaBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build the root's layout params from, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxaccountActivityAccountCountryAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false because the inflater would then return the parent instead of the
    // inflated root; attaching afterwards keeps bind working on the layout's own root. Parent must
    // be non-null when attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.wxaccount__activity_account_country_area, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WxaccountActivityAccountCountryAreaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each ID is written to id before its lookup, so a break leaves id naming the absent view; the
    // first miss ends the block, so one call reports only one missing view.
    missingId: {
      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.include_account_title;
      View includeAccountTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeAccountTitle == null) {
        break missingId;
      }
      WxaccountLayoutAccountTitleBinding binding_includeAccountTitle = WxaccountLayoutAccountTitleBinding.bind(includeAccountTitle);

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.lv_country_code;
      ListView lvCountryCode = ViewBindings.findChildViewById(rootView, id);
      if (lvCountryCode == null) {
        break missingId;
      }

      id = R.id.rl_search_box;
      RelativeLayout rlSearchBox = ViewBindings.findChildViewById(rootView, id);
      if (rlSearchBox == null) {
        break missingId;
      }

      id = R.id.v_space;
      View vSpace = ViewBindings.findChildViewById(rootView, id);
      if (vSpace == null) {
        break missingId;
      }

      return new WxaccountActivityAccountCountryAreaBinding((LinearLayout) rootView, etSearch,
          binding_includeAccountTitle, ivIcon, lvCountryCode, rlSearchBox, vSpace);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
