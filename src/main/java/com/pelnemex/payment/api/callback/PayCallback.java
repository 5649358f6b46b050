/*
 * Routes payment lifecycle events from each payment method to one shared listener, tagged with the
 * method that produced them. A single instance is built lazily, and its constructor installs a
 * forwarder for each of Alipay, WeChat, Google Pay and PayPal. Payment code fetches the forwarder
 * through a getter and calls it. Each forwarder calls the common listener with the matching
 * PayMethod, or drops the event when no common listener is registered. Registering a per-method
 * listener replaces that method's forwarder. Unregistering leaves the slot null until something is
 * registered again.
 */
package com.pelnemex.payment.api.callback;

/**
 * 支付回调：各支付方式的回调默认转发给公有回调
 */
public class PayCallback {
    /**
     * 所有支付方式的公有回调
     */
    private PayListener mPayCommonListener;

    /**
     * 支付宝回调
     */
    private IPayListener mAliPayListener;
    /**
     * 谷歌支付回调
     */
    private IPayListener mGooglePayListener;
    /**
     * Paypal支付回调
     */
    private IPayListener mPayPalListener;
    /**
     * 微信支付回调
     */
    private IPayListener mWeChatPayListener;

    /**
     * The JVM initializes this holder class only on the first getInstance call, so the singleton
     * is built once, on first use.
     */
    private static class Instance {
        public static final PayCallback INSTANCE = new PayCallback();
    }

    public static PayCallback getInstance() {
        return PayCallback.Instance.INSTANCE;
    }

    /**
     * The forwarders are installed here, before any caller can obtain the instance, so every
     * getter returns non-null until its slot is unregistered or replaced.
     */
    private PayCallback() {
        initDefaultListener();
    }

