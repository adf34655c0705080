/*
 * Entry screen that initializes the activity and hides non-system overlay windows over itself. It
 * then forwards to the login screen, passing any incoming link URI as the appLinkData string
 * extra, and finishes so it leaves the back stack.
 */
package com.prilavio.vpsxprint;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.prilavio.vpsxprint.session.login.LoginConnectActivity;

public class VxSplashScreenActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        VxInitialize.initializeActivity( this );
        getWindow().setHideOverlayWindows( true );

        Intent intent = getIntent();
        intent.getAction();
        Uri data = intent.getData();

        Intent launchIntent = new Intent(this, LoginConnectActivity.class);
        if( data != null )
            launchIntent.putExtra( "appLinkData", data.toString() );
        startActivity( launchIntent );
        finish();
    }
}
