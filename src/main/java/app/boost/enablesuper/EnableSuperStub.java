/*
 * Empty class with no fields or methods in this package.
 */
package app.boost.enablesuper;

public class EnableSuperStub {
}
