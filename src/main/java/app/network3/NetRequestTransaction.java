package app.network3;

import com.nearme.network.request.IRequest;

import network.response.NetCommonResponse;

public class NetRequestTransaction<T> extends BaseNetTransaction<T>{
    private IRequest request;
    private static final String DEFAULT_ERROR_CODE = "9001005";
    
    private NetCommonResponse callback;
    
    /**
     * Every instance uses target id 1000 and high priority. A null request makes execute() deliver
     * nothing.
     */
    public NetRequestTransaction(IRequest request) {
        super(1000, Priority.HIGH);
        this.request = request;
    }

    @Override
    protected IRequest getRequest() {
        return request;
    }
}
