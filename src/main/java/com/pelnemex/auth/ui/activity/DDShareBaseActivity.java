/*
 * Receives DingTalk SDK callbacks: onCreate and onNewIntent hand the incoming intent to the SDK,
 * which calls back onResp. Auth responses become an intent carrying either the code or the error
 * message, and that intent is reported to the shared DingTalkLoginManager. Other responses go to
 * the doShare hook, and the activity then finishes.
 */
package com.pelnemex.auth.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import com.pelnemex.auth.manager.DingTalkLoginManager;
import com.pelnemex.auth.util.Constant;

public class DDShareBaseActivity extends Activity implements IDDAPIEventHandler {
    String TAG = "DDShareBaseActivity";

    private IDDShareApi mIDDShareApi;
    private DingTalkLoginManager manager = DingTalkLoginManager.INSTANCE;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any exception from creating the API or handling the intent is printed and swallowed,
            // so onCreate completes either way.
            mIDDShareApi = DDShareApiFactory.createDDShareApi(this, Constant.AccountLoginConfig.DINGTALK_APP_ID, false);
            mIDDShareApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent handled for this relaunch.
        setIntent(intent);
        mIDDShareApi.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        // A response of type 1 finishes at once and is reported to neither the manager nor
        // doShare.
        if (resp.getType() == 1) {
            finish();
            return;
        }
        int errCode = resp.mErrCode;
        String errMsg = resp.mErrStr;
        Log.d(TAG, "DDShareBaseActivity errMsg:" + errMsg + "errCode:" + errCode);
        // Both the type-100 check and the class check must pass; every other response falls
        // through to doShare.
        if (resp.getType() == 100 && resp instanceof SendAuth.Resp) {
            SendAuth.Resp response = (SendAuth.Resp) resp;
            switch (errCode) {
                case 0:
                    String code = response.code;
                    //授权成功
                    Intent intent = new Intent();
                    intent.putExtra("extra_code_key", code);
                    manager.setOnActivityResult(Activity.RESULT_OK, errCode, intent);
                    break;
                // This code is reported like other errors; the activity still finishes below.
                case -1:
                    intent = new Intent();
                    intent.putExtra("extra_error_message_key", errMsg);
                    manager.setOnActivityResult(Activity.RESULT_OK, errCode, intent);
                    break;
                case -2:
                    //授权取消
                    intent = new Intent();
                    intent.putExtra("extra_error_message_key", errMsg);
                    // Cancellation reports RESULT_CANCELED with a fixed code of 1 instead of the
                    // SDK's errCode. Success and every other code report RESULT_OK with errCode.
                    manager.setOnActivityResult(Activity.RESULT_CANCELED, 1, intent);

                    break;
                default:
                    intent = new Intent();
                    intent.putExtra("extra_error_message_key", errMsg);
                    manager.setOnActivityResult(Activity.RESULT_OK, errCode, intent);
                    break;
            }
        } else {
            //分享回调
            doShare(resp);
        }
        finish();
    }

    /**
     * Empty hook for subclasses to handle non-auth responses; finish still runs after it returns.
     */
    protected void doShare(BaseResp resp) {

    }


    @Override
    public void onReq(BaseReq baseReq) {
    }

}
