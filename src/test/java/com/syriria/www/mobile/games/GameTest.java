package com.syriria.www.mobile.games;

import static javax.microedition.lcdui.Canvas.KEY_NUM1;
import static javax.microedition.lcdui.Canvas.KEY_NUM4;
import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static javax.microedition.lcdui.Canvas.KEY_NUM6;
import static javax.microedition.lcdui.Canvas.KEY_NUM8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class GameTest extends PhoneTest {
    // The arrow keys' codes on the emulated phone.
    private static final int LEFT = -3;
    private static final int RIGHT = -4;
    private static final int DOWN = -2;
    private static final int O = Block.BLK_SQUARE;
    private static final int I = Block.BLK_LINE;
    private static final int RED = 0xFF0000;

    @Test
    public void keysMoveTurnAndDropThePiece() {
        Pieces pieces = newGame(Block.BLK_T);
        await("4:###/.#.", GameTest::shape);
        keys(KEY_NUM4);
        await("3:###/.#.", GameTest::shape);
        keys(LEFT, LEFT, LEFT, LEFT, LEFT);
        await("0:###/.#.", GameTest::shape);
        keys(KEY_NUM6);
        await("1:###/.#.", GameTest::shape);
        keys(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT);
        await("7:###/.#.", GameTest::shape);
        // Turning needs the row above the pivot, so the piece first falls one row.
        waitFor("a tick", () -> top() > 0);
        keys(KEY_NUM5);
        await("7:.#/##/.#", GameTest::shape);
        keys(KEY_NUM1);
        await("7:.#./###", GameTest::shape);

        keys(DOWN);
        await(3, pieces.drawn::get);
        await("8,18 7,19 8,19 9,19", () -> cells(10, 20));
        keys(KEY_NUM6, KEY_NUM6, KEY_NUM6, KEY_NUM8);
        await(4, pieces.drawn::get);
        await("7,16 8,16 9,16 8,17 8,18 7,19 8,19 9,19", () -> cells(10, 20));
    }

    @Test
    public void aLandedPieceStaysAndAFullRowVanishesUnderTheRowsAbove() throws Exception {
        saveHighScore(0);
        Pieces pieces = newGame(O, I, O, O, O, I);
        keys(KEY_NUM4, KEY_NUM4, KEY_NUM4, KEY_NUM4);
        drop(pieces);
        await("0,16 0,17 0,18 0,19", () -> cells(10, 20));
        // The preview's square, red, is now the piece falling from the top.
        await("4:##/##", GameTest::shape);
        assertTrue(Arrays.stream(area(FIELD, FIELD, 80, 80)).anyMatch(rgb -> rgb == RED));

        clearTwoRows(pieces);
        await("0,18 9,18 0,19 9,19", () -> cells(4, 20));
        // Rows 18 and 19 score (20 - 18) * 10 + (20 - 19) * 10 at level 1; game over saves it.
        endGame(pieces);
        await(30, PhoneTest::highScore);
    }

    @Test
    public void twentyClearingLandingsRaiseTheLevelAndWhatALineScores() throws Exception {
        saveHighScore(0);
        Pieces pieces = newGame(O);
        for (int landing = 1; landing <= 21; landing++) {
            fillTwoRows(pieces);
            // The level shows as the color behind the score area.
            await(landing < 20 ? 0x000000 : 0x00008B, () -> pixel(172, 60));
        }
        // 20 clears of 30 at level 1, then one of 60 at level 2.
        endGame(pieces);
        await(660, PhoneTest::highScore);
        command("Restart");
        await(0x000000, () -> pixel(172, 60));
    }

    @Test
    public void aPieceLandingInTheTopRowEndsTheGameAndKeepsTheBetterHighScore() throws Exception {
        saveHighScore(5);
        Pieces pieces = newGame(I);
        // Four lines stack up to row 4; the fifth lands in the top row.
        for (int line = 1; line <= 4; line++) {
            drop(pieces);
        }
        assertEquals("Exit Pause", commands());
        drop(pieces);
        await("Exit Restart", PhoneTest::commands);
        // The game's thread saves the score as it ends.
        waitFor("the game's thread to end", () -> !boardRuns());
        assertEquals(5, highScore());
        assertTrue("GAME OVER in red", Arrays.stream(area(FIELD, FIELD, 80, 160)).anyMatch(rgb -> rgb == RED));
        int[] over = area(0, 0, 176, 176);
        keys(KEY_NUM4, KEY_NUM5, KEY_NUM8);
        assertArrayEquals(over, area(0, 0, 176, 176));
    }

    @Test
    public void restartBeginsANewGame() {
        Pieces pieces = newGame(O, I, O, O, O, I);
        int[] noScore = area(88, 120, 88, 48);
        keys(KEY_NUM4, KEY_NUM4, KEY_NUM4, KEY_NUM4);
        drop(pieces);
        clearTwoRows(pieces);
        waitFor("the score", () -> !Arrays.equals(noScore, area(88, 120, 88, 48)));
        endGame(pieces);

        command("Restart");
        assertEquals("Exit Pause", commands());
        // Only the new piece is left in the field.
        await(4, () -> cells(0, 20).split(" ").length);
        assertArrayEquals(noScore, area(88, 120, 88, 48));
    }

    /** After a line in column 0: four squares across the bottom, then a line in column 9. */
    private static void clearTwoRows(Pieces pieces) {
        keys(KEY_NUM4, KEY_NUM4, KEY_NUM4);
        drop(pieces);
        keys(KEY_NUM4);
        drop(pieces);
        keys(KEY_NUM6);
        drop(pieces);
        keys(KEY_NUM6, KEY_NUM6, KEY_NUM6);
        drop(pieces);
        keys(KEY_NUM6, KEY_NUM6, KEY_NUM6, KEY_NUM6, KEY_NUM6);
        drop(pieces);
    }

    /** Five squares side by side fill the two bottom rows. */
    private static void fillTwoRows(Pieces pieces) {
        keys(KEY_NUM4, KEY_NUM4, KEY_NUM4, KEY_NUM4);
        drop(pieces);
        keys(KEY_NUM4, KEY_NUM4);
        drop(pieces);
        drop(pieces);
        keys(KEY_NUM6, KEY_NUM6);
        drop(pieces);
        keys(KEY_NUM6, KEY_NUM6, KEY_NUM6, KEY_NUM6);
        drop(pieces);
    }

    /** The taken cells of the upper half of the field: the leftmost column, then the rows. */
    private static String shape() {
        int[] shot = look();
        int left = 10, right = -1, top = 10, bottom = -1;
        for (int row = 0; row < 10; row++) {
            for (int column = 0; column < 10; column++) {
                if (cell(shot, column, row) != WHITE) {
                    left = Math.min(left, column);
                    right = Math.max(right, column);
                    top = Math.min(top, row);
                    bottom = Math.max(bottom, row);
                }
            }
        }
        StringBuilder shape = new StringBuilder(left + ":");
        for (int row = top; row <= bottom; row++) {
            for (int column = left; column <= right; column++) {
                shape.append(cell(shot, column, row) != WHITE ? '#' : '.');
            }
            shape.append(row < bottom ? "/" : "");
        }
        return shape.toString();
    }
}
