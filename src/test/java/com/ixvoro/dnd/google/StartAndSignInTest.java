/*
 * Covers start-up through sign-in: splash and device rating, the client id and advertising id, the
 * dispatcher call, the no-network dialog, Firebase sign-in behind the Processing bar, retried
 * token requests, the update dialog, quit and sign-out. The server and its hit counts persist
 * across tests, so counts are read before acting and compared afterwards. AppTest resets
 * GameEnvironment's statics before each test.
 */
package com.ixvoro.dnd.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ixvoro.dnd.google.sdk.FCMUtils;
import com.ixvoro.dnd.google.sdk.SDKPlatform2;

import gameserver.GameServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** Jobs 1 to 5, 14 and 17: start, dispatch, no network, sign-in, update check, quit, sign-out. */
public class StartAndSignInTest extends AppTest {

    @Test
    public void startShowsSplashRatesDeviceMakesClientIdThenChecksNet() {
        // Hits are counted before start because the server's counters keep running from earlier
        // tests.
        int asked = server.hits("/dispatcher.jsp");
        long t0 = System.currentTimeMillis();
        start();
        // One launch logs a KeyHash line, rates the device as 2 with ETC_HIGH resources, and fills
        // the CPU sets.
        assertTrue(ShadowLog.getLogsForTag("devtag").stream().anyMatch(l -> l.msg.startsWith("KeyHash:")));
        assertEquals(2, activity.devicePerformance);
        assertEquals(DevicePerformance.ETC_HIGH, GameActivity.ResPerformance);
        assertFalse(DevicePerformance.lowSet.isEmpty());
        // Right after start the login button does not exist yet, because the splash is still
        // showing.
        assertNull(activity.findViewById(R.id.buttonLogin));
        String id = GameEnvironment.UserAccountInfoClientId;
        assertTrue(id, ToolUtils.checkGenarateClientId(id));
        String adId = AdvertisingIdClient.getAdvertisingIdInfo(RuntimeEnvironment.getApplication()).getId();
        // The generated client id is written to the info file and the advertising id lands in
        // AAID; both happen later, so they are polled.
        until(() -> id.equals(ToolUtils.readInfoFile()) && adId.equals(GameEnvironment.AAID));
        until(() -> server.hits("/dispatcher.jsp") > asked);
        // At least 2900 ms pass between start and the first dispatcher request, so dispatch waits
        // for the splash.
        assertTrue(System.currentTimeMillis() - t0 >= 2900);
        until(() -> shown(R.id.buttonLogin));
    }

    @Test
    public void clientIdIsKeptAcrossStarts() throws Exception {
        // A client id already on file is read back instead of a new one being generated.
        write(GameEnvironment.BASEINFODATFILE, "A20250102030405123456");
        startToButtons();
        assertEquals("A20250102030405123456", GameEnvironment.UserAccountInfoClientId);
    }

    @Test
    public void dispatchSetsGameUrlShowsMainAndHandsPushToken() {
        startToButtons();
        assertEquals(server.url("/partner/ddg/game.do"), GameEnvironment.GAMEURL);
        // AppTest sets GM to 2 before each test, so reading 0 here shows that dispatch wrote it.
        assertEquals(0, GameEnvironment.GM);
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // The Firebase instance token reaches FCMUtils.pushToken after dispatch, so it is polled.
        until(() -> token.equals(FCMUtils.pushToken));
    }

