/*
 * Lookup contract from a binder interface's transaction codes to method names.
 */
package ipc.codes;

public interface TransactionNames {
    public String getDescriptor();

    public String getMethodName(int code);
}
