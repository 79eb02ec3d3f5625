/*
 * Builds a POST request for CDN configuration: the URL is a fixed "configx/v1/app-cdn/pull" path
 * appended to WebManager.getConfigWebUa(), the body is a ProtoBody, and the response is decoded as
 * NetDowngradeRespVo.
 */
package com.jalrovik.webview.cdn;

import app.webview2.WebManager;

import com.nearme.annotation.PbResult;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.network.request.PostRequest;
import com.pririvan.webview.net.NetDowngradeRespVo;

import app.network3.PbResultMapper;

@PbResult(type = NetDowngradeRespVo.class)
public class CdnDegradeConfigRequest extends PostRequest {

    @Override
    public String getUrl() {
        return WebManager.getConfigWebUa() + "configx/v1/app-cdn/pull";
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody("");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return NetDowngradeRespVo.class;
    }

    @Override
    public Class<?> getResultDtoClass() {
        // Resolved by PbResultMapper from the runtime class, so a subclass passes its own class
        // rather than this one.
        return PbResultMapper.resolveResultClass(getClass());
    }
}
