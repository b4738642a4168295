/*
 * Shows a single achievement in a borderless dialog with a title, a description carrying the
 * streak count, and an icon taken from the app's assets; the go-back button closes it. All values
 * arrive through the constructor and are only read in onCreate.
 */
package streak;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;

import general.knowledge.education.quiz.R;

public final class StreakDialog extends Dialog {
    private final String description;
    private final String icon;
    private final String title;
    private final int streakCount;

    public StreakDialog(Context context, String title, int streakCount, String description, String icon) {
        super(context);
        this.title = title;
        this.streakCount = streakCount;
        this.description = description;
        this.icon = icon;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.streak_sample_dialog_layout);
        Window window = getWindow();
        if (window != null) {
            // A fully transparent window background lets the layout's own shape show instead of
            // the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        TextView titleText = findViewById(R.id.titleTextView);
        TextView descriptionText = findViewById(R.id.contentTextView);
        TextView goBackButton = findViewById(R.id.goBackButton);
        ImageView iconView = findViewById(R.id.iconImageView);
        titleText.setText(this.title);
        // Every "10" in the description is replaced by the streak count; any other text is shown
        // unchanged.
        String streakText = this.description.contains("10") ? this.description.replace("10", String.valueOf(this.streakCount)) : this.description;
        descriptionText.setText(streakText);
        // The icon name is resolved inside the asset folder shareCard/assets, with tile_default
        // as the placeholder.
        Glide.with(getContext()).load("file:///android_asset/shareCard/assets/" + this.icon).placeholder(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.tile_default, null)).into(iconView);
        goBackButton.setOnClickListener(view -> dismiss());
    }
}
