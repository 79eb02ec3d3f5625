package com.jalrovik.jsbridge;

/**
 * A class of JS bridge methods: it is given the web manager of the page that calls it.
 */
public interface JsBridgeInterface extends FragmentWebManagerAware {
}
