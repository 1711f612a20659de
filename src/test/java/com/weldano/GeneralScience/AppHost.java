package com.weldano.GeneralScience;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What Android gives the app on a device and Robolectric does not: the app's data folder, where
 * StartActivity copies the question bank, and media players for its sounds.
 */
final class AppHost {
    static final File DATABASE = new File("/data/data/com.weldano.GeneralScience/databases/general.db");
    private final List<File> made = new ArrayList<File>();

    void prepare() {
        for (File dir = DATABASE.getParentFile().getParentFile(); !dir.exists(); dir = dir.getParentFile()) {
            made.add(0, dir);
        }
        for (File dir : made) {
            dir.mkdir();
        }
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Removes the copied bank and the folders that prepare made. */
    void cleanUp() {
        DATABASE.delete();
        DATABASE.getParentFile().delete();
        for (int i = made.size() - 1; i >= 0; i--) {
            made.get(i).delete();
        }
    }

    /** "green" or "red" for an option that shows that mark, else "". */
    static String mark(View view) {
        Drawable background = view.getBackground();
        Resources resources = view.getResources();
        if (background == null) {
            return "";
        } else if (background.getConstantState() == resources.getDrawable(R.drawable.greeen, null).getConstantState()) {
            return "green";
        } else if (background.getConstantState() == resources.getDrawable(R.drawable.red, null).getConstantState()) {
            return "red";
        }
        return "";
    }

    /** The texts on the screen that the activity built with AutoLayout, one a line, with their marks. */
    static String screen(Activity activity) {
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView view = (TextView) layout.getChildAt(i);
            String mark = mark(view);
            if (view.length() > 0) {
                shown.append(view.getText()).append(mark.isEmpty() ? "" : " <" + mark + ">").append('\n');
            }
        }
        return shown.toString();
    }
}
