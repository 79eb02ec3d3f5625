// Stand-in for the OEM system SDK's VolumeInfoWrapper (OEM system library, not served): a storage volume by its id.
package com.color.inner.os.storage;

public class VolumeInfoWrapper {
    private final String id;

    public VolumeInfoWrapper(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
