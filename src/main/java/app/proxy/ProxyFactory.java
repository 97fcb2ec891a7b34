/*
 * Builds java.lang.reflect proxies that route every interface call through a ProxyHandler, loaded
 * with the target's class loader. The overloads differ only in their defaults. createProxy and
 * createProxyForClass keep a strong reference and call the target synchronously.
 * createProxyWithFilter and createProxyOfOwnInterfaces post each call to the main thread and
 * return null to the caller.
 */
package app.proxy;

import java.lang.reflect.Proxy;

public class ProxyFactory {

    public static <T> T createProxy(Object target, Class<?> clz, InvocationFilter filter) {
        return createProxyForClass(target, clz, filter, false, false);
    }

    public static <T> T createProxyForClass(Object target, Class<?> clz, InvocationFilter filter, boolean weakRef, boolean async) {
        return createProxyForClasses(target, new Class<?>[]{clz}, filter, weakRef, async);
    }

    public static <T> T createProxyForClasses(Object target, Class<?>[] clz, InvocationFilter filter, boolean weakRef, boolean async) {
        // The cast is unchecked, so T must be one of the listed interfaces or the caller's
        // assignment fails with ClassCastException.
        return (T)Proxy.newProxyInstance(target.getClass().getClassLoader(), clz, new ProxyHandler(target, filter, weakRef, async));
    }

    public static <T> T createProxyOfOwnInterfaces(Object target) {
        // Uses only the interfaces that the target's class declares directly, with no filter and
        // asynchronous dispatch.
        return createProxyWithFilter(target, target.getClass().getInterfaces(), null);
    }

    public static <T> T createProxyWithFilter(Object target, Class<?> []clz, InvocationFilter filter) {
        return createProxyForClasses(target, clz, filter, false, true);
    }
}
