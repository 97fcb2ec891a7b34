/*
 * Supplies service entries loaded through a Context and lets them be reloaded.
 */
package app.service;

import android.content.Context;

import java.util.List;

public interface EntryProvider {

    List<ServiceEntry> loadEntries(Context ctx);

    void reload(Context ctx);

}
