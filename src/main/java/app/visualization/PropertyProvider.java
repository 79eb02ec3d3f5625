/*
 * Single-method contract returning TrackProperties for a variable list of int flags.
 */
package app.visualization;

/**
 * 属性提供入口
 */
public interface PropertyProvider {

    TrackProperties getProperties(int... flags);
}
