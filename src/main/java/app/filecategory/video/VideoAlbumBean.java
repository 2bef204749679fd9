package app.filecategory.video;

import com.pelmezo.cleanmst.ui.view.GroupSelectBox;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of one folder. size is the sum of the sizes of files.
 */
public class VideoAlbumBean {
    public String path;
    public String name;
    public long size;
    public final List<VideoFileBean> files = new ArrayList<>();
    public GroupSelectBox.SelectionState selectState = GroupSelectBox.SelectionState.NONE_SELECTED;
}
