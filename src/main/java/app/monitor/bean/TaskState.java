/*
 * Empty placeholder class in the bean package; it declares no members at all.
 */
package app.monitor.bean;

public class TaskState {
}
