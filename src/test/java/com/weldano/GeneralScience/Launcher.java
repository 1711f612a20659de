/*
 * Drives the app as a user would inside Robolectric. It resolves the package's launch activity,
 * starts it and prints its texts, then replays the taps from the taps system property one by one.
 * After each tap it prints the static correct and wrong counts and which sounds are playing. It
 * then reports any activity that the tap started: a share chooser's plain text, or a result
 * screen, which it builds from that intent and keeps driving. AppHost prepares the data folder and
 * media players before launch and removes the copied bank afterwards.
 */
package com.weldano.GeneralScience;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app in its host, Robolectric, from its launcher activity, and prints each screen.
 * Taps, given in -Dtaps="...": A, B, C, D, Next, Previous, Share, Skip; wait:N lets N seconds pass.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /** In the order of their ids in StartActivity, 101 to 108. */
    private static final List<String> BUTTONS = Arrays.asList("A", "B", "C", "D", "Next", "Previous", "Share", "Skip");

    @Test
    public void launch() throws Exception {
        AppHost host = new AppHost();
        host.prepare();
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The class comes from the launch intent that the package manager resolves, so the run
            // follows whichever activity the app marks as its launcher.
            Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
            System.out.print(AppHost.screen(activity));
            // An empty or absent property splits into one empty token. That token passes no time
            // and taps nothing, but still prints one status line and the screen.
            for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
                if (tap.startsWith("wait:")) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(tap.substring(5))));
                } else if (!tap.isEmpty()) {
                    // Ids run from 101 in BUTTONS order; for example, Next is index 4, so id 105.
                    activity.findViewById(101 + BUTTONS.indexOf(tap)).performClick();
                }
                System.out.println("> " + tap + ": correct " + StartActivity.correct + ", wrong " + StartActivity.wrong + sounds(activity));
                // getNextStartedActivity removes the intent it returns, so each started activity
                // is reported once.
                Intent started = shadowOf(activity).getNextStartedActivity();
                if (started != null && Intent.ACTION_CHOOSER.equals(started.getAction())) {
                    Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
                    System.out.println("share chooser, " + send.getType() + ":\n" + send.getStringExtra(Intent.EXTRA_TEXT));
                } else if (started != null) {
                    System.out.println("opened " + started.getComponent().getShortClassName() + " " + started.getExtras());
                    // From here on, taps and screen prints use the result screen, and sounds adds
                    // nothing because it is not a StartActivity.
                    activity = Robolectric.buildActivity(ResultActivity.class, started).setup().get();
                }
                System.out.print(AppHost.screen(activity));
            }
        } finally {
            // Runs even if a tap throws, so the copied bank doesn't carry over into the next run.
            host.cleanUp();
        }
    }

    private static String sounds(Activity activity) {
        // Only StartActivity holds the players; any other screen adds nothing to the status line.
        if (!(activity instanceof StartActivity)) {
            return "";
        }
        StartActivity start = (StartActivity) activity;
        // Each player in the started state appends its label; for example, after a right pick the
        // line ends with ", playing correct".
        return playing(start.mp, ", playing correct") + playing(start.mp1, ", playing wrong") + playing(start.mp2, ", playing btnclick");
    }

    private static String playing(MediaPlayer player, String name) {
        // Only the started state counts; a player that is prepared, paused or completed adds
        // nothing.
        return shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED ? name : "";
    }
}
