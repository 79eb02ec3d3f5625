/*
 * Contract for building an outgoing request from a protobuf header, encrypted data, signed data
 * and environment config, and for building a typed response from an event type, a received pack
 * and a phone id.
 */
package com.heytap.omas.omkms.network;

import com.heytap.omas.omkms.data.EnvConfig;
import com.heytap.omas.omkms.network.request.BaseOmkmsRequest;
import com.heytap.omas.omkms.network.response.BaseOmkmsResponse;
import com.heytap.omas.proto.Omkms3;

public interface TortetroMessageFactory {
    BaseOmkmsRequest buildRequest(Omkms3.Header header, Omkms3.CMSEncryptedData encryptedData, Omkms3.CMSSignedData signedData, EnvConfig cfg);

    BaseOmkmsResponse buildResponse(int eventType, Omkms3.Pack pack, String phoneId);

}
