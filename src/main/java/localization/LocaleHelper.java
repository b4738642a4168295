package localization;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Builds a context whose resources use a chosen locale (used by MainActivity.attachBaseContext).
 */
public class LocaleHelper {

    public static Context wrap(Context base, Locale locale) {
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return base.createConfigurationContext(configuration);
    }
}
