/*
 * Mutable holder for one public int count, set by its constructor.
 */
package app.monitor.bean;

public class CounterBean {

  public int count = 0;

  public CounterBean(int count) {
    this.count = count;
  }
}
