/*
 * Plain holder pairing a numeric code and level with a message string; every field is public and
 * mutable.
 */
package app.monitor.bean;

public class StatusInfo {

    public int code = 0;
    public String message = "";
    public int level = 0;

    public StatusInfo(int code, int level, String message) {

        this.code = code;
        this.level = level;
        this.message = message;
    }
}
