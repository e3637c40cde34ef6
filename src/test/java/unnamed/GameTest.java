/*
 * Each test reads private fields by reflection to check menus, rules and board after its keys.
 * Record stores and Storage's static fields outlive a start, so fresh clears both stores, and a
 * start that follows destroyApp sees what the run before it saved. The phone's moves, the end of a
 * game and the hiding of a refused cell's title run on BoardView's own sleeping threads, so tests
 * poll for them with waitFor instead of asserting at once.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs as a player does them: a MIDlet started in the emulator's headless device, driven by
 * its keys.
 */
public class GameTest {
    /**
     * BACK is -1 so that it equals none of the Canvas game actions and press can tell it apart.
     */
    static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT,
            FIRE = Canvas.FIRE, BACK = -1;
    static GameMidlet midlet;
    static AppCanvas canvas;
    /**
     * Static, so a second test class in the same JVM does not set the emulator up again.
     */
    static boolean device;

    /** The emulator's default device, set up once in the JVM. */
    @BeforeClass
    public static void device() {
        if (!device)
            org.microemu.app.Headless.main(new String[0]);
        device = true;
    }

    /** Starts the MIDlet again on the records the one before left. */
    static void start() {
        // A new MIDlet has no canvas yet, so startApp builds a new AppCanvas, which reloads
        // settings and texts from whatever records are left.
        midlet = new GameMidlet();
        midlet.startApp();
        // canvas is private in GameMidlet, hence the reflective read.
        canvas = (AppCanvas) get(midlet, "canvas");
    }

    /** A first run: no records, English chosen. */
    static void fresh() {
        GameData.deleteStore("fsmenu.dat");
        GameData.deleteStore("fsgame.dat");
        // soundMode is static and a test before may have left it at 1; playSound plays only at 0.
        Storage.soundMode = 0;
        start();
        press(FIRE);
    }

    /** Game actions, or BACK for the key with none (0). */
    static void press(int... actions) {
        for (int action : actions)
            canvas.keyPressed(action == BACK ? Canvas.KEY_NUM0 : canvas.getKeyCode(action));
    }

    /**
     * Needs MainView as the handler: the loops end only when presses move the cursor. From (7, 7)
     * to (3, 3) it presses UP four times, LEFT four times, then FIRE; it always steps towards the
     * target, so the board's wrap-around is never used.
     */
    static void placeAt(int row, int col) {
        while (rules().row != row)
            press(rules().row < row ? DOWN : UP);
        while (rules().col != col)
            press(rules().col < col ? RIGHT : LEFT);
        press(FIRE);
    }

