package com.pelnemex.tracker.bean;

/**
 * 广告信息查询的应答（AdvertiseTrackHelper 解析并缓存 data）<br>
 * track_info is Base64 JSON whose keys become the report's query parameters; apptype is the channel.
 */
public class AdvertiseInfo {

    public AdvertiseBean data;

    public static class AdvertiseBean {

        public String track_info;

        public String apptype;
    }
}
