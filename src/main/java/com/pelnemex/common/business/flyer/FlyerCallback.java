/*
 * Callback that receives the channel value produced by an attribution run.
 */
package com.pelnemex.common.business.flyer;

public interface FlyerCallback {
    /**
     * 归因得到新的 appType 后回调
     */
    void onAttributionFinish(String appType);
}
