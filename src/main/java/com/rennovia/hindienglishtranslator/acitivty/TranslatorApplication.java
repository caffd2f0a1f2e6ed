package com.rennovia.hindienglishtranslator.acitivty;

import android.app.Application;

/**
 * The app's Application. Holds the titles of the source and target toolbars: the pair is fixed
 * to English to Hindi.
 */
public class TranslatorApplication extends Application {

    public static String firstText = "English";
    public static String secondText = "Hindi";
}
