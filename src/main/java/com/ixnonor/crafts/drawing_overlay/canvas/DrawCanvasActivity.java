/*
 * Shows a drawing canvas stacked with an overlay image, which is loaded from the content URI in
 * the intent's "bitmap_uri" extra, so the user can draw over it. onCreate wires the views, the two
 * bottom sheets and the PhotoEditor, then calls startDrawing. startDrawing turns on brush mode
 * with a fresh ShapeBuilder and opens the shapes sheet; the sheet callbacks then change that
 * shared builder and hand it back to the editor. The opacity SeekBar sets the overlay's alpha. The
 * zoom SeekBar and a pinch gesture share zoomScale. Dragging on the activity moves the overlay and
 * the canvas together by a shared translation.
 */
package com.ixnonor.crafts.drawing_overlay.canvas;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import general.knowledge.education.quiz.R;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

import java.io.InputStream;

import ja.burhanrashid52.photoeditor.OnPhotoEditorListener;
import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.ViewType;

import ja.burhanrashid52.photoeditor.shape.ShapeBuilder;

import style.sheets.PropertiesSheet;
import style.sheets.ShapesSheet;

/**
 * The activity is its own listener for the editor and for both sheets, so every sheet callback
 * edits the one shapeBuilder created by startDrawing.
 */
public final class DrawCanvasActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener, OnPhotoEditorListener, PropertiesSheet.PropertiesListener, ShapesSheet.ShapesListener {
   private PhotoEditorView photoEditorView;
   private ShapesSheet shapeSheet;
   private PropertiesSheet strokeSheet;
   private ShapeBuilder shapeBuilder;
   private PhotoEditor photoEditor;
   private ImageView undoImage;
   private ImageView redoImage;
   private ImageView brushImage;
   private ImageView eraserImage;
   private ImageView overlayImageView;
   private SeekBar opacitySeekBar;
   private SeekBar zoomSeekBar;
   /**
    * These hold the last touch position, so each ACTION_MOVE can measure its distance from the
    * previous event.
    */
   private float lastX;
   private float lastY;
   /**
    * These hold the total drag offset, which is applied to both the overlay and the canvas so they
    * stay lined up.
    */
   private float translationX;
   private float translationY;
   private ScaleGestureDetector scaleDetector;
   /**
    * The zoom SeekBar sets this value outright, while a pinch multiplies the current value.
    */
   private float zoomScale = 1.0F;

   /**
    * Pads the root view by the system bar insets, so edge-to-edge content does not sit under the
    * bars; the insets are returned unconsumed.
    */
   private static final WindowInsetsCompat applyInsets(View v, WindowInsetsCompat insets) {
      Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
      v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
      return insets;
   }

   /**
    * These static helpers take the activity explicitly, and the click lambdas in onCreate pass
    * this; the boolean that undo and redo return is discarded here.
    */
   private static final void onUndoClicked(DrawCanvasActivity activity, View view) {
      activity.getPhotoEditor().undo();
   }

   private static final void onRedoClicked(DrawCanvasActivity activity, View view) {
      activity.getPhotoEditor().redo();
   }

   private static final void onBrushClicked(DrawCanvasActivity activity, View view) {
      activity.startDrawing();
   }

   private static final void onEraserClicked(DrawCanvasActivity activity, View view) {
      activity.getPhotoEditor().brushEraser();
   }

   /**
    * Each call replaces shapeBuilder with a new default builder, so size, colour and opacity
    * chosen earlier are dropped until the sheets set them again. photoEditor must already be
    * built.
    */
   private final void startDrawing() {
      this.getPhotoEditor().setBrushDrawingMode(true);
      this.shapeBuilder = new ShapeBuilder();
      this.getPhotoEditor().setShape(this.shapeBuilder);
      this.showSheet(this.shapeSheet);
   }

   /**
    * A null sheet is ignored, and a sheet that is already added is not shown again, so repeated
    * brush taps never add the same fragment instance twice.
    */
   private final void showSheet(BottomSheetDialogFragment sheet) {
      if (sheet != null) {
         if (!sheet.isAdded()) {
            sheet.show(this.getSupportFragmentManager(), sheet.getTag());
         }

      }
   }

