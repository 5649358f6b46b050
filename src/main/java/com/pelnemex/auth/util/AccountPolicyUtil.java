/*
 * Builds the clickable terms, privacy and, for one-key login, carrier-agreement text in a login
 * screen's TextView, and opens AccountPolicyActivity with a title and URL when a link is tapped.
 * Callers pass a template whose link labels are wrapped in '#'. setAccountPolicyText strips the
 * markers, works out each label's character range from the split pieces and attaches one
 * ClickableSpan per range. The one-key variant first maps the carrier type from OneKeyUtil to a
 * name and an agreement URL, then appends them as a third '#'-wrapped label. The policy URLs live
 * in mutable static fields shared by the getters and the deprecated setters.
 */
package com.pelnemex.auth.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.pelnemex.account.AccountApplication;
import com.pelnemex.account.base.R;
import com.pelnemex.account.ui.AccountPolicyActivity;
import com.pelnemex.account.utils.AccountLocalUtilsKt;
import com.pelnemex.account.utils.LocalizedResource;
import com.pelnemex.account.utils.OneKeyUtil;

public class AccountPolicyUtil {
    private static String TAG = "AccountPolicyUtil";

    /**
     * The get* and getLocal* pairs below return these same fields, so a change made through the
     * deprecated setters shows up in both.
     */
    private static String privacy_url = "https://www.vendor.example/privacy?isapp=1";
    private static String terms_url = "https://www.vendor.example/terms?isapp=1&nocache=1";
    private static String cookies_url = "https://www.vendor.example/cookies-policy";

    /**
     * 中国移动隐私协议域名
     */
    private static String operator_cmcc_url = "https://wap.cmpassport.com/resources/html/contract.html";
    /**
     * 中国联通隐私协议域名
     */
    private static String operator_cucc_url = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
    /**
     * 中国电信隐私协议域名
     */
    private static String operator_ctcc_url = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";


    /**
     * Returns {operatorType, name, URL}. For any type other than the three cases, name and URL
     * stay empty strings, which setAccountOneKeyPolicyText treats as having no carrier link.
     */
    private static String[] getOperatorInfo(final Context context, final String operatorType) {
        Resources resources = LocalizedResource.INSTANCE.getSimplifiedChineseResources(context);
        String operatorName = "";
        String operatorPrivacyUrl = "";
        switch (operatorType) {
            case "CMCC":
                // Names are read from the Resources that LocalizedResource returns, not from the
                // context's own resources.
                operatorName = resources.getString(R.string.account_privacy_operator_cmcc);
                operatorPrivacyUrl = operator_cmcc_url;
                break;
            case "CUCC":
                operatorName = resources.getString(R.string.account_privacy_operator_cucc);
                operatorPrivacyUrl = operator_cucc_url;
                break;
            case "CTCC":
                operatorName = resources.getString(R.string.account_privacy_operator_ctcc);
                operatorPrivacyUrl = operator_ctcc_url;
                break;
        }
        return new String[]{operatorType, operatorName, operatorPrivacyUrl};
    }


    /**
     * 获取隐私url
     */
    public static String getPrivacyUrl() {
        return privacy_url;
    }

    /**
     * 获取使用条款url
     */
    public static String getTermsUrl() {
        return terms_url;
    }

    /**
     * 获取隐私url
     */
    public static String getLocalPrivacy() {

        return privacy_url;
    }

    /**
     * 获取使用条款url
     */
    public static String getLocalTerms() {

        return terms_url;
    }


    /**
     * 获取COOKIES url
     */
    public static String getLocalCookies() {
        return cookies_url;
    }

    public static String getCookiesUrl() {
        return cookies_url;
    }


    /**
     * Replaces the URL returned by both getPrivacyUrl and getLocalPrivacy, and so the page that
     * the privacy link opens.
     */
    @Deprecated
    public static void setPrivacyUrl(String url) {
        privacy_url = url;
    }

    @Deprecated
    public static void setTermsUrl(String url) {
        terms_url = url;
    }

    /**
     * Leaves hyperlinks enabled; the carrier link goes through this overload.
     */
    public static void startPolicyActivity(Activity activity, String title, String url) {
        startPolicyActivity(activity, title, url, false);
    }

    /**
     * The flag, title and URL travel to AccountPolicyActivity as extras under these three keys.
     */
    public static void startPolicyActivity(Activity activity, String title, String url, boolean disableHyperLink) {
        Intent intent = new Intent(activity, AccountPolicyActivity.class);
        intent.putExtra("disable_hyper_link_key", disableHyperLink);
        intent.putExtra("title_key", title);
        intent.putExtra("url_key", url);
        activity.startActivity(intent);
    }

    public static void setAccountOneKeyPolicyText(Activity activity, TextView tvPolicy) {
        setAccountOneKeyPolicyText(activity, tvPolicy, activity.getString(R.string.account_policy));
    }


