/*
 * Event carrying the image album whose files AlbumListFragment should remove.
 */
package app.clean.event2;

import com.pelmezo.cleanmst.functions.filecategory.ImageAlbum;

public class AlbumRemovedEvent {
    public ImageAlbum album;
}
