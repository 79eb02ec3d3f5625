package listener;

import network.response.ErrorResp;

/**
 * A transaction listener that takes a failure as the server's whole error reply.
 */
public interface FailureListener {
    void onFailure(int what, int serialId, ErrorResp errorResp);
}
