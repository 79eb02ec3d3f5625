/*
 * Exposes one static integer, app_name, through a nested string class.
 */
package com.oplus.tingle;

public final class AppResources {

    public final static class string {
        /**
         * The private constructor keeps the holder from being instantiated.
         */
        private string() {
        }

        public static int app_name = 2131886150;
    }

}
