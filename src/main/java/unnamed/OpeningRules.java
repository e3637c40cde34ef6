package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Opening-rule variant of the board screen: turns 0 to 7 follow fixed placement rules, turn 6
 * picks one of the two stones placed at turns 4 and 5, and from turn 8 on play alternates freely.
 */
public class OpeningRules extends Rules {

    // ===== Instance Fields =====

    private boolean choosing;      // when set, paint() shows message 23
    /**
     * One scanDirection record each: open ends, gaps, stones counted, and stones before the first
     * gap.
     */
    private int[] lineCountsA;
    private int[] lineCountsB;
    /**
     * Totals over the four directions: [0] threes, [1] fours, [2] overlong lines.
     */
    private int[] combined;

    /** Entries [0] and [1] store the coordinates of the pieces placed at turns 4 and 5. */
    private int[][] moveHistory;

    private boolean hidden;       // hides the cursor while set

    public OpeningRules(GameScreen game, BoardView board) {
        super(game, board);

        lineCountsA = new int[4];
        lineCountsB = new int[4];
        combined = new int[3];
        // Two entries of (row, col); getState and setState copy exactly these four ints, so the
        // shape must stay 2 by 2.
        moveHistory = new int[2][2];

        boardPos = Constants.TILE_A;
        cursorOffset = Constants.BLOCK_D;
        cursorSize = 8;
        pieceTable = Constants.PIECE_TABLE_A;
        stoneSize = 8;
        cellSize = 8;
    }

    // ===== Lifecycle =====

    @Override
    public void clear() {
        // After clear() the arrays are null, so reset(), getState(), placePiece() and
        // evaluateMove() must not run again on this instance.
        lineCountsA = null;
        lineCountsB = null;
        combined = null;
        moveHistory = null;
        super.clear();
    }

    @Override
    public void reset() {
        super.reset();
        choosing = false;
        hidden = false;
        // Zeroing moveHistory makes (0, 0) the stored coordinate until turns 4 and 5 have been
        // played.
        Storage.fill(moveHistory, 0);
    }

    // ===== State Serialization =====

    public int[] getState() {
        // Nine slots in all; whatever super.writeState writes plus six here must fit, so the base
        // part is limited to three ints.
        int[] state = new int[9];
        int index = super.writeState(state, 0);

        // This slot must stay before the four history slots because setState reads them back in
        // the same order.
        state[index++] = currentPlayer.getState();

        // Coordinates of the pieces placed at turns 4 and 5
        state[index++] = moveHistory[0][0];
        state[index++] = moveHistory[0][1];
        state[index++] = moveHistory[1][0];
        state[index++] = moveHistory[1][1];

        state[index++] = choosing ? 1 : 0;

        return state;
    }

    public void setState(int[] state) {
        int index = readState(state, 0);

        // Read in the order getState wrote them: player state, the four history ints, then the
        // flag.
        int playerState = state[index++];

        moveHistory[0][0] = state[index++];
        moveHistory[0][1] = state[index++];
        moveHistory[1][0] = state[index++];
        moveHistory[1][1] = state[index++];

        // Only an exact 1 sets choosing.
        choosing = state[index++] == 1;

        // From turn 3 on, restore which player is active.
        if (turn >= 3) {
            // Only player one's state is compared; any other value, including a corrupt one,
            // selects player two.
            if (playerOne.getState() == playerState) {
                activePlayer = playerOne;
                currentPlayer = playerOne;
            } else {
                activePlayer = playerTwo;
                currentPlayer = playerTwo;
            }
        }
    }

    // ===== Cursor Visibility =====

    public void setHidden(boolean style) {
        hidden = style;
    }

    @Override
    public int getPlayerIndex() {
        // Turns 1 and 2 force index 1 and then 0 whatever the base class would answer.
        if(turn == 1) {
            return 1;
        }
        if(turn == 2) {
            return 0;
        }
        return super.getPlayerIndex();
    }

    // ===== Rendering =====

    public void paint(Graphics gr) {
        // 128 by 160 is the full drawing area; the clip is reset here so an earlier narrower clip
        // cannot cut off the board.
        gr.setClip(0, 0, 128, 160);
        gr.drawImage(Images.gameBackground, 0, 0, Graphics.LEFT | Graphics.TOP);

        drawBoard(gr);

        // The cursor is drawn only while no placement is pending, the status is 0 and
        // setHidden(true) has not been called.
        if (!pending && status == 0 && !hidden) {
            drawCursor(gr);
        }

        if (choosing) {
            paintChooseMessage(gr);
        }
    }

