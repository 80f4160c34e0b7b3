package gameserver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvoro.dnd.google.GameActivity;
import com.ixvoro.dnd.google.GameEnvironment;
import com.ixvoro.dnd.google.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the app in its host, Robolectric, against the game server's stand-in, until the
 * login and link buttons show; prints the app's log and what the screen holds. Run it with
 * `mvn test -Dtest=StartApp` (README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        GameServer server = new GameServer(GameActivity.Channel);
        GameEnvironment.WebNetUrl = server.url("/dispatcher.jsp");
        GameEnvironment.WebUpdateCheckUrl = server.url("/version_dispatcher.jsp");
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        long end = System.currentTimeMillis() + 60000;
        View login = null;
        while (System.currentTimeMillis() < end
                && ((login = activity.findViewById(R.id.buttonLogin)) == null || login.getVisibility() != View.VISIBLE)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("\n=== The screen ===");
        print(activity.getWindow().getDecorView(), "");
        server.stop();
        assertEquals(View.VISIBLE, login == null ? View.GONE : login.getVisibility());
    }

    private static void print(View v, String indent) {
        String id = v.getId() > 0 ? " id=" + v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView ? " text=\"" + ((TextView) v).getText() + "\"" : "";
        String said = v.getContentDescription() != null ? " label=\"" + v.getContentDescription() + "\"" : "";
        String shown = v.getVisibility() == View.VISIBLE ? "visible" : v.getVisibility() == View.INVISIBLE ? "invisible" : "gone";
        System.out.println(indent + v.getClass().getSimpleName() + id + text + said + " " + shown);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
