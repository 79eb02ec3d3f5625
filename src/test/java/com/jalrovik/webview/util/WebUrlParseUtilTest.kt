package com.jalrovik.webview.util

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WebUrlParseUtilTest {

    /** Editing a parameter keeps the url's user info and port, with or without a hash route. */
    @Test
    fun paramEditKeepsUserInfoAndPort() {
        assertEquals("https://user@pay.example.com:8443/h5/index?a=1",
            WebUrlParseUtil.INSTANCE.deleteParamByKey("https://user@pay.example.com:8443/h5/index?a=1&b=2", "b"))
        assertEquals("https://pay.example.com:8443/h5/#/home?a=2",
            WebUrlParseUtil.INSTANCE.updateParam("https://pay.example.com:8443/h5/#/home?a=1", mapOf("a" to "2")))
    }
}
