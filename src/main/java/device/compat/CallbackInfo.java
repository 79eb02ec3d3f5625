/*
 * Mutable record of one DeviceCompat call, handed to CompatCallback.onResult. Until a setter runs,
 * success is false and every other field is null, so a report that only sets msg reads as a
 * failure. DeviceCompat fills the class name, method name and parameters first, then either
 * success plus result or the throwable's message.
 */
package device.compat;

import java.util.Arrays;

/**
 * 回调信息
 */
public class CallbackInfo {

    /**
     * 成功标记
     */
    public boolean success;
    /**
     * 信息
     */
    public String msg;
    /**
     * 类名
     */
    public String className;
    /**
     * 方法名
     */
    public String methodName;
    /**
     * 方法参数
     */
    public Object[] invokeParams;
    /**
     * 调用结果
     */
    public Object result;

    public String getClassName() {
        return className;
    }

    public Object[] getInvokeParams() {
        return invokeParams;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getMsg() {
        return msg;
    }

    public Object getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Each setter returns this, which lets a CallbackInfo be built and tagged in one chained
     * expression.
     */
    public CallbackInfo setClassName(String className) {
        this.className = className;
        return this;
    }

    public CallbackInfo setInvokeParams(Object[] invokeParams) {
        this.invokeParams = invokeParams;
        return this;
    }

    public CallbackInfo setMethodName(String methodName) {
        this.methodName = methodName;
        return this;
    }

    public CallbackInfo setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public CallbackInfo setResult(Object result) {
        this.result = result;
        return this;
    }

    public CallbackInfo setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    @Override
    public String toString() {
        // Arrays.toString shows the parameter values rather than the array identity, and prints
        // "null" when invokeParams was never set.
        return "CallbackInfo{success=" + this.success + ", msg='" + this.msg + "', className='" + this.className + "', methodName='" + this.methodName + "', invokeParams=" + Arrays.toString(this.invokeParams) + ", result=" + this.result + '}';
    }
}
