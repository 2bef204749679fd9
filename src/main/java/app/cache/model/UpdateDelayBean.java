/*
 * Pairs a package name with a delay time point for delayed cleaning.
 */
package app.cache.model;

/**
 * 延迟清理的应用包名及其时间点
 */
public class UpdateDelayBean {

    /**
     * CacheDataUpdateTask stores this value plus the service's own time point, not the value
     * alone.
     */
    public Long   timePoint;
    public String pkgName;

    public UpdateDelayBean() {

    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CleanUpdateDelayBean [")
            .append("mPkgName=").append(pkgName).append(", ")
            .append("mTimePoint=").append(timePoint).append ("]");
        return sb.toString();
    }
}
