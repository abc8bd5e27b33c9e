package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import nordebex.smartdinein.R;

/**
 * Starts the app for one device and prints where it lands (not part of the default test run):
 * mvn -q test -Dtest=StartApp -Ddevice=waiter-device -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Host.freshServer();
        Activity screen = Host.signIn(System.getProperty("device", "diner-device"));
        // The intent that opened the landing screen was already taken by Host.next, so any intent
        // found here was started by the landing screen itself.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (asked != null && TextToSpeech.Engine.ACTION_CHECK_TTS_DATA.equals(asked.getAction())) {
            // The text-to-speech engine is another program: it answers as it would.
            shadowOf(screen).receiveResult(asked, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
            // This stands in for the engine's init callback; the settle after it lets the requests
            // it starts finish before printing.
            shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            Host.settle();
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Title: " + ((TextView) screen.findViewById(R.id.txtHeader)).getText());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A list is read through its adapter, so it is not also walked child by child.
        if (view instanceof AbsListView) {
            for (String row : Host.rows((AbsListView) view)) System.out.println("  row: " + row);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) print(((android.view.ViewGroup) view).getChildAt(i));
        }
    }
}
