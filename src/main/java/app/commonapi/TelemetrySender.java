/*
 * Call run against a connected TelemetryServiceClient: it reports the stored TelemetryData through
 * the client's ITelemetryService, then completes the task with a null result.
 */
package app.commonapi;

import android.os.RemoteException;

import apicall.ClientCall;

import com.google.android.gms.common.internal.TelemetryData;

import tasks.ResultCompleter;

public final class TelemetrySender implements ClientCall {

    public final TelemetryData data;

    public TelemetrySender(TelemetryData data) {
        this.data = data;
    }

    @Override
    public final void accept(Object client, Object completer) throws RemoteException {
        final TelemetryServiceClient telClient = (TelemetryServiceClient) client;

        final ResultCompleter taskCompletionSource = (ResultCompleter) completer;
        final int telemetryVersion = TelemetryClient.VERSION;

        ((ITelemetryService) telClient.N()).report(data);
        // Reached only if report returns normally; a RemoteException from report propagates and
        // leaves the completer unset here.
        taskCompletionSource.setResult(null);
    }
}
