/*
 * Robolectric tests that the launcher intent opens the splash screen, which forwards to the
 * connect screen. A view link given to the launcher is carried through to the connect screen. When
 * the app.start property is set, the first test also prints the visible texts and saves a
 * screenshot, which the class-wide native graphics mode makes real.
 */
package com.prilavio.vpsxprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.prilavio.vpsxprint.session.login.LoginConnectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void launcherOpensTheConnectScreen() throws Exception {
        Activity splash = AppDriver.start(AppDriver.launcherIntent());
        assertEquals(VxSplashScreenActivity.class, splash.getClass());
        // follow returns the screen the splash started, which must be the connect screen.
        Activity connect = AppDriver.follow(splash);
        assertEquals(LoginConnectActivity.class, connect.getClass());
        assertEquals(View.VISIBLE, connect.findViewById(R.id.mobile_connector_url).getVisibility());
        assertTrue(AppDriver.visibleTexts(connect).contains(((Button) connect.findViewById(R.id.connect_button)).getText().toString()));
        String shot = System.getProperty("app.start");   // the README's start command
        // Without the property the test only asserts, and prints and saves nothing.
        if (shot != null) {
            System.out.println(String.join("\n", AppDriver.visibleTexts(connect)));
            AppDriver.screenshot(connect, shot);
        }
    }

    @Test
    public void linkGivenToTheLauncherReachesSignIn() throws Exception {
        Intent launch = AppDriver.launcherIntent()
                .setAction(Intent.ACTION_VIEW)
                .setData(Uri.parse("com.hp.mobileconnecter://redirect?code=abc"));
        Activity splash = AppDriver.start(launch);
        Activity connect = AppDriver.follow(splash);
        // The launcher's data string reaches the connect screen unchanged as its appLinkData
        // extra.
        assertEquals("com.hp.mobileconnecter://redirect?code=abc", connect.getIntent().getStringExtra("appLinkData"));
    }
}
