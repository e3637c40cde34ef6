/*
 * Keeps a vertical text menu driven by Storage's static settings and string tables, calling
 * MenuListener for every action that leaves the menu. handleKey moves a wrapping cursor or, on
 * fire, dispatches on menuState. The show* methods set the state, the first string-table index,
 * the item count, the text position and the cursor. update serves as "back": sub-lists return to
 * the settings menu, the other menus return to the main menu. redraw paints onto the Graphics
 * passed to the constructor. loadSettings and saveSettings keep four settings in the "fsmenu.dat"
 * record.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Vertical list menu. menuState selects the list: 0 main, 1 levels, 2 settings, 3 sound, 4 language
 * list from Storage.menuItems, 5 and 6 two-choice options.
 */
public class MenuScreen implements Screen {
    /**
     * The MODE_ values equal the menuState numbers listed in the class comment, for example
     * MODE_FIFTH is 4, the language list.
     */
    private final int KEY_FIRST = 0;
    private final int KEY_SECOND = 1;
    private final int KEY_THIRD = 2;
    private final int KEY_FOURTH = 3;
    private final int KEY_FIFTH = 4;
    private final int KEY_SIXTH = 5;
    private final int KEY_SEVENTH = 6;
    private final int MODE_FIRST = 0;
    private final int MODE_SECOND = 1;
    private final int MODE_THIRD = 2;
    private final int MODE_FOURTH = 3;
    private final int MODE_FIFTH = 4;
    private final int MODE_SIXTH = 5;
    private final int MODE_SEVENTH = 6;
    private final int SUB_FIRST = 0;
    private final int SUB_SECOND = 1;
    private final int SUB_THIRD = 2;
    private final int SUB_ZERO = 0;
    private final int SUB_ONE = 1;
    private final int SUB_SIX = 6;

    /**
     * Last main-menu row that was activated. showMainMenu puts the cursor back on it, raised to
     * firstIndex if it is lower.
     */
    private int selectedIndex;
    /**
     * Row remembered in the level or settings menu, so reopening that menu lands on the row chosen
     * before.
     */
    private int savedIndex;
    private int menuState;
    /**
     * Lowest selectable and drawn row. The main menu hides row 0 unless allowBack is set.
     */
    private int firstIndex;
    private boolean allowBack;
    /**
     * textY is passed as the horizontal drawString argument and textX as the vertical start, so
     * the names are reversed relative to their use.
     */
    private int textX;
    private int textY;
    private int cursor;
    private int itemCount;
    /**
     * Offset into the string table where the visible list starts. For example, the level menu uses
     * offset 14 and count 4, so it shows messages[14] through messages[17].
     */
    private int itemOffset;
    private int menuColor = 0xAD;
    /**
     * True only on a first run, until a language has been chosen.
     */
    private boolean started;
    private MenuListener listener;
    private Graphics graphics;

    public MenuScreen(MenuListener listener, Graphics graphics) {
        this.listener = listener;
        this.graphics = graphics;
        textY = Constants.START_POS[0];
        textX = Constants.START_POS[1];
    }

    /**
     * On the stored path, menuState is left unchanged and the record must supply at least four
     * values. Without a record, soundMode is not touched.
     */
    public boolean loadSettings() {
        // Settings stay in the order language, player choice, rules option, sound mode, matching
        // saveSettings.
        if (Storage.hasRecord("fsmenu.dat")) {
            int[] settings = Storage.readRecord();
            Storage.language = settings[0];
            Storage.playerChoice = settings[1];
            Storage.rulesOption = settings[2];
            Storage.soundMode = settings[3];
            started = false;
        } else {
            Storage.language = 0;
            Storage.playerChoice = 0;
            Storage.rulesOption = 0;
            // Without a stored record the language list opens first and started marks a first
            // run; choosing a language then goes to the main menu and starts play.
            menuState = 4;
            itemOffset = 0;
            itemCount = Storage.menuItems.length;
            cursor = Storage.language;
            started = true;
        }

        return started;
    }

    /**
     * Writes the same four slots, in the same order, that loadSettings reads back, so the two
     * methods must change together.
     */
    public void saveSettings() {
        Storage.openRecord();
        int[] settings = new int[4];
        settings[0] = Storage.language;
        settings[1] = Storage.playerChoice;
        settings[2] = Storage.rulesOption;
        settings[3] = Storage.soundMode;
        Storage.writeRecord(settings);
        Storage.closeRecord("fsmenu.dat");
    }

