/*
 * Mutable holder for a single float, set from the constructor's value argument.
 */
package app.model.flags;

public class FloatHolder {
   public float value = 0.0F;

   public FloatHolder(float value, int flags) {
      this.value = value;
   }
}
