/*
 * Bottom sheet for drawing shapes: a horizontal colour list plus opacity and size seek bars, each
 * change forwarded to the ShapesListener set through setListener. Each time its view is created it
 * reports the brush as the selected shape, so a listener set before showing starts in brush mode.
 * Choosing a colour closes the sheet and then reports the colour; seek bar progress is routed by
 * view id.
 */
package style.sheets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import colors.ColorAdapter;

import general.knowledge.education.quiz.R;

import ja.burhanrashid52.photoeditor.shape.ShapeType;

public final class ShapesSheet extends BottomSheetDialogFragment implements SeekBar.OnSeekBarChangeListener {


    public interface ShapesListener {
        void onShapeSelected(ShapeType shapeType);

        void onOpacityChanged(int opacity);

        void onColorChanged(int colorCode);

        void onSizeChanged(int size);
    }

    private ShapesListener listener;

    public final void setListener(ShapesListener listener) {
        this.listener = listener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_shapes_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rvColors = view.findViewById(R.id.shapeColors);
        SeekBar sbOpacity = (SeekBar) view.findViewById(R.id.shapeOpacity);
        SeekBar sbSize = (SeekBar) view.findViewById(R.id.shapeSize);
        // A sheet restored after a rotation or process restore has no listener.
        if (listener != null) {
            // Sent before the seek bars are wired, so the shape choice arrives ahead of any
            // opacity or size change.
            listener.onShapeSelected(ShapeType.Brush.INSTANCE);
        }
        sbOpacity.setOnSeekBarChangeListener(this);
        sbSize.setOnSeekBarChangeListener(this);
        // requireActivity throws IllegalStateException when the fragment is not attached, so the
        // adapter below is never null.
        FragmentActivity activity = this.requireActivity();
        rvColors.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rvColors.setHasFixedSize(true);
        ColorAdapter colorAdapter = new ColorAdapter(activity);

        colorAdapter.setOnColorSelectListener(new ColorAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int colorCode) {
                // With no listener the tap is ignored and the sheet stays open; otherwise it is
                // dismissed before the colour is reported.
                if (listener != null) {
                    dismiss();
                    listener.onColorChanged(colorCode);
                }
            }
        });

        rvColors.setAdapter(colorAdapter);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // shapeSize maps to onSizeChanged and shapeOpacity to onOpacityChanged; fromUser is not
        // checked, so changes made from code are reported as well.
        switch (seekBar.getId()) {
            case R.id.shapeSize:
                if (listener != null) {
                    listener.onSizeChanged(progress);
                }
                break;
            case R.id.shapeOpacity:
                if (listener != null) {
                    listener.onOpacityChanged(progress);
                }
        }
    }

    /**
     * Required by the seek bar interface; touch start and stop need no handling here.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
