package com.syriria.www.mobile.games;

import javax.microedition.lcdui.Graphics;

/**
 * Class GameField represents the game area where there are
 * blocks stopped/stacked on each other.
 *
 */


public class GameField {

    /**
     * This sets bits 15 down to 6, one per column for ten columns, with column 0 as bit 15. A
     * width other than 10 needs a different mask.
     */
    private int FULL_LINE = 65472; // binary 1111111111000000: a full line is set and used for comparison
    private int EMPTY_LINE = 0; // binary 0000000000000000: an empty line is set and used for comparison

    private int width;          // The number of horizontal squares
    private int height;         // The number of vertical squares
    private int squareSize;     // The width/height (in pixels) of each square
            
    private Square[][] gameMatrix;       // An array (width*height) to store all the squares on the game field
    private int[] gameMatrixStatus;      // An array (height) to store all the values of each lines at this moment
            
    private int score = 0;

    private Point offsetLocation; // The initial position (in pixels) to start draw
            
    /**
     * Instances a new object of type <code>GameField</code>
     *
     * @param width the number of horizontal squares
     * @param height the number of vertical squares
     * @param squareSize the width/height (in pixels) of each square
     * @param offsetLocation the starting position (in pixels) to draw
     */
    public GameField(int width, int height, int squareSize, Point offsetLocation) {
        this.width = width;
        this.height = height;
        this.squareSize = squareSize;
        this.offsetLocation = offsetLocation;
        
        // gameMatrix is indexed [column][row], while gameMatrixStatus holds one bit mask per row.
        this.gameMatrix = new Square[this.width][this.height];
        this.gameMatrixStatus = new int[this.height]; 
    }
    
    public int getScore() {
        return this.score;
    }
           
    /**
     * Checks if the cell at the given pixel location of the gameMatrix
     * is empty or not. Locations outside the field count as not empty.
     * @param location the pixel location to check
     * @return true if the cell is empty, false otherwise
     */
    public boolean isEmpty(Point location) {
        boolean locationIsEmpty = true;
        // Pixels map to cells by integer division, so any pixel inside a square finds that
        // square's cell.
        int x = (location.x - offsetLocation.x) / squareSize;
        int y = (location.y - offsetLocation.y) / squareSize;
        
        if((x>=0)&&(x<width) && (y>=0) && (y<height)) {
            // Column 0 maps to 32768 (bit 15) and column 9 to 64 (bit 6).
            int singleRow = 32768 >> x; // Example: 0000100000000000
            
            // The cell is taken if its bit is set in the line status
            if((gameMatrixStatus[y] & singleRow) == singleRow) {
                    locationIsEmpty = false;
            }
        } else {
            // Cells outside the field count as taken, which stops blocks at the walls and the
            // floor.
            locationIsEmpty = false;
        }
     
        return locationIsEmpty;
    }
    
    /**
     * Checks the completeness of the lines. If one line complete (each
     * cell not empty), then the entire line should disappear (the lines
     * above this line should be fell down). Returns the number of
     * lines cleared.
     */
     synchronized int checkLineIsFull(int gamelevel) {
         int lineClearedCount = 0;
        
        for(int y = 0; y < height; y++) {
            // Each line scores (height - y) * width * level. With 20 rows at level 1, the bottom
            // row gives 1*10 = 10 and the top row 20*10 = 200. Rows are scanned top-down, so rows
            // shifted into place were already checked and found not full.
            if((gameMatrixStatus[y] & FULL_LINE) == FULL_LINE ) {
                // The score depends on the line, the field width and the level
                score = score + (height-y)*width*gamelevel;
                lineClearedCount++;
                
                // Move all lines above this line one row down
                for(int y1 = y; y1 >= 0; y1--) {
                    // From bottom to top move the whole row one place down
                    if (y1 == 0) {
                        // Row 0 has nothing above it, so it is emptied instead of copied.
                        for(int x=0; x<width; x++) {
                            // Empty the top row
                            gameMatrix[x][y1] = null;
                        }
                        gameMatrixStatus[y1] = EMPTY_LINE;
                    } else {
                        for(int x=0; x<width; x++) {
                            // Rows move from the cleared row upward, so each copy reads a row not
                            // yet overwritten.
                            gameMatrix[x][y1] = gameMatrix[x][y1-1];

                            // The square's pixel location moves with it, so the pixel-to-cell
                            // mapping and show() still match its new cell.
                            if( gameMatrix[x][y1] != null ) {
                                // Update the coordinate for the square
                                gameMatrix[x][y1].location.y = gameMatrix[x][y1].location.y + squareSize;
                            }
                        }
                        // Copy the line for quick access and fast search
                        gameMatrixStatus[y1] = gameMatrixStatus[y1-1];
                    }
                }
            }
        }

        return lineClearedCount;
    }
        
    /**
     * Redraws the game field on screen. Method is called whenever
     * the field needs to be repainted 
     */
    synchronized void redraw(Graphics g) {
        for(int y = 0; y < height; y++) {
            for(int x = 0; x < width; x++) {
                if(gameMatrix[x][y] != null) {
                    gameMatrix[x][y].show(g);
                }
            }
        }
    }
        
    /**
     * Called when a Square stops moving and its status has to
     * be changed so that the rest of blocks know when the spot
     * where the square was previeously moving is empty or not.
     *
     * @param square the <code>Square</code> that was previously moving,
     * but now it has stopped
     */
    synchronized void stop(Square square) {
        int x = (square.location.x - offsetLocation.x) / squareSize;
        int y = (square.location.y - offsetLocation.y) / squareSize;
        // There is no bounds check here; the square must lie inside the field or this index
        // throws.
        gameMatrix[x][y] = square;
        square = null;

        int singleRow = 32768 >> x; // Example: 0000100000000000
        // Setting the column bit keeps the row mask in step with gameMatrix for isEmpty and
        // checkLineIsFull.
        gameMatrixStatus[y] = gameMatrixStatus[y] | singleRow;
    }
}
