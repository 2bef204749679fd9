/*
 * Mutable record of one process; -1, -99, empty strings and null mark unfilled fields.
 */
package app.system.proc;

public class ProcessStat {
    
    public int pid = -1;
    public String name = "";
    public int priority = -1;
    public String[] cmdline = null;
    
    public int niceValue = -99;
    public int minorFaults = -99;
    public int majorFaults = -99;
    public String state = "";
}
