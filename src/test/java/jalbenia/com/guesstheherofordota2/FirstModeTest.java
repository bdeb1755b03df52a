/*
 * Drives the first game mode from the start screen's play button and checks the screen and the
 * session against the database as read through Adaptador. Tests read the 14 letter buttons and tap
 * them to spell the first unsolved hero, then press done. They cover a correct answer, a wrong one
 * and the remove button. They also cover the exchange of 50 gold for 5 keys, finishing the mode,
 * and revealing hint images with keys.
 */
package jalbenia.com.guesstheherofordota2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import jalbenia.com.guesstheherofordota2.gui.ini;
import jalbenia.com.guesstheherofordota2.gui.jug;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FirstModeTest extends AppTest {

    /**
     * The four hint images; a hidden one carries the can drawable id as its tag.
     */
    private static final int[] IMAGES = {R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4};

    private jug play(ini screen) {
        return open(screen, button(screen, R.string.btn_play), jug.class);
    }

    /**
     * Buttons are looked up by the resource names btnLet1 to btnLet14, so n counts from 1.
     */
    private static Button letter(jug game, int n) {
        return game.findViewById(
                game.getResources().getIdentifier("btnLet" + n, "id", game.getPackageName()));
    }

    private static List<String> letters(jug game) {
        List<String> letters = new ArrayList<>();
        for (int n = 1; n <= 14; n++) {
            letters.add(letter(game, n).getText().toString());
        }
        return letters;
    }

    /** Taps the letter buttons that spell the word. */
    private static void spell(jug game, String word) {
        for (char c : word.toCharArray()) {
            // The labels are reread on each tap and indexOf is 0-based, hence the +1; a repeated
            // letter taps the first button with that label again.
            letter(game, letters(game).indexOf(String.valueOf(c)) + 1).performClick();
        }
    }

    private static boolean shown(jug game, int image) {
        // Any tag other than the can drawable id, null included, counts as shown.
        return !Integer.valueOf(R.drawable.can).equals(game.findViewById(image).getTag());
    }

    private static int shownImages(jug game) {
        int shown = 0;
        for (int image : IMAGES) {
            shown += shown(game, image) ? 1 : 0;
        }
        return shown;
    }

    @Test
    public void spellingTheHeroSolvesItAndPays() throws Exception {
        ini screen = start("Ana");
        List<String> heroes = heroesLeft();
        String hero = heroes.get(0);
        jug game = play(screen);
        int total = heroes.size();
        // The starting state: progress 1 of all unsolved heroes, the entered name, 5 gold and 5
        // keys.
        assertEquals(Arrays.asList("1/" + total, "Ana", "5", "5"), Arrays.asList(text(game, R.id.txt_progress),
                text(game, R.id.txt_name), text(game, R.id.txt_gold), text(game, R.id.txt_key)));
        assertTrue(shown(game, R.id.imageView1));
        assertEquals(1, shownImages(game));
        // Column 7 of the current hero's row holds the comma-separated letters, which must label
        // the buttons in the same order.
        String soup = data(db -> db.getHeroData(get("random")).getString(7));
        assertEquals(Arrays.asList(soup.split(",")), letters(game));

        spell(game, hero);
        button(game, R.string.btn_done).performClick();
        assertTrue(played(sound(hero)));
        // A correct answer pays 10 gold, 5 to 15, moves progress to 2 and clears the answer.
        assertEquals(Arrays.asList("15", "2/" + total, ""), Arrays.asList(text(game, R.id.txt_gold),
                text(game, R.id.txt_progress), text(game, R.id.txt_result)));
        // The solved hero leaves the query while the rest keep their order.
        assertEquals(heroes.subList(1, total), heroesLeft());
        assertEquals(1, shownImages(game));
        // After the next hero loads, exactly one of the q, w, e and r flags is Y.
        int flags = 0;
        for (String flag : new String[]{"q", "w", "e", "r"}) {
            flags += get(flag).equals("Y") ? 1 : 0;
        }
        assertEquals(1, flags);

        back(screen, game);
        assertEquals("15", text(screen, R.id.txt_gold));
        // The second mode's button stays hidden while HM is still N.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn_play1).getVisibility());
    }

    @Test
    public void lettersRemoveAndAWrongAnswerChangesNothing() throws Exception {
        jug game = play(start("Ana"));
        String hero = heroesLeft().get(0);
        // An extra first letter makes the answer wrong, so the solve step must not run.
        spell(game, hero + hero.charAt(0));
        button(game, R.string.btn_done).performClick();
        assertEquals(hero + hero.charAt(0), text(game, R.id.txt_result));
        assertEquals("5", get("gold"));
        assertEquals("1/" + heroesLeft().size(), text(game, R.id.txt_progress));
        assertEquals(hero, heroesLeft().get(0));

        // A click removes one letter, a long click clears the answer, and a click on an empty
        // answer leaves it empty.
        game.findViewById(R.id.btn_remove).performClick();
        assertEquals(hero, text(game, R.id.txt_result));
        game.findViewById(R.id.btn_remove).performLongClick();
        assertEquals("", text(game, R.id.txt_result));
        game.findViewById(R.id.btn_remove).performClick();
        assertEquals("", text(game, R.id.txt_result));
    }

    @Test
    public void aSolveThatReachesFiftyGoldGivesFiveKeys() throws Exception {
        start("Ana");
        set("gold", "45");
        jug game = play(launch());
        spell(game, heroesLeft().get(0));
        button(game, R.string.btn_done).performClick();
        // 45 + 10 = 55 reaches 50, so 50 becomes 5 keys: 5 gold and 5 + 5 = 10 keys.
        assertEquals(Arrays.asList("5", "10"), Arrays.asList(get("gold"), get("key")));
        assertEquals("10", text(game, R.id.txt_key));
    }

    @Test
    public void theLastHeroCompletesTheModeAndOpensTheSecond() throws Exception {
        ini screen = start("Ana");
        jug game = play(screen);
        // The list is read once, so the loop solves every hero in the session's order.
        for (String hero : heroesLeft()) {
            assertNull(shownDialog());
            spell(game, hero);
            button(game, R.string.btn_done).performClick();
        }
        // The completion dialog; accepting it sets HM to Y and closes the game.
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Y", get("HM"));
        assertTrue(game.isFinishing());
        assertEquals(0, unsolved()[0]);
        back(screen, game);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_play1).getVisibility());

        // With every hero solved, opening the mode shows the dialog again; HM is reset to N to
        // prove accepting writes Y.
        play(screen);
        set("HM", "N");
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Y", get("HM"));
    }

    @Test
    public void aKeyRevealsOnlyAHiddenImageAndOnlyWhileKeysAreLeft() throws Exception {
        ini screen = start("Ana");
        jug game = play(screen);
        // A key reveals the hidden second image: keys go from 5 to 4 and the w flag becomes Y.
        game.findViewById(R.id.imageView2).performClick();
        assertTrue(shown(game, R.id.imageView2));
        assertEquals(Arrays.asList("4", "4", "Y"), Arrays.asList(text(game, R.id.txt_key), get("key"), get("w")));

        // Clicking images already shown must not spend another key.
        game.findViewById(R.id.imageView2).performClick();
        game.findViewById(R.id.imageView1).performClick();
        assertEquals("4", get("key"));

        set("key", "0");
        // With no keys, the reopened game still shows the second image from its flag, and a hidden
        // image stays hidden.
        game = play(screen);
        assertTrue(shown(game, R.id.imageView2));
        game.findViewById(R.id.imageView3).performClick();
        assertFalse(shown(game, R.id.imageView3));
        assertEquals(Arrays.asList("0", "N"), Arrays.asList(get("key"), get("e")));
    }
}
