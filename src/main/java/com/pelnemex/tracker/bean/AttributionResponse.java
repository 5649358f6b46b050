package com.pelnemex.tracker.bean;

import android.text.TextUtils;

/**
 * 归因服务的应答（MyFlyerClient 解析）<br>
 * Reply of the flyer server: status 402 means the record is unknown; data is the attribution record.
 */
public class AttributionResponse {

    public int status;

    public DataBean data;

    /**
     * 归因记录：id 为记录 id，result 为归因渠道（apptype），state 为归因状态（1 = 成功）
     */
    public static class DataBean {

        public String id;

        public String result;

        public int state;

        public DataBean(String id, String result, int state) {
            this.id = id;
            this.result = result;
            this.state = state;
        }

        public boolean isIdValid() {
            return !TextUtils.isEmpty(id);
        }

        public boolean isStateSuccess() {
            return state == 1;
        }

        /**
         * 归因成功：状态成功且有渠道
         */
        public boolean isAttributeSuccess() {
            return isStateSuccess() && !TextUtils.isEmpty(result);
        }
    }
}
