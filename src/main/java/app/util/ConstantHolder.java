/*
 * Exposes one empty Companion object through a static field; neither class declares anything else.
 */
package app.util;

public class ConstantHolder {

   public static final Companion Companion = new Companion();

   public static final class Companion {
      public Companion() {
      }
   }
}
