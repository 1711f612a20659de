/*
 * Builds the end-of-quiz screen from the starting intent's extras. It shows a level line and the
 * counts of correct, wrong and skipped answers and the total, each as a text view. The views are
 * placed on a 760 by 1280 design canvas over the bgstart background.
 */
package com.weldano.GeneralScience;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import prophotoeffects.photolab.com.autolayout.AutoLayout;

/**
 * Shows the numbers that StartActivity hands over when a quiz ends.
 */
public class ResultActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //initialize canvas width & height
        AutoLayout.CANVAS_WIDTH=760;
        // These must be set before the AutoLayout is built, because its constructor divides the
        // screen size by them to get the scale.
        AutoLayout.CANVAS_HEIGHT=1280;

        AutoLayout layoutResult = new AutoLayout(this.getBaseContext(), this, false);
        RelativeLayout resultRelative=layoutResult.createMainLayout(R.drawable.bgstart);

        Intent intent = getIntent();
        // Missing extras fall back to defaults of level 1 and counts of 0. For example, an intent
        // carrying only correct=3 shows Correct: 3 and Wrong: 0.
        layoutResult.createTextView(187,150,45,"#d3e6fa","Level "+intent.getIntExtra("LEVEL", 1));
        layoutResult.createTextView(100,330,45,"#044e6c","Correct: "+intent.getIntExtra("correct", 0));
        layoutResult.createTextView(100,450,45,"#044e6c","Wrong: "+intent.getIntExtra("wrong", 0));
        layoutResult.createTextView(100,570,45,"#044e6c","Skip: "+intent.getIntExtra("skip", 0));
        layoutResult.createTextView(100,690,45,"#044e6c","Total Question: "+intent.getIntExtra("totalQuestion", 0));

        setContentView(resultRelative);
    }
}
