package com.ixnonor.crafts.drawing_overlay.canvas;

import android.view.MotionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import general.knowledge.education.quiz.R;

@RunWith(RobolectricTestRunner.class)
public class PinchScratchTest {
    @Test
    public void pinch() {
        DrawCanvasActivity a = Robolectric.buildActivity(DrawCanvasActivity.class).setup().get();
        MotionEvent.PointerProperties p0 = new MotionEvent.PointerProperties(); p0.id = 0;
        MotionEvent.PointerProperties p1 = new MotionEvent.PointerProperties(); p1.id = 1;
        MotionEvent.PointerProperties[] pp = {p0, p1};
        float[][] steps = {{100, 100}, {60, 0}, {20, 0}, {-20, 0}, {-60, 0}, {-100, 0}, {-140, 0}};
        a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, new MotionEvent.PointerProperties[]{p0}, new MotionEvent.PointerCoords[]{c(100, 100)}, 0, 0, 1, 1, 0, 0, 0, 0));
        a.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 2, pp, new MotionEvent.PointerCoords[]{c(100, 100), c(100, 100)}, 0, 0, 1, 1, 0, 0, 0, 0));
        long t = 20;
        for (float[] s : steps) {
            a.onTouchEvent(MotionEvent.obtain(0, t += 20, MotionEvent.ACTION_MOVE, 2, pp, new MotionEvent.PointerCoords[]{c(s[0], s[0]), c(200 - s[0], 200 - s[0])}, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        System.out.println("PINCH scale " + a.findViewById(R.id.sampleImageView).getScaleX());
    }
    static MotionEvent.PointerCoords c(float x, float y) { MotionEvent.PointerCoords c = new MotionEvent.PointerCoords(); c.x = x; c.y = y; c.pressure = 1; c.size = 1; return c; }
}