    /**
     * Outside a first run, the main menu is rebuilt at once so firstIndex follows the new flag.
     * When enabled, the cursor is then forced to row 0, and this also happens on the first-run
     * language list.
     */
    public void setBackAllowed(boolean enabled) {
        allowBack = enabled;
        if (!started) {
            showMainMenu();
        }

        if (enabled) {
            cursor = KEY_FIRST;
        }

    }

    public void handleKey(int keyCode) {
        handleAction(keyCode);
    }

    /**
     * From levels, settings or sound this returns to the main menu and reports true. From the
     * language list or a two-choice list it returns to settings. On the main menu, or in an
     * unknown state, it reports false so the caller can leave. The menu is redrawn in every case.
     */
    public boolean update() {
        boolean updated = true;
        switch (menuState) {
            case MODE_FIRST:
                updated = false;
                break;
            case MODE_SECOND:
            case MODE_THIRD:
            case MODE_FOURTH:
                showMainMenu();
                break;
            case MODE_FIFTH:
            case MODE_SIXTH:
            case MODE_SEVENTH:
                showSettingsMenu();
                break;
            default:
                updated = false;
        }

        redraw();
        return updated;
    }

    public void onKey(int keyCode) {
        handleKey(keyCode);
    }

    /**
     * Main-menu rows are: 0 close with true, 1 levels, 2 startGame, 3 sound, 4 settings, 5
     * startGameMode(2), 6 help. Sound does not reset savedIndex because its cursor comes from
     * soundMode.
     */
    private void activateItem() {
        selectedIndex = cursor;
        switch (selectedIndex) {
            case SUB_ZERO:
                listener.closeMenu(true);
                break;
            case SUB_ONE:
                savedIndex = SUB_ZERO;
                firstIndex = SUB_ZERO;
                showLevelMenu();
                redraw();
                break;
            case 2:
                listener.startGame();
                break;
            case 3:
                firstIndex = SUB_ZERO;
                showSoundMenu();
                redraw();
                break;
            case 4:
                savedIndex = SUB_ZERO;
                firstIndex = SUB_ZERO;
                showSettingsMenu();
                redraw();
                break;
            case 5:
                listener.startGameMode(2);
                break;
            case 6:
                listener.showHelp();
        }

    }

    /**
     * UP and DOWN wrap between firstIndex and itemCount - 1. For example, on the main menu with
     * firstIndex 1 and 7 items, UP from 1 goes to 6 and DOWN from 6 goes to 1. All other keys are
     * ignored.
     */
    private void handleAction(int action) {
        switch (action) {
            case Canvas.UP:
                if (cursor > firstIndex) {
                    --cursor;
                } else {
                    cursor = itemCount - 1;
                }

                redraw();
                break;
            case Canvas.DOWN:
                if (cursor < itemCount - 1) {
                    ++cursor;
                } else {
                    cursor = firstIndex;
                }

                redraw();
                break;
            case Canvas.FIRE:
                switch (menuState) {
                    case MODE_FIRST:
                        activateItem();
                        break;
                    case MODE_SECOND:
                        // Keeps the chosen level so that showLevelMenu reopens on it.
                        savedIndex = cursor;
                        listener.onLevelSelected(cursor);
                        break;
                    case MODE_THIRD:
                        showSettingChoices();
                        break;
                    case MODE_FOURTH:
                        toggleSetting();
                        break;
                    case MODE_FIFTH:
                        // onLanguageChanged fires only when the chosen language is not the current
                        // one.
                        if (Storage.language != cursor) {
                            Storage.language = cursor;
                            listener.onLanguageChanged();
                        }

                        // On a first run the language choice leads to the main menu and starts
                        // play. Otherwise it returns to the settings list.
                        if (!started) {
                            showSettingsMenu();
                        } else {
                            started = false;
                            showMainMenu();
                            listener.startPlay(true);
                        }

                        redraw();
                        break;
                    case MODE_SIXTH:
                        Storage.playerChoice = cursor;
                        showSettingsMenu();
                        redraw();
                        break;
                    case MODE_SEVENTH:
                        Storage.rulesOption = cursor;
                        showSettingsMenu();
                        redraw();
                }
        }

    }

