/*
 * Bundles a reflective call's target, method and arguments so the call can run now or travel as a
 * message object and run later.
 */
package app.proxy;

import java.lang.reflect.Method;

import logging.ErrorLogger;

public class MethodCall {

    public Object target;
    public Method method;
    public Object[] args;

    public MethodCall(Object target, Method method, Object[] args) {
        this.target = target;
        this.method = method;
        this.args = args;
    }

    /**
     * The parameter is an Object because Message.obj is untyped. Any argument that is not a
     * MethodCall throws ClassCastException.
     */
    public static Object unwrapResult(Object call) {
        return ((MethodCall)call).invokeMethod();
    }

    public Object invokeMethod() {
        Object ret = null;
        try {
            ret = method.invoke(target, args);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        return ret;
    }
}
