/*
 * Receives the WeChat SDK's result for a pay request, forwards it to the WeChat listener held by
 * PayCallback, and then finishes. The order comes from the static transactionId, which
 * setTransactionId must set before payment. Without it, or without a listener, the response is
 * dropped. Success is not reported directly but passed to TransactionCheckLogic with that id,
 * while cancel and other error codes go straight to the listener.
 */
package com.pelnemex.payment.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelnemex.payment.api.callback.PayCallback;
import com.pelnemex.payment.logic.TransactionCheckLogic;
import com.pelnemex.payment.util.ErrorInfoUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import kotlin.jvm.internal.Ref;

/**
 * 微信支付回调入口（app 的 wxapi.WXPayEntryActivity 继承此类）：支付成功后仍向服务端确认订单。
 * WeChat Pay callback entry; a reported success is still confirmed with the server's order state.
 */
public class WXPayEntryBaseActivity extends Activity implements IWXAPIEventHandler {

    private static String transactionId;

    private IWXAPI iwxapi;

    public static void setTransactionId(String id) {
        transactionId = id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iwxapi = WXAPIFactory.createWXAPI(this, null);
        iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when this instance is reused for a later callback, and
        // handleIntent then dispatches that new result.
        setIntent(intent);
        iwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        PayCallback.IPayListener listener = PayCallback.getInstance().getWeChatPayListener();
        // Responses to other commands are ignored, but the activity still finishes below.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && listener != null && transactionId != null) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                TransactionCheckLogic.INSTANCE.checkTransaction(transactionId, listener, new Ref.BooleanRef(), null);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                listener.onCancel();
            } else {
                // The failure JSON carries the SDK's errCode as code and its errStr as message.
                listener.onFail(transactionId, ErrorInfoUtil.getErrorJson("sdk paying error.", resp.errCode, resp.errStr));
            }
        }
        finish();
    }
}
