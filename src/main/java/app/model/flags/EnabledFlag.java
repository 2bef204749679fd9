/*
 * Mutable holder for one boolean flag that starts as true.
 */
package app.model.flags;

public class EnabledFlag {
	public boolean enabled = true;
}
