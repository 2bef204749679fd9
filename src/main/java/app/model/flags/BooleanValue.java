/*
 * Mutable wrapper for a single boolean, set from the constructor argument.
 */
package app.model.flags;

public class BooleanValue {
   public boolean value = false;

   public BooleanValue(boolean value) {
      this.value = value;
   }
}
