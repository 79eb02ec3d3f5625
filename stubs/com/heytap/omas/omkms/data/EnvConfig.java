// Stand-in for the closed KMS client SDK (com.heytap.omas.omkms, a key server's client; not rebuilt): the server environment.
package com.heytap.omas.omkms.data;

public enum EnvConfig {
    TEST,
    RELEASE
}
