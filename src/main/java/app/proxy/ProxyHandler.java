/*
 * Handles calls made on a dynamic proxy. Each call is first offered to the optional filter. If the
 * filter does not intercept it, the call runs on the target either directly or by posting it to a
 * Handler on the main looper. With weakRef set, the target is held in a WeakReference and
 * unwrapped on every call.
 */
package app.proxy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import logging.ErrorLogger;

public class ProxyHandler implements InvocationHandler, InvocationFilter, Handler.Callback {

    public Object target;
    public boolean weakRef;
    public InvocationFilter filter;
    public boolean async;
    public Handler handler;

    public ProxyHandler(Object target, InvocationFilter filter, boolean weakRef, boolean async) {
        this.weakRef = weakRef;
        this.filter = filter;
        this.async = async;
        // weakRef must be assigned before this line because wrapTarget reads it.
        this.target = wrapTarget(target);
        // Because the handler is bound to the main looper, asynchronous calls run on the main
        // thread whichever thread calls the proxy.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public final Object getTarget() {
        // With weakRef set, this returns null once the target has been collected. The reflective
        // call then fails, and invokeMethod logs the failure.
        return weakRef ? ((WeakReference<Object>)target).get() : target;
    }

    public final Object wrapTarget(Object target) {
        return weakRef ? new WeakReference<>(target) : target;
    }

    // Posts the call to the main thread; the proxy returns null immediately.
    public final Object dispatchAsync(MethodCall call) {
        // The MethodCall travels as Message.obj and is run later by handleMessage.
        handler.obtainMessage(0, call).sendToTarget();
        return null;
    }

    public final Object invokeSync(MethodCall call) {
        try {
            return call.invokeMethod();
        } catch (Throwable e) {}
        return null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        MethodCall.unwrapResult(msg.obj);
        // Returning true marks the message as consumed.
        return true;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object ref = getTarget();
        // An intercepted call returns null without touching the target.
        if (!intercept(ref, method, args)) {
            MethodCall call = new MethodCall(ref, method, args);
            return async ? dispatchAsync(call) : invokeSync(call);
        }
        return null;
    }

    @Override
    public boolean intercept(Object target, Method method, Object[] args) {
        if (filter != null) {
            try {
                // An exception thrown by the filter is logged and treated as not intercepted, so
                // the call still goes through.
                return filter.intercept(target, method, args);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        return false;
    }
}
