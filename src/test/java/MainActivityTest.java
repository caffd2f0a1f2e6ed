import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rennovia.hindienglishtranslator.MainActivity;
import com.rennovia.hindienglishtranslator.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** MainActivity's jobs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start(Intent intent) {
        // As on a device without Google Play services, whose advertising id service the
        // Facebook SDK binds.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static MainActivity start() {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** ButterKnife drops every click that comes before the main looper has run after the last one. */
    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsAnEmptyScreenThenTheAdMobInterstitial() {
        MainActivity activity = start();
        assertEquals("", text(activity, R.id.src_text));
        assertEquals(View.GONE, activity.findViewById(R.id.btnLayTrg).getVisibility());
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void clearEmptiesTheInput() {
        MainActivity activity = start();
        EditText src = activity.findViewById(R.id.src_text);
        src.setText("good water");
        click(activity, R.id.clearText);
        assertEquals("", src.getText().toString());
    }

    @Test
    public void sharedTextFillsTheInput() {
        MainActivity activity = start(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "good water"));
        assertEquals("good water", text(activity, R.id.src_text));
    }

    @Test
    public void backFinishes() {
        MainActivity activity = start();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
