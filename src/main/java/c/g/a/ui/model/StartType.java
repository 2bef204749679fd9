/*
 * Entry points, each with the short string it reports as its value.
 */
package c.g.a.ui.model;

public enum StartType {
    FirstStart("sc"),
    NoFirstStart("fsc"),
    HomeSpecialSigning("home_special_signing"),
    Second("second"),
    CleanLaji("laji"),
    Boost("boost"),
    CPU("cpu"),
    Inner("toolbar");

    /**
     * Sent as the event entrance; for example, VipTipsDialog sends "home_special_signing".
     */
    public String value;

    private StartType(String str) {
        this.value = str;
    }
}
