// Stand-in for the OEM framework's OplusBaseConfiguration (OEM system class, not in the public framework): a Configuration that carries the OEM extra fields; no Configuration here is one.
package android.content.res;

public interface OplusBaseConfiguration {
    OplusExtraConfiguration getOplusExtraConfiguration();
}
