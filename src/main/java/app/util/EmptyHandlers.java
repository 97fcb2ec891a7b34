/*
 * Offers four static handlers, named after lifecycle stages, that take a DeviceInfoCallback and do
 * nothing with it.
 */
package app.util;

import device.DeviceInfoCallback;

public final class EmptyHandlers {

   public static void onStart(DeviceInfoCallback callback) {
   }

   public static void onStop(DeviceInfoCallback callback) {
   }

   public static void onPause(DeviceInfoCallback callback) {
   }

   public static void onResume(DeviceInfoCallback callback) {
   }
}
