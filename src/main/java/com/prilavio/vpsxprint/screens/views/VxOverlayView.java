/*
 * Wraps an overlay made of a container, an image and a text view found in an activity. create
 * looks up the views and hides the container. After that, setImage and setText fill it and show
 * and hide toggle the container's visibility.
 */
package com.prilavio.vpsxprint.screens.views;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prilavio.vpsxprint.R;

public class VxOverlayView
{
    private Activity activity;
    private RelativeLayout layout;
    private ImageView imageView;
    private TextView textView;

    private VxOverlayView( ) { }

    public static VxOverlayView create( Activity activity )
    {
        VxOverlayView view = new VxOverlayView( );

        view.activity = activity;

        view.layout = activity.findViewById( R.id.overlay_layout );
        view.layout.setVisibility( View.GONE );

        // The image and text are looked up in the whole activity, not inside the overlay
        // container.
        view.imageView = view.activity.findViewById( R.id.image_view );
        view.textView = view.activity.findViewById( R.id.overlay_text );

        return view;
    }

    public void setImage(int resourceId)
    {
        imageView.setImageResource( resourceId );

        // SRC_IN keeps the image's alpha but paints it entirely in the gray theme color.
        imageView.setColorFilter(
                ContextCompat.getColor( activity, R.color.light_theme_gray ),
                PorterDuff.Mode.SRC_IN
        );
    }

    public void setText(String text) { textView.setText( text ); }
    public void setText(int resourceId) { textView.setText( activity.getString( resourceId ) ); }

    public void show( ) { layout.setVisibility( View.VISIBLE ); }
    public void hide( ) { layout.setVisibility( View.GONE ); }
}
