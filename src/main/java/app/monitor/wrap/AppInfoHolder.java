/*
 * Wraps a CleanDatabase reference in a public field set at construction.
 */
package app.monitor.wrap;

import app.database.CleanDatabase;

public class AppInfoHolder {
  public CleanDatabase info;

  public AppInfoHolder(CleanDatabase database) {
    this.info = database;
  }
}