   /**
    * These editor callbacks have empty bodies; the activity does not react to these events.
    */
   @Override
   public void onTouchSourceImage(MotionEvent event) {
   }

   @Override
   public void onShapeSelected(ja.burhanrashid52.photoeditor.shape.ShapeType shapeType) {
      // Relies on shapeBuilder having been set by startDrawing, which onCreate calls before any
      // sheet can be opened.
      this.getPhotoEditor().setShape(this.shapeBuilder.withShapeType(shapeType));
   }

   @Override
   public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {
   }

   @Override
   public void onSizeChanged(int shapeSize) {
      // Size, opacity and colour follow the same pattern: the changed builder is passed to
      // setShape again so the next stroke uses it.
      this.getPhotoEditor().setShape(this.shapeBuilder.withShapeSize(shapeSize));
   }

   @Override
   public void onOpacityChanged(int opacity) {
      this.getPhotoEditor().setShape(this.shapeBuilder.withShapeOpacity(opacity));
   }

   @Override
   public void onColorChanged(int colorCode) {
      this.getPhotoEditor().setShape(this.shapeBuilder.withShapeColor(colorCode));
   }

   public final PhotoEditor getPhotoEditor() {
      return this.photoEditor;
   }

   @Override
   public void onStartViewChangeListener(ViewType viewType) {
   }

   public final void setPhotoEditor(PhotoEditor photoEditor) {
      this.photoEditor = photoEditor;
   }

