/*
 * Client for sending TelemetryData. sendTelemetry builds a request with the TELEMETRY feature and
 * auto-resolve off, sets a TelemetrySender carrying the data as its call, and hands the built
 * request to m. The static block creates the client key, the TelemetryClientFactory and the
 * "ClientTelemetry.API" descriptor when the class is initialized, before any constructor passes
 * API to the superclass.
 */
package app.commonapi;

import android.content.Context;

import com.google.android.gms.common.internal.TelemetryData;

import apicall.RequestBuilder;

import apiclient.TelemetryInterface;
import apiclient.TelemetryOptions;

import features.ApiFeatures;

import tasks.ResultTask;

public final class TelemetryClient extends com.google.android.gms.common.api.i implements TelemetryInterface {

    public static final int VERSION = 0;
    public static final com.google.android.gms.common.api.a_2.g CLIENT_KEY;
    public static final com.google.android.gms.common.api.a_2.a_3 FACTORY;
    public static final com.google.android.gms.common.api.a_2 API;

    public TelemetryClient(Context context, TelemetryOptions options) {
        super(context, API, options, com.google.android.gms.common.api.i.a_2.c);
    }

    @Override
    public final ResultTask<Void> sendTelemetry(TelemetryData data) {
        RequestBuilder.Builder builder = RequestBuilder.builder();
        builder.setFeatures(ApiFeatures.TELEMETRY);
        builder.setAutoResolve(false);

        builder.setCall(new TelemetrySender(data));
        return m(builder.build());
    }

    static {
        CLIENT_KEY = new com.google.android.gms.common.api.a_2.g<>();
        FACTORY = new TelemetryClientFactory();


        API = new com.google.android.gms.common.api.a_2<>("ClientTelemetry.API", FACTORY, CLIENT_KEY);
    }
}
