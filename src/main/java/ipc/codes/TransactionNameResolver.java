/*
 * Builds a code-to-name table for a binder interface by reflecting over its Stub class at
 * construction, then answers lookups from that table. The descriptor must be a loadable class
 * name, since the Stub is found by appending $Stub to it.
 */
package ipc.codes;

import java.lang.reflect.Field;
import java.util.HashMap;

public class TransactionNameResolver implements TransactionNames {
    public static final String STUB_SUFFIX = "$Stub";
    public static final String TRANSACTION_PREFIX = "TRANSACTION_";
    public String descriptor;
    public HashMap<Integer,String> codeNames = new HashMap<>();

    public TransactionNameResolver(String descriptor) {
        this.descriptor = descriptor;
        loadTransactionCodes();
    }

    @Override
    public String getDescriptor() {
        return descriptor;
    }

    @Override
    public String getMethodName(int code) {
        if (codeNames.containsKey(code)) {
            return codeNames.get(code);
        }
        return null;
    }

    /*
    获取IPC方法的Code
     */
    public final void loadTransactionCodes() {
        try {
            // A missing class or an inaccessible field is only logged, leaving the table empty or
            // partial, so getMethodName returns null for those codes.
            Class<?> clazz = Class.forName(descriptor  + STUB_SUFFIX);
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                if (field.getName().startsWith(TRANSACTION_PREFIX)) {
                    field.setAccessible(true);
                    int code = field.getInt(clazz);
                    // For example a field TRANSACTION_getFoo holding 3 maps 3 to getFoo.
                    String name = field.getName().replaceFirst(TRANSACTION_PREFIX, "");
                    codeNames.put(code, name);
                }
            }
        } catch (ClassNotFoundException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
