/*
 * Drives the drawing canvas under Robolectric. The first test reaches DrawCanvasActivity from the
 * drawing image list and sets size, opacity and colour in the shapes sheet. It then feeds
 * synthetic touch strokes to the editor's DrawingView and checks the paint recorded on its drawn
 * stack, undo and redo moving the stroke between its two stacks, and the eraser's CLEAR blend
 * mode. The second test recreates the canvas while its sheet is shown. findDrawingView and stroke
 * serve the first test: one locates the view that takes the touches, the other sends them.
 */
package com.ixnonor.crafts.drawing_overlay.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BlendMode;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.drawing_overlay.DrawingImageListActivity;

import ja.burhanrashid52.photoeditor.DrawingView;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.shape.ShapeAndPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Stack;

import general.knowledge.education.quiz.R;
import style.sheets.ShapesSheet;

/** The canvas draws, undoes and redoes a stroke; the eraser and the shapes sheet reach the brush. */
@RunWith(RobolectricTestRunner.class)
public class DrawCanvasActivityTest {

    @Test
    public void strokeUndoRedoEraserAndSheetReachTheBrush() {
        // setup() takes the list activity through create, start and resume so its layout exists;
        // the row at index 2 of drawingImagesLayout is clicked, so the layout must hold at least
        // three children.
        DrawingImageListActivity list = Robolectric.buildActivity(DrawingImageListActivity.class).setup().get();
        ((LinearLayout) list.findViewById(R.id.drawingImagesLayout)).getChildAt(2).findViewById(R.id.canvasButton).performClick();
        // The click only records the intent; the canvas is built from that same intent so it
        // receives whatever extras the list put on it.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(DrawCanvasActivity.class.getName(), intent.getComponent().getClassName());

        DrawCanvasActivity activity = Robolectric.buildActivity(DrawCanvasActivity.class, intent).setup().get();
        // Draining the main looper runs posted work, such as showing the sheet and setting the
        // sample image, before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.sampleImageView)).getDrawable());
        // The DrawingView sits somewhere inside the PhotoEditorView's tree, so it is reached by
        // searching the tree rather than through the activity.
        DrawingView drawingView = findDrawingView(activity.findViewById(R.id.photoEditorView));

        // The shapes sheet opens with the canvas: size and opacity, then a colour (which closes it).
        ShapesSheet sheet = null;
        // The sheet is picked out by type; with several sheets the last one wins, and with none
        // sheet stays null and the next assertion fails.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShapesSheet) sheet = (ShapesSheet) f;
        }
        assertNotNull(sheet);
        ((SeekBar) sheet.requireView().findViewById(R.id.shapeSize)).setProgress(40);
        ((SeekBar) sheet.requireView().findViewById(R.id.shapeOpacity)).setProgress(128);
        RecyclerView colors = sheet.requireView().findViewById(R.id.shapeColors);
        // The colour at index 4 is picked by clicking its row, which needs the RecyclerView to
        // have created at least five children.
        colors.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Progress 40 reaches the shape builder as size 40f and progress 128 as opacity 128, so
        // the sheet passes seek bar values through unchanged.
        assertEquals(40f, drawingView.getCurrentShapeBuilder().getShapeSize(), 0.01f);
        assertEquals(Integer.valueOf(128), drawingView.getCurrentShapeBuilder().getShapeOpacity());
        assertEquals(Color.parseColor("#F44336"), drawingView.getCurrentShapeBuilder().getShapeColor());
        // Choosing a colour dismisses the sheet, so it is no longer added to the activity.
        assertFalse(sheet.isAdded());

        // The pair's first stack holds drawn shapes and its second the undone ones; sizes are read
        // through these two references after every action, so the test relies on the view changing
        // these stacks rather than replacing them.
        Stack<ShapeAndPaint> drawn = drawingView.getDrawingPath().first;
        Stack<ShapeAndPaint> undone = drawingView.getDrawingPath().second;
        stroke(drawingView);
        assertEquals(1, drawn.size());
        assertEquals(40f, drawn.peek().getPaint().getStrokeWidth(), 0.01f);
        // Masking with 0xFFFFFF keeps only the RGB bits, so the colour and the alpha of 128 from
        // the opacity seek bar are checked apart.
        assertEquals(0xF44336, drawn.peek().getPaint().getColor() & 0xFFFFFF);
        assertEquals(128, drawn.peek().getPaint().getAlpha());
        assertEquals(BlendMode.SRC_OVER, drawn.peek().getPaint().getBlendMode());
        // Undo moves the stroke from drawn to undone, 1 and 0 becoming 0 and 1; redo moves it
        // back.
        activity.findViewById(R.id.imgUndo).performClick();
        assertEquals(0, drawn.size());
        assertEquals(1, undone.size());
        activity.findViewById(R.id.imgRedo).performClick();
        assertEquals(1, drawn.size());

        // With the eraser on, the next stroke is pushed as a second shape whose paint uses
        // BlendMode.CLEAR, not SRC_OVER.
        activity.findViewById(R.id.imgEraser).performClick();
        stroke(drawingView);
        assertEquals(2, drawn.size());
        assertEquals(BlendMode.CLEAR, drawn.peek().getPaint().getBlendMode());
    }

    @Test
    public void canvasWithItsShapesSheetSurvivesRotation() {
        // Built without an intent; setup and idling let the sheet show before the activity is
        // recreated.
        ActivityController<DrawCanvasActivity> controller = Robolectric.buildActivity(DrawCanvasActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The shown sheet is restored by the fragment manager, without a listener.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // controller.get() now returns the recreated instance, whose photo editor must have been
        // rebuilt.
        assertNotNull(controller.get().getPhotoEditor());
    }

    /**
     * Down at (40,40), moves to (90,80) and (140,120) at 10 and 20 ms, up at (140,120) at 30 ms:
     * two moves give the path real length so a shape is recorded.
     */
    private static void stroke(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 90, 80, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 140, 120, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 140, 120, 0));
    }

    /**
     * Depth-first search that checks a view before its children and returns the first DrawingView
     * in child order, or null if the subtree has none.
     */
    private static DrawingView findDrawingView(View view) {
        if (view instanceof DrawingView) return (DrawingView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DrawingView found = findDrawingView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
