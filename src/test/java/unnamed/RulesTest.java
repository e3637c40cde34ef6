/*
 * Checks game rules by writing stones straight into a fresh rules object's grid, then asking for
 * the status, the saved state or a computer player's move. Helpers build a rules object from a new
 * game screen, place stones as row, col pairs and imitate one placement. The tests cover opening
 * and free-play status codes, a save and restore of the opening state, and the moves two computer
 * players choose.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on: the status after a placement, the saved state, the phone's choices.
 */
public class RulesTest {
    @BeforeClass
    public static void device() {
        GameTest.device();
    }

    /** One of a new game screen's rules ("openingRules" or "standardRules"), reset, two seats. */
    static Rules rules(String name, Cell one, Cell two) {
        // Each call starts from a fresh game, so the rules object is a new instance, fetched by
        // field name.
        GameTest.fresh();
        Rules rules = (Rules) GameTest.get(GameTest.game(), name);
        rules.reset();
        rules.setPlayers(one, two);
        return rules;
    }

    /** Stones of state at the cells given as row, col pairs. */
    static void put(Rules rules, int state, int... cells) {
        // Cells come in pairs, so (7,3,7,4) places stones at (7,3) and (7,4).
        for (int i = 0; i < cells.length; i += 2)
            rules.grid[cells[i]][cells[i + 1]] = state;
    }

    /** The status after a stone of state is placed at (row, col). */
    static int status(Rules rules, int state, int row, int col) {
        put(rules, state, row, col);
        rules.row = row;
        rules.col = col;
        // Imitates a real placement: the stone, cursor and pending flag are set before getStatus
        // is asked.
        rules.pending = true;
        return rules.getStatus();
    }

    @Test
    public void blackMakesExactlyFiveUnderTheOpeningRulesAndFoulsOtherwise() {
        Rules rules = rules("openingRules", new HumanPlayer(), new HumanPlayer());
        put(rules, 0, 7, 3, 7, 4, 7, 5, 7, 6);
        assertEquals(1, status(rules, 0, 7, 7));
        assertSame(rules.playerOne, rules.getLastPlayer());
        // Adding (7,8) turns the row into six black stones; the status becomes 2 and the last
        // player flips to seat two.
        put(rules, 0, 7, 8);
        assertEquals(2, status(rules, 0, 7, 7));
        assertSame(rules.playerTwo, rules.getLastPlayer());
        // The same six-stone row of state 1 still yields 1, so the length check here holds only
        // for state 0.
        put(rules, 1, 7, 3, 7, 4, 7, 5, 7, 6, 7, 8);
        assertEquals(1, status(rules, 1, 7, 7));
        assertSame(rules.playerTwo, rules.getLastPlayer());

        rules.reset();
        // Two lines of three meet at (7,7), one along row 7 and one down column 7; the expected
        // code is 3.
        put(rules, 0, 7, 5, 7, 6, 5, 7, 6, 7);
        assertEquals(3, status(rules, 0, 7, 7));
        rules.reset();
        // A row of four and a column of four meet at (7,7); the expected code is 4.
        put(rules, 0, 7, 4, 7, 5, 7, 6, 4, 7, 5, 7, 6, 7);
        assertEquals(4, status(rules, 0, 7, 7));
        assertEquals(0, status(rules, 1, 0, 0));
    }

    @Test
    public void freePlayKnowsNoFoulsAndEndsOnAFullBoard() {
        Rules rules = rules("standardRules", new HumanPlayer(), new HumanPlayer());
        put(rules, 0, 7, 3, 7, 4, 7, 5, 7, 6, 7, 8, 5, 7, 6, 7);
        assertEquals(1, status(rules, 0, 7, 7));
        rules.reset();
        // The grid is almost empty, so the jump from 0 at turn 224 to 9 at turn 225 comes from the
        // turn counter alone.
        rules.turn = 224;
        assertEquals(0, status(rules, 0, 0, 0));
        rules.turn = 225;
        assertEquals(9, status(rules, 1, 0, 2));
    }

    @Test
    public void theOpeningStateComesBackAtTheChoice() {
        Rules rules = rules("openingRules", new HumanPlayer(), new HumanPlayer());
        OpeningRules opening = (OpeningRules) rules;
        put(rules, 0, 3, 3, 4, 4);
        opening.getMoveHistory()[0] = new int[]{3, 3};
        opening.getMoveHistory()[1] = new int[]{4, 4};
        rules.turn = 6;
        rules.row = 4;
        rules.col = 4;
        rules.currentPlayer = rules.playerTwo;
        int[] state = opening.getState();
        rules.reset();
        rules.setPlayers(rules.playerOne, rules.playerTwo);
        opening.setState(state);
        assertEquals(6, rules.getTurn());
        assertSame(rules.playerTwo, rules.activePlayer);
        // After the restore, the left key moves the cursor from (4,4) to the first history entry,
        // (3,3).
        opening.onLeftKey();
        assertEquals(3, rules.row);
        assertEquals(3, rules.col);
    }

    @Test
    public void thePhoneMakesItsFiveAndStopsThePlayersFour() {
        StandardAi phone = new StandardAi();
        Rules rules = rules("standardRules", new HumanPlayer(), phone);
        phone.useRules(rules);
        phone.setLevel(0);
        rules.turn = 12;
        rules.currentPlayer = phone;
        put(rules, 0, 3, 3, 3, 4, 3, 5, 3, 6);
        put(rules, 1, 3, 2, 10, 3, 10, 4, 10, 5);
        // Repeated twenty times so that any varying choice would be caught.
        for (int i = 0; i < 20; ++i)
            assertArrayEquals(new int[]{3, 7}, phone.getMove());
        // With an open four of state 1 on row 10, finishing it at (10,2) or (10,7) comes before
        // blocking at (3,7).
        put(rules, 1, 10, 6);
        for (int i = 0; i < 20; ++i) {
            int[] move = phone.getMove();
            assertEquals(10, move[0]);
            assertTrue(move[1] == 2 || move[1] == 7);
        }
    }

    @Test
    public void thePhoneAsBlackNeverTakesAFoulPoint() {
        AlternateAi phone = new AlternateAi();
        Rules rules = rules("openingRules", phone, new HumanPlayer());
        phone.useRules(rules);
        phone.setLevel(3);
        rules.turn = 12;
        put(rules, 0, 7, 5, 7, 6, 5, 7, 6, 7);
        put(rules, 1, 0, 0, 0, 14, 14, 0, 14, 14);
        assertEquals(3, rules.evaluateMove(7, 7, 0));
        int[] move = phone.getMove();
        // The chosen cell must give 8, never the code 3 that (7,7) yields.
        assertEquals(8, rules.evaluateMove(move[0], move[1], 0));
    }
}
