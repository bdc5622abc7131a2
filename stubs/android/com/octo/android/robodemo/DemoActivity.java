// Stand-in for RoboDemo (com.octo.android.robodemo.DemoActivity): not served.
package com.octo.android.robodemo;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Translucent screen over the demoed activity: each labelled point (screen coordinates) is drawn
 * as a dot with its text; a tap closes it; the box sets the demo's "never show again" flag.
 */
public class DemoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String demoId = getIntent().getStringExtra(RoboDemo.EXTRA_DEMO_ID);
        final ArrayList<LabeledPoint> points = getIntent().getParcelableArrayListExtra(RoboDemo.EXTRA_POINTS);
        final float density = getResources().getDisplayMetrics().density;
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(16 * density);

        View board = new View(this) {
            @Override
            protected void onDraw(Canvas canvas) {
                int[] origin = new int[2];
                getLocationOnScreen(origin);
                for (LabeledPoint point : points) {
                    float x = point.x - origin[0];
                    float y = point.y - origin[1];
                    canvas.drawCircle(x, y, 10 * density, paint);
                    if (point.getText() != null) {
                        canvas.drawText(point.getText(), x + 16 * density, y + 6 * density, paint);
                    }
                }
            }
        };
        board.setBackgroundColor(0xAA000000);
        board.setOnClickListener(view -> finish());

        CheckBox neverShowAgain = new CheckBox(this);
        neverShowAgain.setText("Ne plus afficher");
        neverShowAgain.setTextColor(Color.WHITE);
        neverShowAgain.setOnCheckedChangeListener((box, checked) -> RoboDemo.setNeverShowAgain(this, demoId, checked));

        FrameLayout root = new FrameLayout(this);
        root.addView(board);
        root.addView(neverShowAgain, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        setContentView(root);
    }
}
