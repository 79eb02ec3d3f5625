package app.visualization;

import java.util.LinkedHashMap;

/**
 * Properties of a tracked view or screen, by name, in the order they were put.
 */
public class TrackProperties extends LinkedHashMap<String, Object> {
}
