/*
 * Solves one hero in both modes and checks all six Adaptador orderings. Each must list every other
 * hero and never the solved one. The two first-mode orders must differ, and the four second-mode
 * orders must be pairwise different.
 */
package jalbenia.com.guesstheherofordota2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class HeroDataTest extends AppTest {

    @Test
    public void eachOrderListsOnlyTheHeroesLeftInItsMode() throws Exception {
        start("Ana");
        String solved = heroesLeft().get(0);
        int left = heroesLeft().size() - 1;
        solve(List.of(solved));

        List<List<String>> orders = new ArrayList<>();
        orders.add(data(db -> names(db.getHeroData("orden1"))));
        orders.add(data(db -> names(db.getHeroData("orden2"))));
        for (int n = 1; n <= 4; n++) {
            int order = n;
            orders.add(data(db -> names(db.getHeroDataHM(order))));
        }
        for (List<String> order : orders) {
            assertEquals(left, order.size());
            assertFalse(order.contains(solved));
        }
        assertFalse(orders.get(0).equals(orders.get(1)));
        // A set of the four lists has size four only when no two orders are equal.
        assertEquals(4, new HashSet<>(orders.subList(2, 6)).size());
    }
}
