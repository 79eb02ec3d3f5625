/*
 * Runs network diagnostics for the host of a request. It logs the current network state, pings the
 * host, and opens test TCP connections to that host and to every entry in pingTargets. detect is
 * the entry point and throttles itself through lastCheckTime, which it updates under the class
 * lock, so a burst of calls produces one round. ping and checkSocketConnection each start their
 * own thread and return at once. Their results reach only the log, never the caller.
 */
package net.syrovel;

import app.util6.Logger;
import app.util2.AppUtils;
import app.util2.NetworkUtils;

import android.os.SystemClock;
import android.text.TextUtils;

import com.nearme.network.monitor.NetError;
import com.pririvan.tool.NetworkState;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;

public class NetDetector {
    private static final String TAG = "NetDetector";

    public static class HostPort {
        public String host;
        public int port;
        public HostPort(String host, int port) {
            this.host = host;
            this.port = port;
        }
    }

    /**
     * Extra endpoints that get a TCP connect test in each detect round. It is empty by default and
     * public so it can be assigned from outside. These endpoints are never pinged.
     */
    public static HostPort[] pingTargets = new HostPort[ 0 ];

    private static long lastCheckTime = 0;

    /**
     * For example, the first call runs because lastCheckTime is 0. A call 60,000 ms later is
     * skipped, and one 130,000 ms later runs again. The timer is reset before any probing starts,
     * so a round counts even if every probe fails. An empty host returns before the timer is
     * touched.
     */
    public static synchronized void detect(String reqHost, int reqPort) {
        if (TextUtils.isEmpty(reqHost)) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // run at most once every two minutes
        if (lastCheckTime <= 0 || (now - lastCheckTime) > 120*1000) {
            lastCheckTime = now;
            collectNetworkState();

            ping(reqHost);
            checkSocketConnection(reqHost, reqPort);
            if (pingTargets != null && pingTargets.length > 0) {
                for (int i = 0; i < pingTargets.length; ++i) {
                    HostPort hp = pingTargets[i];
                    // An entry matching the request host and port was just probed above, so it is
                    // skipped to avoid connecting to it twice.
                    if (reqHost.equals(hp.host) && reqPort == hp.port) {
                    } else {
                        checkSocketConnection(hp.host, hp.port);
                    }
                }
            }
        }
    }

    /**
     * The InetSocketAddress constructor resolves the host on the worker thread. The logged cost
     * therefore includes DNS time, and a name that fails to resolve shows up as a failed connect.
     * The connect times out after 10 seconds. The socket is closed in finally whether or not the
     * connect succeeded.
     */
    public static void checkSocketConnection(final String host, final int port) {
        Thread checkThread = new Thread( "NetDetector-CheckSocket" ) {
            public void run() {
                long start = SystemClock.elapsedRealtime();
                Socket s = null;
                try {
                    InetSocketAddress addr = new InetSocketAddress( host, port );
                    s = new Socket();
                    s.connect( addr, 10000 );
                    Logger.log(TAG, "checkSocketConn host: " + host + " port: " + port + " succ, cost: " + (SystemClock.elapsedRealtime() - start), false);
                } catch (Throwable t) {
                     Logger.log(TAG, "checkSocketConn host: " + host + " port: " + port + " faile, cost: " + (SystemClock.elapsedRealtime() - start) + " error: " + NetError.getErrorFromException(t, false), false);
                } finally {
                    if (s != null) {
                        try {
                            s.close();
                        } catch (Throwable t) {
                        }
                    }
                }
            }
        };
        checkThread.start();
    }

    /**
     * Logs a readable description of the current network state through NetStateManager and also
     * returns the state for callers that need it.
     */
    public static NetworkState collectNetworkState() {
        NetworkState state = NetworkUtils.getCurrentNetworkState(AppUtils.getAppContext());
        Logger.log(TAG, "BasicNetInfo: " + NetStateManager.describeState(state), false);
        return state;
    }

    /**
     * Runs the system ping command with three echo requests and a 10 second deadline. Reading
     * stdout to the end before waitFor keeps the child process from blocking on a full pipe. Exit
     * status 0 is logged as success and any other status as failure. Exceptions are logged as
     * errors. destroy in finally ends the process if it is still alive.
     */
    public static void ping(final String host) {
        Thread pingThread = new Thread("NetDetector-Ping") {
            public void run() {
                Process p = null;
                BufferedReader in = null;
                String line = "";
                long start = SystemClock.elapsedRealtime();
                try {
                    p = Runtime.getRuntime().exec( "ping -c 3 -w 10 " + host);
                    in = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    while ((line = in.readLine()) != null) {
                        Logger.log(TAG, line, false);
                    }
                    int status = p.waitFor();
                    if (status == 0) {
                        Logger.log(TAG, "ping " + host + " succ, cost: " + (SystemClock.elapsedRealtime() - start), false);
                    } else {
                        Logger.log(TAG, "ping " + host + " fail, cost: " + (SystemClock.elapsedRealtime() - start), false);
                    }
                } catch (Throwable t) {
                    Logger.log(TAG, "ping " + host + " error, cost: " + (SystemClock.elapsedRealtime() - start) + " msg: " + NetError.getErrorFromException(t, false), false);
                } finally {
                    if (p != null) {
                        p.destroy();
                    }
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (Throwable t) {
                    }
                }
            }
        };
        pingThread.start();
    }
}
