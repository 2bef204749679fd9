/*
 * Presents the image paths and then the video paths of one or more CleanItem2 objects as a single
 * adapter list. Positions below images.size() are images. Later positions index videos after
 * subtracting that size. Both getItem and getView use this split. Row views are reused through a
 * ViewHolder kept in the view's tag.
 */
package app.clean.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.cache.model.CleanItem2;
import app.clean.main.util.image.ImageLoader2;

import com.pelmezo.cleanmst.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends BaseAdapter
{
    public static class ViewHolder
    {

        public ImageView imageView;
        public ImageView playIcon;

    }


    public ArrayList<String> images;
    public ArrayList<String> videos;
    public Context context;
    public LayoutInflater inflater;

    /**
     * addAll copies the item's paths into the adapter's own lists, so the adapter's counts are
     * fixed at construction.
     */
    public GalleryAdapter(Context context1, CleanItem2 cleanitem2)
    {
        images = new ArrayList();
        videos = new ArrayList();
        context = context1;
        inflater = LayoutInflater.from(context1);
        images.addAll(cleanitem2.imagePaths);
        videos.addAll(cleanitem2.videoPaths);
    }

    /**
     * All images from every item come first, then all videos, so items are not kept together. For
     * example, A (2 images, 1 video) and B (1 image) give images at positions 0–2 and A's video at
     * 3.
     */
    public GalleryAdapter(Context context1, List<CleanItem2> l)
    {
        images = new ArrayList();
        videos = new ArrayList();
        context = context1;
        inflater = LayoutInflater.from(context1);
        for (CleanItem2 cleanitem2 : l)
        {
            images.addAll(cleanitem2.imagePaths);
            videos.addAll(cleanitem2.videoPaths);
        }

    }

    public int getCount()
    {
        return images.size() + videos.size();
    }

    public Object getItem(int i)
    {
        ArrayList arraylist;

        // For example, with 3 images, position 4 returns videos.get(1).
        if (i < images.size())
        {
            arraylist = images;
        } else
        {
            arraylist = videos;
            i -= images.size();
        }
        return arraylist.get(i);
    }

    public long getItemId(int i)
    {
        // Ids equal positions.
        return (long)i;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        ViewHolder viewholder;
        // The layout is inflated only when there is no view to reuse. The holder is stored with
        // setTag, so reused views skip findViewById.
        if (view == null)
        {
            view = inflater.inflate(R.layout.clean_confirm_gallery_view, viewgroup, false);
            viewholder = new ViewHolder();
            viewholder.imageView = (ImageView)view.findViewById(R.id.clean_comfirm_image_item);
            viewholder.playIcon = (ImageView)view.findViewById(R.id.video_tap);
            view.setTag(viewholder);
        } else
        {
            viewholder = (ViewHolder)view.getTag();
        }
        // Image rows load through a type-1 ImageRequest and show playIcon. Video rows load through
        // display and hide playIcon.
        if (i < images.size())
        {
            String s = images.get(i);
            ImageLoader2.ImageRequest imagerequest = new ImageLoader2.ImageRequest(s, viewholder.imageView);
            imagerequest.type = 1;
            ImageLoader2.getInstance(context).submit(imagerequest);
            viewholder.playIcon.setVisibility(View.VISIBLE);
        } else
        {
            String s1 = videos.get(i - images.size());
            ImageLoader2.getInstance(context).display(s1, viewholder.imageView);
            viewholder.playIcon.setVisibility(View.GONE);
        }
        return view;
    }
}
