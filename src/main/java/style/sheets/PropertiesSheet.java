/*
 * Bottom sheet that lets the user pick a colour from a horizontal list and adjust opacity and size
 * with two seek bars. Every change is passed to the PropertiesListener set through setListener;
 * with no listener set, changes are dropped. Picking a colour closes the sheet first and then
 * reports the colour. The seek bars report their raw progress values, told apart by view id in one
 * shared callback.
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

public final class PropertiesSheet extends BottomSheetDialogFragment implements SeekBar.OnSeekBarChangeListener {

    public interface PropertiesListener {
        void onOpacityChanged(int opacity);
        void onColorChanged(int colorCode);
        void onSizeChanged(int size);
    }
    /**
     * Held only in this field; every callback checks it for null before use.
     */
    private PropertiesListener listener;

    public final void setListener(PropertiesListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_properties_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rvColors = view.findViewById(R.id.rvColors);
        SeekBar sbOpacity = (SeekBar) view.findViewById(R.id.sbOpacity);
        SeekBar sbSize = (SeekBar) view.findViewById(R.id.sbSize);
        // This sheet is the single change listener for both bars, and onProgressChanged tells them
        // apart by view id.
        sbOpacity.setOnSeekBarChangeListener(this);
        sbSize.setOnSeekBarChangeListener(this);
        // The colours are laid out in a single horizontal row.
        rvColors.setLayoutManager(new LinearLayoutManager(this.getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvColors.setHasFixedSize(true);
        FragmentActivity activity = this.getActivity();
        ColorAdapter colorAdapter;
        // getActivity returns null when the fragment is not attached; then the list gets a null
        // adapter and shows no colours.
        if (activity != null) {
            colorAdapter = new ColorAdapter(activity);
        } else {
            colorAdapter = null;
        }

        if (colorAdapter != null) {
            colorAdapter.setOnColorSelectListener(new ColorAdapter.ColorSelectListener() {
                @Override
                public void onColorSelected(int colorCode) {
                    // Without a listener the tap neither closes the sheet nor reports the colour.
                    if (listener != null) {
                        // Close the sheet before reporting the picked colour
                        dismiss();
                        // The field is read again after dismiss, and the colour is reported only
                        // if it is still set.
                        PropertiesListener current = listener;
                        if (current != null) {
                            current.onColorChanged(colorCode);
                        }
                    }
                }
            });
        }

        rvColors.setAdapter(colorAdapter);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch(seekBar.getId()) {
            case R.id.sbOpacity:
                if (this.listener != null) {
                    this.listener.onOpacityChanged(progress);
                }
                break;
            case R.id.sbSize:
                if (this.listener != null) {
                    this.listener.onSizeChanged(progress);
                }
        }

    }

    /**
     * Required by SeekBar.OnSeekBarChangeListener; only progress changes are reported.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
