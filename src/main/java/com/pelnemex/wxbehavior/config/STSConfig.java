package com.pelnemex.wxbehavior.config;

/**
 * STS 临时凭证信息；WxBehaviorLog 只保存它，目前没有读取其字段的调用方。
 * Temporary STS credentials; WxBehaviorLog only holds it, nothing reads fields from it.
 */
public class STSConfig {
}
