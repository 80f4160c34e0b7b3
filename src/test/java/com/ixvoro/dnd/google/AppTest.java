package com.ixvoro.dnd.google;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.ixvoro.dnd.google.sdk.FCMUtils;

import gameserver.GameServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as its host does: GameActivity started by Robolectric with GameApplication, against
 * the game server's stand-in on 127.0.0.1. Each test lets the flows it starts come to rest, since
 * their threads outlive it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static GameServer server;
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;

    @Before
    public void resetApp() throws Exception {
        if (server == null) {
            server = new GameServer(GameActivity.Channel);
        }
        server.setLatestVersion(null, null, false);
        GameActivity.instance = null;
        GameEnvironment.WebNetUrl = server.url("/dispatcher.jsp");
        GameEnvironment.WebUpdateCheckUrl = server.url("/version_dispatcher.jsp");
        GameEnvironment.GAMEURL = "";
        GameEnvironment.GM = 2;
        GameEnvironment.UserAccountInfoClientId = "";
        GameEnvironment.CurrectUserAccountInfoClientId = "";
        GameEnvironment.googleIdbindStatusNum = 0;
        GameEnvironment.facebookIdbindStatusNum = 0;
        FCMUtils.pushToken = "";
    }

    protected GameActivity start() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        return activity = controller.get();
    }

    /** Starts the app and waits for the login and link buttons: splash, dispatch, sign-in. */
    protected GameActivity startToButtons() {
        start();
        until(() -> shown(R.id.buttonBling));
        return activity;
    }

    /** Enters the game the quick way (entered before): the login button loads the game. */
    protected void enterGame() throws Exception {
        write(GameEnvironment.QUICKGAMEFILE, "1");
        startToButtons();
        activity.findViewById(R.id.buttonLogin).performClick();
        until(() -> activity.mCacheWebView != null);
    }

    protected boolean shown(int id) {
        View v = activity.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    protected WebView web() {
        return activity.mCacheWebView.mCacheWebView;
    }

    /** A link the game page follows, as the page's web view hands it to the app's client. */
    protected void page(String url) {
        shadowOf(web()).getWebViewClient().shouldOverrideUrlLoading(web(), url);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void setNetwork(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    protected static NetworkInfo network() {
        return ((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String message() {
        AlertDialog d = dialog();
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    protected static void click(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    /** One of the app's small files under best/, written as a former run left it. */
    protected static void write(String name, String content) throws Exception {
        File f = new File(ToolUtils.getExternalStorageDirectory() + name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes());
        }
    }
}
