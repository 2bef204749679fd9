/*
 * Empty-state layout pairing an image with a message. The two child views are looked up by id
 * after inflation, so the setters work only once onFinishInflate has run.
 */
package com.pelmezo.cleanmst.core.common.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmezo.cleanmst.R;

public class NoContentView extends RelativeLayout
{

    public Context context;
    public ImageView imageView;
    public TextView textView;

    public NoContentView(Context context1, AttributeSet attributeset)
    {
        super(context1, attributeset);
        context = context1;
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        imageView = (ImageView)findViewById(R.id.no_content_imageview);
        textView = (TextView)findViewById(R.id.no_content_textview);
    }

    public void setNoContentImage(int i)
    {
        // The int overload sets the background resource, while the Drawable overload sets the
        // image content.
        imageView.setBackgroundResource(i);
    }

    public void setNoContentImage(Drawable drawable)
    {
        imageView.setImageDrawable(drawable);
    }

    public void setNoContentText(int i)
    {
        // Resolves the string resource through the context kept from construction.
        textView.setText(context.getResources().getString(i));
    }

    public void setNoContentText(String s)
    {
        textView.setText(s);
    }
}
