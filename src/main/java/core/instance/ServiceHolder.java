package core.instance;

import service.ServiceImpl;
import serviceimpl.DefaultServiceImpl;

public class ServiceHolder {
    /**
     * Starts as DefaultServiceImpl; setInstance replaces it for all later getInstance callers.
     */
    public static ServiceImpl instance = new DefaultServiceImpl();

    public static ServiceImpl getInstance() {
        return instance;
    }

    public static void setInstance(ServiceImpl serviceImpl) {
        instance = serviceImpl;
    }
}
