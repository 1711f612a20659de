/*
 * Stand-in for the AutoLayout library, which no registry serves: a small working replacement
 * written from this app's calls, with only the members that it calls. Views are placed on a
 * design canvas of CANVAS_WIDTH x CANVAS_HEIGHT that is scaled to the activity's screen.
 */
package prophotoeffects.photolab.com.autolayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AutoLayout {
    /** The design canvas, in the units that the create methods take. */
    public static int CANVAS_WIDTH, CANVAS_HEIGHT;

    private final Activity activity;
    private final float scaleX, scaleY;
    private RelativeLayout mainLayout;

    /** fullScreen: the canvas takes the whole display; else the part below the status and action bars. */
    public AutoLayout(Context context, Activity activity, boolean fullScreen) {
        this.activity = activity;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int height = metrics.heightPixels;
        if (fullScreen) {
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            TypedValue actionBarSize = new TypedValue();
            if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, actionBarSize, true)) {
                height -= TypedValue.complexToDimensionPixelSize(actionBarSize.data, metrics);
            }
            int statusBar = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (statusBar != 0) {
                height -= context.getResources().getDimensionPixelSize(statusBar);
            }
        }
        scaleX = (float) metrics.widthPixels / CANVAS_WIDTH;
        scaleY = (float) height / CANVAS_HEIGHT;
    }

    /** The screen's layout, with that background drawable; the create methods add to it. */
    public RelativeLayout createMainLayout(int drawable) {
        mainLayout = new RelativeLayout(activity);
        mainLayout.setBackgroundResource(drawable);
        return mainLayout;
    }

    public TextView createTextView(int x, int y, int textSize, String color, String text) {
        TextView textView = new TextView(activity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * scaleX);
        textView.setTextColor(Color.parseColor(color));
        textView.setText(text);
        place(textView, x, y, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        return textView;
    }

    /** drawable 0 gives a button with no background. */
    public Button createButton(int x, int y, int width, int height, int drawable, int id) {
        Button button = new Button(activity);
        button.setBackgroundResource(drawable);
        button.setId(id);
        place(button, x, y, Math.round(width * scaleX), Math.round(height * scaleY));
        return button;
    }

    private void place(View view, int x, int y, int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = Math.round(x * scaleX);
        params.topMargin = Math.round(y * scaleY);
        mainLayout.addView(view, params);
    }
}
