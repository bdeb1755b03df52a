/*
 * Tests the start screen: the first-run name dialog and the session it writes, and how later
 * launches show stored values. It covers which of btn_play1 and btn_reset HM makes visible, the
 * reset button, the about dialog, exit versus back, the rate prompt after returning from play, and
 * the analytics fields. Where a test needs a given state, it writes the "Session" preferences
 * directly and then launches the screen again.
 */
package jalbenia.com.guesstheherofordota2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

import jalbenia.com.guesstheherofordota2.gui.ini;
import jalbenia.com.guesstheherofordota2.gui.jug;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class StartScreenTest extends AppTest {

    @Test
    public void firstRunAsksForANameThatCannotBeCancelled() throws Exception {
        ini screen = launch();
        AlertDialog dialog = shownDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        // Confirming the dialog with an empty field stores and shows the name Oracle.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Oracle", text(screen, R.id.txt_name));
        assertEquals("Oracle", get("user"));
    }

    @Test
    public void firstRunSetsTheStartingSession() throws Exception {
        ini screen = start("Ana");
        assertEquals("5", text(screen, R.id.txt_gold));
        assertEquals("5", text(screen, R.id.txt_key));
        // The starting session: 5 gold, 5 keys, only the q image shown, and N for HM and HMO.
        assertEquals(Arrays.asList("5", "5", "Y", "N", "N", "N", "N", "N"), Arrays.asList(get("gold"),
                get("key"), get("q"), get("w"), get("e"), get("r"), get("HM"), get("HMO")));
        // The session picks one of the two first-mode orders.
        assertTrue(Arrays.asList("orden1", "orden2").contains(get("random")));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn_play1).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn_reset).getVisibility());
    }

    @Test
    public void laterRunsShowTheStoredSessionAndTheButtonsThatHMAllows() throws Exception {
        set("user", "Ana");
        set("gold", "12");
        set("key", "3");
        set("HM", "Y");
        ini screen = launch();
        // A stored user means no name question; HM Y shows only btn_play1, and HM D below shows
        // btn_reset as well.
        assertNull(shownDialog());
        assertEquals(Arrays.asList("Ana", "12", "3"), Arrays.asList(text(screen, R.id.txt_name),
                text(screen, R.id.txt_gold), text(screen, R.id.txt_key)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_play1).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn_reset).getVisibility());

        set("HM", "D");
        screen = launch();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_play1).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_reset).getVisibility());
    }

    @Test
    public void resetMakesBothModesPlayableAgain() throws Exception {
        start("Ana");
        // Every hero is solved and a finished second mode is faked before relaunching.
        solve(heroesLeft());
        set("HM", "D");
        set("HMO", "AXE");
        set("gold", "33");
        ini screen = launch();

        screen.findViewById(R.id.btn_reset).performClick();
        // Reset restores the starting session and marks every hero unsolved in both modes, so play
        // restarts at 1 of the total.
        assertEquals(Arrays.asList("5", "5", "Y", "N", "N", "N", "N"), Arrays.asList(get("gold"),
                get("key"), get("q"), get("w"), get("e"), get("r"), get("HM")));
        assertEquals("N", get("HMO"));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn_play1).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn_reset).getVisibility());
        int total = heroesLeft().size();
        assertTrue(total > 0);
        assertEquals(total, unsolved()[0]);
        assertEquals(total, unsolved()[1]);
        jug game = open(screen, button(screen, R.string.btn_play), jug.class);
        assertEquals("1/" + total, text(game, R.id.txt_progress));
    }

    @Test
    public void aboutShowsTheVersionFromTheManifest() throws Exception {
        ini screen = start("Ana");
        button(screen, R.string.btn_about).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        // The version text comes from the manifest.
        assertEquals("Guess the Hero version: 1.0",
                ((TextView) about.findViewById(R.id.txt_version)).getText().toString());
        about.findViewById(R.id.buttonOK).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void exitFinishesWhileBackDoesNothing() throws Exception {
        ini screen = start("Ana");
        // Back leaves the screen open; only the exit button finishes it.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        button(screen, R.string.btn_exit).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void ratePromptAfterPlayOnceHMIsNotN() throws Exception {
        ini screen = start("Ana");
        // With HM still N, returning from play shows no prompt.
        back(screen, open(screen, button(screen, R.string.btn_play), jug.class));
        assertNull(shownDialog());

        set("HM", "Y");
        back(screen, open(screen, button(screen, R.string.btn_play), jug.class));
        // With HM at Y but nothing installed to open market links, still no prompt.
        assertNull("no app opens market links", shownDialog());

        Intent market = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + app.getPackageName()));
        // Once a resolver for the market link exists the prompt appears; no leaves rate empty, yes
        // stores Y and opens the link.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
        back(screen, open(screen, button(screen, R.string.btn_play), jug.class));
        press(shownDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", get("rate"));

        back(screen, open(screen, button(screen, R.string.btn_play), jug.class));
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Y", get("rate"));
        assertEquals(market.getData(), shadowOf(screen).getNextStartedActivity().getData());
    }

    @Test
    public void startSetsUpTheAnalyticsTracker() throws Exception {
        ini screen = start("Ana");
        // The screen's static analytics field holds the shared instance for its context, and the
        // tracker is created.
        assertSame(GoogleAnalytics.getInstance(screen), ini.analytics);
        assertTrue(ini.tracker != null);
    }
}
