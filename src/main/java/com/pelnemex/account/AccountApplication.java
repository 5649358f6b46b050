/*
 * Holds the account module's configuration in one lazily created singleton, with fluent setters
 * that each return the instance. The host calls applicationOnCreate first to store the context,
 * then the setters, then init. Init reads facebookVisible and loginSuccessLoadVip only at the
 * moment it runs, so setters called afterwards do not trigger Facebook setup or install the VIP
 * interceptor. Privacy consent is saved as a package-prefixed boolean through SpUtils. Init checks
 * that flag so that initAfterAgreePrivacy, which sets up one-key login, runs again on later
 * launches once the user has agreed.
 */
package com.pelnemex.account;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.pelnemex.account.base.R;
import com.pelnemex.account.helper.CountryCodeHelper;
import com.pelnemex.account.manager.LoginSucInterceptorManager;
import com.pelnemex.account.utils.CustomLocalConfig;
import com.pelnemex.account.utils.OneKeyUtil;
import com.pelnemex.auth.util.AccountPolicyUtil;
import com.pelnemex.auth.util.Constant;
import com.pelnemex.common.SpUtils;
import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.event.LiveEventBus;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.manager.UserUpdateManager;
import com.pelnemex.vip.api.VipApi;
import com.facebook.FacebookSdk;
import com.dratalor.commondata.VipDataManager;
import com.dratalor.commondata.bean.BaseUserInfo;
import com.dratalor.commondata.bean.VipInfo;

/**
 * 账户入口，承载了整个账户模块的基础配置
 */
public class AccountApplication {
    /**
     * Holds the application context taken from getApplicationContext, not an Activity, which is
     * why the static-field leak warning is suppressed. It stays null until applicationOnCreate
     * runs.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;
    private static Application mApplication;

    /**
     * When this is null or empty, getProId falls back to the value from AppConfig.
     */
    private String proId;
    /**
     * 是否需要阿里日志
     */
    private boolean needAliLogger = true;
    /**
     * 是否是测试环境
     */
    private boolean isTestEnvironment = false;
    /**
     * 是否自动登录
     */
    private boolean autoLogin = true;
    /**
     * 是否显示Facebook登录
     */
    private boolean facebookVisible = false;
    /**
     * 是否显示最近登录标签
     */
    private boolean showLastLoginTag = true;
    /**
     * 是否显示一键登录
     */
    private boolean containOneKey = true;

    /**
     * 是否展示关闭按钮
     */
    private boolean showCloseButton = true;

    /**
     * 登录成功是否自动拉取VIP信息
     */
    private boolean loginSuccessLoadVip = false;

    /**
     * 禁用横屏（固定竖屏）。默认false，如果是横竖兼容需要定制对应的页面布局，否则需设置true
     */
    private boolean landscapeDisable = false;

    /**
     * 设置隐私政策条款超链接不可点击，只文本展示。默认false，不禁用
     */
    private boolean policyHyperLinkDisable = false;


    /**
     * 是否展示微信第三方登录授权
     */
    private boolean wechatVisible = true;
    /**
     * 是否展示钉钉第三方登录授权
     */
    private boolean dingTalkVisible = true;
    /**
     * 是否展示QQ第三方登录授权
     */
    private boolean qqVisible = true;
    /**
     * A value of 0 means no resource was set; the getters return it unchanged, so callers must
     * treat 0 as "none".
     */
    private int logoResId = 0;
    private int sloganResId = 0;

    /**
     * This key is always prefixed with the package name and no separator; for example, package
     * "a.b" gives the key "a.bagree_privacy_key".
     */
    private final String SP_AGREE_PRIVACY_KEY = "agree_privacy_key";
    private boolean thirdLoginForceBindPhone = false; //绑定手机号登录过程中，第三方登录后是否强制要求用户进入手机号登录页绑定手机号授权码

    public AccountApplication() {
    }


    public static Context getContext() {
        return mContext;
    }

    public static Application getApplication() {
        return mApplication;
    }

    /**
     * Holder idiom: the JVM initializes the Instance class once, on the first call here, so every
     * caller receives the same object.
     */
    public static AccountApplication getInstance() {
        return AccountApplication.Instance.INSTANCE;
    }

    /**
     * Any Exception from the SDK is logged and swallowed, so a Facebook setup failure does not
     * stop the rest of init.
     */
    private void initFacebook() {
        try {
            FacebookSdk.sdkInitialize(mContext);
        } catch (Exception e) {
            Logger.e(e, "init facebook sdk error");
        }
    }

