// Stand-in for the closed KMS client SDK (com.heytap.omas.omkms; not rebuilt): the server area a client talks to.
package com.heytap.omas.omkms.data;

public enum AreaCode {
    CN,
    SEA
}
