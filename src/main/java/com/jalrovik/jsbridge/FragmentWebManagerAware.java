/*
 * Lets a class be handed the FragmentWebManager it works with, through one setter.
 */
package com.jalrovik.jsbridge;

public interface FragmentWebManagerAware {
    
    void setFragmentWebManager(FragmentWebManager fragmentWebManager);
}