    /**
     * Application onCreate回调中调用
     *
     * @param app Application实例
     */
    public AccountApplication applicationOnCreate(Application app) {
        // Both the application context and the Application are kept; initAfterAgreePrivacy passes
        // the Application to the one-key SDK.
        mContext = app.getApplicationContext();
        AccountApplication.mApplication = app;
        return this;
    }

    public String getAppType() {
        return AppConfig.meta().getAppType();
    }

    public String getBuiltInAppType() {
        return AppConfig.meta().getBuildInAppType();
    }

    public int getLogoResId() {
        return logoResId;
    }

    /**
     * For example, with proId null or "" this returns the AppConfig value, and after setProId("x")
     * it returns "x".
     */
    public String getProId() {
        if (TextUtils.isEmpty(proId)) {
            return AppConfig.meta().getProId();
        }
        return proId;
    }

    public int getSloganResId() {
        return sloganResId;
    }

    /**
     * Must follow applicationOnCreate; otherwise mContext is null and mContext.getString throws a
     * NullPointerException. Init overwrites containOneKey with the runtime check, so any value it
     * held earlier is discarded.
     */
    public AccountApplication init() {
        // 检查当前app环境是否集成一键登录
        containOneKey = OneKeyUtil.isContainOneKey();
        Constant.initConfig(mContext);

        if (this.facebookVisible) {
            initFacebook();
        }

        String termsUrl = mContext.getString(R.string.account__url_terms);
        String privacyUrl = mContext.getString(R.string.account__url_privacy);

        // An empty resource string leaves the policy URL in AccountPolicyUtil as it was, rather
        // than clearing it.
        if (!TextUtils.isEmpty(termsUrl)) {
            AccountPolicyUtil.setTermsUrl(termsUrl);
        }
        if (!TextUtils.isEmpty(privacyUrl)) {
            AccountPolicyUtil.setPrivacyUrl(privacyUrl);
        }

        // Each bundle posted on "AccountShellEgg" reconfigures the module at runtime. Missing keys
        // take defaults: isTest uses the AppConfig debug flag, isEggControl uses false and isCN
        // uses true.
        LiveEventBus.get()
                .with("AccountShellEgg", Bundle.class)
                .myObserveForever(bundle -> {
                    boolean isTest = bundle.getBoolean("isTest", AppConfig.meta().isDebug());
                    boolean isEggControl = bundle.getBoolean("isEggControl", false);
                    boolean isCN = bundle.getBoolean("isCN", true);
                    CustomLocalConfig customLocalConfig = CustomLocalConfig.INSTANCE;
                    customLocalConfig.setUseCustom(isEggControl);
                    customLocalConfig.setCnModel(isCN);
                    setTestEnvironment(isTest);
                });

        if (isLoginSuccessLoadVip()) {
            // After login succeeds, the interceptor receives loadVip's boolean result; it is
            // installed only if setLoginSuccessLoadVip(true) was called before init.
            LoginSucInterceptorManager.INSTANCE.setInterceptor((info, userType) -> {
                return loadVip(info, userType);
            });
        }

        // 只有同意用户隐私后再初始化
        if (SpUtils.getBoolean(mContext, mContext.getPackageName() + SP_AGREE_PRIVACY_KEY, false)) {
            // The flag is written by initAfterAgreePrivacy, so once the user has agreed, every
            // later init repeats the post-consent setup automatically.
            initAfterAgreePrivacy();
        }
        // This runs whether or not the user has agreed to the privacy terms.
        UserUpdateManager.INSTANCE.updateUserInfo(mContext);
        return this;
    }