    private void paintChooseMessage(Graphics gr) {
        gr.setClip(0, 0, 128, 160);
        gr.setColor(0xFFFFAD);
        gr.setFont(Constants.FONT_MEDIUM);

        // Text is centred on x = 64, half of the 128-pixel width.
        gr.drawString(Storage.messages[23], 64, 5, Graphics.HCENTER | Graphics.TOP);
    }

    // ===== Input Handling =====

    @Override
    public void onLeftKey() {
        // At turn 6 the arrows do not move the cursor; while the active player's type is 0 they
        // jump it between the two stones placed at turns 4 and 5.
        if(turn != 6) {
            super.onLeftKey();
        } else {
            if(activePlayer.getType() == 0) {
                switchStone();
            }
        }
    }

    @Override
    public void onRightKey() {
        if(turn != 6) {
            super.onRightKey();
        } else {
            if(activePlayer.getType() == 0) {
                switchStone();
            }
        }
    }

    @Override
    public void onUpKey() {
        if(turn != 6) {
            super.onUpKey();
        } else {
            if(activePlayer.getType() == 0) {
                switchStone();
            }
        }
    }

    @Override
    public void onDownKey() {
        if(turn != 6) {
            super.onDownKey();
        } else {
            if(activePlayer.getType() == 0) {
                switchStone();
            }
        }
    }

    private void switchStone() {
        // If the cursor is on neither stored stone, nothing changes; if both stones share one
        // cell, the cursor stays on it.
        if(moveHistory[0][0] == row && moveHistory[0][1] == col) {
            row = moveHistory[1][0];
            col = moveHistory[1][1];
        } else {
            if(moveHistory[1][0] == row && moveHistory[1][1] == col) {
                row = moveHistory[0][0];
                col = moveHistory[0][1];
            }
        }
    }

    // ===== Public Helper Methods =====

    public int[][] getMoveHistory() {
        // This is the live array, not a copy. AlternateAi reads it at turn 6, and writes to it
        // move the stored stones.
        return moveHistory;
    }

    // ===== Phase Logic =====

    /** Sets the current player for the turn.
     * <ul>
     *     <li>turn {0, 1, 2, 4, 5}: player one</li>
     *     <li>turn {3, 6, 7}: player two</li>
     *     <li>turn &gt; 7: the player other than the active one</li>
     * </ul>
     * */
    private void updateActivePlayer() {
        // The turn > 7 branches must come first, since the remaining branches only cover turns 0
        // to 7.
        if(turn > 7 && activePlayer == playerTwo) {
            // Only currentPlayer is set here; activePlayer keeps its value. Past turn 7, if
            // activePlayer is neither seat, nothing changes.
            currentPlayer = playerOne;
        } else if (turn > 7 && activePlayer == playerOne){
            currentPlayer = playerTwo;
        } else if (turn == 0 || turn == 1 || turn == 2 || turn == 4 || turn == 5) {
            currentPlayer = playerOne;
        } else if (turn == 3 || turn == 6 || turn == 7){
            currentPlayer = playerTwo;
        }
    }

    // ===== Move Execution =====

    /**
     * At turn 3, when either player's type is 1, lets the board select player two
     * before the base handling.
     */
    @Override
    public void onFire() {
        // The selection happens before super.onFire() so the base handling already sees player two
        // selected.
        if (turn == 3 && (playerOne.getType() == 1 || playerTwo.getType() == 1)) {
            board.select(playerTwo);
        }

        super.onFire();
    }

