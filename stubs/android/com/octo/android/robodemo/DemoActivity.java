// Stand-in for RoboDemo (com.octo.android.robodemo.DemoActivity): not served.
package com.octo.android.robodemo;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.StaticLayout;
import android.text.TextPaint;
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
        final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(16 * density);
        final float margin = 16 * density;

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
                        // wrapped to the screen, centred on the point as far as the edges let it, below a point in
                        // the upper half and above one in the lower half (the check box sits in the middle)
                        int width = (int) Math.min(paint.measureText(point.getText()), getWidth() - 2 * margin);
                        StaticLayout label = StaticLayout.Builder.obtain(point.getText(), 0, point.getText().length(), paint, width).build();
                        float left = Math.max(margin, Math.min(x - width / 2f, getWidth() - margin - width));
                        float top = y < getHeight() / 2f ? y + margin : y - margin - label.getHeight();
                        canvas.save();
                        canvas.translate(left, top);
                        label.draw(canvas);
                        canvas.restore();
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
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
    }
}
