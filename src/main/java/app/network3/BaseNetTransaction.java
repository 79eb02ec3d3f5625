/*
 * Subclasses supply an IRequest through getRequest(), and execute() runs it against the engine
 * registered under the name "netengine". It may first hand a cached response to deliverData(),
 * then (in debuggable builds only) ask the server and deliver that response too. deliverData()
 * drops null, sends unsuccessful responses through handleFailure() to deliverError(), and passes
 * successful data to notifyResult(), tagged 1 for network or 2 for cache. A thrown NetWorkError is
 * turned into an instance of the request's result DTO class that carries an ErrorResp. request4()
 * and requestWithParams() call the engine synchronously and skip this delivery path.
 */
package app.network3;

import app.component2.ComponentManager;
import app.util2.AppUtils;
import listener.FailureListener;

import com.nearme.network.INetRequestEngine;
import com.nearme.network.exception.BaseDALException;
import com.nearme.network.internal.NetWorkError;
import com.nearme.network.request.IRequest;
import com.nearme.transaction.BaseTransaction;

import java.lang.ref.Reference;
import java.util.HashMap;

import network.response.CommonResponse;
import network.response.ErrorResp;

/**
 * Runs an IRequest, optionally serving a cached response first. Success goes to notifyResult();
 * failures go to a FailureListener target or to notifyFailure().
 */
public abstract class BaseNetTransaction<T> extends BaseTransaction<T>{
    private static final String TAG = "BaseNetTransaction";
    /**
     * Maps a NetWorkError response code, kept as a string, to a string resource id;
     * wrapNetworkError() fills ErrorResp.msg only for codes found here, otherwise msg stays null.
     */
    private static HashMap<String, Integer> errorMessages = new HashMap<String, Integer>();
    private static final String NETWORK_ERROR_CODE = "9001005";

    private static final String ALT_ERROR_CODE = "0999101";
    private static final int LOCAL_ERROR_CODE = 99990;
    protected static final int DEFAULT_PRIORITY = 1;
    /**
     * Cache type under which execute() answers from a cached hit alone and never asks the server.
     */
    public static final int CACHE_RETURN = 2;

    protected int retries = 0;


    protected abstract IRequest getRequest();

    public BaseNetTransaction() {

    }

    public BaseNetTransaction(int targetId, Priority priority) {
        super(targetId, priority);
    }

    /**
     * Returns the server's data, or the cached data for CACHE_RETURN with a hit; every other path
     * returns null after delivering whatever it has.
     */
    @SuppressWarnings("unchecked")
    @Override
    public T execute() {
        IRequest req = getRequest();
        if (null == req) {
            deliverResult(null);
            return null;
        }

        T data = null;
        CommonResponse tmpResult = null;
        try {
            // A cache type of 0 skips the cache; any other value tries it first, and a hit is
            // delivered before the server is asked, so a listener can receive two results for one
            // run.
            int cacheType = req.getCacheType();
            if (cacheType != 0) {
                // try to get dto from cache.
                try {
                    // Lookup failures are swallowed and treated as a miss.
                    tmpResult = getNetEngine().requestCache(null, req, null);
                } catch (Throwable ignored) {
                }

                if (null != tmpResult) {
                    // deliver the cached data; with CACHE_RETURN it is also returned without a server request
                    deliverData(tmpResult, true);

                    if (cacheType == CACHE_RETURN)
                        return (T) tmpResult.getData();
                }
            }

            // we need to request from server
            if (AppUtils.isDebuggable()) {
                // Only debuggable builds reach the server here; the response, successful or not,
                // is delivered by deliverResult() below.
                tmpResult = getNetEngine().request(null, req, null);
                data = (T) tmpResult.getData();
            } else {
                // Clearing the cached response keeps deliverResult() from delivering it a second
                // time.
                tmpResult = null;
            }
        } catch (Throwable throwable) {
            // Only a NetWorkError becomes an error response. For other throwables nothing more is
            // delivered; a cached response already went out as such.
            tmpResult = wrapNetworkError(null, req, throwable);
        }


        // A null result (no server call, or a throwable other than NetWorkError) is dropped by
        // deliverData().
        deliverResult(tmpResult);

        return data;
    }

    /**
     * For a NetWorkError with response code 500 it instantiates req.getResultDtoClass() through
     * its no-arg constructor and attaches ErrorResp code "500". Any other throwable, or a failed
     * instantiation, returns the passed-in commonResponse, which execute() passes as null.
     */
    @SuppressWarnings("rawtypes")
    private CommonResponse wrapNetworkError(CommonResponse commonResponse, IRequest req, Throwable throwable) {
        CommonResponse resp = commonResponse;
        if (throwable instanceof NetWorkError) {

            NetWorkError e = (NetWorkError) throwable;
            ErrorResp errorResp = new ErrorResp();
            errorResp.code = "" + e.getResponseCode();

            if (errorMessages.containsKey(errorResp.code)) {
                errorResp.msg = AppUtils.getAppContext().getString(errorMessages.get(errorResp.code));
            }

            Class<?> clazz = req.getResultDtoClass();

            try {
                resp = (CommonResponse) clazz.newInstance();
                resp.setErrorResp(errorResp);
            } catch (InstantiationException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            }
        }

        return resp;
    }

    /**
     * Looks the engine up by name on every call instead of keeping it in a field.
     */
    public INetRequestEngine getNetEngine() {
        return (INetRequestEngine) ComponentManager.getInstance(AppUtils.getAppContext()).getComponent("netengine");
    }

    /**
     * A FailureListener target gets the whole ErrorResp, and nothing once the transaction is
     * canceled. Any other target gets notifyFailure() with the parsed code: "404" gives 404, while
     * a null or non-numeric code gives 0.
     */
    @SuppressWarnings("unchecked")
    protected void deliverError(ErrorResp errorResp) {
        Reference<?> target = getListenerRef();
        if (target != null && target.get() != null && target.get() instanceof FailureListener) {
            if (!isCanceled()) {
                FailureListener listener = (FailureListener) target.get();
                if (listener != null) {
                    listener.onFailure(getWhat(), getSerialId(), errorResp);
                }
            }
        } else {
            int statusCode = 0;
            try {
                statusCode = Integer.parseInt(errorResp.code);
            } catch (Exception e) {
                statusCode = 0;
            }
            notifyFailure(statusCode, errorResp.msg);
        }
    }

    private void handleFailure(CommonResponse commonResponse) {
        ErrorResp resp = commonResponse.getErrorResp();
        IRequest req = getRequest();
        if (req != null) {
            req.getUrl();
        }

        deliverError(resp);
    }

    protected void deliverResult(CommonResponse commonResponse) {
        deliverData(commonResponse, false);
    }

    /**
     * Cached successes reach notifyResult() with callback type 2 and network ones with 1;
     * unsuccessful responses from either source take the failure path, and null is ignored.
     */
    protected void deliverData(CommonResponse response, boolean fromCache) {
        if (null == response) {
            return;
        }

        if (!response.isSuccess()) {
            handleFailure(response);
            return;
        }

        int callbackType = fromCache ? 2 : 1;

        notifyResult((T) response.getData(), callbackType);
    }

    /**
     * Synchronous engine calls that bypass execute()'s cache step and all delivery; errors reach
     * the caller as the thrown BaseDALException.
     */
    protected <E> E request4(IRequest req) throws BaseDALException {
        return requestWithParams(req, null);
    }

    /**
     * param goes to the engine as its third argument; request4() passes null.
     */
    protected <E> E requestWithParams(IRequest req, HashMap<String, String> param) throws BaseDALException {
        return getNetEngine().request(null, req, param);
    }
}
