/*
 * Exercises device rating, gzip decompression, the ToolUtils helpers and push notifications under
 * Robolectric. Device rating is driven by two inputs only: a temporary cpuinfo file that
 * DeviceInfo.CPUINFO is pointed at, and the build model. DeviceActivity.init fills the CPU sets
 * before any rating runs. The push checks start MyFirebaseMessagingService with an intent and read
 * the posted notifications back from the notification manager's shadow.
 */
package com.ixvoro.dnd.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixvoro.dnd.google.sdk.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/** Jobs 13, 15 and 16: push, device rating, and the helpers in ToolUtils. */
public class DeviceAndToolsTest extends AppTest {

    /**
     * Writes a processor line and the given Hardware line to a temporary file, points
     * DeviceInfo.CPUINFO at it and sets the build model, so isLow sees exactly these two inputs.
     * An empty hardware string leaves no Hardware line, which makes getCpuName return "".
     */
    private static int rate(Activity act, String hardware, String model) throws Exception {
        File cpuinfo = File.createTempFile("cpuinfo", "");
        Files.write(cpuinfo.toPath(), ("processor\t: 0\n" + hardware + "\n").getBytes());
        DeviceInfo.CPUINFO = cpuinfo.getPath();
        ShadowBuild.setModel(model);
        return DevicePerformance.isLow(act);
    }

    @Test
    public void deviceIsRatedByCpuListsInOrderThenByModelCodes() throws Exception {
        // CPUINFO is a static shared by every test in the run, so the real path is saved here and
        // put back in the finally block.
        String kept = DeviceInfo.CPUINFO;
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceActivity.init(act);
        try {
            // The expected levels show the CPU name deciding before the model. BND-AL00 rates LOW
            // beside MSM8974 but MID with no Hardware line. CHM-UL00 rates MID beside MT6755 but
            // LOW alone.
            assertEquals(DevicePerformance.LOW, rate(act, "Hardware\t: Qualcomm MSM8974", "BND-AL00"));
            assertEquals(DevicePerformance.MID, rate(act, "Hardware\t: MT6755", "CHM-UL00"));
            assertEquals(DevicePerformance.LOW, rate(act, "Hardware\t: MSM8940 with MSM8916", "X"));
            assertEquals(DevicePerformance.LOW, rate(act, "", "CHM-UL00"));
            assertEquals(DevicePerformance.MID, rate(act, "", "BND-AL00"));
            assertEquals(DevicePerformance.LOW, rate(act, "", "LDN-AL00"));
            assertEquals(DevicePerformance.MID, rate(act, "", "RNE-AL00"));
            assertEquals(DevicePerformance.HI, rate(act, "Hardware\t: Tensor", "chm-ul00"));
            // isLiuGuang reads the inputs that rate() last set, so it is true for the Tensor case
            // and false once hi6210sft has been written.
            assertTrue(DevicePerformance.isLiuGuang(act));
            rate(act, "Hardware\t: hi6210sft", "X");
            assertFalse(DevicePerformance.isLiuGuang(act));
        } finally {
            DeviceInfo.CPUINFO = kept;
        }
        // getDeviceLevel must invert getResourceLevel for every level from LOW to HI, and a
        // resource level of 9 maps to HI.
        for (int level = DevicePerformance.LOW; level <= DevicePerformance.HI; level++) {
            assertEquals(level, DevicePerformance.getDeviceLevel(DevicePerformance.getResourceLevel(level)));
        }
        assertEquals(DevicePerformance.HI, DevicePerformance.getDeviceLevel(9));
    }

