package com.syriria.www.mobile.games;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * Class GameBoard represents the board of the DyMobTris game.
 */
public class GameBoard extends Canvas implements Runnable, CommandListener {

 /**
  * The high score is the only thing kept in this record store. saveHighestScore deletes and
  * recreates the store, so after a save it holds one record.
  */
 private final String RECORDSTORE_NAME = "DyMobTrisRecordStore";
    
// The colors and their representation

private final int COLOR_WHITE = 0xFFFFFF;
private final int COLOR_BLACK = 0;
private final int COLOR_RED = 0xFF0000;
private final int COLOR_DARK_SLATE_BLUE = 0x483D8B;
private final int SMALLEST_SQUARE_SIZE = 6;
private final int SHOW_CREDIT_DELAY = 5000; // in milliseconds
private final int MAX_LEVEL = 10;
private final int CHANGE_LEVEL_AT_NUM_TIME_CLEAR = 20;
private final int FASTEST_TICK = 20; 
private final int MILLIS_PER_TICK = 900;

    
// Variables
    
private int level;
private int numberOfTimeClear;
private int currentHighestScore = 0;
private int millisPerTick = MILLIS_PER_TICK;
/**
 * This is computed once from the starting 900 ms: (900 - 20) / 10 = 88 ms comes off per level.
 * Reaching level 10 takes nine steps, which leaves 900 - 9*88 = 108 ms per tick, still above
 * FASTEST_TICK.
 */
private int millisPerTickPerLevel = (millisPerTick - FASTEST_TICK) / MAX_LEVEL;
/**
 * GameField's FULL_LINE mask has exactly ten bits set, so this count must stay 10 unless that mask
 * changes with it. computeSquareSize may lower verticalSquareCount but leaves this count alone.
 */
public int horizontalSquareCount = 10;
public int verticalSquareCount = 20;
    
private final DyMobTris parent;
private int squareSize;
private boolean gameOver = false;
private boolean toShowNextBlock = false;
private boolean toShowCredits = true;
private boolean gameStarted = false;
    
private boolean fastDownward = false;
private int boardWidth;
private int boardHeight;
private int lastKeyCode;
private volatile Thread animationThread = null;
    
private Block currentBlock;
private Block nextBlock;
    
private final Command exitCommand;
private final Command pauseCommand;
private final Command startCommand;
private final Command restartCommand;
    
private boolean clearGameBoard = true;    
private GameField gameField;
    
private Point offsetLocation = new Point();
    
private int nextBlockType;
private int currentBlockType;    
    
/**
 * This is indexed by level - 1, so it needs one entry per level from 1 to MAX_LEVEL (ten here).
 */
private int[] screenBackColor = {0x000000, 0x00008B, 0x006400, 0x2F4F4F, 0x483D8B, 0x556B2F, 0x8B008B, 0x8B0000, 0xB8860B, 0xFF0000};

// A randon number generator for getting tetris block
Random random;

    
/**
 * Constructor of GameBoard
 *
 * @param parent the parent MIDlet of this game
 */
public GameBoard(DyMobTris parent) {
    super();

    this.random = new Random(System.currentTimeMillis());
        
    this.parent = parent;
    this.pauseCommand = new Command("Pause", Command.OK, 2);
    this.startCommand = new Command("Start", Command.OK, 2);
    this.restartCommand = new Command("Restart", Command.OK, 2);
    this.exitCommand = new Command("Exit", Command.EXIT, 1);
        
    this.setCommandListener(this);

    // This must run before initGame, because the GameField and blocks built there take squareSize
    // and offsetLocation. Sizes come from getWidth/getHeight at construction and are not
    // recomputed later.
    computeSquareSize();
    initGame();
}
    
/**
 * Repaints this Canvas. This method always paints the whole region of
 * the canvas.
 */
protected void paint(final Graphics g) {

    if (toShowCredits) {
        showCredit(g);
    } else {
        if (clearGameBoard) {
            clearScreen(g);
            clearGameField(g);
            clearGameBoard = false;
        }
            
        currentBlock.move(g);

        if (toShowNextBlock) {
            showNextBlock(g);
        }

        if (gameOver) {
            showGameOver(g);
        }
    }
}
    
/**
 * Clear the screen (to the background color) and draw the level
 * number in the center of the score area.
 * 
 * @param g the graphics context
 */
private void clearScreen(Graphics g) {

    // level runs from 1 to MAX_LEVEL, giving indexes 0..9.
    g.setColor(screenBackColor[level-1]);

    g.fillRect(0,0,this.getWidth(), this.getHeight());

    // Draw the level counter - on the right side of game field
    // compute the "exact" center of the right field

    int scoreFieldWidth = this.getWidth() - ( offsetLocation.x+ boardWidth );
    int middleOfScoreField = offsetLocation.x + boardWidth + (scoreFieldWidth/ 2);
    Point centerOfScoreField = new Point(middleOfScoreField,(this.getHeight() / 2));
        
    String[] stringLevel = {String.valueOf(this.level)};
    g.setColor(COLOR_WHITE);
    g.setFont(get_FontWithRightSize(stringLevel,scoreFieldWidth,Font.STYLE_BOLD));
    // The text is drawn in white at all nine one-pixel offsets, then in the background color at
    // the center, which gives outlined text.
    for(int x = -1; x <= 1; x++) {
        for(int y = -1; y <= 1; y++) {
            g.drawString(stringLevel[0], centerOfScoreField.x + x, centerOfScoreField.y + y, Graphics.HCENTER | Graphics.TOP);
        }
    }

    g.setColor(screenBackColor[level-1]);
    g.drawString(stringLevel[0], centerOfScoreField.x, centerOfScoreField.y, Graphics.HCENTER | Graphics.TOP);
}
    
/**
 * Clear the area where the blocks are stacked, then redraw the
 * score and the stopped blocks.
 * 
 * @param g the graphics context
 */
private void clearGameField(Graphics g) {
    g.setColor(COLOR_WHITE);
    g.fillRect(offsetLocation.x, offsetLocation.y, boardWidth, boardHeight);
    showGameScore(g);
}
    
/**
 * Starts the thread responsible for game animation.
 */
synchronized void start() {
    // Each call creates a new thread. Any earlier thread leaves run() because it compares itself
    // with animationThread.
    animationThread = new Thread(this);
    animationThread.start();
}
    
/**
 * Stops the thread responsible for game animation.
 */
synchronized void stop() {
    // Clearing the field is what ends the loop in run(). The thread finishes its current pass
    // rather than stopping at once.
    animationThread = null;
        
    // Only a finished game saves its score; a Pause does not.
    if ( gameOver ) {
        saveHighestScore();
    }
}
    
/**
 * This part of the code is executed in the background thread.
 * <code>move</code> is called and the screen is repainted if needed.
 */
public void run() {
        
// Each thread keeps looping only while it is still the one named in animationThread.
Thread currentThread = Thread.currentThread();

    try {
        while (currentThread == animationThread) {
                
            long startTime = System.currentTimeMillis();
                    
            if (toShowCredits) {

                // sleep for the specified delay

                long timeTaken = System.currentTimeMillis() - startTime;
                    
                // timeTaken is measured right after startTime, so it is near zero and the credits
                // stay up for about the whole SHOW_CREDIT_DELAY.
                if (timeTaken < SHOW_CREDIT_DELAY) {

                    Thread.sleep(SHOW_CREDIT_DELAY - timeTaken);
                    this.toShowCredits = false;
                    // This ends the credit thread. Play starts only when the Start command calls
                    // start() again.
                    this.stop();

                    if(isShown()) {
                        repaint(0,0, this.getWidth(), this.getHeight());
                        serviceRepaints();
                        this.lastKeyCode=0;
                    }

                    // Start and Exit appear only after the credits, so no game can begin while
                    // they are shown.
                    this.addCommand(exitCommand);
                    this.addCommand(startCommand);
                } else {
                    Thread.yield();
                }
                
            } else {
                // Only repaint if canvas is in the foreground
                if (isShown()) {
                    // Advance the animations and 
                    // visual positions of the sprites
                    tick();
                    // Redraw the Canvas
                    repaint(0,0, this.getWidth(), this.getHeight());
    
                    // Wait until the screen has actually been updated
                    serviceRepaints();
    
                    this.lastKeyCode=0;
                }
                
                // The loop stops once a block cannot move at all, and stop() then saves the high
                // score.
                if (this.gameOver) {
                    this.stop();
                }
                    
                // After the down key, the loop yields instead of sleeping until the block lands
                // and moveDown clears fastDownward. The block therefore drops as fast as the
                // thread can run.
                if(this.fastDownward) {
                    Thread.yield();
                } else {
                    long timeTaken = System.currentTimeMillis() - startTime;
            
                    // Sleeping only for the remainder keeps one tick about millisPerTick long,
                    // however slow ticking and painting were. Ticks that overrun just yield.
                    if (  timeTaken < millisPerTick ) {
                       Thread.sleep(millisPerTick - timeTaken);
                    } else {
                       Thread.yield();
                    }
                }
            }
        }
    } catch (Exception e) {
            // Ignore and clean-up
    }

}
    
/**
 * This is called by the system to notify the canvas
 * that a key has been pressed. It holds the board's lock, like tick, so a key never moves a block
 * that a tick is landing or has just replaced.
 */

public synchronized void keyPressed(int keyCode) {

    // record the key code for later animation use
    lastKeyCode = keyCode;
    boolean moved = false;
        
    // Keys are ignored until Start or Restart sets gameStarted, and again while paused or after
    // game over.
    if(this.gameStarted) {
        if(lastKeyCode == Canvas.KEY_NUM5 || lastKeyCode == Canvas.KEY_NUM1 ) {
            // rotate the block
            currentBlock.rotate();
            moved = true;
        } else if(lastKeyCode == Canvas.KEY_NUM4 || lastKeyCode == -3) {
            // move the block left
            currentBlock.left();
            moved = true;
        } else if(lastKeyCode == Canvas.KEY_NUM6 || lastKeyCode == -4 ) {
            // move the block right
            currentBlock.right();
            moved = true;
        } else if(lastKeyCode == Canvas.KEY_NUM8 || lastKeyCode == -2  ) {
            // One step is taken at once; the rest of the fast drop happens in run().
            fastDownward = true;
            this.moveDown();
            moved = true;
        }
            
        // This repaint is skipped while another Displayable is in front.
        if(moved && isShown()) {
            // Redraw the Canvas
            repaint(0,0, this.getWidth(), this.getHeight());
            // Wait until the screen has actually been updated
            serviceRepaints();
        }
    }
}
    
    
/**
 * This is the callback for DyMobTris, called by the system when the user
 * requests one of the Commands added to this Canvas
 */
    
public void commandAction(Command c, Displayable d) {
    if (c == exitCommand) {
        parent.exitRequested();
    } else if(c == pauseCommand ) {
        // Pausing only ends the animation thread. The block and field are kept, so Start resumes
        // the same game.
        this.stop();

        removeCommands();
        this.addCommand(startCommand);
        this.addCommand(exitCommand);
        this.gameStarted = false;
    } else if(c == startCommand) {
        this.start();
            
        removeCommands();
        this.addCommand(pauseCommand);
        this.addCommand(exitCommand);
        this.gameStarted = true;
    } else if(c == restartCommand) {
        // initGame must come before start() so the new thread ticks the fresh field and blocks.
        this.initGame();
        this.start();
            
        removeCommands();
        this.addCommand(pauseCommand);
        this.addCommand(exitCommand);
        this.gameStarted = true;
    }        
}
    
/**
 * Return a tetris block to the game board at the center
 */
synchronized Block get_CurrentBlock() {
    // % 7 on a negative int gives -6..0, so Math.abs maps every result into 0..6. Taking the
    // remainder first also avoids Math.abs(Integer.MIN_VALUE), which stays negative.
    currentBlockType = Math.abs(random.nextInt() % 7);
        
    // The block spawns at column 4 of the field, on its top row.
    return new Block(
        new Point(4*squareSize+offsetLocation.x,offsetLocation.y),
        squareSize,
        gameField,
        offsetLocation,
        currentBlockType);
}    
    
/**
 * Return a tetris block used in the preview window
 */
private Block get_NextBlock() {
    // This marks the preview to be drawn on the next paint.
    toShowNextBlock = true;
    nextBlockType = Math.abs(random.nextInt() % 7);

    return new Block(
        new Point(),
        squareSize,
        gameField,
        offsetLocation,
        nextBlockType);
}
    
/**
 * Move the tetris block downwards
 */
synchronized void moveDown() {
    // -1 ends the game and 1 means the block has stopped. Any other status leaves the board as it
    // is.
    int downStatus = currentBlock.down();
        
    switch (downStatus) {
        case -1:
            // the block cannot go down at all
            gameOver = true;
            break;
        case 1:
            // the block has stopped, continue with the next one
            if (gameField.checkLineIsFull(level) > 0) {
                // The next paint then clears the whole screen and redraws the field, score and
                // level.
                clearGameBoard = true;
                    
                // numberOfTimeClear counts landings that clear at least one line, not lines, so a
                // four-line clear counts once. The level rises after 20 such landings and stops at
                // MAX_LEVEL.
                if (millisPerTick > FASTEST_TICK) {
                    numberOfTimeClear++;
                    if ( numberOfTimeClear >= CHANGE_LEVEL_AT_NUM_TIME_CLEAR) {
                        numberOfTimeClear = 0;
                        if (level < MAX_LEVEL) {
                            level++;
                            millisPerTick -= millisPerTickPerLevel;
                        }
                    }
                }
            }
            fastDownward = false;
            // The preview block becomes current and is moved from the preview box to the spawn
            // point used by get_CurrentBlock.
            currentBlock = this.nextBlock;
            currentBlock.setLocation(new Point(4*squareSize+offsetLocation.x,offsetLocation.y));
            nextBlock = get_NextBlock();
            break;
    }
}

/**
 * This is how we count the clock time by calling the move down method
 * every {@link #millisPerTick} milliseconds.
 */
synchronized void tick() {
    moveDown();
}
    
/**
 * Determine the size of a block ({@link #squareSize})
 */
private void computeSquareSize() {
        
    int fullboardWidth = this.getWidth();
    int fullboardHeight = this.getHeight();
        
    // Example for a 240x320 screen: 320/20 = 16 and 240/10 = 24. Since 24*20 = 480 exceeds 320,
    // the size is 16, giving a 160x320 board. Offset x becomes 16 (excess 80 > 32) and offset y is
    // untouched (excess 0).
    int squareSizeByHeight = fullboardHeight / verticalSquareCount;
    int squareSizeByWidth = fullboardWidth / horizontalSquareCount;
        
    if (squareSizeByHeight > squareSizeByWidth) {
        // try to check if up-down is larger than left-right
        if (squareSizeByHeight * horizontalSquareCount > fullboardWidth) {
            // if up-down is too large, then use left-right
            squareSize = squareSizeByWidth;
        } else {
            // use up-down
            squareSize = squareSizeByHeight;
        }
    } else if (squareSizeByHeight < squareSizeByWidth) {
        // try to check if left-right is larger than up-down
        if (squareSizeByWidth * verticalSquareCount > fullboardHeight) {
            squareSize = squareSizeByHeight;
        } else {
            squareSize = squareSizeByWidth;
        }
    } else {
        // they are equal, pick any one
        squareSize = squareSizeByHeight;
    }
        
    // The squares would be too small: use the smallest size and fewer rows
    if (squareSize < SMALLEST_SQUARE_SIZE) {
        // For example, a 128x96 screen gives 96/20 = 4, which is raised to 6, so
        // verticalSquareCount becomes 96/6 = 16 rows. The column count stays 10.
        squareSize = SMALLEST_SQUARE_SIZE;
        verticalSquareCount = fullboardHeight / squareSize;
    }

    boardWidth = horizontalSquareCount * squareSize;
    boardHeight = verticalSquareCount * squareSize;

    int excessWidth = fullboardWidth - boardWidth;
    int excessHeight = fullboardHeight - boardHeight;

    // offsetLocation.x is set only when there is more than one square of spare width; otherwise it
    // keeps its current value.
    if (excessWidth > (squareSize * 2)) {
        offsetLocation.x = squareSize;
    } else if (excessWidth > squareSize) {
        offsetLocation.x = squareSize/2;
    }

    if (excessHeight > 0) {
        offsetLocation.y = excessHeight/2;
    }
}   
    
/**
 * Draw the padded "Game Over" text at the center of the game field
 */
private void showGameOver(Graphics g) {
        
    String[] stringToDisplay = {"GAME","OVER"};
        
    Point centerOfGameField = new Point(offsetLocation.x + (boardWidth / 2), offsetLocation.y + (boardHeight/ 2));
                
    g.setFont(get_FontWithRightSize(stringToDisplay,boardWidth, Font.STYLE_BOLD));
    g.setColor(COLOR_WHITE);
    for(int x = -1; x <= 1; x++) {
        for(int y = -1; y <= 1; y++) {
            g.drawString("GAME", centerOfGameField.x + x, centerOfGameField.y + y, Graphics.HCENTER|Graphics.BOTTOM);
            g.drawString("OVER", centerOfGameField.x + x, centerOfGameField.y + y, Graphics.HCENTER|Graphics.TOP);
        }
    }

    g.setColor(COLOR_RED);
    g.drawString("GAME", centerOfGameField.x, centerOfGameField.y, Graphics.HCENTER | Graphics.BOTTOM);
    g.drawString("OVER", centerOfGameField.x, centerOfGameField.y, Graphics.HCENTER | Graphics.TOP);
        
    // Painting the game-over text also swaps the commands to Restart and Exit and stops key input.
    this.removeCommands();
    this.addCommand(restartCommand);
    this.addCommand(exitCommand);
    this.gameStarted = false;
}
    
/**
 * Show the game score at the bottom of the score field
 */
private void showGameScore(Graphics g) {
    if(this.gameField != null) {
        String SCORES = "00000";
        int halfSquareSize = squareSize/2;
            
        int x = this.getWidth() - (offsetLocation.x + boardWidth);
        x = offsetLocation.x + boardWidth+ (x/ 2);
            
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        int scoreWidth = font.stringWidth(SCORES);
            
        Point bottomOfGameField = new Point(x, (offsetLocation.y + boardHeight ) - font.getHeight() - halfSquareSize);
            
        // Clear the score display area first
        g.setColor(COLOR_WHITE);
        g.fillRect(bottomOfGameField.x - (scoreWidth / 2) - halfSquareSize, bottomOfGameField.y, scoreWidth + squareSize, font.getHeight());

        g.setColor(COLOR_BLACK);
        g.setFont(font);
        // Short scores are left-padded to five digits, so 42 becomes "00042".
        String score = this.fillStringLeft(String.valueOf(gameField.getScore()), "0", SCORES.length());
        g.drawString(score, bottomOfGameField.x, bottomOfGameField.y, Graphics.HCENTER | Graphics.TOP);
            
        // The stopped squares are redrawn here, so every clearGameField call also repaints the
        // field contents.
        gameField.redraw(g);
    }
}
    
/**
 * Pick a font size for the strings within the specified width
 */
private Font get_FontWithRightSize(String[] stringToDisplay,int displayWidth,int fontStyle) 
{
    int[] fontSizes = {Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE};
    int i = 0;
    // SIZE_SMALL is the floor; it is returned even if a string is wider than displayWidth.
    Font font = Font.getFont(Font.FACE_SYSTEM, fontStyle, fontSizes[i++]);
        
    while(i < fontSizes.length) {
        boolean fontSizeIsTooSmall = true;
        Font largerFont = Font.getFont(Font.FACE_SYSTEM, fontStyle, fontSizes[i++]);
            
        for(int j = 0; j < stringToDisplay.length; j++) {
            if(largerFont.stringWidth(stringToDisplay[j]) > displayWidth) {
                fontSizeIsTooSmall = false;
                break;
            }
        }
            
        // Stop at the first size where a string is wider than the display, keeping the size before
        if(!fontSizeIsTooSmall) break;
            
        // Every string still fits, keep this size and try the next
        font = largerFont;
    }
        
    return font;
}
    
/**
 * Left-pad with zeros to the expected size
 */
private String fillStringLeft(String str, String pad, int maxSize) {
    String returnValue = str;
        
    // Strings already maxSize long or longer come back unchanged.
    for(int i = str.length(); i < maxSize; i++) {
        returnValue = pad + returnValue;
    }
        
    return returnValue;
}
    
/**
 * Draw the Tetris preview block on the score area
 */
public void showNextBlock(Graphics g) {
        
    // The preview box is 5x5 squares, centered in the area right of the board and half a square
    // below its top.
    int nextBlockFieldSize = squareSize*5;
    int halfSquareSize = squareSize/2;
        
    int x = this.getWidth() - (offsetLocation.x + boardWidth);
    x = offsetLocation.x + boardWidth+ (x/ 2) - (nextBlockFieldSize/ 2);
    Point topOfNextBlockField = new Point(x, offsetLocation.y +halfSquareSize);
            
    g.setColor(COLOR_WHITE);
    g.fillRect(topOfNextBlockField.x, topOfNextBlockField.y, nextBlockFieldSize, nextBlockFieldSize);
            
    // Each blockType 0..6 gets its own position in the box. moveDown replaces this position when
    // the block becomes current.
    switch (nextBlock.blockType) {
    case Block.BLK_SQUARE:
        nextBlock.setLocation(new Point( topOfNextBlockField.x + squareSize + halfSquareSize, topOfNextBlockField.y + squareSize + halfSquareSize));
        break;

    case Block.BLK_LINE:
        nextBlock.setLocation(new Point( topOfNextBlockField.x + squareSize * 2, topOfNextBlockField.y + halfSquareSize));
        break;

    case Block.BLK_J:
        nextBlock.setLocation(new Point( topOfNextBlockField.x + squareSize + halfSquareSize, topOfNextBlockField.y + squareSize));
        break;

    case Block.BLK_L:
        nextBlock.setLocation(new Point( topOfNextBlockField.x + squareSize + halfSquareSize, topOfNextBlockField.y + squareSize));
        break;

    case Block.BLK_S:
        nextBlock.setLocation(new Point( topOfNextBlockField.x + squareSize,topOfNextBlockField.y + squareSize + halfSquareSize));
        break;

    case Block.BLK_T:
        nextBlock.setLocation(new Point( topOfNextBlockField.x + squareSize,topOfNextBlockField.y + squareSize + halfSquareSize));
        break;

    case Block.BLK_Z:
        nextBlock.setLocation(new Point( topOfNextBlockField.x + squareSize,topOfNextBlockField.y + squareSize + halfSquareSize));
        break;
    }
        
    nextBlock.show(g);
        
    toShowNextBlock = false;
}
    
/**
 * Show information about the game 
 */
private void showCredit(Graphics g) {

    String[] credits = {"DyMobTris", "by", "Alex Sample", "www.games.example"};        
            
    int screenWidth = this.getWidth();
    int screenHeight = this.getHeight();
     
    g.setColor(COLOR_DARK_SLATE_BLUE);
    g.fillRect(0, 0, screenWidth, screenHeight);
            
    Font fontHighScore = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    Font fontCredits = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
            
    int fontCreditsHeight = fontCredits.getHeight();

    // Draw highest score at the top center of the screen
    Point centerTopOfScreen = new Point((screenWidth / 2),(fontCreditsHeight/ 2));

    // The score is read on every credits paint and is 0 when no store exists.
    this.currentHighestScore = readHighestScore();            
    String stringCurrentHighestScore = "High Score: " + this.fillStringLeft(String.valueOf(currentHighestScore), "0", 5);

    g.setFont(fontHighScore);
    g.setColor(COLOR_WHITE);
            
    for(int x = -1; x <= 1; x++) {
        for(int y = -1; y <= 1; y++) {
            g.drawString(stringCurrentHighestScore, centerTopOfScreen.x + x, centerTopOfScreen.y + y, Graphics.HCENTER | Graphics.TOP);
        }
    }
            
    g.setColor(COLOR_DARK_SLATE_BLUE);
    g.drawString(stringCurrentHighestScore, centerTopOfScreen.x, centerTopOfScreen.y, Graphics.HCENTER | Graphics.TOP);
            
    // Draw credits at the bottom of the screen            
    Point centerBottomOfScreen = new Point((screenWidth / 2),(screenHeight-(( fontCreditsHeight * 4 -fontCreditsHeight/ 2))));
            
    g.setFont(fontCredits);
    g.setColor(COLOR_WHITE);
    for(int x = -1; x <= 1; x++) {
        for(int y = -1; y <= 1; y++) {
            for(int c= 0; c < credits.length; c++) {
                g.drawString(credits[c], centerBottomOfScreen.x + x,centerBottomOfScreen.y + (fontCreditsHeight*c) + y, Graphics.HCENTER | Graphics.BOTTOM);
            }
        }
    }
        
    g.setColor(COLOR_DARK_SLATE_BLUE);
    for(int c= 0; c < credits.length; c++) {
        g.drawString(credits[c], centerBottomOfScreen.x,centerBottomOfScreen.y + (fontCreditsHeight*c), Graphics.HCENTER | Graphics.BOTTOM);
    }
}

/**
 * Init current game data - called once a new game started 
 */    
private void initGame() {
    // This forces a full clear on the next paint, so nothing from the previous game stays on
    // screen.
    this.clearGameBoard = true;
        
    this.gameOver = false;
    // A drop that ended the last game leaves this set, which would plunge the new first block.
    this.fastDownward = false;
    this.millisPerTick = MILLIS_PER_TICK;
    this.level = 1;
    this.numberOfTimeClear = 0;
    this.lastKeyCode=0;
    // squareSize and offsetLocation must already be set. The field shares this same offsetLocation
    // object.
    this.gameField = new GameField(this.horizontalSquareCount,this.verticalSquareCount, this.squareSize, this.offsetLocation);
    // This needs the new gameField. The next block is drawn before the current one from the same
    // generator.
    this.nextBlock = get_NextBlock();
    this.currentBlock = get_CurrentBlock();
        
    // No commands remain after init; each caller adds the ones it needs.
    removeCommands();
}

private void saveHighestScore() {
        
    int currentScore = this.gameField.getScore();
    int storedHighestScore = this.readHighestScore();
        
    if (storedHighestScore < currentScore) {
        // Clear the RecordStore and insert the new highest score
        try {
            // Deleting first leaves only the new record for readHighestScore. A failed delete, for
            // example when no store exists yet, is ignored.
            RecordStore.deleteRecordStore(RECORDSTORE_NAME);
        } catch (Exception e){
            // do nothing
        }
            
        RecordStore rs = null;
            
        try{
            rs = RecordStore.openRecordStore(RECORDSTORE_NAME,true);
                
            ByteArrayOutputStream strmBytes = new ByteArrayOutputStream();
            DataOutputStream strmDataType = new DataOutputStream(strmBytes);
                
            // The score is written as a 4-byte big-endian int, matching readInt in
            // readHighestScore.
            strmDataType.writeInt(currentScore);
            strmDataType.flush();                
                
            byte[] record = strmBytes.toByteArray();
            rs.addRecord(record,0,record.length);
            strmBytes.reset();
                
            rs.closeRecordStore();
            strmBytes.close();
            strmDataType.close();
        } catch(Exception e){
            // ignore, the score is not saved; the store is still closed so that the next save can
            // delete it
            try { if (rs != null) rs.closeRecordStore(); } catch (Exception e2) { }
        }
            
    }
}
    
private int readHighestScore(){
    RecordStore rs = null;
    int highestScore = 0;
        
    try{
        
        // 50 bytes is more than the 4-byte record needs. The streams wrap this array, so each
        // getRecord refills what readInt reads.
        byte[] recData = new byte[50];
        ByteArrayInputStream strmBytes = new ByteArrayInputStream(recData);
        DataInputStream strmDataType = new DataInputStream( strmBytes);
            
        // With createIfNecessary false this throws when no score was ever saved, and the catch
        // returns 0.
        rs = RecordStore.openRecordStore(RECORDSTORE_NAME,false);
            
        // Record ids start at 1, and the loop keeps the value of the last record.
        for (int i = 1; i <= rs.getNumRecords(); i++) {
            rs.getRecord(i,recData,0);
            highestScore = strmDataType.readInt();
            // This rewinds the stream to the start of recData for the next record.
            strmBytes.reset();
        }
            
        rs.closeRecordStore();
        strmBytes.close();
        strmDataType.close();
    } catch(Exception e){
        highestScore = 0;
    }

    return highestScore;
}
    
    
/**
 * Remove all four commands for sure
 */
private void removeCommands() {
    // MIDP ignores removeCommand for a command that was never added, so all four can be removed
    // whatever is shown.
    this.removeCommand(exitCommand);
    this.removeCommand(pauseCommand);
    this.removeCommand(startCommand);
    this.removeCommand(restartCommand);
}    
    
}