   @Override
   public void onClick(View v) {
      // Boxing the id lets a null view count as having no id, so it matches neither branch. Each
      // icon's enabled state then follows the boolean that undo or redo returns.
      Integer id = v != null ? v.getId() : null;
      boolean enabled;
      if (id != null && id == R.id.imgUndo) {
         enabled = this.getPhotoEditor().undo();
         undoImage.setEnabled(enabled);
      } else if (id != null && id == R.id.imgRedo) {
         enabled = this.getPhotoEditor().redo();
         redoImage.setEnabled(enabled);
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // The whole setup is wrapped so that a checked exception from opening or closing the image
      // stream is rethrown through sneakyThrow without onCreate declaring it.
      try {
      super.onCreate(savedInstanceState);
      EdgeToEdge.enable(this);

      // Set content view for the draw canvas screen
      setContentView(R.layout.activity_draw_canvas);

      // Apply window insets for edge-to-edge support
      ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> applyInsets(v, insets));

      // Setup properties and shapes bottom sheets
      strokeSheet = new PropertiesSheet();
      strokeSheet.setListener(this);
      shapeSheet = new ShapesSheet();
      shapeSheet.setListener(this);

      // SeekBars for opacity and zoom
      opacitySeekBar = (SeekBar) findViewById(R.id.drawingOpacity);
      zoomSeekBar = (SeekBar) findViewById(R.id.drawingZoom);

      // Bind PhotoEditorView
      photoEditorView = (PhotoEditorView) findViewById(R.id.photoEditorView);

      // Undo and Redo buttons
      undoImage = (ImageView) findViewById(R.id.imgUndo);

      redoImage = (ImageView) findViewById(R.id.imgRedo);

      undoImage.setOnClickListener( v -> onUndoClicked(this, v));

      redoImage.setOnClickListener( v -> onRedoClicked(this, v));


      // The editor must be built here, before startDrawing and before any button that uses
      // getPhotoEditor can be tapped.
      setPhotoEditor(new PhotoEditor.Builder(this, photoEditorView).setPinchTextScalable(true).build());
      getPhotoEditor().setOnPhotoEditorListener(this);

      // Overlay image (sample to draw over)
      overlayImageView = (ImageView) findViewById(R.id.sampleImageView);

      // Start freehand drawing
      startDrawing();

      // Drawing tool buttons
      brushImage = (ImageView) findViewById(R.id.imgBrush);

      brushImage.setOnClickListener( v -> {
         onBrushClicked(this, v);
      });

      eraserImage = (ImageView) findViewById(R.id.imgEraser);
      eraserImage.setOnClickListener(v -> onEraserClicked(this, v));

      // Load bitmap image passed via Intent extra "bitmap_uri"
      String bitmapUri = getIntent().getStringExtra("bitmap_uri");
      // Without the extra, the overlay keeps whatever image the layout gives it. If the data
      // cannot be decoded, decodeStream returns null.
      if (bitmapUri != null) {
         Uri uri = Uri.parse(bitmapUri);
         // try-with-resources closes the stream even when decoding throws.
         try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            overlayImageView.setImageBitmap(bitmap);
         }
      }

      // Set up opacity SeekBar
      opacitySeekBar.setProgress(30);
      // Example: progress 30 gives alpha 0.3, and 0.3 × 255 = 76.5 is cast to 76. The initial
      // setProgress(30) runs before this listener is attached, so it does not trigger the
      // listener.
      opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
         @Override
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            double alpha = progress / 100.0;
            overlayImageView.setImageAlpha((int) (alpha * 255));
         }

         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {}

         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {}
      });

      // Set up zoom SeekBar to scale overlay view
      int zoomProgress = (int) (100 * 0.25);

      // Progress 25 maps to 0.5 + 0.25 × 2 = 1.0, which matches zoomScale's starting value.
      zoomSeekBar.setProgress(zoomProgress);
      zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

         @Override
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Convert seekBar progress (0–100) to scale range (0.5 to 2.5)
            zoomScale = 0.5f + (progress / 100f) * 2f;

            // Example: progress 100 gives 2.5. Both views are scaled so that strokes stay aligned
            // with the overlay.
            overlayImageView.setScaleX(zoomScale);
            overlayImageView.setScaleY(zoomScale);

            photoEditorView.setScaleX(zoomScale);
            photoEditorView.setScaleY(zoomScale);
         }

         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {}

         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {}
      });

      // Gesture detector for pinch-to-zoom on overlay
      ScaleGestureDetector.SimpleOnScaleGestureListener listener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
         @Override
         public boolean onScale(ScaleGestureDetector detector) {
            // Example: 2.8 × 1.2 = 3.36, which is clamped to 3.0. Only the overlay is scaled here,
            // not photoEditorView, and the SeekBar's position is left where it was.
            zoomScale *= detector.getScaleFactor();
            zoomScale = Math.max(0.5F, Math.min(zoomScale, 3.0F));
            overlayImageView.setScaleX(zoomScale);
            overlayImageView.setScaleY(zoomScale);
            return true;
         }
      };

      scaleDetector = new ScaleGestureDetector(this, listener);
   } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
   }
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      if (event == null) {
         return false;
      } else {
         // Every event goes to the scale detector first. Activity.onTouchEvent only receives
         // touches that no child view consumed.
         scaleDetector.onTouchEvent(event);
         // getAction is not masked, so secondary-pointer events fall to default and are still
         // consumed.
         switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
               lastX = event.getX();
               lastY = event.getY();
               return true;
            case MotionEvent.ACTION_UP:
            default:
               return true;
            case MotionEvent.ACTION_MOVE:
               // Example: a down at (100,200) followed by a move to (130,190) adds (30,-10) to the
               // translation, and the move position becomes the new reference.
               float deltaX = event.getX() - lastX;
               float deltaY = event.getY() - lastY;
               translationX += deltaX;
               translationY += deltaY;
               overlayImageView.setTranslationX(translationX);
               overlayImageView.setTranslationY(translationY);

               // also move the drawing canvas
               photoEditorView.setTranslationX(translationX);
               photoEditorView.setTranslationY(translationY);

               lastX = event.getX();
               lastY = event.getY();
               return true;
         }
      }
   }

   // Rethrows checked exceptions (such as from openInputStream) unchanged
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at runtime, so the original throwable propagates unchanged. The
      // declared return type lets callers write throw sneakyThrow(...), which ends the path for
      // Java's flow checks.
      throw (T) thrown;
   }

   /**
    * View removal is ignored like the other empty editor callbacks.
    */
   @Override
   public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews) {
   }

   @Override
   public void onStopViewChangeListener(ViewType viewType) {
   }

   /**
    * Text edits from the editor are ignored as well.
    */
   @Override public void onEditTextChangeListener(View rootView, String text, int colorCode) {}
}