    /**
     * Seven rows taken from messages[0] through messages[6].
     */
    private void showMainMenu() {
        menuState = MODE_FIRST;
        textY = Constants.START_POS[0];
        textX = Constants.START_POS[1];
        itemCount = 7;
        itemOffset = SUB_ZERO;
        if (allowBack) {
            firstIndex = SUB_ZERO;
        } else {
            firstIndex = SUB_ONE;
        }

        if (selectedIndex < firstIndex) {
            selectedIndex = firstIndex;
        }

        cursor = selectedIndex;
    }

    public void showLevelMenu() {
        menuState = MODE_SECOND;
        itemOffset = 14;
        itemCount = 4;
        textY = Constants.TEXT_POS[0];
        textX = Constants.TEXT_POS[1];
        cursor = savedIndex;
    }

    /**
     * Two rows, messages[12] and messages[13], drawn at INFO_POS with the cursor on the current
     * sound mode.
     */
    private void showSoundMenu() {
        menuState = MODE_FOURTH;
        itemOffset = 12;
        itemCount = 2;
        textY = Constants.INFO_POS[0];
        textX = Constants.INFO_POS[1];
        cursor = Storage.soundMode;
    }

    /**
     * Three rows, messages[7] through messages[9]. After a sub-list, savedIndex still holds the
     * settings row that opened it, so the cursor returns to that row.
     */
    private void showSettingsMenu() {
        menuState = MODE_THIRD;
        itemOffset = 7;
        itemCount = 3;
        textY = Constants.TEXT_POS[0];
        textX = Constants.TEXT_POS[1];
        cursor = savedIndex;
    }

    /**
     * Row 0 opens every entry of Storage.menuItems. Rows 1 and 2 both show messages[10] and
     * messages[11], for playerChoice and rulesOption respectively. Any other row falls back to the
     * main menu.
     */
    private void showSettingChoices() {
        savedIndex = cursor;
        switch (savedIndex) {
            case SUB_ZERO:
                menuState = MODE_FIFTH;
                itemOffset = SUB_ZERO;
                itemCount = Storage.menuItems.length;
                cursor = Storage.language;
                break;
            case SUB_ONE:
                menuState = MODE_SIXTH;
                itemOffset = 10;
                itemCount = 2;
                cursor = Storage.playerChoice;
                break;
            case SUB_THIRD:
                menuState = MODE_SEVENTH;
                itemOffset = 10;
                itemCount = 2;
                cursor = Storage.rulesOption;
                break;
            default:
                showMainMenu();
        }

        redraw();
    }

    /**
     * onSoundChanged fires only when the mode actually changes. The menu then always returns to
     * the main menu.
     */
    private void toggleSetting() {
        savedIndex = cursor;
        if (Storage.soundMode != savedIndex) {
            Storage.soundMode = savedIndex;
            listener.onSoundChanged();
        }

        showMainMenu();
        redraw();
    }

    /**
     * Each row is drawn twice, black and then orange one pixel right and down, to give a shadow.
     * The cursor row is then redrawn in light yellow over it. For example, with firstIndex 1 and
     * cursor 3 at START_POS, the rows sit at y 10, 25, and so on, and the highlight at y 10 + 1 +
     * 2 * 15 = 41. Indexes i + itemOffset must stay inside the table.
     */
    private void drawItems(Graphics g, String[] items) {
        int y = itemCount;
        int x = textX;

        for (int i = firstIndex; i < y; ++i) {
            g.setColor(0);
            g.drawString(items[i + itemOffset], textY, x, Graphics.LEFT | Graphics.TOP);
            g.setColor(0xFF9A35);
            g.drawString(items[i + itemOffset], textY + 1, x + 1, Graphics.LEFT | Graphics.TOP);
            x += 15;
        }

        g.setColor(0xFFFFBF);
        g.drawString(items[cursor + itemOffset], textY + 1, textX + 1 + (cursor - firstIndex) * 15,
                Graphics.LEFT | Graphics.TOP);
    }

    /**
     * The background is anchored by its bottom-right corner to 128, 160. State 4, the language
     * list, reads Storage.menuItems, and every other state reads Storage.messages.
     */
    public void paint(Graphics g) {
        g.setClip(0, 0, 128, 160);
        g.drawImage(Images.menuBackground, 128, 160, Graphics.RIGHT | Graphics.BOTTOM);
        g.setFont(Constants.FONT_MENU);
        if (menuState != 4) {
            drawItems(g, Storage.messages);
        } else {
            drawItems(g, Storage.menuItems);
        }

        listener.flushGraphics();
    }

    public void redraw() {
        paint(graphics);
        listener.flushGraphics();
    }
}
