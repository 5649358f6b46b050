package com.pelnemex.common.business.builder;

/**
 * MyFlyer 归因的配置；未设置 proId 时用 AppConfig.meta() 的值。
 */
public class FlyerBuilder extends ServerFacedBuilder {
}
