/*
 * Popup menu helper. create applies the app's popup style and inflates a menu resource. show can
 * force item icons to appear by using reflection on PopupMenu's internal helper.
 */
package com.prilavio.vpsxprint.screens.views;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class VxPopupMenu extends PopupMenu
{
    public VxPopupMenu(@NonNull Context context, @NonNull View anchor) {
        super(context, anchor);
    }

    /**
     * PopupMenu takes its look from the context theme, so the style has to be supplied through the
     * wrapper.
     */
    public static VxPopupMenu create(Context context, View anchor, int menuResource) {
        // Must use context wrapper that contains popup menu style
        Context wrapper = new ContextThemeWrapper( context, R.style.PopupMenu );

        VxPopupMenu popupMenu = new VxPopupMenu( wrapper, anchor );
        popupMenu.inflate(menuResource);

        return popupMenu;
    }

    /**
     * Takes any PopupMenu. When showIcons is false, or when the reflection fails, the menu is
     * shown in the normal way.
     */
    public static void show( final PopupMenu popupMenu, boolean showIcons ) {

        if ( showIcons ) {
            try {
                // mPopup is PopupMenu's private helper field; setAccessible is needed to read it.
                Field mFieldPopup = PopupMenu.class.getDeclaredField( "mPopup" );
                mFieldPopup.setAccessible( true );

                Object menuPopupHelper = mFieldPopup.get( popupMenu );

                if ( menuPopupHelper != null ) {
                    Class<?> classPopupHelper = menuPopupHelper.getClass( );
                    // getDeclaredMethod finds only methods declared on the helper's own class, not
                    // those it inherits.
                    Method method = classPopupHelper.getDeclaredMethod( "setForceShowIcon", boolean.class );
                    method.invoke( menuPopupHelper, true );
                }
            }
            catch( Exception e ) {
                Message.logException( "VxPopupMenu.show", "updating setForceShowIcon", e );
                popupMenu.show( );
                return;
            }
        }

        popupMenu.show( );
    }
}