    private void initDefaultListener() {
        // Each forwarder reads mPayCommonListener when the event fires, not when it is built, so a
        // common listener registered later still receives events. For example, onFail("code",
        // "msg") becomes onFail(PayMethod.ALIPAY, "code", "msg").
        registerAliPay(new IPayListener() {
            @Override
            public void onStart() {
                if (mPayCommonListener != null) {
                    mPayCommonListener.onStart(PayMethod.ALIPAY);
                }
            }

            @Override
            public void onCancel() {
                if (mPayCommonListener != null) {
                    mPayCommonListener.onCancel(PayMethod.ALIPAY);
                }
            }

            @Override
            public void onStartFail() {
                if (mPayCommonListener != null) {
                    mPayCommonListener.onStartFail(PayMethod.ALIPAY);
                }
            }

            @Override
            public void onSuccess(String payInfo) {
                if (mPayCommonListener != null) {
                    mPayCommonListener.onSuccess(PayMethod.ALIPAY, payInfo);
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                if (mPayCommonListener != null) {
                    mPayCommonListener.onFail(PayMethod.ALIPAY, errorCode, errorMsg);
                }
            }
        });

        // This is the same forwarding pattern tagged PayMethod.WECHAT, and the three forwarders
        // below differ only in their tags.
        registerWeChatPay(new IPayListener() {
            @Override
            public void onStart() {
                if (mPayCommonListener != null) {
                    mPayCommonListener.onStart(PayMethod.WECHAT);
                }
            }

            @Override
            public void onCancel() {
                if (mPayCommonListener != null) {
                    mPayCommonListener.onCancel(PayMethod.WECHAT);
                }
            }

            @Override
            public void onStartFail() {
                if (mPayCommonListener != null) {
                    mPayCommonListener.onStartFail(PayMethod.WECHAT);
                }
            }

            @Override
            public void onSuccess(String payInfo) {
                if (mPayCommonListener != null) {
                    mPayCommonListener.onSuccess(PayMethod.WECHAT, payInfo);
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                if (mPayCommonListener != null) {
                    mPayCommonListener.onFail(PayMethod.WECHAT, errorCode, errorMsg);
                }
            }
        });

        registerGooglePay(new IPayListener() {
            @Override
            public void onStart() {
                if (mPayCommonListener != null) {
                    mPayCommonListener.onStart(PayMethod.GOOGLEPAY);
                }
            }

            @Override
            public void onCancel() {
                if (mPayCommonListener != null) {
                    mPayCommonListener.onCancel(PayMethod.GOOGLEPAY);
                }
            }

            @Override
            public void onStartFail() {
                if (mPayCommonListener != null) {
                    mPayCommonListener.onStartFail(PayMethod.GOOGLEPAY);
                }
            }

            @Override
            public void onSuccess(String payInfo) {
                if (mPayCommonListener != null) {
                    mPayCommonListener.onSuccess(PayMethod.GOOGLEPAY, payInfo);
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                if (mPayCommonListener != null) {
                    mPayCommonListener.onFail(PayMethod.GOOGLEPAY, errorCode, errorMsg);
                }
            }
        });

        registerPayPal(new IPayListener() {
            @Override
            public void onStart() {
                if (mPayCommonListener != null) {
                    mPayCommonListener.onStart(PayMethod.PAYPAL);
                }
            }

            @Override
            public void onCancel() {
                if (mPayCommonListener != null) {
                    mPayCommonListener.onCancel(PayMethod.PAYPAL);
                }
            }

            @Override
            public void onStartFail() {
                if (mPayCommonListener != null) {
                    mPayCommonListener.onStartFail(PayMethod.PAYPAL);
                }
            }

            @Override
            public void onSuccess(String payInfo) {
                if (mPayCommonListener != null) {
                    mPayCommonListener.onSuccess(PayMethod.PAYPAL, payInfo);
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                if (mPayCommonListener != null) {
                    mPayCommonListener.onFail(PayMethod.PAYPAL, errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Only one common listener is held at a time, and a new call replaces the previous one.
     */
    public void registerPayListener(PayListener payCommonListener) {
        this.mPayCommonListener = payCommonListener;
    }

    /**
     * From here on, every default forwarder silently drops its events.
     */
    public void unregisterPayListener() {
        this.mPayCommonListener = null;
    }

    /**
     * Replaces the default forwarder, so Alipay events reach the common listener only if the new
     * listener passes them on itself.
     */
    public void registerAliPay(IPayListener payListener) {
        this.mAliPayListener = payListener;
    }

    /**
     * Nothing reinstalls the default forwarder, so getAliPayListener returns null afterwards and
     * callers must check for null.
     */
    public void unregisterAliPay() {
        this.mAliPayListener = null;
    }

    public void registerGooglePay(IPayListener payListener) {
        this.mGooglePayListener = payListener;
    }

    public void unregisterGooglePay() {
        this.mGooglePayListener = null;
    }

    public void registerPayPal(IPayListener payListener) {
        this.mPayPalListener = payListener;
    }

    public void unregisterPayPal() {
        this.mPayPalListener = null;
    }

    public void registerWeChatPay(IPayListener payListener) {
        this.mWeChatPayListener = payListener;
    }

    public void unregisterWeChatPay() {
        this.mWeChatPayListener = null;
    }

    /**
     * This and the other three getters may return null after the matching unregister call.
     */
    public IPayListener getGooglePayListener() {
        return mGooglePayListener;
    }

    public IPayListener getPayPalListener() {
        return mPayPalListener;
    }

    public IPayListener getAliPayListener() {
        return mAliPayListener;
    }

    public IPayListener getWeChatPayListener() {
        return mWeChatPayListener;
    }

    /**
     * 支付回调
     */
    public interface IPayListener {

        /**
         * 支付开始
         */
        void onStart();

        /**
         * 用戶取消支付
         */
        void onCancel();

        /**
         * 支付开始失败
         */
        void onStartFail();

        /**
         * 支付成功
         */
        void onSuccess(String payInfo);

        /**
         * 支付失敗
         */
        void onFail(String errorCode, String errorMsg);
    }

    /**
     * Fixed English error messages, exposed as public constants.
     */
    public static class ErrMsg {
        public static final String PAYING_ERROR = "sdk paying error.";
        public static final String TRANSACTION_CHECK_ERROR = "transaction check error.";
        public static final String TRANSACTION_UPLOAD_ERROR = "transaction upload error.";
    }

}
