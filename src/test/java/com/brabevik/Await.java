package com.brabevik;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

public final class Await {
    // Runs the main looper until the condition holds: loaders, AsyncTasks and services work on
    // other threads. Counts rounds, as the test's clock is Robolectric's.
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int round = 0; round < 6000; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met within a minute");
    }

    // The terms agreed and a uid stored, so that MainActivity starts without the dialog
    public static void agreed() {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.brabevik_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("com.brabevik.is_agree", true).putString("uid", "known").commit();
    }
}
