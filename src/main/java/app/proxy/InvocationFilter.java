/*
 * Lets a proxy handler block a call. Returning true means the call is never forwarded to the
 * target.
 */
package app.proxy;

import java.lang.reflect.Method;

public interface InvocationFilter {

    boolean intercept(Object target, Method method, Object[] args);

}