    public static void setAccountOneKeyPolicyText(final Activity activity, final TextView tvPolicy, String text) {
        // Index 1 is the carrier name and index 2 its agreement URL.
        String[] result = getOperatorInfo(activity, OneKeyUtil.getOperatorType(activity));
        String operatorName = result[1];
        String operatorPrivacyUrl = result[2];
        // Both must be non-empty. An unrecognized carrier type falls back to the terms-and-privacy
        // text only.
        if (!TextUtils.isEmpty(operatorName)
                && !TextUtils.isEmpty(operatorPrivacyUrl)) {
            setAccountPolicyText(activity, tvPolicy, text, operatorName, operatorPrivacyUrl);
        } else {
            setAccountPolicyText(activity, tvPolicy, text, null, null);
        }
    }

    public static void setAccountPolicyText(Activity activity, TextView tvPolicy) {
        setAccountPolicyText(activity, tvPolicy, activity.getString(R.string.account_policy));
    }


    public static void setAccountPolicyText(final Activity activity, final TextView tvPolicy, String text) {
        setAccountPolicyText(activity, tvPolicy, text, null, null);
    }

    /**
     * @param activity
     * @param tvPolicy
     * @param text
     * @param operator
     * @param operatorPrivacyUrl operator=null 认为不是一键登录和本机号码验证登录，否则就是一键登录和本机号码验证登录
     */
    private static void setAccountPolicyText(final Activity activity, final TextView tvPolicy, String text, final String operator, final String operatorPrivacyUrl) {
        // Appends '、#name#' so the carrier becomes the fifth and sixth split pieces. For example,
        // 'Agree to #Terms# and #Privacy#' becomes 'Agree to #Terms# and #Privacy#、#Op#'.
        if (operator != null) {
            text = text + "、" + "#" + operator + "#";
        }

        // The color is set before the length check, so it changes even when the template is
        // rejected below.
        if (AccountLocalUtilsKt.isLocalCN(activity)) {
            tvPolicy.setTextColor(Color.parseColor("#8C8B99"));
        } else {
            tvPolicy.setTextColor(Color.parseColor("#000000"));
        }

        // Odd indices are link labels and even indices are the plain text between them. The sample
        // above splits into 'Agree to ', 'Terms', ' and ', 'Privacy', '、', 'Op'. String.split
        // drops trailing empty strings, so a template ending in '#' yields four or six pieces.
        String[] policyText = text.split("#");
        // With fewer than four pieces there is no terms and privacy pair, so the view keeps its
        // old text and no spans are set.
        if (policyText.length < 4) {
            return;
        }
        String pureText = text.replace("#", "");
        // Offsets index into pureText, where every '#' is gone, so each start is the previous end
        // plus the length of the plain piece between. For the sample: terms 9..14, privacy 19..26,
        // carrier 27..29, and pureText has length 29.
        int termsStart = policyText[0].length();
        int termsEnd = termsStart + policyText[1].length();
        int privacyStart = termsEnd + policyText[2].length();
        int privacyEnd = privacyStart + policyText[3].length();

        int operatorStart = 0;
        int operatorEnd = 0;
        // Only a split of six or more pieces gets a carrier range. Otherwise operatorStart and
        // operatorEnd stay 0 and the carrier span is skipped below.
        if (policyText.length >= 6) {
            operatorStart = privacyEnd + policyText[4].length();
            operatorEnd = operatorStart + policyText[5].length();

            // Only the end of the last range is clamped to pureText's length before setSpan.
            if (operatorEnd > pureText.length()) {
                operatorEnd = pureText.length();
            }
        } else {
            if (privacyEnd > pureText.length()) {
                privacyEnd = pureText.length();
            }
        }

        // One color is shared by every link span.
        final int color = activity.getResources().getColor(R.color.account_text_color_privacy);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(pureText);
        spannableStringBuilder.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // The label text becomes the page title. The hyperlink flag is read from
                // AccountApplication on each tap, not when the span is built.
                startPolicyActivity(activity, policyText[1], getLocalTerms(), AccountApplication.getInstance().isPolicyHyperLinkDisable());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                // 请刷新view
                tvPolicy.postInvalidate();
            }
        }, termsStart, termsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                startPolicyActivity(activity, policyText[3], getLocalPrivacy(), AccountApplication.getInstance().isPolicyHyperLinkDisable());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                // 请刷新view
                tvPolicy.postInvalidate();
            }
        }, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Both offsets are non-zero only when a six-piece split set them above.
        if (operatorStart > 0 && operatorEnd > 0) {
            spannableStringBuilder.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    // Uses the three-argument overload, so the carrier page opens with hyperlinks
                    // enabled.
                    startPolicyActivity(activity, operator, operatorPrivacyUrl);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    // 请刷新view
                    tvPolicy.postInvalidate();
                }
            }, operatorStart, operatorEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tvPolicy.setText(spannableStringBuilder);
        // LinkMovementMethod routes taps to the ClickableSpans; without it the links are colored
        // but do nothing.
        tvPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
