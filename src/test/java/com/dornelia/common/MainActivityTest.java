/*
 * Robolectric tests that launch MainActivity and check what it does through the lines the SDK
 * classes log, read back per tag with ShadowLog. Work that a background readiness wait posts shows
 * up only after awaitInit idles the main looper. So tests that need YDSDK's activity or its
 * listener callbacks call awaitInit first. Static state on MainActivity is reset before each test,
 * and private state is read by reflection.
 */
package com.dornelia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;

import com.common.decrypt_string;
import com.uniadsdk.utils.Consts;
import com.ydtx.rhsdk.YDSDK;
import com.ydtx.rhsdk.utils.SimplePreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void resetMusic() {
        // musicOn and player are static, so without this reset they would carry over from one test
        // to the next.
        MainActivity.musicOn = false;
        MainActivity.stopMusic(null);
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // The SDK classes log each call as its method name and arguments, so the assertions
        // compare whole strings.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static boolean logged(String tag, String prefix) {
        for (String message : logs(tag)) {
            if (message.startsWith(prefix)) return true;
        }
        return false;
    }

    /** Runs the main looper until the background readiness wait has posted the SDK init. */
    private static long awaitInit() throws InterruptedException {
        long start = System.currentTimeMillis();
        // Polls every 20 ms for up to 20 s. The elapsed time it returns lets tests tell the quick
        // path (under 5000 ms) from the timeout path (11000 ms or more).
        while (!logged("YDSDK", "init(") && System.currentTimeMillis() - start < 20000) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(logged("YDSDK", "init("));
        return System.currentTimeMillis() - start;
    }

    private static Object player() throws Exception {
        Field field = MainActivity.class.getDeclaredField("player");
        field.setAccessible(true);
        // The target is null because the field is static; a null result means no player exists.
        return field.get(null);
    }

    @Test
    public void freshLaunchInitsTheSdksAndShowsTheFloatingIcon() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue(logs("YDSDK").contains("onCreate()"));
        assertTrue(logs("YDUniAdSDK").contains("onCreate()"));
        assertNotNull(YDSDK.getInstance().getSDKListener());

        long waited = awaitInit();
        // With the ready preference unset, init arrives well before the readiness wait could run
        // out.
        assertTrue(waited < 5000);
        assertEquals(activity, YDSDK.getInstance().getActivity());
        assertTrue(logs("YDUniAdSDK").contains("setContext(" + activity + ")"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The single child, tagged with a String, is taken as the floating icon's container.
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0).getTag() instanceof String);
        // No y1 event is sent on this path, unlike the timeout test, which sends one.
        assertTrue(logs("y1").isEmpty());
    }

    @Test
    public void restoredLaunchMarksTheAdSdkNotReadyAndReInitsIt() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        awaitInit();
        assertFalse(logged("YDUniAdSDK", "reInit("));
        // The log is cleared so that the second awaitInit waits for the recreated activity's init
        // instead of finding the first one's line.
        ShadowLog.clear();

        MainActivity restored = controller.recreate().get();
        Context app = RuntimeEnvironment.getApplication();
        // The default here is 0, so -1 can only come from a write made during the restore.
        assertEquals(-1, SimplePreference.getInt(Consts.KEY_IS_OK, 0, app));
        assertTrue(logs("YDUniAdSDK").contains("reInit(" + restored + ")"));
        awaitInit();
        assertEquals(restored, YDSDK.getInstance().getActivity());
    }

    @Test
    public void readinessTimeoutStillInitsAndSendsTheEvent() throws Exception {
        String readyKey = decrypt_string.decrypt(new int[]{24560, 133, 158, 153, 145, 148, 175, 153, 131, 175, 159, 155});
        // A stored 0 under this key keeps the readiness wait from ending early, so init comes only
        // after the wait runs out.
        SimplePreference.putInt(readyKey, 0, RuntimeEnvironment.getApplication());

        Robolectric.buildActivity(MainActivity.class).setup();
        long waited = awaitInit();
        assertTrue("waited " + waited + " ms", waited >= 11000);
        // The timeout path still sends the ad-config request event through y1.
        assertTrue(logged("y1", "a(request_ad_config, "));
    }

    @Test
    public void loginResultsReportOnlyCodesFiveAndFour() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        awaitInit();
        // The stand-in signs in on init, which the activity reports as success.
        assertEquals(1, logs("AdManager").size());
        // Status 1 in the report stands for the code 4 that YDSDK.init passes to the listener.
        assertTrue(logs("AdManager").get(0).contains(", 1, "));

        ShadowLog.clear();
        YDSDK.getInstance().getSDKListener().onResult(5, "network down");
        assertEquals(1, logs("AdManager").size());
        // Code 5 reports status 0 and passes its message through.
        assertTrue(logs("AdManager").get(0).endsWith(", 0, network down)"));

        ShadowLog.clear();
        YDSDK.getInstance().getSDKListener().onResult(3, "cancelled");
        // Any other code, here 3, reports nothing.
        assertTrue(logs("AdManager").isEmpty());
    }

    @Test
    public void lifecycleReachesBothSdks() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.newIntent(new Intent()).pause().stop().restart().start().resume().destroy();
        List<String> channel = logs("YDSDK");
        for (String call : new String[]{"onStart()", "onResume()", "onPause()", "onStop()", "onRestart()", "onDestroy()",
                "onNewIntent(" + new Intent() + ")"}) {
            assertTrue(call, channel.contains(call));
        }
        List<String> ads = logs("YDUniAdSDK");
        // onDestory is the ad SDK's own spelling; YDUniAdSDK has no onRestart or onNewIntent to
        // check.
        for (String call : new String[]{"onStart()", "onResume()", "onPause()", "onStop()", "onDestory()"}) {
            assertTrue(call, ads.contains(call));
        }
    }

    @Test
    public void touchesGoToTheAdSdkAndStillReachTheViews() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Integer> seen = new ArrayList<>();
        // The lambda returns true from seen.add, so content consumes every event and records its
        // action.
        activity.findViewById(android.R.id.content).setOnTouchListener((v, event) -> seen.add(event.getAction()));

        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        // The log is cleared after DOWN so that only the MOVE's calls are compared.
        ShadowLog.clear();
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 30, 40, 0));
        // obtain() with no offset makes the raw coordinates equal the given 30 and 40; MOVE
        // produces both calls.
        assertEquals(List.of("onScreenTouchEvent()", "onScreenTouchEventXY(30.0, 40.0)"), logs("YDUniAdSDK"));

        ShadowLog.clear();
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 30, 40, 0));
        assertEquals(List.of("onScreenTouchEventXY(30.0, 40.0)"), logs("YDUniAdSDK"));
        // All three actions still reached the content view after the SDK saw them.
        assertEquals(List.of(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP), seen);
    }

    @Test
    public void backKeyDownExitsThroughTheChannelSdkAndKeyUpIsConsumed() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This makes YDSDK hold this activity, and the channel's exit finishes only the activity
        // init received.
        awaitInit();

        // Keys other than back are not consumed.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        // Back key-down starts the exit, but the exit is posted, so finishing shows only after the
        // looper is idled.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void musicStartsOnResumeOnlyWithTheGameFlagAndPauseReleasesIt() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(MainActivity.musicOn);
        assertNull(player());

        Context app = RuntimeEnvironment.getApplication();
        // The file name and key come from decrypt_string; commit() writes before returning, so the
        // next launch reads true.
        app.getSharedPreferences(app.getPackageName() + decrypt_string.decrypt(new int[]{32629, 91, 3, 71, 91, 5, 25,
                20, 12, 16, 7, 5, 7, 16, 19, 6}), Context.MODE_PRIVATE).edit()
                .putBoolean(decrypt_string.decrypt(new int[]{27288, 250, 255, 245, 237, 235, 241, 251}), true).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(MainActivity.musicOn);
        // The asset's name is hidden, so opening it fails and the new player stays unprepared.
        assertNotNull(player());
        // Pausing releases the player and clears the static field.
        controller.pause();
        assertNull(player());
    }
}