    @Test
    public void dispatcherRefusalIsToastedAndUnreachableServerRetriesThenFails() throws Exception {
        GameServer other = new GameServer("ANOTHER_CHANNEL");
        GameEnvironment.WebNetUrl = other.url("/dispatcher.jsp");
        start();
        // A server for another channel refuses this one. The refusal is toasted with the channel
        // name, is asked only once, and no login button appears.
        until(() -> "The channel BESTEN_001_A is not open.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, other.hits("/dispatcher.jsp"));
        assertNull(activity.findViewById(R.id.buttonLogin));
        other.stop();

        GameActivity.instance = null;
        int port;
        // Binding port 0 yields a free port, and closing the socket leaves nothing listening, so
        // every connection attempt is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        GameEnvironment.WebNetUrl = "http://127.0.0.1:" + port + "/dispatcher.jsp";
        start();
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Connection failed"));
        // After three tries the app gives up with a Connection failed toast.
        assertEquals(3, activity.trytime);
    }

    @Test
    public void noNetworkDialogOpensSettingsAndDispatchGoesOnWhenNetworkIsBack() {
        NetworkInfo connected = network();
        start();
        // With no active network the app shows the settings dialog instead of dispatching.
        setNetwork(null);
        until(() -> "Check network error and cellular network settings.".equals(message()));
        click(AlertDialog.BUTTON_NEGATIVE);
        // The negative button opens the system settings screen.
        assertEquals("android.settings.SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        setNetwork(connected);
        until(() -> shown(R.id.buttonLogin));
    }

    @Test
    public void noNetworkAfterLoginScreenRebuildsMainWithButtons() throws Exception {
        startToButtons();
        write(GameEnvironment.QUICKGAMEFILE, "1");
        NetworkInfo connected = network();
        setNetwork(null);
        View before = activity.findViewById(R.id.buttonLogin);
        before.performClick();
        idle();
        assertEquals("Check network error and cellular network settings.", message());
        setNetwork(connected);
        dialog().cancel();
        idle();
        // Cancelling the dialog once the network is back builds a new main layout: the login
        // button is a new view, and both buttons are visible.
        assertTrue(activity.findViewById(R.id.buttonLogin) != before);
        assertTrue(shown(R.id.buttonLogin) && shown(R.id.buttonBling));
    }

    @Test
    public void signInShowsProcessingBarThenSignsInTheClientId() {
        start();
        // The Processing bar appears while sign-in runs and is gone once both buttons show.
        until(() -> ShadowDialog.getLatestDialog() instanceof HuD);
        HuD bar = (HuD) ShadowDialog.getLatestDialog();
        assertEquals("Processing", bar.label.getText().toString());
        until(() -> shown(R.id.buttonLogin) && shown(R.id.buttonBling));
        assertFalse(bar.isShowing());
        String id = GameEnvironment.UserAccountInfoClientId;
        // Sign-in uses the client id as the Firebase uid and then stores it as the current player.
        assertEquals(id, FirebaseAuth.getInstance().getCurrentUser().getUid());
        until(() -> id.equals(ToolUtils.readCurrectInfoFile()));
    }

    @Test
    public void signInRetriesUnreachableAndRefusedTokenRequestsAtAPace() throws Exception {
        startToButtons();
        String id = GameEnvironment.CurrectUserAccountInfoClientId;
        String game = GameEnvironment.GAMEURL;
        int tokens = server.hits("/partner/ddg/token.do");
        String closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = "http://127.0.0.1:" + s.getLocalPort() + "/partner/ddg/token.do";
        }
        // The token URL is taken from GAMEURL with game.do replaced by token.do. Pointing GAMEURL
        // at a closed port therefore sends the token request there.
        GameEnvironment.GAMEURL = closed.replace("token.do", "game.do");
        SDKPlatform2.getInstance().login();
        idle();
        HuD bar = (HuD) ShadowDialog.getLatestDialog();
        // After one second only one attempt at the closed URL is logged, so retries are spaced at
        // least that far apart.
        Thread.sleep(1000);
        assertEquals(1, ShadowLog.getLogsForTag("baijie").stream().filter(l -> l.msg.contains(closed)).count());

        // With an empty current id the request reaches the server but the bar stays up. Once the
        // id is restored the next request closes the bar: two requests in all.
        GameEnvironment.CurrectUserAccountInfoClientId = "";
        GameEnvironment.GAMEURL = game;
        until(() -> server.hits("/partner/ddg/token.do") > tokens);
        assertTrue(bar.isShowing());
        GameEnvironment.CurrectUserAccountInfoClientId = id;
        until(() -> !bar.isShowing());
        assertEquals(tokens + 2, server.hits("/partner/ddg/token.do"));
    }

    @Test
    public void signInUsesTheStoredCurrentPlayer() throws Exception {
        write(GameEnvironment.CURRECTINFODATFILE, "A20240101000000654321");
        startToButtons();
        assertEquals("A20240101000000654321", FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void updateDialogSendsToTheStoreAndClosesTheApp() {
        // Version "2" without the flag makes the update dialog hide its negative button. Its
        // positive button opens the given store URL and finishes the activity.
        server.setLatestVersion("2", "https://store.example/app", false);
        startToButtons();
        until(() -> "Please update to the newer version of the app.".equals(message()));
        assertEquals(View.GONE, dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        click(AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://store.example/app", store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateDialogOfIsQiangCanBeDismissed() {
        // With the flag set, the negative button is shown and labelled, and the positive button
        // only dismisses the dialog; the app keeps running.
        server.setLatestVersion("1.5", "https://store.example/app", true);
        startToButtons();
        until(() -> "Please update to the newer version of the app.".equals(message()));
        AlertDialog d = dialog();
        assertEquals("Go to the Google Play", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        click(AlertDialog.BUTTON_POSITIVE);
        assertFalse(d.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backBeforeTheGameAsksToQuitAndCancelStays() {
        start();
        // Before the game is loaded, back returns false and opens the quit dialog. Cancelling
        // keeps the flow going to the buttons.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle();
        assertEquals("Quit the game?", message());
        AlertDialog d = dialog();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(d.isShowing());
        assertFalse(activity.isFinishing());
        until(() -> shown(R.id.buttonLogin));
    }

    @Test
    public void logoutSignsThePlayerOut() {
        startToButtons();
        // Logout clears the Firebase user and confirms with a Sign Out toast.
        SDKPlatform2.getInstance().logout();
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("Sign Out", ShadowToast.getTextOfLatestToast());
    }
}