    /**
     * Call this when the user accepts the privacy terms. If it is called before init,
     * containOneKey still holds its default of true, so the one-key SDK is set up without the
     * runtime check.
     */
    public void initAfterAgreePrivacy() {
        // 目前已知需要放到隐私弹窗同意后才能初始化的有：一键登录
        if (containOneKey) {
            OneKeyUtil.initOneKeySDK(mApplication);
        }

        // Saving the flag here is what lets init, on the next launch, call this method without
        // showing the prompt again.
        SpUtils.putBoolean(mContext, mContext.getPackageName() + SP_AGREE_PRIVACY_KEY, true);

        CountryCodeHelper.initDefaultPhoneCode(AccountApplication.getContext());
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public boolean isContainOneKey() {
        return containOneKey;
    }

    public boolean isDingTalkVisible() {
        return dingTalkVisible;
    }

    public boolean isFacebookVisible() {
        return facebookVisible;
    }

    public boolean isLandscapeDisable() {
        return landscapeDisable;
    }

    public boolean isLoginSuccessLoadVip() {
        return loginSuccessLoadVip;
    }

    public boolean isNeedAliLogger() {
        return this.needAliLogger;
    }

    public boolean isPolicyHyperLinkDisable() {
        return policyHyperLinkDisable;
    }

    public boolean isQqVisible() {
        return qqVisible;
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }

    public boolean isShowLastLoginTag() {
        return showLastLoginTag;
    }


    public boolean isTestEnvironment() {
        return isTestEnvironment;
    }

    public boolean isThirdLoginForceBindPhone() {
        return thirdLoginForceBindPhone;
    }

    public boolean isWechatVisible() {
        return wechatVisible;
    }

    /**
     * VipApi.getVipInfo is called synchronously, so this must run off the main thread. It returns
     * false when the user or token is missing or when any Exception is thrown. Otherwise it saves
     * the result as returned and returns true, without checking whether that result is null.
     */
    @WorkerThread
    public boolean loadVip(@Nullable BaseUserInfo userInfo, String userType) {
        try {
            if (userInfo == null || TextUtils.isEmpty(userInfo.getApi_token())) {
                Log.d("loadVip", "api token is empty!");
                return false;
            }

            VipApi api = new VipApi().setToken(userInfo.getApi_token());

            VipInfo vipInfo = api.getVipInfo();
            Log.d("loadVip", "loadVip:" + vipInfo);
            VipDataManager.INSTANCE.saveDataInfo(vipInfo);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public AccountApplication setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
        return this;
    }

    public AccountApplication setDingTalkVisible(boolean dingTalkVisible) {
        this.dingTalkVisible = dingTalkVisible;
        return this;
    }

    public AccountApplication setFacebookVisible(boolean facebookVisible) {
        this.facebookVisible = facebookVisible;
        return this;
    }

    public AccountApplication setLandscapeDisable(boolean landscapeDisable) {
        this.landscapeDisable = landscapeDisable;
        return this;
    }

    public AccountApplication setLoginSuccessLoadVip(boolean loginSuccessLoadVip) {
        this.loginSuccessLoadVip = loginSuccessLoadVip;
        return this;
    }


    /**
     * 设置图标
     */
    public AccountApplication setLogoResId(int logoResId) {
        this.logoResId = logoResId;
        return this;
    }

    public AccountApplication setNeedAliLogger(boolean needAliLogger) {
        this.needAliLogger = needAliLogger;
        return this;
    }

    public AccountApplication setPolicyHyperLinkDisable(boolean policyHyperLinkDisable) {
        this.policyHyperLinkDisable = policyHyperLinkDisable;
        return this;
    }

    public AccountApplication setProId(String proId) {
        this.proId = proId;
        return this;
    }

    public AccountApplication setQqVisible(boolean qqVisible) {
        this.qqVisible = qqVisible;
        return this;
    }

    public AccountApplication setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
        return this;
    }

    public AccountApplication setShowLastLoginTag(boolean showLastLoginTag) {
        this.showLastLoginTag = showLastLoginTag;
        return this;
    }

    public AccountApplication setSloganResId(int sloganResId) {
        this.sloganResId = sloganResId;
        return this;
    }

    /**
     * The "AccountShellEgg" observer also calls this, so a posted bundle can change this flag
     * after init.
     */
    public AccountApplication setTestEnvironment(boolean testEnvironment) {
        isTestEnvironment = testEnvironment;
        return this;
    }

    public AccountApplication setThirdLoginForceBindPhone(boolean thirdLoginForceBindPhone) {
        this.thirdLoginForceBindPhone = thirdLoginForceBindPhone;
        return this;
    }

    public AccountApplication setWechatVisible(boolean wechatVisible) {
        this.wechatVisible = wechatVisible;
        return this;
    }

    /**
     * 静态内部类单例实现方式
     */
    private static class Instance {
        /**
         * Created with all field defaults; configuration comes only from the setters and init.
         */
        private static final AccountApplication INSTANCE = new AccountApplication();

    }
}
