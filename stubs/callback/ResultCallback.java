// Stand-in for the feedback SDK's result callback (closed SDK, not served): the SDK reports its login
// results through it (code 1: logged in).
package callback;

public interface ResultCallback {
    void onResult(int code, String msg, String data);
}
