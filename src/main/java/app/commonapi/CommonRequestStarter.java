/*
 * Creates a CommonServiceTask for the given client, passes it to client.m, and returns whatever m
 * returns.
 */
package app.commonapi;

public final class CommonRequestStarter {

    public final com.google.android.gms.common.api.n_2 execute(com.google.android.gms.common.api.j client) {
        return client.m(new CommonServiceTask(this, client));
    }
}
