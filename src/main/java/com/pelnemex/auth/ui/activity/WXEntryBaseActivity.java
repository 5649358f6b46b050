/*
 * Receives WeChat SDK callbacks: the intent from onCreate or onNewIntent is passed to the SDK,
 * which invokes onReq or onResp on this activity. onResp first offers the response to the
 * inspectResp hook and stops there if a subclass returns true. Otherwise doSDKLogin reports the
 * result to the shared WechatLoginManager and finishes.
 */
package com.pelnemex.auth.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pelnemex.auth.manager.WechatLoginManager;
import com.pelnemex.auth.util.Constant;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryBaseActivity extends Activity implements IWXAPIEventHandler {
    String TAG = "WXEntryBaseActivity";

    private IWXAPI iwxapi; //微信接口

    private WechatLoginManager manager = WechatLoginManager.INSTANCE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化接口，第二个参数为自己申请微信接口的appid
        iwxapi = WXAPIFactory.createWXAPI(this, Constant.AccountLoginConfig.WECHAT_APP_ID, false);
        //调用handleIntent方法才能监听到从微信终端发送过来的事件
        iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent before handling keeps getIntent consistent with the response
        // now being processed.
        setIntent(intent);
        iwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        //一般用不到，微信发送请求到第三方应用时，会回调到该方法
        Log.i(TAG, baseReq.toString());
    }

    /**
     * 接收第三方发送到微信请求的响应结果
     */
    @Override
    public void onResp(BaseResp resp) {
        boolean inspectRes = inspectResp(resp);
        if (inspectRes) {
            //已由子类处理
            return;
        }
        //授权登录返回处理
        doSDKLogin(resp);
    }

    /**
     * Returns false by default, so every response goes to doSDKLogin unless a subclass claims it
     * by returning true.
     */
    protected boolean inspectResp(BaseResp resp) {
        return false;
    }

    protected void doSDKLogin(BaseResp resp) {
        // errStr is copied only from auth responses; for any other response type the message sent
        // is empty.
        String errStr = "";
        if (resp instanceof SendAuth.Resp) {
            errStr = resp.errStr;
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK://用户同意
                String code = ((SendAuth.Resp)  resp).code;//即为所需的code
                Log.d(TAG, "ERR_OK code:" + code);
                Intent intent = new Intent();
                intent.putExtra("extra_code_key", code);
                manager.setOnActivityResult(Activity.RESULT_OK, resp.errCode, intent);
                break;

            // default is written before the ERR_USER_CANCEL label, but Java matches case labels
            // first, so a cancel still reaches its own case. Any other non-OK code lands here.
            default:
                Log.d(TAG, "ERR_AUTH_DENIED");
                intent = new Intent();
                intent.putExtra("extra_error_message_key", errStr);
                manager.setOnActivityResult(Activity.RESULT_OK, resp.errCode, intent);
                //授权失败
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.d(TAG, "ERR_USER_CANCEL");
                //用户取消
                intent = new Intent();
                intent.putExtra("extra_error_message_key", errStr);
                // Cancel reports RESULT_CANCELED with code 1, as the DingTalk handler does. Denial
                // and other errors report RESULT_OK with the SDK's errCode.
                manager.setOnActivityResult(Activity.RESULT_CANCELED, 1, intent);
                finish();
                break;
        }
        finish();
    }

}
