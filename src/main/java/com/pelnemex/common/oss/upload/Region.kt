/*
 * Maps each deployment region, including the development variants, to the gateway base URL it
 * carries.
 */
package com.pelnemex.common.oss.upload

enum class Region(val gatewayUrl: String) {
    MAINLAND("https://mainland.gateway.example"),
    OVERSEAS("https://overseas.gateway.example"),
    MAINLAND_DEV("https://dev-mainland.gateway.example"),
    OVERSEAS_DEV("https://dev-overseas.gateway.example")
}