    @Test
    public void multiMemberGzipFileIsUncompressedWhole() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Each member is compressed separately and the results are appended into one file. A
        // reader that stops at the first member's trailer would yield only "first member,".
        File gz = new File(dir, "res.gz");
        try (FileOutputStream out = new FileOutputStream(gz)) {
            for (String member : new String[] {"first member,", "second member"}) {
                ByteArrayOutputStream one = new ByteArrayOutputStream();
                try (GZIPOutputStream z = new GZIPOutputStream(one)) {
                    z.write(member.getBytes());
                }
                out.write(one.toByteArray());
            }
        }
        File plain = new File(dir, "res.txt");
        assertTrue(ToolUtils.doUncompressFile(gz.getPath(), plain.getPath()));
        assertEquals("first member,second member", new String(Files.readAllBytes(plain.toPath())));
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        // The 5-byte buffer makes reads run across the member boundary, so the loop appends each
        // partial chunk. It ends when read returns zero or the -1 end-of-stream value.
        try (MultiMemberGZIPInputStream in = new MultiMemberGZIPInputStream(new FileInputStream(gz), 16)) {
            byte[] buf = new byte[5];
            for (int n; (n = in.read(buf, 0, buf.length)) > 0; ) {
                whole.write(buf, 0, n);
            }
        }
        assertEquals("first member,second member", whole.toString());
        assertEquals(ToolUtils.getMD5("first member,second member"), ToolUtils.getFileMD5(plain));
        // doUncompressFile reports false, rather than throwing, both for input that is not gzip
        // and for a file that does not exist.
        assertFalse(ToolUtils.doUncompressFile(plain.getPath(), new File(dir, "out").getPath()));
        assertFalse(ToolUtils.doUncompressFile(new File(dir, "none.gz").getPath(), plain.getPath()));
    }

    @Test
    public void helpersHashEncodeCheckIdsKeepFilesAndScale() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", ToolUtils.getMD5("abc"));
        assertEquals("YWJj", ToolUtils.getBase64("abc"));
        // A freshly generated id and an ACCOUNT entry are accepted. Each rejected string differs
        // in one way: a letter among the digits, other leading digits, or another first letter.
        assertTrue(ToolUtils.checkGenarateClientId(ToolUtils.getGenarateClientId()));
        assertTrue(ToolUtils.checkGenarateClientId(ToolUtils.ACCOUNT[3]));
        assertFalse(ToolUtils.checkGenarateClientId("A2026121710x937898217"));
        assertFalse(ToolUtils.checkGenarateClientId("A19991217101937898217"));
        assertFalse(ToolUtils.checkGenarateClientId("B20261217101937898217"));

        ToolUtils.saveFaceBookIdBindProviderIDFile("firebase".getBytes());
        // The read is polled with until, so the check passes whether the save finishes at once or
        // later.
        until(() -> "firebase".equals(ToolUtils.readFaceBookIdBindProviderIDFile()));
        assertTrue(ToolUtils.isFaceBookIdBindProviderIDExit());
        ToolUtils.createGameLog();
        File log = new File(ToolUtils.getExternalStorageDirectory() + GameEnvironment.GAMELOG);
        assertTrue(log.isDirectory());
        new File(log, "a/b").mkdirs();
        // RecursionDeleteFile removes the log directory together with the nested a/b
        // subdirectories made inside it.
        ToolUtils.RecursionDeleteFile(log);
        assertFalse(log.exists());

        Context ctx = RuntimeEnvironment.getApplication();
        float density = ctx.getResources().getDisplayMetrics().density;
        // dip2px rounds dp times density; for example, 10 dp at density 1.5 gives 15 px. px2dip of
        // that result comes back to 10 at the test's density.
        assertEquals(Math.round(10 * density), ToolUtils.dip2px(ctx, 10));
        assertEquals(10, ToolUtils.px2dip(ctx, ToolUtils.dip2px(ctx, 10)));
    }

    /**
     * The message is delivered as a started command. The returned list holds every notification
     * currently posted, including ones from earlier pushes in the same test.
     */
    private static List<Notification> push(Intent message) {
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void pushMessageBecomesOneNotificationOpeningTheGame() {
        List<Notification> shown = push(new Intent().putExtra("message", "Stamina is full"));
        assertEquals(1, shown.size());
        assertEquals("Stamina is full", shadowOf(shown.get(0)).getContentText());
        assertEquals(GameActivity.class.getName(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        // A second push in the same test still leaves one notification, not two. A
        // "notification.body" extra supplies the text as "message" did.
        shown = push(new Intent().putExtra("notification.body", "A new event"));
        assertEquals(1, shown.size());
        assertEquals("A new event", shadowOf(shown.get(0)).getContentText());
    }

    @Test
    public void pushMessageWithoutDataOrBodyPostsNothingAndTestNotificationPosts() {
        assertTrue(push(new Intent().putExtra("notification.title", "No body")).isEmpty());
        // testNotification runs only after the app has started. The push of an extras-free intent
        // then serves to read the notification list, which holds one entry.
        startToButtons();
        ToolUtils.testNotification();
        assertEquals(1, push(new Intent()).size());
    }
}