    /**
     * Up to 100 polls 100 ms apart, about 10 s, then one last check so a timeout fails the test;
     * BoardView's pauses are 300 to 1000 ms.
     */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); ++i)
            Thread.sleep(100);
        assertTrue(condition.getAsBoolean());
    }

    static Object get(Object object, String name) {
        // Climbs the superclasses until one declares the field, so a field declared in Rules is
        // found from a StandardRules instance.
        for (Class<?> c = object.getClass(); ; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                continue;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
    }

    static MenuScreen menu() {
        return (MenuScreen) get(canvas, "menu");
    }

    static GameScreen game() {
        return (GameScreen) get(canvas, "game");
    }

    /**
     * Looked up on each call, so it follows whichever rules object the game screen holds at that
     * moment.
     */
    static Rules rules() {
        return (Rules) get(game(), "activeRules");
    }

    static Object handler() {
        return get(canvas, "handler");
    }

    @Test
    public void firstRunAsksTheLanguageAndLaterStartsInIt() {
        GameData.deleteStore("fsmenu.dat");
        start();
        // With no settings record the menu opens on the language list; DOWN, FIRE picks the second
        // language.
        assertEquals(4, get(menu(), "menuState"));
        press(DOWN, FIRE);
        assertEquals(0, get(menu(), "menuState"));
        assertEquals("Neues Spiel", Storage.messages[1]);
        // The static is set back to English, so German after the restart can only come from what
        // the first run stored.
        Storage.language = 0;
        start();
        assertEquals(0, get(menu(), "menuState"));
        assertEquals("Neues Spiel", Storage.messages[1]);
    }

    @Test
    public void menuKeysWrapPickAndGoBack() {
        fresh();
        press(UP);
        assertEquals(6, get(menu(), "cursor"));
        press(DOWN);
        // Wrapping down from 6 lands on 1, not 0; index 0 is the entry a later test uses to
        // continue a game, and no game runs here.
        assertEquals(1, get(menu(), "cursor"));
        press(DOWN, DOWN, DOWN, FIRE);
        assertEquals(2, get(menu(), "menuState"));
        press(BACK);
        assertEquals(0, get(menu(), "menuState"));
        press(FIRE);
        // FIRE here starts nothing and BACK on the main menu stays there: the menu keeps the keys.
        assertSame(menu(), handler());
        press(BACK);
        assertSame(menu(), handler());
    }

    @Test
    public void newGameAgainstThePhoneWhichOpensInTheCentre() throws Exception {
        fresh();
        Storage.playerChoice = 1;
        Storage.rulesOption = 1;
        press(FIRE, DOWN, DOWN, FIRE);
        waitFor(() -> rules().turn == 1 && handler() instanceof MainView);
        assertTrue(rules() instanceof StandardRules);
        // Level 2 makes the random part of each cell's value in search a number from 0 to 150.
        assertEquals(2, ((AiPlayer) rules().playerOne).getLevel());
        assertEquals(0, rules().grid[7][7]);
    }

    @Test
    public void twoPlayersPlayToFiveAndFireThenOpensTheMenu() throws Exception {
        fresh();
        Storage.rulesOption = 1;
        press(DOWN, DOWN, DOWN, DOWN, FIRE);
        for (int i = 0; i < 4; ++i) {
            // Black fills row 3 and white row 9, columns 3 to 6; black's stone at (3, 7) then
            // makes five, so getStatus returns 1.
            placeAt(3, 3 + i);
            placeAt(9, 3 + i);
        }
        placeAt(3, 7);
        assertEquals(1, rules().getStatus());
        waitFor(() -> handler() instanceof MainView);
        assertEquals("Black wins", get(game(), "message"));
        press(FIRE);
        assertSame(menu(), handler());
        assertEquals(1, get(menu(), "firstIndex"));
    }

    @Test
    public void aFoulByBlackEndsTheGameWithItsName() throws Exception {
        fresh();
        press(DOWN, DOWN, DOWN, DOWN, FIRE);
        int[] moves = {7, 7, 6, 6, 9, 7, 0, 0, 9, 8, 0, 14, -1, -1, 0, 2, 7, 9, 0, 4, 8, 9, 0, 6, 9, 9};
        for (int i = 0; i < moves.length; i += 2) {
            // A -1 pair presses LEFT then FIRE from wherever the cursor stands, a placement
            // placeAt cannot express.
            if (moves[i] == -1)
                press(LEFT, FIRE);
            else
                placeAt(moves[i], moves[i + 1]);
        }
        assertEquals(-1, rules().grid[0][14]);
        waitFor(() -> handler() instanceof MainView);
        assertEquals("Double three", get(game(), "resultText"));
        assertEquals("White wins", get(game(), "message"));
    }

    @Test
    public void takenAndForbiddenCellsAreRefused() throws Exception {
        fresh();
        press(DOWN, DOWN, DOWN, DOWN, FIRE);
        placeAt(6, 7);
        assertTrue((Boolean) get(game(), "showingTitle"));
        assertEquals(-1, rules().grid[6][7]);
        press(LEFT);
        // While the title shows the board view has the keys, so LEFT leaves the cursor at column
        // 7.
        assertEquals(7, rules().col);
        waitFor(() -> !(Boolean) get(game(), "showingTitle"));
        placeAt(7, 7);
        // FIRE on the taken centre places nothing: turn stays 1.
        press(FIRE);
        assertEquals(1, rules().turn);
        // The second stone must fall in rows and columns 6 to 8 and the third in 5 to 9, the
        // squares AlternateAi searches at turns 1 and 2: (5, 7) and (4, 8) are refused, (6, 8) and
        // (5, 9) taken.
        placeAt(5, 7);
        waitFor(() -> handler() instanceof MainView);
        placeAt(6, 8);
        placeAt(4, 8);
        waitFor(() -> handler() instanceof MainView);
        placeAt(5, 9);
        assertEquals(3, rules().turn);
        assertEquals(0, rules().grid[5][9]);
        assertEquals(1, rules().grid[6][8]);
    }

    @Test
    public void openingRulesWithTheSwapQuestion() throws Exception {
        fresh();
        Storage.playerChoice = 1;
        press(FIRE, DOWN, DOWN, DOWN, FIRE);
        waitFor(() -> rules().turn == 3 && handler() instanceof MainView);
        int[][] grid = rules().grid;
        assertEquals(0, grid[7][7]);
        int white = 0;
        int black = 0;
        // The phone as player one lays all three opening stones: the centre, a white one in rows
        // and columns 6 to 8, a black one in 5 to 9.
        for (int r = 5; r <= 9; ++r)
            for (int c = 5; c <= 9; ++c) {
                white += grid[r][c] == 1 && r > 5 && r < 9 && c > 5 && c < 9 ? 1 : 0;
                black += grid[r][c] == 0 ? 1 : 0;
            }
        assertEquals(1, white);
        assertEquals(2, black);
        Cell human = rules().playerTwo;
        placeAt(0, 0);
        assertTrue((Boolean) get(game(), "askingSwap"));
        // The arrows change the answer before FIRE gives it; the answer taken here swaps the
        // seats, so the human becomes player one with black.
        press(RIGHT, LEFT, FIRE);
        assertSame(human, rules().playerOne);
        assertEquals(0, human.getState());
        placeAt(0, 14);
        placeAt(14, 0);
        assertTrue((Boolean) get(rules(), "choosing") == false);
        waitFor(() -> rules().turn == 8);
        // Exactly one of the two proposals stays black: AlternateAi at turn 6 keeps the one rate
        // scores lower for black.
        assertEquals(1, (rules().grid[0][14] == 0 ? 1 : 0) + (rules().grid[14][0] == 0 ? 1 : 0));
    }

    @Test
    public void thePhoneSwapsAndTheNextKeyGoesOn() throws Exception {
        fresh();
        press(FIRE, DOWN, DOWN, DOWN, FIRE);
        placeAt(7, 7);
        placeAt(6, 7);
        placeAt(6, 9);
        waitFor(() -> rules().turn == 4);
        // The phone's getResult asked for a swap; the next key, here LEFT, only moves play on,
        // after which the phone is player one.
        assertTrue((Boolean) get(game(), "phoneSwaps") && (Boolean) get(game(), "swapping"));
        Cell phone = rules().playerTwo;
        press(LEFT);
        assertSame(phone, rules().playerOne);
        waitFor(() -> rules().turn == 6 && handler() instanceof MainView);
        assertTrue((Boolean) get(rules(), "choosing"));
    }

    @Test
    public void theMenuDuringAGameContinuesIt() throws Exception {
        fresh();
        press(DOWN, DOWN, DOWN, DOWN, FIRE);
        placeAt(7, 7);
        press(UP, BACK);
        assertSame(menu(), handler());
        // The menu opened during a game starts on Continue, and FIRE keeps both the stone and the
        // cursor row 6 set before the menu.
        assertEquals(0, get(menu(), "cursor"));
        press(FIRE);
        assertTrue(handler() instanceof MainView);
        assertEquals(6, rules().row);
        assertEquals(0, rules().grid[7][7]);
    }

    @Test
    public void aGameLeftOnExitIsLoadedAfterARestart() throws Exception {
        fresh();
        // With no saved game yet, loading does nothing and the menu keeps the keys.
        press(DOWN, FIRE);
        assertSame(menu(), handler());
        for (int variant = 0; variant < 2; ++variant) {
            Storage.rulesOption = variant;
            if (variant == 0) {
                press(DOWN, DOWN, DOWN, FIRE);
                placeAt(7, 7);
                placeAt(6, 7);
                placeAt(6, 6);
            } else {
                press(BACK, DOWN, FIRE, FIRE);
                placeAt(7, 7);
                waitFor(() -> rules().turn == 2 && handler() instanceof MainView);
            }
            int[][] board = rules().getBoard();
            // destroyApp saves the game, so the restarted MIDlet can load it with DOWN, FIRE.
            midlet.destroyApp(true);
            start();
            press(DOWN, FIRE);
            assertTrue(handler() instanceof MainView);
            assertEquals(variant == 0 ? OpeningRules.class : StandardRules.class, rules().getClass());
            assertArrayEquals(board, rules().getBoard());
            // Type 0 is a keys player and 1 the phone, so the saved seats are restored as well as
            // the board.
            assertEquals(variant, rules().getSecondType());
            // Turn 3 after three stones between two players; turn 2 after one stone and the
            // phone's reply.
            assertEquals(3 - variant, rules().getTurn());
            // hasSaveData is false right after the load, so the same game cannot be loaded twice.
            assertFalse(game().hasSaveData());
        }
    }

    @Test
    public void settingsAreKeptBetweenRuns() {
        fresh();
        press(DOWN, DOWN, DOWN, FIRE, DOWN, FIRE, DOWN, FIRE, DOWN, FIRE, DOWN, FIRE);
        assertEquals(1, Storage.playerChoice);
        assertEquals(1, Storage.rulesOption);
        midlet.destroyApp(true);
        // The statics are zeroed by hand, so equal values after the restart come from the saved
        // settings.
        Storage.playerChoice = 0;
        Storage.rulesOption = 0;
        start();
        assertEquals(1, Storage.playerChoice);
        assertEquals(1, Storage.rulesOption);
    }

    @Test
    public void soundCanBeSwitchedOffAndStaysOff() {
        fresh();
        press(DOWN, DOWN, FIRE, DOWN, FIRE);
        // Sound mode 1 makes playSound play nothing, and choosing it returns to the main menu.
        assertEquals(1, Storage.soundMode);
        assertEquals(0, get(menu(), "menuState"));
        midlet.destroyApp(true);
        Storage.soundMode = 0;
        start();
        assertEquals(1, Storage.soundMode);
    }

    @Test
    public void helpShowsTheChosenLanguageAndGoesBack() throws Exception {
        fresh();
        press(UP, FIRE);
        Display display = (Display) get(canvas, "display");
        HelpScreen help = (HelpScreen) get(canvas, "help");
        Form form = (Form) get(help, "form");
        // The help form is shown through the Display, not by the canvas, so the test waits until
        // it is current.
        waitFor(() -> display.getCurrent() == form);
        assertEquals("Help", form.getTitle());
        help.commandAction((Command) get(help, "backCommand"), form);
        waitFor(() -> display.getCurrent() == canvas);
        // The keys switch the language to German and reopen help; the same form object now shows
        // German texts, one item per help line.
        press(DOWN, DOWN, DOWN, DOWN, FIRE, FIRE, DOWN, FIRE, BACK, DOWN, DOWN, FIRE);
        assertEquals("Hilfe", form.getTitle());
        assertEquals(GameData.helpLines.length, form.size());
    }

    @Test
    public void pauseShowsInAGameAndStartAppResumes() throws Exception {
        fresh();
        press(DOWN, DOWN, DOWN, DOWN, FIRE);
        // A game is running, so pause reaches the game screen; the second startApp finds the
        // canvas and only resumes it.
        midlet.pauseApp();
        assertTrue((Boolean) get(game(), "paused"));
        midlet.startApp();
        assertFalse((Boolean) get(game(), "paused"));
    }
}
