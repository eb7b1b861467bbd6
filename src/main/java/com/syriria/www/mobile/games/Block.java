/*
 * Models one falling piece made of four Square objects, placed in pixels from a top-left point in
 * one of seven layouts chosen by piece type and drawn in a colour chosen by that type. Moves and
 * rotations all follow one pattern: change the squares' locations in place, ask GameField.isEmpty
 * about every square, and restore the old positions if any answer is false. When a downward step
 * is blocked, down hands each square to gameField.stop and tells the caller whether the piece came
 * to rest in the top row. The drawing and moving methods synchronize on the block; the constructor
 * and setLocation do not.
 */
package com.syriria.www.mobile.games;

import javax.microedition.lcdui.Graphics;

public class Block
{
    /**
     * Every piece has exactly this many squares; each loop below and the positions saved by rotate
     * depend on it.
     */
    private final int     TOTAL_SQUARE = 4;
    /**
     * Orientation codes for rotate; the line, S and Z pieces only use NORTH and EAST, while J, L
     * and T cycle through all four.
     */
    private final byte    NORTH = 0;
    private final byte    EAST  = 1;
    private final byte    SOUTH = 2;
    private final byte    WEST  = 3;

    /**
     * Piece type codes; each also indexes the color array, so a type outside 0 to 6 makes the
     * constructor throw ArrayIndexOutOfBoundsException.
     */
    public static final byte BLK_SQUARE = 0;
    public static final byte BLK_LINE   = 1;
    public static final byte BLK_J      = 2;
    public static final byte BLK_L      = 3;
    public static final byte BLK_S      = 4;
    public static final byte BLK_T      = 5;
    public static final byte BLK_Z      = 6;

    /**
     * One fill colour per piece type, in the same order as the type codes above.
     */
    private final int[]   color = {0xFF0000, 0x00FF00, 0x0000FF, 0xFF8080, 0x80FF80, 0x8080FF, 0x808080};
    /**
     * The four squares of the piece; index order matters because rotate keeps one index fixed as
     * its pivot.
     */
    private Square[]    block;
    private int         x;
    private int         y;
    private int         backColor;
    private int         foreColor;
    public  int         blockType;
    private int         squareSize;
    public  Point       location;
    /**
     * Current orientation, starting at NORTH, which is the layout setLocation builds.
     */
    private byte        direction   = NORTH;
    /**
     * Consulted for every tentative move and rotation, and told about each square when the piece
     * lands.
     */
    private GameField   gameField;
    /**
     * Only its y is used: down subtracts it from the topmost square's y to find the row the piece
     * stopped in.
     */
    private Point       offsetLocation;
    /**
     * Orientation before the most recent rotate, put back when that rotation collides.
     */
    private byte        previousDirection = direction;

    /**
     * Picks the colour from blockType and creates the four squares with a white background, then
     * lays them out from location; the layout comes last because setLocation needs the squares and
     * squareSize already set.
     */
    public Block(Point location, int squareSize, GameField gameField, Point offsetLocation, int blockType)
    {
        this.location       = location;
        this.squareSize     = squareSize;
        this.gameField      = gameField;
        this.offsetLocation = offsetLocation;
        this.blockType      = blockType;
        block               = new Square[TOTAL_SQUARE];
        foreColor           = color[blockType];
        backColor           = 0xFFFFFF;
        for (int i = 0; i < TOTAL_SQUARE; i++)
        {
            block[i] = new Square(squareSize, foreColor, backColor);
        }
        setLocation(location);
    }

