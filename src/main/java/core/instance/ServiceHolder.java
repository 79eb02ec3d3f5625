package core.instance;

import app.network5.ClientConfig;
import serviceimpl.DefaultServiceImpl;

/**
 * Holds one process-wide Encryptor, a DefaultServiceImpl until setInstance replaces it for every
 * later getInstance caller.
 */
public class ServiceHolder {
    public static ClientConfig.Encryptor instance = new DefaultServiceImpl();

    public static ClientConfig.Encryptor getInstance() {
        return instance;
    }

    public static void setInstance(ClientConfig.Encryptor serviceImpl) {
        instance = serviceImpl;
    }
}
