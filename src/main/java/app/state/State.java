/*
 * Groups three named Sentinel constants for null, uninitialized and done states, shared through
 * static fields.
 */
package app.state;

import common.Sentinel;

public final class State {

    public static final Sentinel NULL_STATE = new Sentinel("NULL");
    public static final Sentinel UNINITIALIZED_STATE = new Sentinel("UNINITIALIZED");
    public static final Sentinel DONE_STATE = new Sentinel("DONE");


}