    /**
     * Places the four squares around location, the top-left corner of the piece's bounding box, in
     * steps of squareSize. For example a T at (10, 20) with squareSize 8 gets squares at (10, 20),
     * (18, 20), (26, 20) and (18, 28). The point is not stored in the location field, and a
     * blockType with no case leaves every square where it was.
     */
    public void setLocation(Point location)
    {
        switch (blockType)
        {
        case BLK_SQUARE:
            block[0].setLocation(new Point(location.x, location.y));
            block[1].setLocation(new Point(location.x + squareSize, location.y));
            block[2].setLocation(new Point(location.x, location.y + squareSize));
            block[3].setLocation(new Point(location.x + squareSize, location.y + squareSize));
            break;
        case BLK_LINE:
            block[0].setLocation(new Point(location.x, location.y));
            block[1].setLocation(new Point(location.x, location.y + squareSize));
            block[2].setLocation(new Point(location.x, location.y + squareSize * 2));
            block[3].setLocation(new Point(location.x, location.y + squareSize * 3));
            break;
        case BLK_J:
            block[0].setLocation(new Point(location.x + squareSize, location.y));
            block[1].setLocation(new Point(location.x + squareSize, location.y + squareSize));
            block[2].setLocation(new Point(location.x + squareSize, location.y + squareSize * 2));
            block[3].setLocation(new Point(location.x, location.y + squareSize * 2));
            break;
        case BLK_L:
            block[0].setLocation(new Point(location.x, location.y));
            block[1].setLocation(new Point(location.x, location.y + squareSize));
            block[2].setLocation(new Point(location.x, location.y + squareSize * 2));
            block[3].setLocation(new Point(location.x + squareSize, location.y + squareSize * 2));
            break;
        case BLK_S:
            block[0].setLocation(new Point(location.x + squareSize * 2, location.y));
            block[1].setLocation(new Point(location.x + squareSize, location.y));
            block[2].setLocation(new Point(location.x + squareSize, location.y + squareSize));
            block[3].setLocation(new Point(location.x, location.y + squareSize));
            break;
        case BLK_T:
            block[0].setLocation(new Point(location.x, location.y));
            block[1].setLocation(new Point(location.x + squareSize, location.y));
            block[2].setLocation(new Point(location.x + squareSize * 2, location.y));
            block[3].setLocation(new Point(location.x + squareSize, location.y + squareSize));
            break;
        case BLK_Z:
            block[0].setLocation(new Point(location.x, location.y));
            block[1].setLocation(new Point(location.x + squareSize, location.y));
            block[2].setLocation(new Point(location.x + squareSize, location.y + squareSize));
            block[3].setLocation(new Point(location.x + squareSize * 2, location.y + squareSize));
            break;
        }
    }

    /**
     * Draws each square through Square.show in index order.
     */
    public synchronized void show(Graphics g)
    {
        for (int i = 0; i < TOTAL_SQUARE; i++)
        {
            block[i].show(g);
        }
    }

    /**
     * Erases each square through Square.hide.
     */
    public synchronized void hide(Graphics g)
    {
        for (int i = 0; i < TOTAL_SQUARE; i++)
        {
            block[i].hide(g);
        }
    }

    /**
     * Both calls use the squares' current locations, so the piece is erased and redrawn in the
     * same place.
     */
    public synchronized void move(Graphics g)
    {
        hide(g);
        show(g);
    }

    /**
     * Shifts the piece one square width left, then keeps the shift only if the field reports every
     * new square position empty; otherwise it adds the width back, leaving the piece unchanged.
     * Nothing is drawn here.
     */
    public synchronized void left()
    {
        for (int i = 0; i < TOTAL_SQUARE; i++)
        {
            block[i].location.x = block[i].location.x - squareSize;
        }
        // Stops at the first square the field reports as not empty; one occupied square is enough
        // to cancel the move.
        boolean nextBlockIsEmpty = true;
        for (int i = 0; i < TOTAL_SQUARE; i++)
        {
            if (!gameField.isEmpty(block[i].location))
            {
                nextBlockIsEmpty = false;
                break;
            }
        }
        if (!nextBlockIsEmpty)
        {
            for (int i = 0; i < TOTAL_SQUARE; i++)
            {
                block[i].location.x = block[i].location.x + squareSize;
            }
        }
    }

    /**
     * Mirror of left with the signs swapped; it has package access rather than public.
     */
    synchronized void right()
    {
        for (int i = 0; i < TOTAL_SQUARE; i++)
        {
            block[i].location.x = block[i].location.x + squareSize;
        }
        boolean nextBlockIsEmpty = true;
        for (int i = 0; i < TOTAL_SQUARE; i++)
        {
            if (!gameField.isEmpty(block[i].location))
            {
                nextBlockIsEmpty = false;
                break;
            }
        }
        if (!nextBlockIsEmpty)
        {
            for (int i = 0; i < TOTAL_SQUARE; i++)
            {
                block[i].location.x = block[i].location.x - squareSize;
            }
        }
    }

    /**
     * Tries one row down and returns 0 if the step succeeded, 1 if it was blocked and the piece
     * landed, or -1 if it landed with its topmost square in the first row below offsetLocation.y.
     * A blocked step is undone before the squares go to gameField.stop, so they are recorded at
     * their resting positions.
     */
    public synchronized byte down()
    {
        // Starts at the largest int so the first compare always takes a square's y; the smallest y
        // is the topmost square, since y grows downward on screen.
        int highestY    = Integer.MAX_VALUE;
        byte moved      = 0;
        for (int i = 0; i < TOTAL_SQUARE; i++)
        {
            block[i].location.y = block[i].location.y + squareSize;
        }
        boolean nextBlockIsEmpty = true;
        for (int i = 0; i < TOTAL_SQUARE; i++)
        {
            if (!gameField.isEmpty(block[i].location))
            {
                nextBlockIsEmpty = false;
                break;
            }
        }
        if (!nextBlockIsEmpty)
        {
            moved = 1;
            for (int i = 0; i < TOTAL_SQUARE; i++)
            {
                block[i].location.y = block[i].location.y - squareSize;
                highestY = block[i].location.y < highestY ? block[i].location.y : highestY;
                gameField.stop(block[i]);
            }
            // Integer division truncates toward zero, so with offsetLocation.y 10 and squareSize
            // 8, any highestY from 3 to 17 gives row 0 and returns -1, while 18 gives row 1 and
            // keeps 1.
            if ((highestY - offsetLocation.y) / squareSize == 0)
            {
                moved = -1;
            }
        }
        return moved;
    }

