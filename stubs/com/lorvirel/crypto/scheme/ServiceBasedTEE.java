// Stand-in for the closed TEE SDK (com.lorvirel.crypto, device key store and remote attestation; not rebuilt): the TEE-backed device, same key handling as ServiceBasedDevice.
package com.lorvirel.crypto.scheme;

import com.lorvirel.crypto.entity.ConfigureEntity;
import com.lorvirel.crypto.exception.AuthException;

public class ServiceBasedTEE extends ServiceBasedDevice {
    public ServiceBasedTEE(ConfigureEntity configure) throws AuthException {
        super(configure);
    }
}
