/*
 * Robolectric tests of PandaFloatHelper on a plain Activity. Each test shows a helper and lets the
 * main looper's clock run so that layout and the dock animation finish. The container and icon are
 * read back as the last child of the content view and its first child. Touches go to the
 * container, and the checks use the icon's position, scale, alpha, rotation and drawable. The last
 * test renders the icon into a bitmap and counts its pixels to tell which way the arc text faces.
 */
package com.dornelia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.decrypt_string;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PandaFloatHelperTest {

    private Activity activity;
    private ViewGroup content;

    @Before
    public void layOut() {
        // A fresh activity per test means no container from one test sits in another test's
        // content view.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
    }

    private static void idle(int ms) {
        // Advances the paused main looper's clock, running the posts and animation frames that
        // fall due within ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Shows the helper and runs the first layout. */
    private PandaFloatHelper shown(PandaFloatHelper helper, int type) {
        helper.show(type);
        // Lets the first layout run, so the icon has a size and position to check.
        idle(50);
        return helper;
    }

    private FrameLayout container() {
        // The helper's container is expected on top as the last child; the replacement test relies
        // on this.
        return (FrameLayout) content.getChildAt(content.getChildCount() - 1);
    }

    private ImageView icon() {
        return (ImageView) container().getChildAt(0);
    }

    private boolean touch(int action, float rawX, float rawY) {
        // obtain() sets rawX and rawY equal to the given x and y.
        return container().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, rawX, rawY, 0));
    }

    /** A point inside the icon's hit box. */
    private float[] onIcon() {
        int[] location = new int[2];
        icon().getLocationOnScreen(location);
        return new float[]{location[0] + 5, location[1] + 5};
    }

    @Test
    public void showDocksRightHalfOffScreenAndCentredAndReplacesAnOlderContainer() {
        // This view was not added by the helper; it shows that only the helper's own older
        // container gets replaced.
        View stranger = new FrameLayout(activity);
        content.addView(stranger);
        // System bars: the content area is smaller than the real screen, whose size the helper
        // reads from the window service under its hidden name.
        ((View) content.getParent()).setPadding(0, 60, 40, 90);
        ShadowContextImpl context = Shadow.extract(activity.getBaseContext());
        // Registered under whatever name decrypt_string returns, so that the helper's lookup finds
        // the real window service.
        context.setSystemService(decrypt_string.decrypt(new int[]{59713, 54, 40, 47, 37, 46, 54}),
                activity.getSystemService(Context.WINDOW_SERVICE));
        PandaFloatHelper helper = shown(new PandaFloatHelper(activity), 0);
        FrameLayout firstContainer = container();
        ImageView icon = icon();
        int size = icon.getLayoutParams().width;
        // 60dp, rounded: 60 px at density 1, 120 px at density 2.
        assertEquals(Math.round(60 * activity.getResources().getDisplayMetrics().density), size);
        // Half off the right edge: a content width of 280 and a size of 60 give an x of 250.
        assertEquals(content.getWidth() - size / 2f, icon.getX(), 0.01f);
        assertEquals((content.getHeight() - size) / 2f, icon.getY(), 0.01f);
        assertEquals(0.8f, icon.getScaleX(), 0.001f);
        assertEquals(0.5f, icon.getAlpha(), 0.001f);
        assertEquals(-50f, icon.getRotation(), 0.001f);

        // Calling show() again on the same helper adds nothing, even with another type.
        helper.show(1);
        assertSame(firstContainer, container());
        assertSame(icon, icon());

        // A new helper removes the older container but leaves the stranger, hence two children.
        shown(new PandaFloatHelper(activity), 0);
        assertEquals(2, content.getChildCount());
        assertSame(stranger, content.getChildAt(0));
        assertNull(firstContainer.getParent());
    }

    @Test
    public void dragToTheLeftHalfDocksLeft() {
        PandaFloatHelper helper = shown(new PandaFloatHelper(activity), 0);
        String rightSide = helper.getCurrentSide();
        // A touch off the icon is not consumed, so it can reach the views below.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 2, 2));

        float[] start = onIcon();
        assertTrue(touch(MotionEvent.ACTION_DOWN, start[0], start[1]));
        // Pressing the icon brings it to full scale at once.
        assertEquals(1f, icon().getScaleX(), 0.001f);
        assertTrue(touch(MotionEvent.ACTION_MOVE, start[0] - 10, start[1]));
        // A 10 px move is too small to start a drag, so the icon keeps its docked x.
        assertEquals(content.getWidth() - icon().getWidth() / 2f, icon().getX(), 0.01f);
        assertTrue(touch(MotionEvent.ACTION_MOVE, 40, start[1] + 30));
        assertTrue(touch(MotionEvent.ACTION_UP, 40, start[1] + 30));
        // The release is in the left half; the 300 ms idle lets the dock animation finish.
        idle(300);

        int size = icon().getWidth();
        assertEquals(-size / 2f, icon().getX(), 0.01f);
        // The left side mirrors the right's -50 degrees.
        assertEquals(50f, icon().getRotation(), 0.001f);
        assertEquals(0.8f, icon().getScaleX(), 0.001f);
        assertNotEquals(rightSide, helper.getCurrentSide());
    }

    @Test
    public void tapRunsTheListenerThenDocksAndTheListenerMayDestroy() {
        PandaFloatHelper helper = shown(new PandaFloatHelper(activity), 0);
        int[] taps = {0};
        helper.setOnPandaClickListener(() -> taps[0]++);
        float[] at = onIcon();
        touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
        // A 3 px drift still counts as a tap, and the UP is consumed.
        assertTrue(touch(MotionEvent.ACTION_UP, at[0] + 3, at[1] + 3));
        assertEquals(1, taps[0]);
        idle(300);
        assertEquals(0.8f, icon().getScaleX(), 0.001f);

        FrameLayout container = container();
        // Destroying from inside the tap callback, with the dock animation still to run after it,
        // must still detach the container.
        helper.setOnPandaClickListener(helper::destroy);
        at = onIcon();
        touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
        assertTrue(touch(MotionEvent.ACTION_UP, at[0], at[1]));
        idle(300);
        assertNull(container.getParent());
    }

    @Test
    public void imagesSwitchExpandAndDestroy() {
        PandaFloatHelper helper = new PandaFloatHelper(activity);
        helper.setPandaImages(android.R.drawable.star_on, android.R.drawable.star_off, android.R.drawable.btn_plus);
        shown(helper, 2);
        assertEquals(android.R.drawable.btn_plus, shadowOf(icon().getDrawable()).getCreatedFromResId());
        // Switching to the type already shown keeps the same image.
        helper.switchImage(2);
        assertEquals(android.R.drawable.btn_plus, shadowOf(icon().getDrawable()).getCreatedFromResId());

        // expand() undoes the docked look and shows the first image passed to setPandaImages.
        helper.expand();
        assertEquals(1f, icon().getScaleX(), 0.001f);
        assertEquals(0f, icon().getRotation(), 0.001f);
        assertEquals(1f, icon().getAlpha(), 0.001f);
        assertEquals(android.R.drawable.star_on, shadowOf(icon().getDrawable()).getCreatedFromResId());

        // Type 0 looks its image up by a hidden name, which finds nothing.
        helper.switchImage(0);
        assertNull(icon().getDrawable());

        FrameLayout container = container();
        helper.destroy();
        assertNull(container.getParent());
        // show() after destroy() adds nothing.
        helper.show(0);
        assertEquals(0, content.getChildCount());
    }

    /** Text pixels drawn by the icon: all, outside the arc's radius, in the left half, in the right half. */
    private int[] textPixels(float radius) {
        ImageView icon = icon();
        // ARGB_8888 keeps alpha, which the count below needs.
        Bitmap bitmap = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(bitmap));
        float c = icon.getWidth() / 2f;
        int[] counts = new int[4];
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Only pixels at least half opaque count, so faint anti-aliased edges are left
                // out.
                if (Color.alpha(bitmap.getPixel(x, y)) < 128) continue;
                counts[0]++;
                // Pixel centres are measured from the icon's centre; text outside the radius means
                // the glyph tops face out.
                if (Math.hypot(x + 0.5 - c, y + 0.5 - c) > radius) counts[1]++;
                if (x < c) counts[2]++;
                else counts[3]++;
            }
        }
        return counts;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void arcTextIsDrawnAlongTheArcFacingAsSet() {
        PandaFloatHelper helper = new PandaFloatHelper(activity);
        // H has no descender, so all of its ink lies on the tops' side of the baseline, which
        // keeps the inside and outside counts clean.
        helper.setArcText("HHHHHH");
        helper.setArcTextStyle(12f, Color.RED, 0.6f);
        shown(helper, 0);
        // This matches ArcTextImageView's radius rule when 0.6 is the ratio and the width is the
        // short side.
        float radius = 0.6f * icon().getWidth() / 2f;

        // Docked right: counter-clockwise from the top over the left half, tops facing in.
        int[] counts = textPixels(radius);
        assertTrue(counts[0] > 50);
        assertEquals(0, counts[3]);
        // Fewer than a fifth of the pixels lie outside the radius, so the tops face in.
        assertTrue(counts[1] < counts[0] / 5);

        // Clockwise over the right half: tops face out, unless turned to the centre.
        helper.setArcSweepDeg(180f);
        counts = textPixels(radius);
        assertEquals(0, counts[2]);
        assertTrue(counts[1] > counts[0] * 4 / 5);
        helper.setArcTextHeadToCenter(true);
        counts = textPixels(radius);
        // Tracing the arc the other way turns the tops inward.
        assertTrue(counts[1] < counts[0] / 5);
        helper.setArcTextHeadToCenter(false);

        // Counter-clockwise over the top-left quarter: tops face in, so down the screen, until kept upright.
        helper.setArcSweepDeg(-90f);
        counts = textPixels(radius);
        assertTrue(counts[1] < counts[0] / 5);
        helper.setArcTextKeepUpright(true);
        counts = textPixels(radius);
        // With start 270 the middle is at 225°, and -90 times sin 225° is about 63.6, above zero,
        // so the arc is reversed and the tops face out.
        assertTrue(counts[1] > counts[0] * 4 / 5);

        helper.setArcTextShadowEnabled(true);
        // The black shadow adds opaque pixels beside the text, so the total grows.
        assertTrue(textPixels(radius)[0] > counts[0]);
    }
}
