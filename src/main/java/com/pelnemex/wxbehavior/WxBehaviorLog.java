/*
 * Holds the process-wide settings for behavior logging and exposes the upload entry points.
 * Callers run an init overload to store the application context, service config and credentials.
 * They may then set base fields and callbacks through the chained setters and call
 * uploadLogRecord, which hands the record to LogRecordHelper. LogRecordHelper reads the config,
 * credentials, base map and callbacks back from this singleton when it builds its client and each
 * log entry.
 */
package com.pelnemex.wxbehavior;

import android.content.Context;

import com.pelnemex.wxbehavior.api.WxBehaviorResult;
import com.pelnemex.wxbehavior.config.AKSKConfig;
import com.pelnemex.wxbehavior.config.STSConfig;
import com.pelnemex.wxbehavior.config.WxBehaviorConfig;

import java.util.HashMap;
import java.util.Map;

public class WxBehaviorLog {

    /**
     * 动态基础字段提供 回调
     */
    public interface DynamicBaseLogMapCallback{
        Map<String, String> getDynamicBaseLogMap();
    }

    /**
     * 阿里云日志提交 回调
     */
    public interface AliyunLogCallback{
        void onCall(WxBehaviorResult result, String errMsg, String param, int arg2, int arg3);
    }

    /**
     * Set from context.getApplicationContext() in init, so the singleton keeps no Activity; it is
     * null until init runs.
     */
    private Context applicationContext;

    /**
     * STS 信息
     */
    private STSConfig stsConfig;
    /**
     * AK SK 信息
     */
    private AKSKConfig akskConfig;

    /**
     * Fields added to every record before the dynamic and per-call fields; when null, none are
     * added.
     */
    private Map<String, String> baseLogContentMap;

    private WxBehaviorConfig wxBehaviorConfig;
    private AliyunLogCallback aliyunLogCallback;
    private DynamicBaseLogMapCallback dynamicBaseLogMapCallback;

    public static WxBehaviorLog getInstance(){
        return Instance.INSTANCE;
    }

    private static class Instance{
        public static final WxBehaviorLog INSTANCE = new WxBehaviorLog();
    }

    private WxBehaviorLog(){

    }

    /**
     * Convenience overload: builds a WxBehaviorConfig from fixed values plus channel, and a
     * default key pair, then delegates to the three-argument init.
     */
    public WxBehaviorLog init(Context context, String channel){
        init(context,
                new WxBehaviorConfig(
                        "cn-hongkong.log.aliyuncs.com",
                        "wx-user-behavior",
                        channel,
                        "WxBehavior",
                        "WxBehavior"
                ),
                new AKSKConfig(
                        "YOUR_ACCESS_KEY_ID",
                        "YOUR_ACCESS_KEY_SECRET"
                )
        );
        return this;
    }

    public WxBehaviorLog init(Context context, WxBehaviorConfig wxBehaviorConfig){
        return init(context, wxBehaviorConfig, null);
    }

    /**
     * A null akskConfig is allowed, since getAkskConfig fills in defaults on first read. Later
     * calls replace the stored values, but LogRecordHelper keeps its client once built, so a
     * re-init after a successful upload does not change the client in use.
     */
    public WxBehaviorLog init(Context context, WxBehaviorConfig wxBehaviorConfig, AKSKConfig akskConfig){
        this.applicationContext = context.getApplicationContext();
        this.wxBehaviorConfig = wxBehaviorConfig;
        this.akskConfig = akskConfig;
        return this;
    }

    public boolean uploadLogRecord(String key){
        return uploadLogRecord(key, null);
    }

    /**
     * Marks the event by putting key with value "1" into kv, which adds it to the caller's own map
     * when one is passed; a null kv gets a fresh HashMap. Example: uploadLogRecord("open") sends
     * open=1 plus the base fields.
     */
    public boolean uploadLogRecord(String key, Map<String, String> kv){
        if (kv == null) {
            kv = new HashMap<>();
        }
        kv.put(key, "1");
        return uploadLogRecord(kv);
    }

    public boolean uploadLogRecord(Map<String, String> kv){
        return LogRecordHelper.getInstance().uploadLogRecord(kv);
    }

    public Context getContext(){
        return this.applicationContext;
    }

    WxBehaviorConfig getWxBehaviorConfig(){
        return this.wxBehaviorConfig;
    }

    STSConfig getStsConfig(){
        return this.stsConfig;
    }

    public AKSKConfig getAkskConfig(){
        // Lazily stores a default key pair, so LogRecordHelper always receives non-null
        // credentials.
        if (akskConfig == null) {
            akskConfig = new AKSKConfig("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
        }
        return akskConfig;
    }

    public Map<String, String> getBaseLogContentMap() {
        return baseLogContentMap;
    }

    /**
     * The map is stored by reference, so later changes to it show up in later records.
     */
    public WxBehaviorLog setBaseLogContentMap(Map<String, String> baseLogContentMap) {
        this.baseLogContentMap = baseLogContentMap;
        return this;
    }

    public WxBehaviorLog setStsConfig(STSConfig stsConfig) {
        this.stsConfig = stsConfig;
        return this;
    }

    public WxBehaviorLog setAkskConfig(AKSKConfig akskConfig) {
        this.akskConfig = akskConfig;
        return this;
    }

    AliyunLogCallback getAliyunLogCallback() {
        return aliyunLogCallback;
    }

    public WxBehaviorLog setAliyunLogCallback(AliyunLogCallback aliyunLogCallback) {
        this.aliyunLogCallback = aliyunLogCallback;
        return this;
    }

    DynamicBaseLogMapCallback getDynamicBaseLogMapCallback() {
        return dynamicBaseLogMapCallback;
    }

    public WxBehaviorLog setDynamicBaseLogMapCallback(DynamicBaseLogMapCallback dynamicBaseLogMapCallback) {
        this.dynamicBaseLogMapCallback = dynamicBaseLogMapCallback;
        return this;
    }
}
