/*
 * Returns the given OkHttp builder unchanged, adding no configuration.
 */
package app.network.adapter;

import okhttp3.OkHttpClient;

public class OkHttpAdapter {
    public static OkHttpClient.Builder configure(OkHttpClient.Builder builder) {
        return builder;
    }
}
