package com.prilavio.vpsxprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.screens.HpMainListActivity;
import com.prilavio.vpsxprint.session.WebAuthActivity;
import com.prilavio.vpsxprint.session.login.LoginConnectActivity;
import com.prilavio.vpsxprint.session.login.LoginGatewayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.State;


/** Gateway sign-in: the sign-in page, the redirect link back to the app, tokens, GatewayLogon. */
@RunWith(RobolectricTestRunner.class)
public class GatewayTest extends StandInServer {

    /**
     * Runs before every test, so each starts in gateway mode unless it sets further flags on the
     * state itself.
     */
    @Before
    public void useGateway() {
        server.state().security = "gateway";
    }

    @Test
    public void gatewaySignInThroughTheSignInPageOpensTheMainMenu() throws Exception {
        // Besides the menu screen and the user id, the code exchange must leave a non-empty
        // refresh token in Config.
        Activity menu = signInThroughBrowser();
        assertEquals(HpMainListActivity.class, menu.getClass());
        assertEquals("carol", VxApplication.getUserSession().userId);
        assertFalse(Config.getRefreshToken().isEmpty());
    }

    @Test
    public void gatewayDirectDiscoversTheEndpointsAndSignsIn() throws Exception {
        // With gatewayDirect set, the endpoints are discovered, and the session's token endpoint
        // must end in the token path.
        server.state().gatewayDirect = true;
        Activity menu = signInThroughBrowser();
        assertEquals(HpMainListActivity.class, menu.getClass());
        assertTrue(VxApplication.getUserSession().tokenUriEndpoint.endsWith("/oauth/token"));
        assertEquals("carol", VxApplication.getUserSession().userId);
    }

    @Test
    public void refusedStoredTokenIsRefreshedAndSignInRetried() throws Exception {
        // Signs in first, then marks the stored access token expired on the server. The restart
        // must then get a new token and sign in again without the browser.
        signInThroughBrowser();
        String refused = Config.getAccessToken();
        server.state().expireToken(refused);
        // An empty session id means the restart cannot reuse the old session and has to sign in
        // again.
        VxApplication.getUserSession().sessionId = "";

        Activity gateway = restart();
        Activity menu = AppDriver.awaitNext(gateway);
        assertEquals(HpMainListActivity.class, menu.getClass());
        // The new access token must differ from the refused one, and the server must know it as
        // valid.
        assertNotEquals(refused, Config.getAccessToken());
        assertTrue(server.state().tokens.get(Config.getAccessToken()).valid());
    }

    @Test
    public void closingTheSignInPageGoesBackToTheGatewayScreenWithoutSigningIn() throws Exception {
        // Only opens the web screen and closes it. No credentials are ever submitted.
        Activity gateway = connect(server.url());
        AppDriver.tap(gateway.findViewById(R.id.login_button));
        Activity web = AppDriver.awaitNext(gateway);
        assertEquals(WebAuthActivity.class, web.getClass());
        AppDriver.tap(web.findViewById(R.id.close_button_icon));
        assertTrue(web.isFinishing());
        // The finishing web screen leads back to the connect screen, which forwards to the gateway
        // screen once more.
        Activity connect = AppDriver.follow(web);
        Activity again = AppDriver.awaitNext(connect);
        assertEquals(LoginGatewayActivity.class, again.getClass());
        // After idling, the gateway screen must have started nothing further, and the session id
        // stays empty: a cancel gives no sign-in.
        AppDriver.idle();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(VxApplication.getUserSession().sessionId.isEmpty());
    }

    @Test
    public void refusedRefreshTokenOnGatewayDirectEndsAtConnectWithAuthenticationError() throws Exception {
        server.state().gatewayDirect = true;
        signInThroughBrowser();
        State.Token token = server.state().tokens.get(Config.getAccessToken());
        // Both flags change under the state's monitor, so any code reading the state under the
        // same lock sees them together.
        synchronized (server.state()) {
            token.expired = true;
            token.refreshUsed = true;   // the token endpoint answers 400 invalid_grant
        }
        VxApplication.getUserSession().sessionId = "";

        Activity gateway = restart();
        Activity connect = AppDriver.awaitNext(gateway);
        // With the refresh refused, the app falls back to the connect screen, clears
        // accessTokenValid and leaves the authentication error text visible on the gateway screen.
        assertEquals(LoginConnectActivity.class, connect.getClass());
        assertFalse(VxApplication.accessTokenValid);
        assertTrue(AppDriver.visibleTexts(gateway).contains(gateway.getString(R.string.AuthenticationError)));
    }

    /** A new start with the saved URL and a gateway token: the app connects and starts the sign-in by itself. */
    private Activity restart() throws Exception {
        // No URL is typed here. The gateway screen is reached from the URL an earlier sign-in
        // saved, so this only works after signInThroughBrowser.
        Activity gateway = AppDriver.awaitNext(AppDriver.follow(AppDriver.start(AppDriver.launcherIntent())));
        assertEquals(LoginGatewayActivity.class, gateway.getClass());
        return gateway;
    }

    /** From the app's start to the gateway screen, the URL typed. */
    private Activity connect(String url) throws Exception {
        // Unlike restart, the URL is typed into the connect screen.
        Activity gateway = AppDriver.connect(AppDriver.follow(AppDriver.start(AppDriver.launcherIntent())), url);
        assertEquals(LoginGatewayActivity.class, gateway.getClass());
        return gateway;
    }

    /** Sign in on the gateway screen; the test plays the browser and hands the redirect link to the launcher. */
    private Activity signInThroughBrowser() throws Exception {
        Activity gateway = connect(server.url());
        AppDriver.tap(gateway.findViewById(R.id.login_button));
        Activity web = AppDriver.awaitNext(gateway);
        assertEquals(WebAuthActivity.class, web.getClass());
        // a browser drops the white space in a URL
        String page = shadowOf((WebView) web.findViewById(R.id.web_auth_webview)).getLastLoadedUrl().replaceAll("\\s", "");
        // A plain GET of the page stands in for the browser showing the sign-in form, and it must
        // answer 200.
        HttpURLConnection form = (HttpURLConnection) new URL(page).openConnection();
        assertEquals(200, form.getResponseCode());
        // Redirects are not followed, so the 302 and its Location header, the link back to the app
        // carrying the code, can be read directly.
        HttpURLConnection submit = (HttpURLConnection) new URL(page + "&user=carol&password=carol123").openConnection();
        submit.setInstanceFollowRedirects(false);
        assertEquals(302, submit.getResponseCode());
        String link = submit.getHeaderField("Location");
        assertTrue(link.contains("code="));

        // The link is handed over as a browser would: a VIEW intent in the browsable category,
        // resolved by the package manager, so the manifest's filter is tested as well.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo launcher = AppDriver.context().getPackageManager().resolveActivity(view, 0);
        assertNotNull("no launcher VIEW filter for " + link, launcher);
        view.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // The resolved activity leads to the connect screen and then the gateway screen that
        // finishes the sign-in. The screen opened after that is returned.
        Activity connect = AppDriver.follow(AppDriver.start(view));
        Activity signingIn = AppDriver.awaitNext(connect);
        assertEquals(LoginGatewayActivity.class, signingIn.getClass());
        return AppDriver.awaitNext(signingIn);
    }
}
