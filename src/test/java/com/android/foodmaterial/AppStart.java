package com.android.foodmaterial;

import android.app.Activity;
import android.content.Intent;

import com.android.foodmaterial.activity.HomeActivity;
import com.android.foodmaterial.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: does the host's part under Robolectric and no more. It builds the launcher
 * activity, lets its timer run, follows each activity that one starts, and prints each screen's
 * class and texts until HomeActivity shows its home tab. The guide's enter button is pressed when
 * the guide shows. Run with -Dtest=AppStart; the stub server is started here when it is not up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStart {

    @Test
    public void start() {
        // An IllegalStateException here is taken to mean a stub server is already running, and the
        // run goes on with it.
        try {
            Shop.server();
        } catch (IllegalStateException e) {
            System.out.println("Using the stub server already on port 8005");
        }
        Activity screen = Robolectric.buildActivity(com.android.foodmaterial.activity.StartUpActivity.class).setup().get();
        while (true) {
            // Settling, then letting two seconds of main-looper time pass, lets the screen's
            // timers fire. The second settle finishes the work those timers start.
            Shop.settle();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            Shop.settle();
            System.out.println("== " + screen.getClass().getSimpleName());
            System.out.println("   " + Shop.texts(screen.getWindow().getDecorView()));
            if (screen instanceof HomeActivity) {
                break;
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            // The guide waits for its enter button, so the button is pressed only when nothing was
            // started on its own.
            if (next == null && screen instanceof SplashActivity) {
                screen.findViewById(R.id.btn_enter_app).performClick();
                next = shadowOf(screen).getNextStartedActivity();
            }
            // A screen that starts nothing would make this loop run forever, so the run fails
            // instead.
            if (next == null) {
                throw new AssertionError(screen.getClass().getSimpleName() + " started nothing");
            }
            // The next screen is built from the started intent, so its extras reach it.
            screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        }
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // asSubclass throws ClassCastException if the named class is not an Activity.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
