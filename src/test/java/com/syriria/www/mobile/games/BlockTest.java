/*
 * Checks how a Block turns, moves sideways and falls inside a GameField. Each block draws itself
 * through a stub Graphics that records the filled cells, and the test compares those cells as
 * text. Squares are one pixel wide and the origin is (0, 0), so a drawn pixel is also a field
 * cell. JUnit makes a new instance for each test method, so every test starts with an empty field
 * of its own.
 */
package com.syriria.www.mobile.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

/** A field of 10x20 one-pixel squares, so that pixels and cells are the same. */
public class BlockTest {
    /**
     * Sorts cells by row, then by column, so (2,10) comes before (0,11); this gives drawings a
     * fixed order that text() can compare.
     */
    private static final Comparator<int[]> READING_ORDER = (a, b) -> a[1] != b[1] ? a[1] - b[1] : a[0] - b[0];
    private final Point origin = new Point();
    private final GameField field = new GameField(10, 20, 1, origin);

    @Test
    public void eachShapeTurnsAQuarterAtATimeAndIsBackAfterFourTurns() {
        // Runs over every type constant from BLK_SQUARE to BLK_Z inclusive, and gives each one
        // room to turn at (4, 5).
        for (int type = Block.BLK_SQUARE; type <= Block.BLK_Z; type++) {
            Block block = new Block(new Point(4, 5), 1, field, origin, type);
            List<int[]> start = squares(block);
            List<int[]> before = start;
            for (int turn = 1; turn <= 4; turn++) {
                block.rotate();
                List<int[]> after = squares(block);
                // Both sides are normalized, so the piece may shift while it turns; only its
                // outline must equal the last outline turned a clockwise quarter.
                assertEquals("shape " + type + ", turn " + turn, text(normal(quarter(before))), text(normal(after)));
                before = after;
            }
            // This compares without normalizing, so four turns must bring every square back to its
            // exact cell and must not drift.
            assertEquals("shape " + type, text(start), text(before));
        }
    }

    @Test
    public void movesShiftAllSquaresAndAreUndoneAgainstAWallOrAStoppedSquare() {
        // The T starts at 1,10 2,10 3,10 2,11; one step left reaches column 0, and a second step
        // would need column -1, so the move is undone.
        Block block = new Block(new Point(1, 10), 1, field, origin, Block.BLK_T);
        block.left();
        assertEquals("0,10 1,10 2,10 1,11", text(squares(block)));
        block.left();
        assertEquals("0,10 1,10 2,10 1,11", text(squares(block)));
        // A stopped square at (4,10) lets the piece move back to columns 1–3 but blocks the next
        // step to 2–4.
        field.stop(square(4, 10));
        block.right();
        assertEquals("1,10 2,10 3,10 2,11", text(squares(block)));
        block.right();
        assertEquals("1,10 2,10 3,10 2,11", text(squares(block)));
    }

    @Test
    public void downFallsThenLandsInTheFieldAndTellsALandingInTheTopRow() {
        // The square block covers rows 17–18. Its first fall reaches rows 18–19 and returns 0. Its
        // second fall would need row 20, so it returns 1 and leaves the squares stopped in the
        // field.
        Block block = new Block(new Point(0, 17), 1, field, origin, Block.BLK_SQUARE);
        assertEquals(0, block.down());
        assertEquals("0,18 1,18 0,19 1,19", text(squares(block)));
        assertEquals(1, block.down());
        assertEquals("0,18 1,18 0,19 1,19", text(squares(block)));
        assertFalse(field.isEmpty(new Point(1, 18)));

        field.stop(square(5, 2));
        // The stopped square at (5,2) blocks a square block that starts at row 0, so the piece
        // lands in the top row and down returns -1.
        assertEquals(-1, new Block(new Point(5, 0), 1, field, origin, Block.BLK_SQUARE).down());
    }

    @Test
    public void aTurnAgainstAWallOrAStoppedSquareLeavesThePieceAndItsDirection() {
        Block line = new Block(new Point(0, 5), 1, field, origin, Block.BLK_LINE);
        line.rotate();
        // The same turn from column 0 would reach column -1, so the line stays upright; the later
        // turn proves its direction did not advance either.
        assertEquals("0,5 0,6 0,7 0,8", text(squares(line)));
        line.right();
        // One column to the right, the flat line spans columns 0–3 around the pivot at 1,6, so the
        // turn fits.
        line.rotate();
        assertEquals("0,6 1,6 2,6 3,6", text(squares(line)));

        Block t = new Block(new Point(4, 10), 1, field, origin, Block.BLK_T);
        // Blocks the cell above the T's pivot, which the turn needs, so the T keeps its flat
        // shape.
        field.stop(square(5, 9));
        t.rotate();
        assertEquals("4,10 5,10 6,10 5,11", text(squares(t)));
    }

    /**
     * Gives GameField.stop a one-pixel square at the given cell.
     */
    private static Square square(int x, int y) {
        Square square = new Square(1, 0, 0xFFFFFF);
        square.setLocation(new Point(x, y));
        return square;
    }

    /** The squares the block draws, in reading order. */
    private static List<int[]> squares(Block block) {
        List<int[]> squares = new ArrayList<int[]>();
        // Only setColor and fillRect are overridden; a fill drawn in color 0 is not recorded, so
        // only colored fills count as squares.
        block.show(new Graphics() {
            private int color;

            @Override
            public void setColor(int color) {
                this.color = color;
            }

            @Override
            public void fillRect(int x, int y, int width, int height) {
                if (color != 0) {
                    squares.add(new int[] {x, y});
                }
            }
        });
        squares.sort(READING_ORDER);
        return squares;
    }

    /** The squares turned clockwise, a quarter turn about the origin. */
    private static List<int[]> quarter(List<int[]> squares) {
        List<int[]> turned = new ArrayList<int[]>();
        for (int[] s : squares) {
            // Maps (x, y) to (-y, x). With y growing downward, (1,0) to the right goes to (0,1)
            // below, which is clockwise on screen.
            turned.add(new int[] {-s[1], s[0]});
        }
        return turned;
    }

    /** The squares moved so that the topmost row and leftmost column are 0, in reading order. */
    private static List<int[]> normal(List<int[]> squares) {
        // Both bounds start at MAX_VALUE, so the first square sets them.
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE;
        for (int[] s : squares) {
            left = Math.min(left, s[0]);
            top = Math.min(top, s[1]);
        }
        List<int[]> moved = new ArrayList<int[]>();
        for (int[] s : squares) {
            moved.add(new int[] {s[0] - left, s[1] - top});
        }
        moved.sort(READING_ORDER);
        return moved;
    }

    private static String text(List<int[]> squares) {
        StringBuilder text = new StringBuilder();
        for (int[] s : squares) {
            // Puts a space before every cell but the first, giving "0,10 1,10".
            text.append(text.length() == 0 ? "" : " ").append(s[0]).append(',').append(s[1]);
        }
        return text.toString();
    }
}
