/*
 * Robolectric tests drive a fully started MainActivity through its views and its setPicker method,
 * checking the warming-time text, the clock-time text, the countdown, the preset buttons, the help
 * screen, the menu and saved settings. JUnit creates a new instance for each test method, so the
 * field initialisers give every test a fresh activity. pickerAt turns a wanted clock minute-of-day
 * into a picker hour and minute. Assertions that depend on time read the real clock and retry if
 * the minute changes mid-test, and the main looper is advanced by hand to run the ten-second
 * refresh.
 */
package com.example.anders.bilvarmaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import java.time.Duration;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * setup() takes the activity through create, start and resume, so its views exist before the
     * fields below look them up.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity a = controller.get();
    private final TimePicker tp = a.findViewById(R.id.timePicker);
    private final SeekBar sb = a.findViewById(R.id.seekBar);

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void pickerAt(int minutes) {
        // Adding 1440 before the modulo keeps negative or wrapped input in range: 30 gives (30 -
        // 60 + 1440) % 1440 = 1410, picker 23:30, and 1500 gives 2880 % 1440 = 0, picker 00:00.
        int t = (minutes - 60 + 1440) % 1440; // the clock time is the picker's plus 180 - 120 minutes
        a.setPicker(t / 60, t % 60);
    }

    /**
     * Minute of the day on the device clock, from 0 to 1439.
     */
    private static int now() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    @Test
    public void startsWithDefaults() {
        assertEquals("7:0", tp.getCurrentHour() + ":" + tp.getCurrentMinute());
        assertEquals("Värmningstid: 120 minuter.", text(R.id.textView4));
        assertEquals("Kl 08:00)", text(R.id.textView6));
        assertEquals("Bilvärmaren", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
        assertNotNull(((ImageView) a.findViewById(R.id.imageView)).getDrawable());
    }

    @Test
    public void seekBarSetsWarmingTimeAndKeepsFifteenMinutes() {
        sb.setProgress(60);
        assertEquals("Värmningstid: 60 minuter.", text(R.id.textView4));
        assertEquals(Color.rgb(78, 177, 0), ((ColorDrawable) a.findViewById(R.id.textView4).getBackground()).getColor());
        assertEquals("Kl 09:00)", text(R.id.textView6));
        // Progress 5 is below the floor, so the warming time is expected to stay at 15 minutes.
        sb.setProgress(5);
        assertEquals("Värmningstid: 15 minuter.", text(R.id.textView4));
    }

    @Test
    public void pickerMovesCountdownAndClockTime() {
        String passed, ahead;
        int now;
        // Both samples must be taken within the same clock minute; if now() has moved on by the
        // loop check, the targets are stale and the pair is taken again.
        do {
            now = now();
            pickerAt(now - 1);
            passed = text(R.id.textView);
            pickerAt(now + 61);
            ahead = text(R.id.textView);
        } while (now != now());
        // A target one minute in the past counts as the next day, so 24 hours minus one minute
        // remain.
        assertEquals("23 timmar och 59 minuter.", passed);
        assertEquals("1 timmar och 1 minuter.", ahead);
        // With the default 120-minute warming time the shown clock time is one hour after the
        // picker time, wrapping past midnight.
        a.setPicker(23, 30);
        assertEquals("Kl 00:30)", text(R.id.textView6));
    }

    @Test
    public void presetButtonsSetThePicker() {
        int[][] presets = {{R.id.button1, 7}, {R.id.button2, 8}, {R.id.button3, 13}, {R.id.button4, 14}};
        for (int[] p : presets) {
            // Resetting to 00:30 first means the asserted full hour can only have been set by the
            // click that follows.
            a.setPicker(0, 30);
            a.findViewById(p[0]).performClick();
            assertEquals(p[1] + ":0", tp.getCurrentHour() + ":" + tp.getCurrentMinute());
        }
    }

    @Test
    public void helpButtonOpensHelp() {
        a.findViewById(R.id.helpbutton).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Main2.class.getName(), intent.getComponent().getClassName());
        Main2 help = Robolectric.buildActivity(Main2.class, intent).setup().get();
        ViewGroup content = help.findViewById(android.R.id.content);
        assertEquals(help.getString(R.string.hjalptext), ((TextView) content.getChildAt(0)).getText());
    }

    @Test
    public void menuShowsAndHandlesSettings() {
        MenuItem item = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_settings);
        assertNotNull(item);
        assertTrue(a.onOptionsItemSelected(item));
    }

    @Test
    public void savedValuesComeBackOnNextStart() {
        sb.setProgress(45);
        a.setPicker(9, 15);
        // Pausing and stopping the first activity lets it store the progress and picker time
        // before a second instance reads them.
        controller.pause().stop();
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        TimePicker picker = next.findViewById(R.id.timePicker);
        assertEquals(45, ((SeekBar) next.findViewById(R.id.seekBar)).getProgress());
        assertEquals("9:15", picker.getCurrentHour() + ":" + picker.getCurrentMinute());
    }

    @Test
    public void countdownRefreshesEveryTenSecondsUntilDestroyed() {
        TextView tw = a.findViewById(R.id.textView);
        // The text is cleared so that only the scheduled ten-second update can fill it again.
        tw.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(text(R.id.textView).endsWith(" minuter."));
        // After destroy no further refresh may run, so the cleared text must stay empty.
        controller.pause().stop().destroy();
        tw.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("", text(R.id.textView));
    }
}
