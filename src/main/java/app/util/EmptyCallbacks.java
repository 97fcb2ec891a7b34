/*
 * Offers a static DeviceEvent handler whose empty body ignores every event.
 */
package app.util;

import event.DeviceEvent;

public final class EmptyCallbacks {

   public static void onEvent(DeviceEvent event) {
   }
}
