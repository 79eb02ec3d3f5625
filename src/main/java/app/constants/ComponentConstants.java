package app.constants;

/**
 * The component key constants' type; app.component2.ComponentNames holds the keys.
 */
public interface ComponentConstants {
}
