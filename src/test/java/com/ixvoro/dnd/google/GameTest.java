/*
 * Drives the login page, the game web view and the page's calls into Java. Each test starts
 * GameActivity through AppTest. It then feeds URLs to a web view's client as the page would, or
 * calls GameJSActionManager.jsToJavaFunction directly. Results are read from Robolectric shadows:
 * started intents, loaded URLs, evaluated scripts and dialogs. Server hit counts show what went
 * over the network.
 */
package com.ixvoro.dnd.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.auth.FirebaseAuth;
import com.ixvoro.dnd.google.sdk.FCMUtils;
import com.ixvoro.dnd.google.sdk.SDKPlatform2;
import com.ixvoro.dnd.google.sdk.WebViewLoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Map;
import java.util.Scanner;

/** Jobs 6 to 8: the login page, the game web view, and the page's calls into Java. */
public class GameTest extends AppTest {

    /**
     * With no quick-game file, the login button starts WebViewLoginActivity instead of loading the
     * game. Robolectric only records that start, so the recorded intent is used to build the
     * activity by hand. The activity must then load the bundled sdk.html page.
     */
    private WebViewLoginActivity openLoginPage() {
        activity.findViewById(R.id.buttonLogin).performClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewLoginActivity.class.getName(), intent.getComponent().getClassName());
        WebViewLoginActivity login = Robolectric.buildActivity(WebViewLoginActivity.class, intent).setup().get();
        assertEquals("file:///android_asset/bestsdk/sdk.html", shadowOf(login.mWebView).getLastLoadedUrl());
        return login;
    }

    /**
     * Same as AppTest.page, but for the login activity's own web view.
     */
    private static void link(WebViewLoginActivity login, String url) {
        shadowOf(login.mWebView).getWebViewClient().shouldOverrideUrlLoading(login.mWebView, url);
        idle();
    }

    @Test
    public void loginPageEntersTheGameAndTheNextStartSkipsIt() {
        startToButtons();
        WebViewLoginActivity login = openLoginPage();
        // The login link makes GameActivity load GAMEURL with userId from the signed-in Firebase
        // user, the push token, the channel code and the advertising id. It also finishes the
        // login page.
        link(login, "gamatch://type=login");
        until(() -> activity.mCacheWebView != null);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals(GameEnvironment.GAMEURL + "?userId=" + uid + "&pushToken=" + FCMUtils.pushToken
                + "&channelCode=BESTEN_001_A&idfa=" + GameEnvironment.AAID, shadowOf(web()).getLastLoadedUrl());
        assertTrue(login.isFinishing());
        // The quick-game file is polled because it is written after the game starts loading. "1"
        // is the value enterGame writes for the quick path.
        until(() -> "1".equals(ToolUtils.readQuickGameFile()));

        // Clearing instance lets start() build a fresh GameActivity. With the quick-game file now
        // present, the login button loads the game directly, so no activity is started.
        GameActivity.instance = null;
        startToButtons();
        activity.findViewById(R.id.buttonLogin).performClick();
        until(() -> activity.mCacheWebView != null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loginPageLinksOpenTermsPrivacyAndClose() {
        startToButtons();
        WebViewLoginActivity login = openLoginPage();
        // rule and rule2 hand the terms and privacy pages to an outside activity, and the login
        // page stays open.
        link(login, "gamatch://type=rule");
        assertEquals("https://game-site.example/terms_of_service.html", shadowOf(login).getNextStartedActivity().getDataString());
        link(login, "gamatch://type=rule2");
        assertEquals("https://game-site.example/privacy_policy.html", shadowOf(login).getNextStartedActivity().getDataString());
        assertFalse(login.isFinishing());
        // An ordinary https link is loaded in the login web view itself. Its escaped ampersand and
        // plus sign are kept exactly as given.
        link(login, "https://game-site.example/news?title=a%26b+c");
        assertEquals("https://game-site.example/news?title=a%26b+c", shadowOf(login.mWebView).getLastLoadedUrl());
        // close finishes the login page without the game web view ever being created.
        link(login, "gamatch://type=close");
        assertTrue(login.isFinishing());
        assertNull(activity.mCacheWebView);
    }

    @Test
    public void gameWebViewSendsBackPauseResumeAlertsAndCachesByExtension() throws Exception {
        enterGame();
        WebView w = web();
        assertTrue(w.getSettings().getJavaScriptEnabled());
        // The back key is forwarded to the page as a call to its AndroidBackKeyPressed function.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:window.AndroidBackKeyPressed()", shadowOf(w).getLastEvaluatedJavascript());
        WebViewClient client = shadowOf(w).getWebViewClient();
        // The page is marked finished before the lifecycle calls. Pause and resume then each
        // evaluate one script on the page.
        client.onPageFinished(w, shadowOf(w).getLastLoadedUrl());
        controller.pause();
        assertEquals("javascript:window.PauseApp()", shadowOf(w).getLastEvaluatedJavascript());
        controller.resume();
        assertEquals("javascript:window.ResumeApp()", shadowOf(w).getLastEvaluatedJavascript());

        // A page alert becomes a native dialog with the alert text. Its positive button reloads
        // the web view exactly once.
        shadowOf(w).getWebChromeClient().onJsAlert(w, "", "Lost the connection", new JsResult(r -> { }));
        assertEquals("Lost the connection", message());
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, shadowOf(w).getReloadInvocations());

        // The same png is asked for twice, yet the server counts one hit and the cache directory
        // holds one file, so the second answer comes from disk.
        String png = server.url("/partner/ddg/res/hero.png");
        assertEquals("hero.png", body(client.shouldInterceptRequest(w, request(png))));
        assertEquals("hero.png", body(client.shouldInterceptRequest(w, request(png))));
        assertEquals(1, server.hits("/partner/ddg/res/hero.png"));
        assertEquals(1, new File(activity.getCacheDir(), "MagicAndKingShip").list().length);
        // An .html request returns null, which leaves the web view to fetch the page itself.
        assertNull(client.shouldInterceptRequest(w, request(server.url("/partner/ddg/res/index.html"))));
    }

    private static String body(WebResourceResponse r) {
        // The \A delimiter makes next() return the whole stream in one token.
        return new Scanner(r.getData()).useDelimiter("\\A").next();
    }

    private static WebResourceRequest request(final String url) {
        // Only the URL varies; the other members return fixed values, and the headers are null.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void pageCallsOpenRatingMailTwitterLinkQuitAndReload() throws Exception {
        enterGame();
        // Each button is tried on a freshly opened rating dialog, since pressing a button closes
        // the previous one. The name=Ann value reappears in the mail body as the player name.
        String grade = "dndwar://type=ShowAppGrade&level=10&name=Ann&sid=3&servername=Rose&roleid=77&partyId=5";
        page(grade);
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("http://play.google.com/store/apps/details?id=com.ixvoro.dnd.google",
                shadowOf(activity).getNextStartedActivity().getDataString());
        page(grade);
        // The neutral button builds an ACTION_SEND intent with one recipient and the player
        // details in its text.
        click(AlertDialog.BUTTON_NEUTRAL);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@studio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Player Name：Ann"));
        page(grade);
        // "Not now" starts no activity.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());

        page("dndwar://type=ShowAppInquiry&name=Bo&servername=Rose");
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
        page("dndwar://type=ShowAppTwitter");
        assertEquals("https://twitter.com/ExampleGameAccount", shadowOf(activity).getNextStartedActivity().getDataString());
        page("dndwar://type=ShowAppAccountBlind");
        assertNotNull(dialog().findViewById(R.id.goBackButton));
        page("dndwar://type=CallAndroidCloseMenu");
        assertEquals("Quit the game?", message());
        page("dndwar://type=reload");
        assertEquals(1, shadowOf(web()).getReloadInvocations());
        // setItem is only checked to run without throwing.
        page("dndwar://type=setItem&key=AA&value=12");
    }

    /** Records what the page's calls hand to the platform. */
    static class Recorder extends SDKPlatform2 {
        /**
         * pay and tongji are overridden to keep the JSON text handed over, so the test can parse
         * it without reaching the platform.
         */
        String paid;
        String counted;

        @Override
        public void pay(String values) {
            paid = values;
        }

        @Override
        public void tongji(String values) {
            counted = values;
        }
    }

    @Test
    public void pageCallParsingTakesKeysLastValuesDecodedSubjectAndRejectsOtherSchemes() throws Exception {
        startToButtons();
        Recorder rec = new Recorder();
        activity.platform = rec;
        GameJSActionManager js = GameJSActionManager.getInstance();

        // Shows the parsing rules. When a key repeats, the last value wins: billno O1 then O2
        // gives O2. %2B decodes to '+' and '+' to a space, giving "Gold+Pack x". An empty value
        // stays "", and absent keys such as username and extraInfo come out as "". billno, partyid
        // and subject are renamed orderNo, partId and Subject.
        assertTrue(js.jsToJavaFunction("delta://billno=O1&amount=9.99&subject=Gold%2BPack+x&rolename=&productid=p1&billno=O2&partyid=8"));
        JSONObject pay = new JSONObject(rec.paid);
        assertEquals("O2", pay.getString("orderNo"));
        assertEquals("9.99", pay.getString("amount"));
        assertEquals("Gold+Pack x", pay.getString("Subject"));
        assertEquals("", pay.getString("rolename"));
        assertEquals("p1", pay.getString("productid"));
        assertEquals("8", pay.getString("partId"));
        assertEquals("", pay.getString("username"));
        assertEquals("", pay.getString("extraInfo"));
        // A '%' that starts no valid escape leaves the subject as written, "50% off", and the call
        // still succeeds.
        assertTrue(js.jsToJavaFunction("delta://billno=O3&subject=50% off"));
        assertEquals("50% off", new JSONObject(rec.paid).getString("Subject"));

        // A key with no '=' such as power still appears, with an empty value. roleid and rolename
        // come out as roleId and roleName.
        assertTrue(js.jsToJavaFunction("qytxtongji://roleid=7&rolename=Ann&zoneId=2&power"));
        JSONObject count = new JSONObject(rec.counted);
        assertEquals("7", count.getString("roleId"));
        assertEquals("Ann", count.getString("roleName"));
        assertEquals("2", count.getString("zoneId"));
        assertEquals("", count.getString("power"));

        // An unknown type under the game's scheme still reports true, while a plain https URL
        // reports false.
        assertTrue(js.jsToJavaFunction("dndwar://type=Unknown"));
        assertFalse(js.jsToJavaFunction("https://game.example/page?type=reload"));
    }
}