    /**
     * Places a piece at the cursor, applying the opening rules of the current turn.
     *
     * @return 7 if the cell is taken, 5 if the placement is not allowed at this turn, 8 on success
     */
    @Override
    public int placePiece() {
        // At turn 6 an occupied cell is allowed, because this turn picks one of the stones already
        // on the board.
        if (grid[row][col] != -1 && turn != 6) {
            return 7;
        }
        else {
            // From turn 8 on, the stone takes the state of activePlayer, not of currentPlayer.
            // Before that the opening squares apply. Turn 0 must be the centre (7, 7), and turn 2
            // must be within 5 to 9; both place state 0 in the last else. Turn 1 must be within 6
            // to 8 and places state 1. Turns 3 and 7 place state 1 anywhere, and turns 4 and 5
            // place state 0 anywhere. Any other miss returns 5.
            if (turn > 7) {
                grid[row][col] = activePlayer.getState();
            } else if (turn != 0 && turn != 2 ||
                       turn == 0 && (row != 7 || col != 7) ||
                       turn == 2 && (row < 5 || row > 9 || col < 5 || col > 9)) {
                // A turn 1 move inside the 6 to 8 square around the centre places state 1 directly
                // in the inner else.
                if (turn != 1 || row < 6 || row > 8 || col < 6 || col > 8) {
                    // Turn 4 fills entry [0] and turn 5 entry [1], which are the two stones the
                    // choice at turn 6 works on.
                    if (turn == 4) {
                        grid[row][col] = 0;
                        moveHistory[0][0] = row;
                        moveHistory[0][1] = col;
                    }
                    else if(turn == 5) {
                        grid[row][col] = 0;
                        moveHistory[1][0] = row;
                        moveHistory[1][1] = col;
                        // The precedence groups this as type == 1 or both types 0; either sets
                        // the choosing flag that paint() shows.
                        if(activePlayer.getType() == 1 || (playerOne.getType() == 0) && playerTwo.getType() == 0) {
                            choosing = true;
                        }
                    }
                    else if(turn == 6) {
                        // The picked stone stays and the other one of the pair is cleared back to
                        // -1; a cell matching neither clears nothing.
                        if (moveHistory[0][0] == row && moveHistory[0][1] == col) {
                            grid[moveHistory[1][0]][moveHistory[1][1]] = -1;
                        }
                        else if (moveHistory[1][0] == row && moveHistory[1][1] == col) {
                            grid[moveHistory[0][0]][moveHistory[0][1]] = -1;
                        }

                        choosing = false;
                        // Turn 6 returns early without the sound and leaves pending false, unlike
                        // the shared path below.
                        ++turn;
                        updateActivePlayer();
                        pending = false;
                        game.update();
                        return 8;
                    }
                    else if (turn != 3 && turn != 7) {
                        return 5;
                    } else {
                        grid[row][col] = 1;
                    }
                } else {
                    grid[row][col] = 1;
                }
            } else {
                grid[row][col] = 0;
            }

            // Every successful placement except turn 6 advances the turn, refreshes the player,
            // plays sound 0 and marks the move pending.
            ++turn;
            updateActivePlayer();
            Storage.playSound(0);
            pending = true;
            game.update();
            return 8;
        }
    }

    /**
     * Swaps the two player objects and gives them their new states.
     */
    public void swapPlayers() {
        Cell temp = playerTwo;
        playerTwo = playerOne;
        playerOne = temp;

        // After the swap the objects keep their seats but the one now in playerOne always has
        // state 0 and the one in playerTwo state 1.
        playerTwo.setState(1);
        playerOne.setState(0);

        updateActivePlayer();
    }

    // ===== Line Evaluation =====

    /**
     * Walks from (row, col) in the given direction and records what follows.
     * <ul>
     *     <li>record[0]: 2 if two empty cells follow each other, 1 if an empty cell is followed by the border or another state</li>
     *     <li>record[1]: number of gaps followed by a stone of the same state (the walk stops at the second)</li>
     *     <li>record[2]: stones of the same state counted</li>
     *     <li>record[3]: stones of the same state before the first gap</li>
     * </ul>
     */
    private void scanDirection(int[] record, int addRow, int addCol, int row, int col, int playState) {
        // record is only added to and set here, never cleared. A border or another state right
        // after a stone leaves record[0] at 0, so that end is closed. Example: walking over stone,
        // stone, empty, stone, empty, empty leaves {2, 1, 3, 2}.
        int index = 0;
        int rowIndex = row;
        int colIndex = col;
        // width holds the previous cell's value, starting with playState, so a -1 here means the
        // cell just left was empty.
        int width = playState;

        do {
            rowIndex += addRow;
            colIndex += addCol;

            // The board is 15 by 15, indices 0 to 14.
            if (rowIndex < 0 || rowIndex > 14 || colIndex < 0 || colIndex > 14) {
                if (width == -1) {
                    record[0] = 1;
                }
                return;
            }

            index = grid[rowIndex][colIndex];

            // A single empty cell after a stone is stepped over; only a second empty in a row ends
            // the walk with record[0] = 2.
            if (index == -1) {
                if (width == -1) {
                    record[0] = 2;
                    return;
                }
            } else if (index != playState) {
                if (width == -1) {
                    record[0] = 1;
                }
                return;
            } else {
                if (width == -1) {
                    ++record[1];
                }

                // The walk stops at the second gap-separated stone before counting it, so
                // record[2] counts stones up to and including the first gap.
                if (record[1] == 2) {
                    return;
                }

                if (record[1] == 0) {
                    ++record[3];
                }

                ++record[2];
            }

            width = index;
        } while (true);
    }

