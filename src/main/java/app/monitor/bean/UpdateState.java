/*
 * Empty placeholder class in the bean package, with no fields or methods.
 */
package app.monitor.bean;

public class UpdateState {
}
