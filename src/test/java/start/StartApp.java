package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import billingstore.BillingStore;
import contentserver.ContentServer;
import general.knowledge.education.quiz.R;

/**
 * The start command (README): starts the content server and billing store stand-ins and the app's launcher activity (or
 * -Dactivity=<class> with -Dextras=k=v,k2=true), follows the activities it hands over to, then prints the
 * activity on screen with the texts it shows and writes a PNG of the screen (-Dpng, default target/screen.png).
 * Not part of the test run: the pom's surefire excludes it; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final int MAX_HANDOVERS = 5;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentServer.start(app.getString(R.string.server_base_url));
        // The store's billing service, which the billing client binds as it would on a device.
        BillingStore.register(app);
        // Robolectric creates none of the manifest's providers: create Picasso's and the start-up one (WorkManager) as the system would.
        Robolectric.setupContentProvider(PicassoProvider.class, "general.knowledge.education.quiz.com.squareup.picasso");
        Robolectric.setupContentProvider(InitializationProvider.class, "general.knowledge.education.quiz.androidx-startup");
        // The host plays no sound: each clip the app opens is a half-second of silence.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        long waitMs = Long.parseLong(System.getProperty("wait", "3000"));

        // -Dbefore=<class>: an activity the user had open first (MainActivity loads the store's price for the premium page).
        String before = System.getProperty("before", "").trim();
        if (!before.isEmpty()) {
            launch(new Intent().setClassName(app, before));
            idle(waitMs);
            while (shadowOf(app).getNextStartedActivity() != null) {
            }
        }

        Intent intent;
        String activityName = System.getProperty("activity", "").trim();
        if (activityName.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                throw new IllegalStateException("The manifest names no launcher activity");
            }
        } else {
            intent = new Intent().setClassName(app, activityName);
        }
        addExtras(intent, System.getProperty("extras", ""));

        ActivityController<? extends Activity> controller = launch(intent);
        for (int i = 0; i < MAX_HANDOVERS; i++) {
            Intent next = waitForNextActivity(app, waitMs);
            if (next == null) {
                break;
            }
            try {
                controller.pause().stop();
            } catch (RuntimeException e) {
                System.out.println("(stopping " + controller.get().getClass().getName() + ": " + e + ")");
            }
            controller = launch(next);
        }
        idle(500);

        Activity activity = controller.get();
        System.out.println("ON SCREEN: " + activity.getClass().getName());
        View decor = activity.getWindow().getDecorView();
        printTexts(decor, "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("DIALOG:");
            printTexts(dialog.getWindow().getDecorView(), "  ");
        }
        writePng(decor, new File(System.getProperty("png", "target/screen.png")));
    }

    private static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("STARTING: " + type.getName() + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Runs the main looper (and its clock) until an activity of this app is started, for at most waitMs. */
    private static Intent waitForNextActivity(Application app, long waitMs) throws InterruptedException {
        long end = System.currentTimeMillis() + waitMs;
        while (System.currentTimeMillis() < end) {
            idle(50);
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && isActivity(next.getComponent().getClassName())) {
                    return next;
                }
                System.out.println("(started, not followed: " + next + ")");
            }
        }
        return null;
    }

    private static boolean isActivity(String className) {
        try {
            return Activity.class.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Lets background threads (HTTP, timers) run and the main looper take their results. */
    private static void idle(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void addExtras(Intent intent, String extras) {
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1).trim();
            if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println(indent + view.getClass().getSimpleName() + idName(view) + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static void writePng(View decor, File file) throws Exception {
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            int w = decor.getResources().getDisplayMetrics().widthPixels;
            int h = decor.getResources().getDisplayMetrics().heightPixels;
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + file.getAbsolutePath() + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
    }
}
