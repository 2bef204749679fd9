/*
 * Empty placeholder class in the bean package, with no state or behaviour.
 */
package app.monitor.bean;

public class ScanState {
}
