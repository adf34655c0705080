package com.prilavio.vpsxprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.screens.HpMainListActivity;
import com.prilavio.vpsxprint.session.login.LoginGuestActivity;
import com.prilavio.vpsxprint.session.login.LoginGuestAuthActivity;
import com.prilavio.vpsxprint.session.login.LoginGuestRegActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.MobileConnector;


/** Guest access: register (e-mail, registration code), authenticate with the e-mailed code, sign in. */
@RunWith(RobolectricTestRunner.class)
public class GuestTest extends StandInServer {
    /**
     * Serves both as the id typed at registration and as the user id expected in the session after
     * sign-in.
     */
    private static final String GUEST = "gina@example.com";

    @Before
    public void useGuests() {
        // Runs before every test, so each one talks to a server in guest mode.
        server.state().security = "guest";
    }

    @Test
    public void guestRegistersAuthenticatesAndSignsIn() throws Exception {
        Activity guest = authenticatedGuest(server);
        AppDriver.tap(guest.findViewById(R.id.login_button));
        Activity menu = AppDriver.awaitNext(guest);
        assertEquals(HpMainListActivity.class, menu.getClass());
        // The guest's e-mail address becomes the session's user id.
        assertEquals(GUEST, VxApplication.getUserSession().userId);
    }

    @Test
    public void badEmailWrongRegistrationCodeAndWrongAuthenticationCodeGiveTheirMessages() throws Exception {
        Activity reg = registration(server);
        ((TextView) reg.findViewById(R.id.guest_id)).setText("gina.example.com");
        // The address has a dot where the at sign belongs, and the invalid-address message must
        // appear.
        AppDriver.tap(reg.findViewById(R.id.register_button));
        String badEmail = reg.getString(R.string.InvalidEmailAddress);
        AppDriver.waitFor(() -> AppDriver.visibleTexts(reg).contains(badEmail));

        ((TextView) reg.findViewById(R.id.guest_id)).setText(GUEST);
        ((TextView) reg.findViewById(R.id.registration_code)).setText("WRONG");
        AppDriver.tap(reg.findViewById(R.id.register_button));
        // A wrong registration code gives the literal server message and must leave the server's
        // guest list empty.
        AppDriver.waitFor(() -> AppDriver.visibleTexts(reg).contains("INVALID REGISTRATION CODE"));
        assertTrue(server.state().guests.isEmpty());

        ((TextView) reg.findViewById(R.id.registration_code)).setText(server.state().guestRegCode);
        // With the server's real code, registration goes through to the authentication screen.
        AppDriver.tap(reg.findViewById(R.id.register_button));
        Activity auth = AppDriver.awaitNext(reg);
        assertEquals(LoginGuestAuthActivity.class, auth.getClass());
        ((TextView) auth.findViewById(R.id.authentication_code)).setText("not" + server.state().lastGuestAuthCode);
        // Prefixing the last sent code makes it wrong for sure. Afterwards the guest must still be
        // pending in Config.
        AppDriver.tap(auth.findViewById(R.id.authenticate_button));
        AppDriver.waitFor(() -> AppDriver.visibleTexts(auth).contains("INVALID AUTHENTICATION CODE"));
        assertTrue(Config.getGuestPending());
    }

    @Test
    public void unregisteredOrExpiredGuestGetsItsDialog() throws Exception {
        Activity guest = authenticatedGuest(server);
        // Starts from a fully authenticated guest, then empties the server's guest list so the
        // next sign-in is refused as not registered.
        server.state().guests.clear();
        AppDriver.tap(guest.findViewById(R.id.login_button));
        String notRegistered = guest.getString(R.string.GuestNotRegistered);
        AppDriver.waitFor(() -> dialogTexts().contains(notRegistered));

        Config.setGuestExpireDate("2020-01-01T00:00:00.000");   // the stored expiry has passed
        // The same guest screen is tapped again. Now the stored expiry is in the past, so the
        // expired dialog is expected instead.
        AppDriver.tap(guest.findViewById(R.id.login_button));
        String expired = guest.getString(R.string.GuestExpired);
        AppDriver.waitFor(() -> dialogTexts().contains(expired));
    }

    /** From the app's start: connect, then "login as guest" on the credentials screen. */
    static Activity registration(MobileConnector server) throws Exception {
        Activity credentials = AppDriver.connect(AppDriver.follow(AppDriver.start(AppDriver.launcherIntent())), server.url());
        // Cancel on the credentials screen reached after connecting is what leads to guest
        // registration here.
        AppDriver.tap(credentials.findViewById(R.id.cancel_button));
        Activity reg = AppDriver.awaitNext(credentials);
        assertEquals(LoginGuestRegActivity.class, reg.getClass());
        return reg;
    }

    /** Registered with the registration code and authenticated with the e-mailed code: the guest sign-in screen. */
    static Activity authenticatedGuest(MobileConnector server) throws Exception {
        // The address and the server's current registration code are typed, then the code the
        // server last sent is used to authenticate.
        Activity reg = registration(server);
        ((TextView) reg.findViewById(R.id.guest_id)).setText(GUEST);
        ((TextView) reg.findViewById(R.id.registration_code)).setText(server.state().guestRegCode);
        AppDriver.tap(reg.findViewById(R.id.register_button));
        Activity auth = AppDriver.awaitNext(reg);
        assertEquals(LoginGuestAuthActivity.class, auth.getClass());
        ((TextView) auth.findViewById(R.id.authentication_code)).setText(server.state().lastGuestAuthCode);
        AppDriver.tap(auth.findViewById(R.id.authenticate_button));
        Activity guest = AppDriver.awaitNext(auth);
        assertEquals(LoginGuestActivity.class, guest.getClass());
        return guest;
    }

    /**
     * Returns an empty list when there is no dialog or the latest one is no longer showing, so a
     * wait on it only succeeds while the expected dialog is up.
     */
    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // The decor view holds the dialog's whole window, including the title, message and
            // buttons.
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /**
     * Depth-first in child order. getVisibility checks only the view itself, so a visible text
     * view inside a hidden group is still collected.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
