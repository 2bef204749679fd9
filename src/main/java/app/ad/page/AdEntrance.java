/*
 * Base for ad entrances that stores the type given at construction and has an empty onRelease hook
 * for subclasses.
 */
package app.ad.page;

public abstract class AdEntrance {

    /**
     * 入口的原始类型
     */
    public int entranceType = 0;


    public AdEntrance(int entranceType) {
        this.entranceType = entranceType;
    }

    public void onRelease() {

    }
}
