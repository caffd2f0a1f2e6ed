/*
 * Robolectric tests that drive MainActivity through its screen: each test builds the activity with
 * start, may type text and click translate through translated, then reads views, the clipboard,
 * started intents, toasts or logs. Translate calls go over HTTPS through the proxy whose port the
 * https.proxyPort system property gives, to one TranslateServer held in a static field for all
 * tests. The server is made in the first @Before and stopped in @AfterClass. AsyncTasks run inline
 * at execute, so a click followed by idling the main looper completes a whole translation.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rennovia.hindienglishtranslator.MainActivity;
import com.rennovia.hindienglishtranslator.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** MainActivity's jobs, with the translate stand-in behind the proxy setting that the pom gives. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * If the property is unset, Integer.getInteger returns null and unboxing it throws when the
     * class loads.
     */
    private static final int PORT = Integer.getInteger("https.proxyPort");
    private static TranslateServer server;

    /** Once, after Robolectric has put Conscrypt first: the stand-in's TLS is then the app's. */
    @Before
    public void startServer() throws Exception {
        // @Before runs before every test, but the static field keeps one server, so only the first
        // test starts it.
        if (server == null) {
            server = new TranslateServer(PORT);
        }
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void runTasksOnExecute() {
        // callApi then runs at execute(), and its result waits on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static MainActivity start(Intent intent) {
        // As on a device without Google Play services, whose advertising id service the
        // Facebook SDK binds.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // setup() takes the activity through create, start and resume, so the intent is handled
        // and the views exist on return.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static MainActivity start() {
        // A plain launcher intent carries no shared text, so the input starts empty.
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    private static MainActivity translated(String text) {
        MainActivity activity = start();
        EditText src = activity.findViewById(R.id.src_text);
        src.setText(text);
        // Makes the input the focused view, as typing into it on a device would.
        shadowOf(activity).setCurrentFocus(src);
        click(activity, R.id.translate_button);
        return activity;
    }

    /** ButterKnife drops every click that comes before the main looper has run after the last one. */
    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs what the click queued on the main looper, including the translation result posted
        // there, so the views are updated when click returns.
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

    @Test
    public void translateShowsTheTranslationAndItsButtons() {
        MainActivity activity = translated("good water");
        // The server gives each word its first dictionary sense: good becomes अच्छा and water
        // becomes पानी.
        assertEquals("अच्छा पानी", text(activity, R.id.trg_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnLayTrg).getVisibility());
        // Each sentence comes as an entry of its own, and a translation may hold a comma.
        assertEquals("अच्छा पानी, पानी. पानी.", text(translated("Good water, water. Water."), R.id.trg_text));
    }

    @Test
    public void copyPutsTheTranslationOnTheClipboard() {
        MainActivity activity = translated("water");
        click(activity, R.id.textCopy);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("पानी", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to Clipboard!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheTranslation() {
        MainActivity activity = translated("water");
        click(activity, R.id.textShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("पानी", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void translateCallReturnsTheTranslation() throws Exception {
        // The static translate call returns the translated text directly, with no activity
        // involved.
        assertEquals("पानी", MainActivity.translate("en", "hi", "water"));
        assertEquals("पानी, पानी. पानी.", MainActivity.translate("en", "hi", "water, water. Water."));
    }

    @Test
    public void failedTranslationsGiveNoText() throws Exception {
        // The server answers 400 to any source language other than en, and translate then returns
        // null.
        assertNull(MainActivity.translate("fr", "hi", "eau"));
        // With the proxy closed, connections fail: the screen shows no translation, the activity
        // stays open and translate returns null.
        server.stop();
        try {
            MainActivity activity = translated("water");
            assertEquals("", text(activity, R.id.trg_text));
            assertFalse(activity.isFinishing());
            assertNull(MainActivity.translate("en", "hi", "water"));
        } finally {
            // Starts a new server on the same port, so tests that run later still have one.
            server = new TranslateServer(PORT);
        }
    }

    @Test
    public void translateCallSendsTheTokenOfItsText() throws Exception {
        // queries is shared by every test that used the server; clearing it leaves only the three
        // requests made here.
        server.queries.clear();
        for (String text : new String[] {"hello", "नमस्ते", "😀"}) {
            MainActivity.translate("en", "hi", text);
        }
        List<String> tokens = new ArrayList<>();
        for (String query : server.queries) {
            // substring takes everything after &tk=, so each value is the tk parameter only when
            // tk comes last in the query.
            tokens.add(query.substring(query.indexOf("&tk=") + 4));
        }
        // One token per text, in the order sent: hello, then नमस्ते, then the emoji.
        assertEquals(List.of("29979.29979", "448109.448109", "804362.804362"), tokens);
    }
}
