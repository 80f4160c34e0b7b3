package gameserver;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

import com.ixvoro.dnd.google.GameApplication;

/**
 * Part of the host: Robolectric installs the app unsigned, where a device always has its signing
 * certificate. This gives the installed package one (made from the package name) before
 * GameApplication.onCreate runs as written. robolectric.properties names it.
 */
public class SignedGameApplication extends GameApplication {
    @Override
    public void onCreate() {
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[] {new Signature(("host-debug-key:" + getPackageName()).getBytes())};
        super.onCreate();
    }
}
