/*
 * Empty placeholder class in the bean package; it declares no members.
 */
package app.monitor.bean;

public class CleanupState {
}
