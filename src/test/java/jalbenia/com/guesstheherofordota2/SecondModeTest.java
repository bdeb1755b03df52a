/*
 * Drives the second game mode, opened by the start screen's second play button once HM is Y. The
 * hero to guess is kept in the session under HMO. Tests answer by typing into the result field and
 * sending the done editor action. They then check gold, keys, progress, played sounds and the
 * unsolved counts. Note images stand for the hero's sound slots: a locked slot costs a key, a
 * shown one replays for free.
 */
package jalbenia.com.guesstheherofordota2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import jalbenia.com.guesstheherofordota2.gui.ini;
import jalbenia.com.guesstheherofordota2.gui.jug2;

import org.junit.Test;

import java.util.Arrays;

public class SecondModeTest extends AppTest {

    /** The start screen once the first mode is done, as the second mode's button needs. */
    private ini afterFirstMode() throws Exception {
        // The name question is answered first; HM is then written and the screen relaunched so the
        // second mode's button shows.
        start("Ana");
        set("HM", "Y");
        return launch();
    }

    private jug2 play(ini screen) {
        return open(screen, screen.findViewById(R.id.btn_play1), jug2.class);
    }

    private static void answer(jug2 game, String name) {
        EditText field = game.findViewById(R.id.txt_result);
        field.setText(name);
        // Sends the done action as the keyboard would, which submits the typed answer.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static boolean noteShown(jug2 game, int slot) {
        ImageView image = game.findViewById(slot);
        // A slot counts as shown when its drawable was made from the note resource.
        return shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.note;
    }

    @Test
    public void typingTheSavedHeroSolvesItAndPays() throws Exception {
        ini screen = afterFirstMode();
        set("gold", "45");
        jug2 game = play(screen);
        int total = heroesLeft().size();
        String hero = get("HMO");
        assertEquals(Arrays.asList("1/" + total, "45"),
                Arrays.asList(text(game, R.id.txt_progress), text(game, R.id.txt_gold)));

        // A wrong answer leaves both the gold and the saved hero unchanged.
        answer(game, hero + "X");
        assertEquals("45", get("gold"));
        assertEquals(hero, get("HMO"));

        // Lower case is accepted; 45 + 10 = 55 trades 50 gold for 5 keys, leaving 5 gold and 10
        // keys.
        answer(game, hero.toLowerCase());
        assertTrue(played(sound(hero)));
        assertEquals(Arrays.asList("5", "10", "2/" + total, ""), Arrays.asList(get("gold"), get("key"),
                text(game, R.id.txt_progress), text(game, R.id.txt_result)));
        // Only the second mode's count drops; the first mode keeps all its heroes.
        assertEquals(total - 1, unsolved()[1]);
        assertEquals(total, unsolved()[0]);
        assertNotEquals(hero, get("HMO"));

        back(screen, game);
        assertEquals("5", text(screen, R.id.txt_gold));
    }

    @Test
    public void theHeroOnScreenComesBackWhenTheScreenReopens() throws Exception {
        ini screen = afterFirstMode();
        // Leaving the screen and reopening it must keep the same saved hero.
        back(screen, play(screen));
        String hero = get("HMO");
        jug2 game = play(screen);
        assertEquals(hero, get("HMO"));
        ((EditText) game.findViewById(R.id.txt_result)).setText(hero);
        // The done button submits too, paying 5 + 10 = 15 gold.
        game.findViewById(R.id.btn_done).performClick();
        assertEquals("15", get("gold"));
    }

    @Test
    public void theLastHeroCompletesTheModeAndOffersReset() throws Exception {
        ini screen = afterFirstMode();
        jug2 game = play(screen);
        // The count is read once; each pass answers with whatever hero is saved at that moment.
        for (int i = heroesLeft().size(); i > 0; i--) {
            assertNull(shownDialog());
            answer(game, get("HMO"));
        }
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        // Accepting the completion dialog sets HM to D and closes the game.
        assertEquals("D", get("HM"));
        assertTrue(game.isFinishing());
        back(screen, game);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_reset).getVisibility());

        set("HM", "Y");
        // With every hero solved and HM back at Y, opening the mode shows the dialog again, and
        // accepting writes D again.
        play(screen);
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("D", get("HM"));
    }

    @Test
    public void aLockedSlotCostsAKeyAndAShownSlotReplaysForFree() throws Exception {
        ini screen = afterFirstMode();
        jug2 game = play(screen);
        String sound = sound(get("HMO"));
        // Only the first slot starts shown.
        assertTrue(noteShown(game, R.id.imageView1));
        assertFalse(noteShown(game, R.id.imageView2));

        // The locked second slot costs a key, from 5 to 4, sets flag w and plays the sound with
        // suffix _2.
        game.findViewById(R.id.imageView2).performClick();
        assertTrue(noteShown(game, R.id.imageView2));
        assertEquals(Arrays.asList("4", "4", "Y"), Arrays.asList(text(game, R.id.txt_key), get("key"), get("w")));
        assertTrue(played(sound + "_2"));

        // The shown first slot replays its _1 sound without spending a key.
        game.findViewById(R.id.imageView1).performClick();
        assertEquals("4", get("key"));
        assertTrue(played(sound + "_1"));

        set("key", "0");
        // With no keys, the third slot stays locked and silent and flag e stays N.
        game = play(screen);
        game.findViewById(R.id.imageView3).performClick();
        assertFalse(noteShown(game, R.id.imageView3));
        assertFalse(played(sound + "_3"));
        assertEquals(Arrays.asList("0", "N"), Arrays.asList(get("key"), get("e")));
    }
}