    /**
     * Rebuilds the shape around one pivot square that stays put, then undoes the rotation if any
     * square lands on a position the field reports as not empty. Positions are copied into new
     * Point objects first, so the undo is not affected by the changes made in between.
     */
    public synchronized void rotate()
    {
        Point[] previousLocation = new Point[TOTAL_SQUARE];
        previousDirection = direction;
        for (int i = 0; i < TOTAL_SQUARE; i++)
        {
            previousLocation[i] = new Point(block[i].location.x, block[i].location.y);
        }
        // The pivot is block[1] for the line, S, T and Z pieces and block[2] for J and L; the
        // square piece has an empty case, so rotating it never changes anything.
        switch (blockType)
        {
        case BLK_SQUARE:
            break;
        // The line toggles between vertical and horizontal around block[1]. With squareSize s and
        // setLocation at (x, y), block[1] sits at (x, y + s); NORTH to EAST puts the others at (x
        // - s, y + s), (x + s, y + s) and (x + 2s, y + s), and EAST back to NORTH restores the
        // original column exactly.
        case BLK_LINE:
            if (direction == NORTH)
            {
                block[0].setLocation(new Point(block[1].location.x - squareSize, block[1].location.y));
                block[2].setLocation(new Point(block[1].location.x + squareSize, block[1].location.y));
                block[3].setLocation(new Point(block[1].location.x + squareSize * 2, block[1].location.y));
                direction = EAST;
            }
            else
            {
                block[0].setLocation(new Point(block[1].location.x, block[1].location.y - squareSize));
                block[2].setLocation(new Point(block[1].location.x, block[1].location.y + squareSize));
                block[3].setLocation(new Point(block[1].location.x, block[1].location.y + squareSize * 2));
                direction = NORTH;
            }
            break;
        // Four orientations turning around the corner square block[2]; each branch sets the next
        // direction, so repeated calls cycle NORTH, EAST, SOUTH, WEST.
        case BLK_J:
            if (direction == NORTH)
            {
                block[0].setLocation(new Point(block[2].location.x + squareSize * 2, block[2].location.y));
                block[1].setLocation(new Point(block[2].location.x + squareSize, block[2].location.y));
                block[3].setLocation(new Point(block[2].location.x, block[2].location.y - squareSize));
                direction = EAST;
            }
            else if (direction == EAST)
            {
                block[0].setLocation(new Point(block[2].location.x, block[2].location.y + squareSize * 2));
                block[1].setLocation(new Point(block[2].location.x, block[2].location.y + squareSize));
                block[3].setLocation(new Point(block[2].location.x + squareSize, block[2].location.y));
                direction = SOUTH;
            }
            else if (direction == SOUTH)
            {
                block[0].setLocation(new Point(block[2].location.x - squareSize * 2, block[2].location.y));
                block[1].setLocation(new Point(block[2].location.x - squareSize, block[2].location.y));
                block[3].setLocation(new Point(block[2].location.x, block[2].location.y + squareSize));
                direction = WEST;
            }
            else if (direction == WEST)
            {
                block[0].setLocation(new Point(block[2].location.x, block[2].location.y - squareSize * 2));
                block[1].setLocation(new Point(block[2].location.x, block[2].location.y - squareSize));
                block[3].setLocation(new Point(block[2].location.x - squareSize, block[2].location.y));
                direction = NORTH;
            }
            break;
        // Same pivot and cycle as J, with the short arm block[3] on the opposite side of the pivot
        // in each orientation.
        case BLK_L:
            if (direction == NORTH)
            {
                block[0].setLocation(new Point(block[2].location.x + squareSize * 2, block[2].location.y));
                block[1].setLocation(new Point(block[2].location.x + squareSize, block[2].location.y));
                block[3].setLocation(new Point(block[2].location.x, block[2].location.y + squareSize));
                direction = EAST;
            }
            else if (direction == EAST)
            {
                block[0].setLocation(new Point(block[2].location.x, block[2].location.y + squareSize * 2));
                block[1].setLocation(new Point(block[2].location.x, block[2].location.y + squareSize));
                block[3].setLocation(new Point(block[2].location.x - squareSize, block[2].location.y));
                direction = SOUTH;
            }
            else if (direction == SOUTH)
            {
                block[0].setLocation(new Point(block[2].location.x - squareSize * 2, block[2].location.y));
                block[1].setLocation(new Point(block[2].location.x - squareSize, block[2].location.y));
                block[3].setLocation(new Point(block[2].location.x, block[2].location.y - squareSize));
                direction = WEST;
            }
            else if (direction == WEST)
            {
                block[0].setLocation(new Point(block[2].location.x, block[2].location.y - squareSize * 2));
                block[1].setLocation(new Point(block[2].location.x, block[2].location.y - squareSize));
                block[3].setLocation(new Point(block[2].location.x + squareSize, block[2].location.y));
                direction = NORTH;
            }
            break;
        // The S piece toggles between NORTH and EAST around block[1], the only two directions this
        // case ever sets.
        case BLK_S:
            if (direction == NORTH)
            {
                block[0].setLocation(new Point(block[1].location.x, block[1].location.y + squareSize));
                block[2].setLocation(new Point(block[1].location.x - squareSize, block[1].location.y));
                block[3].setLocation(new Point(block[1].location.x - squareSize, block[1].location.y - squareSize));
                direction = EAST;
            }
            else if (direction == EAST)
            {
                block[0].setLocation(new Point(block[1].location.x + squareSize, block[1].location.y));
                block[2].setLocation(new Point(block[1].location.x, block[1].location.y + squareSize));
                block[3].setLocation(new Point(block[1].location.x - squareSize, block[1].location.y + squareSize));
                direction = NORTH;
            }
            break;
        // The T turns around its centre square block[1]; block[3] is the stem, moving to the left,
        // top, right and bottom of the centre in turn.
        case BLK_T:
            if (direction == NORTH)
            {
                block[0].setLocation(new Point(block[1].location.x, block[1].location.y - squareSize));
                block[2].setLocation(new Point(block[1].location.x, block[1].location.y + squareSize));
                block[3].setLocation(new Point(block[1].location.x - squareSize, block[1].location.y));
                direction = EAST;
            }
            else if (direction == EAST)
            {
                block[0].setLocation(new Point(block[1].location.x + squareSize, block[1].location.y));
                block[2].setLocation(new Point(block[1].location.x - squareSize, block[1].location.y));
                block[3].setLocation(new Point(block[1].location.x, block[1].location.y - squareSize));
                direction = SOUTH;
            }
            else if (direction == SOUTH)
            {
                block[0].setLocation(new Point(block[1].location.x, block[1].location.y - squareSize));
                block[2].setLocation(new Point(block[1].location.x, block[1].location.y + squareSize));
                block[3].setLocation(new Point(block[1].location.x + squareSize, block[1].location.y));
                direction = WEST;
            }
            else if (direction == WEST)
            {
                block[0].setLocation(new Point(block[1].location.x - squareSize, block[1].location.y));
                block[2].setLocation(new Point(block[1].location.x + squareSize, block[1].location.y));
                block[3].setLocation(new Point(block[1].location.x, block[1].location.y + squareSize));
                direction = NORTH;
            }
            break;
        // Like S, toggles between NORTH and EAST around block[1].
        case BLK_Z:
            if (direction == NORTH)
            {
                block[0].setLocation(new Point(block[1].location.x, block[1].location.y - squareSize));
                block[2].setLocation(new Point(block[1].location.x - squareSize, block[1].location.y));
                block[3].setLocation(new Point(block[1].location.x - squareSize, block[1].location.y + squareSize));
                direction = EAST;
            }
            else if (direction == EAST)
            {
                block[0].setLocation(new Point(block[1].location.x - squareSize, block[1].location.y));
                block[2].setLocation(new Point(block[1].location.x, block[1].location.y + squareSize));
                block[3].setLocation(new Point(block[1].location.x + squareSize, block[1].location.y + squareSize));
                direction = NORTH;
            }
            break;

        }
        // Same all-squares emptiness test as the moves, now run on the rotated positions.
        boolean nextBlockIsEmpty = true;
        for (int i = 0; i < TOTAL_SQUARE; i++)
        {
            if (!gameField.isEmpty(block[i].location))
            {
                nextBlockIsEmpty = false;
                break;
            }
        }
        // Copies the saved x and y back into each square's current location object and restores
        // direction, so a rejected rotation leaves both shape and orientation as they were.
        if (!nextBlockIsEmpty)
        {
            for (int i = 0; i < TOTAL_SQUARE; i++)
            {
                block[i].location.x = previousLocation[i].x;
                block[i].location.y = previousLocation[i].y;
            }
            direction = previousDirection;
        }
    }
}
