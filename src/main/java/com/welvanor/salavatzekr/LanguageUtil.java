package com.welvanor.salavatzekr;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageUtil {

    /**
     * Makes lang (fa/en/ar) the default locale and the locale and layout direction of the context's
     * resources, so strings and layouts inflated afterwards use it. A null or empty code is ignored.
     */
    public static void changeLanguage(Context context, String lang) {
        if (lang == null || lang.isEmpty())
            return;

        Locale locale = new Locale(lang);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
