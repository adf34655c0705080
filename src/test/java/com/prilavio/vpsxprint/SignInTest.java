/*
 * Robolectric tests of the way in from the launcher: the first-start notice, connecting to a
 * server, signing in, and the messages for a wrong password, an empty URL or an unreachable
 * server. Each test starts from the launcher intent and follows the splash screen to the connect
 * screen. It then checks what is shown, what Config and the session hold, and which activity was
 * or was not started. The tests use the server the base class starts.
 */
package com.prilavio.vpsxprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.screens.HpMainListActivity;
import com.prilavio.vpsxprint.session.login.LoginCredentialsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import stubserver.MobileConnector;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends StandInServer {

    @Test
    public void firstStartNoticeAcceptedByItsButtonThenConnectAndSignInOpenTheMainMenu() throws Exception {
        Activity connect = AppDriver.follow(AppDriver.start(AppDriver.launcherIntent()));
        View connectButton = connect.findViewById(R.id.connect_button);
        // Until the notice is accepted, it is shown and the connect button stays disabled.
        assertTrue(connect.findViewById(R.id.hp_privacy_alert).isShown());
        assertFalse(connectButton.isEnabled());
        AppDriver.tap(connect.findViewById(R.id.hp_privacy_continue));
        assertFalse(connect.findViewById(R.id.hp_privacy_alert).isShown());
        assertTrue(connectButton.isEnabled());

        Activity menu = AppDriver.signIn(connect, server.url(), "alice", "alice123");
        assertEquals(HpMainListActivity.class, menu.getClass());
        // A second started activity would mean the main menu was opened twice.
        assertNull("the main menu is started once", shadowOf(menu).getNextStartedActivity());
        assertEquals(server.url().replaceAll("/$", ""), Config.getMobileConnectorURL());
        assertFalse(VxApplication.getUserSession().sessionId.isEmpty());
        RecyclerView tiles = menu.findViewById(R.id.RecyclerView);
        // The tiles are filled after the menu starts, so the test waits for a non-empty adapter
        // before reading texts.
        AppDriver.waitFor(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 0);
        assertTrue(AppDriver.visibleTexts(menu).contains(menu.getString(R.string.Documents)));

        // the next start: the notice stays accepted
        Activity again = AppDriver.follow(AppDriver.start(AppDriver.launcherIntent()));
        // Acceptance is kept across starts, so a second launch shows no notice and the button is
        // enabled.
        assertFalse(again.findViewById(R.id.hp_privacy_alert).isShown());
        assertTrue(again.findViewById(R.id.connect_button).isEnabled());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // text is laid out in lines
    @org.robolectric.annotation.Config(qualifiers = "w280dp")   // a screen on which the notice's title wraps to five lines
    public void noticeWhoseTitleTakesFiveLinesIsNotMadeSmaller() throws Exception {
        Activity connect = AppDriver.follow(AppDriver.start(AppDriver.launcherIntent()));
        View notice = connect.findViewById(R.id.hp_privacy_alert);
        // The height is taken before the delayed resize so the later height can be compared with
        // it.
        int height = notice.getLayoutParams().height;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));   // the notice is resized 200 ms after it shows
        assertEquals(5, ((TextView) connect.findViewById(R.id.hp_privacy_alert_label)).getLineCount());
        // The resize may keep or grow the height, but never shrink it below the first value.
        assertTrue(notice.getLayoutParams().height >= height);
    }

    @Test
    public void wrongPasswordGivesItsMessageAndStaysOnSignIn() throws Exception {
        // Connecting to the server leads to the credentials screen, where user id and password are
        // typed.
        Activity credentials = AppDriver.connect(AppDriver.follow(AppDriver.start(AppDriver.launcherIntent())), server.url());
        assertEquals(LoginCredentialsActivity.class, credentials.getClass());
        ((TextView) credentials.findViewById(R.id.userid)).setText("alice");
        ((TextView) credentials.findViewById(R.id.password)).setText("wrong");
        AppDriver.tap(credentials.findViewById(R.id.login_button));
        String message = credentials.getString(R.string.InvalidUsrOrPwd);
        AppDriver.waitFor(() -> AppDriver.visibleTexts(credentials).contains(message));
        assertTrue(VxApplication.getUserSession().sessionId.isEmpty());
        // Staying on sign-in means no activity was started and no session id was set.
        assertNull(shadowOf(credentials).getNextStartedActivity());
    }

    @Test
    public void emptyOrUnreachableServerGivesItsMessage() throws Exception {
        Activity connect = AppDriver.follow(AppDriver.start(AppDriver.launcherIntent()));
        AppDriver.acceptPrivacyNotice(connect);
        ((TextView) connect.findViewById(R.id.mobile_connector_url)).setText("");
        AppDriver.tap(connect.findViewById(R.id.connect_button));
        String noUrl = connect.getString(R.string.MobileConnectorUrlNotSpecified);
        AppDriver.waitFor(() -> AppDriver.visibleTexts(connect).contains(noUrl));

        int port = server.port();
        // Stopping the server and reusing its port gives a URL where nothing listens.
        server.stop();
        ((TextView) connect.findViewById(R.id.mobile_connector_url)).setText("http://127.0.0.1:" + port + "/mx/");
        AppDriver.tap(connect.findViewById(R.id.connect_button));
        String unreachable = connect.getString(R.string.UnableToConnect);
        AppDriver.waitFor(() -> AppDriver.visibleTexts(connect).contains(unreachable));
        assertNull(shadowOf(connect).getNextStartedActivity());
        // A new server is started so the base class's stopServer has a running one to stop.
        server = MobileConnector.start(0);
    }
}
