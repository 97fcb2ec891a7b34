/*
 * Carries a route's name and RouteHandler plus either an enabled flag or a ShareCallback; each
 * constructor sets only one of the two, so the other keeps its default.
 */
package app.route;

import devshare.DevShare.RouteHandler;
import devshare.DevShare.ShareCallback;

public class RouteOptions {
    public ShareCallback route;
    public RouteHandler callback;
    public String name;
    /**
     * Stays false when the ShareCallback constructor is used, and route stays null with the
     * boolean one.
     */
    public boolean enabled = false;

    public RouteOptions(boolean enabled, String name, RouteHandler callback) {
        this.enabled = enabled;
        this.callback = callback;
        this.name = name;

    }

    public RouteOptions(ShareCallback route, String name, RouteHandler callback) {
        this.route = route;
        this.callback = callback;
        this.name = name;

    }

    public ShareCallback getRoute() {
        return route;
    }

    public RouteHandler getCallback() {
        return callback;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
