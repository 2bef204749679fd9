/*
 * Row pairing a ProcessInfo with a RunningAppInfo value; both fields are public.
 */
package app.monitor.model;

import app.ui.expandlist.RunningAppInfo;

public class ProcessRow {
    public ProcessInfo process;

  public RunningAppInfo value;
}
