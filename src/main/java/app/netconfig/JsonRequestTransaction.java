/*
 * Runs one IRequest as a JSON transaction with optional cache use. A non-zero cache type first
 * tries the cache and reports a hit with notifyResult code 2; cache type 2 stops there, while
 * other types go on to the network, so one call can report twice. A successful network response is
 * reported with code 1, an unsuccessful one as an ErrorResp with its code and message, and no
 * response as a null result.
 */
package app.netconfig;

import app.network3.NetRequestTransaction;

import com.nearme.network.json.JsonResult;
import com.nearme.network.request.IRequest;

import app.util6.Logger;

import network.response.ErrorResp;

public class JsonRequestTransaction extends NetRequestTransaction<JsonResult> {

    public static final String TAG = "JsonNetTransaction";

    public JsonRequestTransaction(IRequest request) {
        super(request);
    }


    @Override
    public JsonResult execute() {
        JsonResult response = null;
        final IRequest request = getRequest();
        // A null request is delivered as a null result without touching cache or network.
        if (request == null) {
            deliverResult(null);
            return response;
        }
        int cacheType = 0;
        try {
            cacheType = request.getCacheType();
            if (cacheType != 0) {
                try {
                    // Cache read errors are only logged, leaving response null so the network
                    // request still runs.
                    response = (JsonResult) getNetEngine().requestCache(null, request, null);
                } catch (Throwable t) {
                    Logger.debug(TAG, t.getLocalizedMessage());
                }
                if (response != null) {
                    notifyResult(response, 2);
                    if (cacheType == 2) {
                        return response;
                    }
                }
            }
            // If this call throws after a cache hit, the cached value is dropped and the
            // request is reported as having no result.
            response = (JsonResult) getNetEngine().request(null, request, null);
        } catch (Throwable t) {
            Logger.debug(TAG, t.getLocalizedMessage());
            response = null;
        }
        if (response != null) {
            if (response.isSuccess()) {
                notifyResult(response, 1);
            } else {
                deliverError(new ErrorResp(response.getErrCode(), response.getErrMessage()));
            }
        } else {
            deliverResult(null);
        }
        return response;
    }


}
