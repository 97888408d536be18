/*
 * Starts MainActivity against a PortalServer whose URL is put in the jalriren.portal system
 * property, so Jalriren's requests reach it. The test checks that the screen shows a MAC address
 * in colon form and the portal's refusal, that no app info is stored, and that no further activity
 * starts. It then prints the visible texts and renders the window to a 1280×720 PNG.
 */
package com.garvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvolia.apps.SharedPreferenceHelper;

import jalriren.Jalriren;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.PortalServer;

/**
 * The start: MainActivity against the portal stand-in. Also the README's start command, which
 * prints what the screen shows and saves it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    private PortalServer portal;

    @Before
    public void startPortal() throws Exception {
        portal = new PortalServer(0);
        // Jalriren.portal reads the property on each call, so it must be set before the activity
        // makes its first request; without it, the default address is used.
        System.setProperty(Jalriren.PORTAL_SETTING, portal.url());
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    @Test
    public void startShowsTheMacAndTheRefusalAndGoesNoFurther() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView message = activity.findViewById(R.id.txt_message);
        // The message is filled in asynchronously after the portal replies, so the test polls the
        // main looper until text appears.
        TestSupport.waitFor(() -> message.getText().length() > 0);

        String mac = new SharedPreferenceHelper(activity).getSharedPreferenceMacAddress();
        // The stored MAC must be six uppercase hex pairs joined by colons, for example
        // "AA:BB:CC:DD:EE:FF".
        assertTrue(mac, mac.matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"));
        assertEquals("Your mac address: " + mac, ((TextView) activity.findViewById(R.id.txt_mac)).getText().toString());
        assertEquals("Mac address is not registered", message.getText().toString());
        assertNull(new SharedPreferenceHelper(activity).getSharedPreferenceAppInfo());
        assertNull(shadowOf(activity).getNextStartedActivity());

        System.out.println("Screen of MainActivity:");
        printTexts(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        // The window is measured and laid out at exactly 1280×720, so the drawing has the bitmap's
        // size. NATIVE graphics mode makes draw produce real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a missing target directory makes
        // FileOutputStream throw.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static void printTexts(View view) {
        // isShown also rejects views whose ancestors are hidden. Any TextView subclass, such as a
        // Button, is printed; other view groups are searched recursively.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
