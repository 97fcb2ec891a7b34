/*
 * Holds one service mapping: the service type, its implementation class, and primary and enabled
 * flags, each exposed through a getter.
 */
package app.service;

public class ServiceEntry {

    public Class<?> serviceClass;
    public Class<?> implClass;
    public boolean isPrimary;
    public boolean isEnabled;

    public Class<?> getServiceClass() {
        return serviceClass;
    }

    public Class<?> getImplClass() {
        return implClass;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public boolean isPrimary() {
        return isPrimary;
    }
}
