/*
 * Plain holder for an ad slot's numeric id.
 */
package app.ad.manager.adapter;

public class AdSlot {

    public int slotId;

}
