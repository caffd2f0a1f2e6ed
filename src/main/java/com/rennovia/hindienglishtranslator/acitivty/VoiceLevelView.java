package com.rennovia.hindienglishtranslator.acitivty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The voice input panel that can stand as the source card's body.
 */
public class VoiceLevelView extends View {

    public VoiceLevelView(Context context) {
        super(context);
    }

    public VoiceLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