    /**
     * Adds the line through the rated stone in this direction to comboSet: [0] a three with space
     * at its ends, [1] a four, [2] a solid run longer than five.
     */
    private void accumulateLine(int[] setupA, int[] setupB, int[] comboSet) {
        // The "+ 1" counts the stone being rated. For example two stones left and none right, with
        // both ends open, give 2 + 0 + 1 = 3.
        if ((setupA[0] == 2 && setupB[0] > 0 || setupA[0] > 0 && setupB[0] == 2) &&
            setupA[2] + setupB[2] + 1 == 3) {
            ++comboSet[0];
        } else if (setupA[3] + setupB[3] + 1 == 3 &&
                   (setupA[0] == 2 && setupA[1] == 0 && setupB[1] > 0 ||
                    setupB[0] == 2 && setupB[1] == 0 && setupA[1] > 0)) {
            ++comboSet[0];
        }

        // A four counts if either end is open. It also counts if its stones sit across a gap on
        // exactly one side, even with both ends closed.
        if ((setupA[0] > 0 || setupB[0] > 0) && setupA[2] + setupB[2] + 1 == 4) {
            ++comboSet[1];
        } else if (setupA[2] + setupB[2] + 1 == 4 && (setupA[1] > 0 && setupB[1] == 0 || setupA[1] == 0 && setupB[1] > 0)) {
            ++comboSet[1];
        } else if (setupA[3] + setupB[3] + 1 == 4 &&
                   (setupA[0] == 2 && setupA[1] == 0 && setupB[1] > 0 ||
                    setupB[0] == 2 && setupB[1] == 0 && setupA[1] > 0)) {
            ++comboSet[1];
        }

        // Only unbroken runs adjacent to the rated stone count here; 3 left and 2 right give 3 + 2
        // + 1 = 6, which is more than five.
        if (setupA[3] + setupB[3] + 1 > 5) {
            ++comboSet[2];
        }
    }

    /**
     * Priority is fixed: two or more threes first, then two or more fours, then any overlong line.
     */
    private int classifyLine(int[] lineSet) {
        // A single three or four is allowed. Only two of a kind, or an overlong line, is refused.
        if (lineSet[0] > 1) {
            return 3;
        } else if (lineSet[1] > 1) {
            return 4;
        } else {
            return lineSet[2] > 0 ? 2 : 8;
        }
    }

    /**
     * Rates a stone of the given state at (row, col) by the lines it forms in all four directions.
     *
     * @return 3 for more than one line of three, 4 for more than one line of four,
     *         2 for a line longer than five, 8 otherwise (always 8 for state 1)
     */
    public int evaluateMove(int row, int col, int playState) {
        // State 1 is never rated and always gets 8.
        if (playState == 1) {
            return 8;
        }

        // --- Horizontal ---
        Storage.fill(combined, 0);
        // combined is cleared once per call and sums all four directions. The line records are
        // cleared before each pair of walks because scanDirection only adds to them. The cell at
        // (row, col) itself is never read, so an occupied cell is rated as if it were empty.
        Storage.fill(lineCountsA, 0);
        Storage.fill(lineCountsB, 0);
        scanDirection(lineCountsA, 0, -1, row, col, playState);
        scanDirection(lineCountsB, 0, 1, row, col, playState);

        accumulateLine(lineCountsA, lineCountsB, combined);

        // --- Vertical ---
        Storage.fill(lineCountsA, 0);
        Storage.fill(lineCountsB, 0);
        scanDirection(lineCountsA, -1, 0, row, col, playState);
        scanDirection(lineCountsB, 1, 0, row, col, playState);

        accumulateLine(lineCountsA, lineCountsB, combined);

        // --- Diagonal ---
        Storage.fill(lineCountsA, 0);
        Storage.fill(lineCountsB, 0);
        // The two halves of each direction must point opposite ways so that accumulateLine sees
        // the full line through (row, col).
        scanDirection(lineCountsA, 1, -1, row, col, playState);
        scanDirection(lineCountsB, -1, 1, row, col, playState);

        accumulateLine(lineCountsA, lineCountsB, combined);

        // --- Diagonal ---
        Storage.fill(lineCountsA, 0);
        Storage.fill(lineCountsB, 0);
        scanDirection(lineCountsA, -1, -1, row, col, playState);
        scanDirection(lineCountsB, 1, 1, row, col, playState);

        accumulateLine(lineCountsA, lineCountsB, combined);

        return classifyLine(combined);
    }

    public boolean isGameOver() {
        // 227 is 225 cells of a 15 by 15 board plus 2.
        return turn >= 227;
    }
}
