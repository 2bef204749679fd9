/*
 * Displays one image file in a zoomable PhotoView. onCreateView inflates the layout, and
 * onViewCreated then reads the path from the arguments, sizes and sets up the view, and hands the
 * load to ImageLoader2 with a default drawable.
 */
package app.clean.duplicate.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;

import app.clean.main.util.image.ImageLoader2;
import app.storage2.target.ImageTarget;
import app.ui.fragment.ContentFragment;
import uk.co.senab.photoview.PhotoView;

/**
 * Shows the image whose path is passed in the "key_path" argument in a zoomable view.
 */
public class ImageDetailFragment2 extends ContentFragment
{
    /**
     * Stays null when the fragment has no arguments, and the load then runs with a null path.
     */
    public String imagePath;
    public PhotoView photoView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_detail_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            imagePath = arguments.getString("key_path");
        }

        // This runs in onViewCreated rather than onCreateView so that the inflated root already
        // exists when the view is looked up.
        photoView = (PhotoView) findViewInRoot(R.id.photo);
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();

        // Caps the view at the screen size in pixels, so a large image is scaled down to fit
        // instead of being drawn at full size.
        photoView.setMaxHeight(displayMetrics.heightPixels);
        photoView.setMaxWidth(displayMetrics.widthPixels);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setZoomable(true);
        // With this set to false, the parent does not take over the drag when the zoomed image
        // reaches an edge.
        photoView.setAllowParentInterceptOnEdge(false);

        // The cache key is the path with a prefix. A null path gives the text "keynull", by Java
        // string concatenation.
        String key = "key" + this.imagePath;
        ImageLoader2.with(CleanApplication.getAppContext())
                .load(this.imagePath, key, new ImageTarget(this.photoView, true), R.drawable.image_detail_default, 1);
    }

    @Override
    public boolean hasBackStackEntries() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
