/*
 * Static helpers that start the app's screens by intent and tint icons with the online color.
 * routeToLogin, routeToMainMenu, returnToMainMenu and routeToLegal fall back to the application's
 * current activity when given null. routeToPrint and routeToScan use the given activity directly,
 * so they need a non-null one, and they read their document from the user session's login routing.
 */
package com.prilavio.vpsxprint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.prilavio.vpsxprint.screens.HpLegalActivity;
import com.prilavio.vpsxprint.screens.HpMainListActivity;
import com.prilavio.vpsxprint.session.login.LoginConnectActivity;
import com.prilavio.vpsxprint.session.login.LoginRouting;

public class VxInterfaceProcessing {

    public static void routeToLogin( Activity activity ) {

        if(activity == null) {
            activity = ((VxApplication)VxApplication.application).getCurrentActivity();
        }

        Intent intent = new Intent( activity, LoginConnectActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra( "AutoConnect", true );
        activity.startActivity( intent );
    }

    public static void routeToMainMenu( Activity activity ) {

        if( activity == null ) {

            activity = ((VxApplication)VxApplication.application).getCurrentActivity();
        }

        Intent intent = new Intent(activity, HpMainListActivity.class );
        // With CLEAR_TOP, when the main list is already in the task, the activities above it are
        // finished and it is brought forward, so no second copy is stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity( intent );
    }

    /**
     * Works like routeToMainMenu but also finishes the given or fallback activity after the start,
     * so that activity ends even if it was not above the main list.
     */
    public static void returnToMainMenu( Activity activity ) {

        if( activity == null ) {
            activity = ((VxApplication)VxApplication.application).getCurrentActivity();
        }

        Intent intent = new Intent( activity, HpMainListActivity.class );
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        activity.startActivity( intent );
        activity.finish();
    }

    public static void routeToPrint( Activity activity ) {

        LoginRouting loginRouting = VxApplication.getUserSession().loginRouting;

        Intent intent = new Intent( activity, HpMainListActivity.class );
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        // The PrintDocument and printCopies extras carry the document and copy count held in the
        // session's login routing.
        intent.putExtra( "PrintDocument", loginRouting.getPrintDocument() );
        intent.putExtra( "printCopies", loginRouting.getPrintCopies() );
        activity.startActivity( intent );
    }

    public static void routeToScan( Activity activity ) {

        LoginRouting loginRouting = VxApplication.getUserSession().loginRouting;

        Intent intent = new Intent( activity, HpMainListActivity.class );
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        // The scan extra is filled from getPrintDocument, the same routing value that routeToPrint
        // sends, and no copy count is passed.
        intent.putExtra( "ScanDocument", loginRouting.getPrintDocument() );
        activity.startActivity( intent );
    }

    public static void routeToLegal( Activity activity ) {

        if( activity == null ) {
            activity = ((VxApplication)VxApplication.application).getCurrentActivity();
        }

        Intent intent = new Intent( activity, HpLegalActivity.class );
        activity.startActivity( intent );
    }

    /**
     * Opens the URL with ACTION_VIEW in whichever app handles it; the start goes through the
     * current activity with no null check, so one must exist.
     */
    public static void openWebPage(String url) {

        Uri page = Uri.parse( url );
        Intent intent = new Intent( Intent.ACTION_VIEW, page );
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ((VxApplication)VxApplication.application).getCurrentActivity().startActivity( intent );
    }

    public static void updateDefaultImageColor( Context context, ImageView image ) {

        if( (context != null) && (image != null) ) {

            int color = ContextCompat.getColor( context, R.color.online );
            // SRC_ATOP paints the color only where the image already has pixels, so its shape is
            // kept; nothing happens when the context or image is null.
            image.setColorFilter( color, PorterDuff.Mode.SRC_ATOP );
        }
    }

    public static void updateDefaultMenuItemColor( Context context, MenuItem menuItem ) {

        if( (context != null) && (menuItem != null) && (menuItem.getIcon() != null) ) {

            int color = ContextCompat.getColor( context, R.color.online );
            // The icon drawable is tinted in place; a menu item without an icon is skipped.
            menuItem.getIcon().setColorFilter( color, PorterDuff.Mode.SRC_ATOP );
        }
    }

}
