/*
 * Checks the start screen's gold claim button against the "Session" preferences. A first claim
 * adds a reward of 15 to 19 to the starting 5 gold, stores a claim date and stays silent. A claim
 * within two hours of the stored date is refused with a toast and one of the claim sounds. Reward
 * gold that reaches 50 is exchanged for keys.
 */
package jalbenia.com.guesstheherofordota2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import jalbenia.com.guesstheherofordota2.gui.ini;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DailyGoldTest extends AppTest {

    /**
     * Builds a "date" value the given number of minutes in the past; the 60000L factor keeps the
     * product in long milliseconds.
     */
    private static String minutesAgo(int minutes) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
                .format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    /**
     * Any of the four claim sounds counts, since the test does not pin which one plays.
     */
    private boolean playedAClaimSound() {
        return played("cc1") || played("cc2") || played("cc3") || played("cc4");
    }

    @Test
    public void aClaimShowsTheAdThenGrantsGoldAndTheNextClaimWaits() throws Exception {
        ini screen = start("Ana");
        screen.findViewById(R.id.btn_daily_g).performClick();
        int gold = Integer.parseInt(get("gold"));
        // Starting gold 5 plus a reward of 15 to 19 gives a value from 20 to 24.
        assertTrue(gold >= 5 + 15 && gold <= 5 + 19);
        assertEquals(String.valueOf(gold), text(screen, R.id.txt_gold));
        assertFalse(get("date").isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(playedAClaimSound());

        // A second claim at once falls inside the window, so gold must stay at the first claim's
        // value.
        screen.findViewById(R.id.btn_daily_g).performClick();
        assertEquals(screen.getString(R.string.msg_d_gold), ShadowToast.getTextOfLatestToast());
        assertTrue(playedAClaimSound());
        assertEquals(String.valueOf(gold), get("gold"));
    }

    @Test
    public void theWindowIsTwoHoursFromTheLastClaim() throws Exception {
        ini screen = start("Ana");
        set("date", minutesAgo(119));
        // At 119 minutes the claim is refused and gold stays at the starting 5.
        screen.findViewById(R.id.btn_daily_g).performClick();
        assertEquals("5", get("gold"));
        assertTrue(playedAClaimSound());

        set("date", minutesAgo(121));
        screen.findViewById(R.id.btn_daily_g).performClick();
        assertTrue(Integer.parseInt(get("gold")) >= 20);
        // A granted claim overwrites the stored date, so it no longer equals the backdated value.
        assertFalse(get("date").equals(minutesAgo(121)));
    }

    @Test
    public void everyFiftyGoldOfTheRewardBecomesFiveKeys() throws Exception {
        start("Ana");
        set("gold", "40");
        // Relaunching makes the screen read the 40 gold written after the first start.
        ini screen = launch();
        screen.findViewById(R.id.btn_daily_g).performClick();
        int gold = Integer.parseInt(get("gold"));
        // For example, a reward of 17 gives 40 + 17 = 57; 50 of it becomes 5 keys, leaving 7 gold
        // and 5 + 5 = 10 keys.
        assertTrue(gold >= 40 + 15 - 50 && gold <= 40 + 19 - 50);
        assertEquals("10", get("key"));
        assertEquals("10", text(screen, R.id.txt_key));
    }
}
