/*
 * Holds where log uploads go: an endpoint, a project and a log store, plus a topic name and tag
 * that stay null when the three-argument constructor is used. All fields are final and each getter
 * returns exactly what the constructor received, with no check for null or empty strings.
 */
package com.pelnemex.wxbehavior.config;

/**
 * 阿里云日志服务的投递位置：endpoint、project、logStore，可选 topic 与 tag。
 * Where logs go: endpoint, project and log store, with an optional topic and tag.
 */
public class WxBehaviorConfig {

    private final String endpoint;
    private final String project;
    private final String logStore;
    private final String topicName;
    private final String tag;

    public WxBehaviorConfig(String endpoint, String project, String logStore) {
        this(endpoint, project, logStore, null, null);
    }

    public WxBehaviorConfig(String endpoint, String project, String logStore, String topicName, String tag) {
        this.endpoint = endpoint;
        this.project = project;
        this.logStore = logStore;
        this.topicName = topicName;
        this.tag = tag;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getProject() {
        return project;
    }

    public String getLogStore() {
        return logStore;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getTag() {
        return tag;
    }
}
