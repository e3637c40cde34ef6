/*
 * Runs one game session: it builds two rule sets and four reusable player slots, picks one rule
 * set by variant, seats two slots in it, and moves key handling between mainView, boardView and
 * endView through display.setHandler. A game begins through startGame (two humans), startNewGame
 * (human against AI) or start, which restores a save through setupBoard in the same layout
 * saveGame writes. After each move, update reads activeRules.getStatus and then ends the game,
 * shows a result or passes the turn through showBoard. showBoard hands AI turns to boardView with
 * the move placed in buffer. render paints the board and then the overlays that the current flags
 * select.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class GameScreen
{
   /**
    * Any game with an AI slot gets MODE_GAME and a game between two humans gets MODE_NEXT;
    * resetState sets -1, and updateMessage picks its text by this value.
    */
   private static final int MODE_GAME = 1;
   private static final int MODE_NEXT = 2;

   /**
    * Every new game, resume and menu entry deletes this store, so a save lasts only until the next
    * of these.
    */
   private static final String SAVE_STORE = "fsgame.dat";

   /**
    * Slots 0 and 1 are humans; slot 2 is the AI used with variant 0 and slot 3 the AI used with
    * any other variant.
    */
   private static final int NUM_SLOTS = 4;

   private Rules activeRules;
   private StandardRules standardRules;
   private OpeningRules openingRules;
   private AppCanvas display;
   private Graphics graphics;
   private MainView mainView;
   private KeyHandler endView;
   private BoardView boardView;

   private String message;
   private String resultText;
   private Cell[] slots;
   /**
    * Set only by showBoard; getSlotCells reads it, so it must not be called before the first
    * showBoard.
    */
   private Cell currentSlot;
   /**
    * Set once a game is running; saveGame refuses while it is false and clears it after writing,
    * so only one save is allowed per resume or start.
    */
   private boolean ready;
   /**
    * Set by resetState and cleared by saveGame; processInput fires the rules only while it is set.
    */
   private boolean dirty;
   /**
    * 0 selects openingRules and any other value standardRules; drawTurnIcon also adds it to pixel
    * positions.
    */
   private int variant;

   /**
    * Two ints that activeRules.fillMove fills with the AI's move before boardView shows it.
    */
   private int[] buffer;

   /**
    * Row of frameOffsets used for the turn icon; -1 after resetState until a game sets it.
    */
   private int frameIndex;
   private int[][] frameOffsets;
   private int[] iconOffset;

   private int mode;
   /**
    * 0 or 1, set by setSelection; drawSwap highlights the answer it points to.
    */
   private int sel;
   private boolean ended;
   private boolean showingResult;
   private boolean showingTitle;
   private boolean paused;
   /**
    * swapping hides the board and stops update from calling showBoard; at most one of askingSwap
    * (a human answers) and phoneSwaps (the AI answered) is set for the overlay text.
    */
   private boolean swapping;
   private boolean askingSwap;
   private boolean phoneSwaps;
   /**
    * Chooses ICON_FLAGGED over ICON_NORMAL in the message box.
    */
   private boolean flagged;

   /**
    * The views are built before the rules because each rule set takes boardView; the slots are
    * made once and reused by every game, and the AI slots get new rules and a new level each time.
    */
   public GameScreen(AppCanvas p_d, Graphics p_c)
   {
      display = p_d;
      graphics = p_c;

      mainView = new MainView(this);
      endView = new KeyHandler(this);
      boardView = new BoardView(this);

      standardRules = new StandardRules(this, boardView);
      openingRules = new OpeningRules(this, boardView);

      slots = new Cell[NUM_SLOTS];
      slots[0] = new HumanPlayer();
      slots[1] = new HumanPlayer();
      slots[2] = new AlternateAi();
      slots[3] = new StandardAi();

      buffer = new int[2];
   }

   /**
    * Clears per-game flags only; variant, activeRules, slots and ready stay as they were, so
    * callers must set mode and the rules after this call.
    */
   private void resetState()
   {
      frameIndex = -1;
      mode = -1;

      sel = 0;

      ended = false;
      showingResult = false;
      showingTitle = false;
      paused = false;
      swapping = false;
      askingSwap = false;
      phoneSwaps = false;
      flagged = false;

      openingRules.reset();
      standardRules.reset();

      dirty = true;
   }

   /**
    * This must be the last call on this object, because the other methods use the fields it sets
    * to null.
    */
   public void dispose()
   {
      mainView = null;
      endView = null;
      
      boardView = null;
      openingRules.clear();
      standardRules.clear();
      activeRules = null;
      openingRules = null;
      standardRules = null;
      
      buffer = null;
      iconOffset = null;
      frameOffsets = null;

      slots[0].reset();
      slots[1].reset();
      slots[2].reset();
      slots[3].reset();
      slots = null;

      currentSlot = null;
   }

   /**
    * The reset has to come first, because setupBoard sets mode and the swap flags that resetState
    * would clear.
    */
   public void start()
   {
      resetState();
      setupBoard();
   }

   /**
    * Deletes the save once it is loaded; if a swap question is still open, endView takes the keys
    * instead of the board.
    */
   public void resumeGame()
   {
      GameData.deleteStore(SAVE_STORE);

      if (swapping)
         display.setHandler(endView);
      else
         showBoard();

      render();
      ready = true;
   }

   public int getVariant()
   {
      return variant;
   }

   /**
    * Reads must follow saveGame's write order: board matrix, then the five-int state, then the
    * rules' own state, then endRead. State layout: [0] first type, [1] second type, [2] AI level,
    * [3] swap pending, [4] variant; for example {0,1,2,0,1} gives a human against StandardAi at
    * level 2 with no swap.
    */
   public void setupBoard()
   {
      int[][] frames = GameData.readMatrix();
      int[] state = GameData.readArray();

      variant = state[4];

      // Must run before pickSlot, which passes activeRules to an AI slot.
      selectRules(variant);
      activeRules.loadBoard(frames);

      Cell slot1 = pickSlot(state[0], state[2], 0);
      Cell slot2 = pickSlot(state[1], state[2], 1);

      // pickSlot sets MODE_GAME when either side is an AI; otherwise mode still holds -1 from
      // resetState and becomes MODE_NEXT.
      if (mode != MODE_GAME)
         mode = MODE_NEXT;

      activeRules.setPlayers(slot1, slot2);

      if (state[3] == 1)
      {
         swapping = true;

         // Who answers the swap question depends on whether the second player is a human (type 0).
         if (slot2.getType() == 0)
            askingSwap = true;
         else
            phoneSwaps = true;
      }
      else
         swapping = false;

      openingRules.setHidden(swapping);

      // The rules' own state is applied only after the players are seated.
      activeRules.setState(GameData.readArray());

      GameData.endRead();

      boardView.setRules(activeRules);

      // While swapping, the turn icon is pinned to frame 0 instead of the frame the rules report.
      if (swapping)
         frameIndex = 0;
      else
         frameIndex = activeRules.getPlayerIndex();
   }

   /**
    * Type 0 returns the human slot at index; any other type returns the variant's AI slot
    * configured with level data, so two AI sides would share one instance.
    */
   private Cell pickSlot(int type, int data, int index)
   {
      Cell slot = null;

      if (type == 0)
         slot = slots[index];
      else
      {
         mode = MODE_GAME;
         
         if (variant == 0)
            slot = slots[2];
         else
            slot = slots[3];

         ((AiPlayer)slot).setLevel(data);
         ((AiPlayer)slot).useRules(activeRules);
      }

      return slot;
   }

   /**
    * dirty is cleared even when the save is refused; nothing is written unless the game is ready,
    * not ended and its status is 0.
    */
   public boolean saveGame()
   {
      dirty = false;

      if (!ready || ended || activeRules.getStatus() != 0)
         return false;

      int[] state = new int[5];

      GameData.beginWrite();
      GameData.writeMatrix(activeRules.getBoard());

      state[0] = activeRules.getFirstType();
      state[1] = activeRules.getSecondType();

      // Level -1 marks a game with no AI, which the loader then never passes to setLevel.
      if (state[0] == 0 &&
          state[1] == 0)
         state[2] = -1;
      else
      {
         if (variant == 0)
            state[2] =
               ((AiPlayer)slots[2]).getLevel();
         else
            state[2] =
               ((AiPlayer)slots[3]).getLevel();
      }

      if (swapping)
         state[3] = 1;
      else
         state[3] = 0;

      state[4] = variant;

      GameData.writeArray(state);
      GameData.writeArray(activeRules.getState());
      GameData.saveStore(SAVE_STORE);

      ready = false;

      return true;
   }

   /**
    * mode is set after resetState, which would otherwise overwrite it; the AI gets its rules and
    * level before it is seated.
    */
   public void startNewGame(int incoming_variant, int level, int firstPlayer)
   {
      variant = incoming_variant;

      GameData.deleteStore(SAVE_STORE);
      resetState();

      mode = MODE_GAME;

      selectRules(variant);

      Cell slot2 = null;

      if (variant == 0)
         slot2 = slots[2];
      else
         slot2 = slots[3];

      ((AiPlayer)slot2).useRules(activeRules);
      ((AiPlayer)slot2).setLevel(level);

      Cell slot1 = null;
      Cell slot3 = null;

      // firstPlayer picks which side the AI takes: with 0 the human moves first, otherwise the AI
      // moves first.
      if (firstPlayer == 0)
      {
         slot1 = slots[0];
         slot3 = slot2;
      }
      else
      {
         slot1 = slot2;
         slot3 = slots[0];
      }

      activeRules.setPlayers(slot1, slot3);

      boardView.setRules(activeRules);

      // When the AI moves first, this call already asks the rules for its move and shows it.
      showBoard();

      ready = true;

      render();
   }

   /**
    * Seats both humans directly and does not call showBoard, so currentSlot keeps its earlier
    * value.
    */
   public void startGame(int inc_variant)
   {
      variant = inc_variant;

      display.setHandler(mainView);

      GameData.deleteStore(SAVE_STORE);

      resetState();

      mode = MODE_NEXT;

      selectRules(variant);

      activeRules.setPlayers(slots[0], slots[1]);

      boardView.setRules(activeRules);

      frameIndex = activeRules.getPlayerIndex();

      ready = true;

      render();
   }

   /**
    * Also picks the sprite offset tables that drawTurnIcon and drawIcon read, so the icons follow
    * the rule set.
    */
   private void selectRules(int inc_variant)
   {
      if (inc_variant == 0)
      {
         activeRules = openingRules;
         frameOffsets = Constants.PAIRS_C;
         iconOffset = Constants.ICON_ALT;
      }
      else
      {
         activeRules = standardRules;
         frameOffsets = Constants.PAIRS_STD;
         iconOffset = Constants.ICON_STD;
      }
   }

   private void showBoard()
   {
      currentSlot = activeRules.getCurrentPlayer();

      frameIndex = activeRules.getPlayerIndex();
      // The board is painted for the new turn before input is routed.
      render();

      // A type of 0 marks a human turn, which takes key input through mainView. Any other type
      // disables input and lets boardView show the AI move placed in buffer.
      if (currentSlot.getType() == 0)
      {
         display.setInputEnabled(true);
         display.setHandler(mainView);
      }
      else
      {
         display.setInputEnabled(false);
         display.setHandler(boardView);

         activeRules.fillMove(buffer);
         boardView.showMove(buffer);
      }
   }

   /**
    * Only sets a flag; the paused icon appears at the next render.
    */
   public void pause()
   {
      paused = true;
   }

   public void resume()
   {
      paused = false;
   }

   /**
    * Overlays are painted in this order, so later ones cover earlier ones; flushGraphics pushes
    * the frame last.
    */
   public void render()
   {
      activeRules.paint(graphics);
      drawTurnIcon();

      if (paused)
         drawIcon();

      if (ended)
         drawMessageBox();

      if (showingResult)
         drawResultText();

      if (swapping)
         drawSwap();

      if (showingTitle)
         drawTitle();

      display.flushGraphics();
   }

   private void drawTurnIcon()
   {
      // clear a one pixel wider frame area first
      if (variant == 0)
      {
         // Variant 0 clears a rectangle one pixel larger on each side, starting at x 113 and y 0,
         // around the turn icon.
         graphics.setClip(113, 0, Constants.IMAGE_SIZE_COORDS[0] + 2, Constants.IMAGE_SIZE_COORDS[1] + 2);
         graphics.setColor(0x0FFFFFFF);
         graphics.fillRect(113, 0, Constants.IMAGE_SIZE_COORDS[0] + 2, Constants.IMAGE_SIZE_COORDS[1] + 2);
      }

      // variant shifts the icon: variant 0 draws at (114, 1) and variant 1 at (115, 0). This
      // assumes variant is only 0 or 1.
      graphics.setClip(114 + variant, 1 - variant,
                       Constants.IMAGE_SIZE_COORDS[0], Constants.IMAGE_SIZE_COORDS[1]);

      // The sprite sheet is offset so that the chosen frame lines up with the clip origin.
      graphics.drawImage(Sprites.sheet, 114 - frameOffsets[frameIndex][0] + variant,
                         1 - frameOffsets[frameIndex][1] - variant, Graphics.LEFT | Graphics.TOP);
   }

   /**
    * Shows an 18 by 15 region of the sheet, shifted by iconOffset, at ICON_POS.
    */
   private void drawIcon()
   {
      graphics.setClip(Constants.ICON_POS[0], Constants.ICON_POS[1],
                       18,
                       15);
      graphics.drawImage(Sprites.sheet,
                         Constants.ICON_POS[0] - iconOffset[0],
                         Constants.ICON_POS[1] - iconOffset[1],
                         Graphics.LEFT | Graphics.TOP);
   }

   private void drawMessageBox()
   {
      graphics.setClip(0, 0, 128, 160);
      graphics.setFont(Constants.FONT_PLAIN);

      // The width is the text width plus a 13-pixel icon and 6 pixels of padding; with a text
      // width of 60, width is 79, boxX is 24, the icon sits at x 26 and the text at x 42.
      int width = Constants.FONT_PLAIN.stringWidth(message) + 13 + 4 + 2;
      int boxX = (128 - width) / 2;
      int xPos = boxX + 2;
      int textX = xPos + 13 + 2;

      graphics.setColor(0xB5DBFF);
      graphics.drawRect(boxX - 1, 139, width + 1, 18);
      graphics.setColor(0x0000FF);
      graphics.fillRect(boxX, 140, width, 17);

      // Limits the drawing to the 13 by 13 icon cell so that only one sprite of the sheet shows.
      graphics.setClip(xPos, 142, 13, 13);

      if (flagged)
      {
         graphics.drawImage(Sprites.sheet, xPos - Constants.ICON_FLAGGED[0], 142 - Constants.ICON_FLAGGED[1],
                            Graphics.LEFT | Graphics.TOP);
      }
      else
      {
         graphics.drawImage(Sprites.sheet, xPos - Constants.ICON_NORMAL[0], 142 - Constants.ICON_NORMAL[1],
                            Graphics.LEFT | Graphics.TOP);
      }

      // The full-screen clip is restored, or the text would be cut to the icon cell.
      graphics.setClip(0, 0, 128, 160);
      graphics.setColor(0xFFFFFF);
      graphics.drawString(message, textX + 1, 140,
                          Graphics.LEFT | Graphics.TOP);
   }

   private void drawResultText()
   {
      graphics.setClip(0, 0, 128, 160);
      graphics.setColor(0xFFFFFF);
      graphics.setFont(Constants.FONT_LARGE);
      // Centred on x 64, the middle of the 128-pixel width used by these clips.
      graphics.drawString(resultText, 64, 100,
                          Graphics.HCENTER | Graphics.TOP);
   }

   public void drawSwap()
   {
      graphics.setClip(0, 0, 128, 160);
      graphics.setFont(Constants.FONT_SMALL);

      if (askingSwap)
      {
         // black shadow
         graphics.setColor(0x000000);
         graphics.drawString(GameData.text[20], 64, Constants.SWAP_QUESTION_POS[1],
                             Graphics.HCENTER | Graphics.TOP);

         graphics.setColor(0xFFFFAD);
         graphics.drawString(GameData.text[20],
                             65, Constants.SWAP_QUESTION_POS[1] + 1,
                             Graphics.HCENTER | Graphics.TOP);

         // When sel is 0, the left answer (text[21], right-aligned to x 60) gets the light colour;
         // when sel is 1, the right answer (text[22], starting at x 70) gets it.
         int c_sel = 0;
         int c_not = 0;

         if (sel == 0)
         {
            c_sel = 0xFFFFAD;
            c_not = 0xC46200;
         }
         else
         {
            c_sel = 0xC46200;
            c_not = 0xFFFFAD;
         }

         graphics.setColor(0x000000);
         graphics.drawString(GameData.text[21],
                             59, 104,
                             Graphics.TOP | Graphics.RIGHT);
         graphics.setColor(c_sel);
         graphics.drawString(GameData.text[21],
                             60, 104 + 1,
                             Graphics.TOP | Graphics.RIGHT);

         graphics.setColor(0x000000);
         graphics.drawString(GameData.text[22],
                             69, 104,
                             Graphics.TOP | Graphics.LEFT);
         graphics.setColor(c_not);
         graphics.drawString(GameData.text[22],
                             70, 104 + 1,
                             Graphics.TOP | Graphics.LEFT);
      }
      else if (phoneSwaps)
      {
         // black shadow
         graphics.setColor(0x000000);
         graphics.drawString(GameData.text[19],
                             64, Constants.SWAP_NOTICE_POS[1],
                             Graphics.HCENTER | Graphics.TOP);

         graphics.setColor(0xFFFFAD);
         graphics.drawString(GameData.text[19],
                             65, Constants.SWAP_NOTICE_POS[1] + 1,
                             Graphics.HCENTER | Graphics.TOP);
      }
   }

   private void drawTitle()
   {
      graphics.setClip(0, 0, 128, 160);
      graphics.setColor(0xFFFFFF);
      graphics.setFont(Constants.FONT_BOLD);
      graphics.drawString(GameData.text[24],
                          64, 100,
                          Graphics.HCENTER | Graphics.TOP);
   }

   /**
    * Status 9 returns before the last player is read; with any other status, a mode of -1 matches
    * no branch and leaves message and flagged unchanged.
    */
   private void updateMessage(int game_status)
   {
      if (game_status == 9)
      {
         message = GameData.text[29];

         flagged = true;

         return;
      }

      // This local hides the currentSlot field; it is the player who moved last, not the one to
      // move.
      Cell currentSlot = activeRules.getLastPlayer();
      int state = currentSlot.getState();
      int type = currentSlot.getType();

      // In a game against the AI, type tells whether the last mover was the human (0) or the AI
      // (1). Between two humans, the message depends on the last player's state instead.
      if (mode == MODE_GAME)
      {
         // Against the AI, the device vibrates and the box is flagged only when the human (type 0)
         // made the last move.
         if (type == 1)
            message = GameData.text[26];
         else if (type == 0)
         {
            display.vibrate(1000);
            message = GameData.text[25];

            flagged = true;
         }
      }
      else if (mode == MODE_NEXT)
      {
         flagged = true;
         display.vibrate(1000);

         if (state == 0)
            message = GameData.text[27];
         else
            message = GameData.text[28];
      }
   }

   public void openMainMenu()
   {
      display.setInputEnabled(true);
      display.setHandler(mainView);
      GameData.deleteStore(SAVE_STORE);
   }

   public void endGame()
   {
      display.setInputEnabled(true);
      display.setHandler(mainView);
      ended = true;
      render();
   }

   /**
    * Statuses 1 and 9 end the game with different boardView calls; 2, 3 and 4 show a result
    * without setting ended; any other status keeps play going unless the game has ended.
    */
   public void update()
   {
      int g_stat = activeRules.getStatus();

      if (g_stat == 1)
      {
         ended = true;
         boardView.onEnd();
         updateMessage(g_stat);
      }
      else if (g_stat == 3 ||
               g_stat == 4 ||
               g_stat == 2)
         showResult(g_stat);
      else if (g_stat == 9)
      {
         ended = true;
         boardView.onStop();
         updateMessage(g_stat);
      }
      else if (!ended)
      {
         render();

         // During a swap only the frame is redrawn; the next turn waits for selectOption.
         if (!swapping)
            showBoard();
      }
   }

   /**
    * Undoes the title state that processInput entered when fire returned 5.
    */
   public void hideTitle()
   {
      showingTitle = false;
      display.setInputEnabled(true);
      display.setHandler(mainView);
      render();
   }

   public void openStartScreen()
   {
      display.setInputEnabled(true);
      display.setHandler(mainView);
      GameData.deleteStore(SAVE_STORE);
   }

   public void processFrame()
   {
      processInput();
   }

   public int[] getSlotCells()
   {
      return currentSlot.getTiles();
   }

   public boolean hasSaveData()
   {
      return GameData.hasSave();
   }

   /**
    * Works on openingRules whatever the variant; choice 0 swaps the players and any other value
    * keeps them, and either choice then clears the swap and passes the turn.
    */
   public void selectOption(int p_dc_choice)
   {
      if (p_dc_choice == 0)
         openingRules.swapPlayers();

      swapping = false;
      openingRules.setHidden(swapping);
      showBoard();
   }

   /**
    * Puts endView in charge and hides the board; a human slot is asked the question, while the
    * AlternateAi answers at once through getResult.
    */
   public void onSlotSelected(Cell slot)
   {
      display.setInputEnabled(false);
      swapping = true;

      int state = 0;
      int type = slot.getType();

      display.setHandler(endView);

      if (type == 1)
      {
         // A type of 1 assumes the slot is the AlternateAi instance, since the cast would fail
         // for any other AI.
         state = ((AlternateAi)slot).getResult();

         if (state == 0)
         {
            endView.setPressed();
            phoneSwaps = true;
         }
         else
         {
            phoneSwaps = false;
            // A nonzero result undoes the swapping flag set above, so play goes on with the board
            // shown again.
            swapping = false;
         }
      }
      else
         askingSwap = true;

      openingRules.setHidden(swapping);
      render();
   }

   /**
    * Values other than 0 and 1 leave sel unchanged.
    */
   public void setSelection(int option)
   {
      if (option == 0)
         sel = 0;
      else if (option == 1)
         sel = 1;
   }

   /**
    * Once the game has ended the key is ignored, but the frame is still redrawn.
    */
   public void moveLeft()
   {
      if (!ended)
         activeRules.onLeftKey();

      render();
   }

   public void moveRight()
   {
      if (!ended)
         activeRules.onRightKey();

      render();
   }

   public void moveUp()
   {
      if (!ended)
         activeRules.onUpKey();

      render();
   }

   public void moveDown()
   {
      if (!ended)
         activeRules.onDownKey();

      render();
   }

   /**
    * An ended game opens menu 0; otherwise boardView takes the keys, and when dirty is false the
    * method returns with boardView still set.
    */
   public void processInput()
   {
      if (ended)
      {
         display.showMenu(0);
         return;
      }
      
      display.setHandler(boardView);

      if (!dirty)
         return;

      // 5 shows the title and disables input, 8 leaves boardView in charge, and any other value
      // gives the keys back to mainView.
      int keyStatus = activeRules.fire();

      if (keyStatus == 5)
      {
         showingTitle = true;
         display.setInputEnabled(false);
         boardView.onExit();
      }
      else if (keyStatus != 8)
      {
         display.setHandler(mainView);
         render();
      }
   }

   /**
    * Statuses other than 2, 3 and 4 keep the previous resultText.
    */
   private void showResult(int result)
   {
      switch (result)
      {
         case 2:
            resultText = GameData.text[32];
            break;
         case 3:
            resultText = GameData.text[30];
            break;
         case 4:
            resultText = GameData.text[31];
            break;
      }

      showingResult = true;

      boardView.onResult();

      updateMessage(result);
   }
}
