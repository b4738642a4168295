/*
 * Builds a fixed palette of twelve colours once, in the constructor, and shows each one as a
 * swatch row. The ViewHolder is an inner class so its click handler can read the adapter's colour
 * list and listener. A tap looks up the colour at the holder's current position and passes that
 * int to the listener, if one is set.
 */
package colors;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import general.knowledge.education.quiz.R;

/**
 * One swatch per colour in a row; a tap on a swatch reports its colour to the listener.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {

    public interface ColorSelectListener {
        void onColorSelected(int colorCode);
    }

    private final LayoutInflater inflater;
    /**
     * Filled only in the constructor, so the item count is fixed.
     */
    private final List<Integer> colorList = new ArrayList<>();
    private ColorSelectListener onColorSelectListener;

    public ColorAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        // Each string is parsed once into an ARGB int. Color.parseColor throws
        // IllegalArgumentException on a malformed string, so every entry must keep the #RRGGBB
        // form.
        String[] colors = {"#2196F3", "#795548", "#4CAF50", "#FF9800", "#F44336", "#000000",
                "#FF5722", "#03A9F4", "#9C27B0", "#FFFFFF", "#FFEB3B", "#8BC34A"};
        for (String color : colors) {
            colorList.add(Color.parseColor(color));
        }
    }

    /**
     * Can be set or replaced at any time, even after holders exist, because clicks read this field
     * when they happen. Null makes taps do nothing.
     */
    public void setOnColorSelectListener(ColorSelectListener onColorSelectListener) {
        this.onColorSelectListener = onColorSelectListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_color_swatch, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.colorView.setBackgroundColor(colorList.get(position));
    }

    @Override
    public int getItemCount() {
        return colorList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final View colorView;

        ViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.colorSwatchView);
            // The listener is attached once per holder when it is created, not in
            // onBindViewHolder, so rebinding never stacks listeners.
            itemView.setOnClickListener(v -> {
                if (onColorSelectListener != null) {
                    onColorSelectListener.onColorSelected(colorList.get(getAdapterPosition()));
                }
            });
        }
    }
}
