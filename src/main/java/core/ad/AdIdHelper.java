package core.ad;

/**
 * Stand-in for the ad id lookup: there is no ad service, so a feature's entrance id is its feature type.
 */
public class AdIdHelper {

    public static int getEntranceId(int featureType) {
        return featureType;
    }
}
