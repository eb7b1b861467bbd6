/*
 * Checks GameField's bounds and its row clearing with 8-pixel squares and the corner at (8, 8).
 * at() turns a column and row into the pixel point the field works in, so (1, 2) is pixel (16,
 * 24).
 */
package com.syriria.www.mobile.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A field of 10x20 squares of 8 pixels whose corner is at (8, 8), as on the headless phone. */
public class GameFieldTest {
    private final GameField field = new GameField(10, 20, 8, new Point(8, 8));

    @Test
    public void cellsOutsideTheFieldCountAsTaken() {
        // The two corner cells lie inside the field; one step past any edge counts as taken.
        assertTrue(field.isEmpty(at(0, 0)));
        assertTrue(field.isEmpty(at(9, 19)));
        assertFalse(field.isEmpty(at(-1, 5)));
        assertFalse(field.isEmpty(at(10, 5)));
        assertFalse(field.isEmpty(at(5, 20)));
        assertFalse(field.isEmpty(at(5, -1)));
    }

    @Test
    public void aClearOfSeveralRowsScoresEachRowAndLetsTheRowsAboveFall() {
        // Rows 17 and 19 get full; row 18 only gets column 0, and one more square sits at (5,16).
        for (int column = 0; column < 10; column++) {
            field.stop(square(column, 17));
            field.stop(square(column, 19));
        }
        field.stop(square(0, 18));
        Square above = square(5, 16);
        field.stop(above);

        // Rows 17 and 19 at level 2: (20 - 17) * 10 * 2 + (20 - 19) * 10 * 2.
        assertEquals(2, field.checkLineIsFull(2));
        assertEquals(80, field.getScore());
        // Two cleared rows lie below row 16, so that square falls to row 18, while the square in
        // row 18 falls to 19.
        assertEquals(at(5, 18).y, above.location.y);
        assertFalse(field.isEmpty(at(5, 18)));
        assertFalse(field.isEmpty(at(0, 19)));
        assertTrue(field.isEmpty(at(5, 16)));
        assertTrue(field.isEmpty(at(0, 18)));
        assertTrue(field.isEmpty(at(1, 19)));
        assertTrue(field.isEmpty(at(1, 17)));
    }

    private static Point at(int column, int row) {
        return new Point(8 + column * 8, 8 + row * 8);
    }

    private static Square square(int column, int row) {
        Square square = new Square(8, 0, 0xFFFFFF);
        square.setLocation(at(column, row));
        return square;
    }
}
