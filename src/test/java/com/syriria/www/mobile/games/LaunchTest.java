/*
 * Checks what the phone shows at launch: first the credits with no commands, then the credits
 * redrawn with the stored high score, then an empty board with Exit and Start, where keys change
 * nothing before the game starts.
 */
package com.syriria.www.mobile.games;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class LaunchTest extends PhoneTest {
    private static final int CREDITS = 0x483D8B;

    @Test
    public void creditsShowTheStoredHighScoreThenTheBoardOffersExitAndStart() throws Exception {
        // The pixel at (0, 60) has the credits' background color while the credits show.
        waitFor("the credits", () -> pixel(0, 60) == CREDITS);
        assertEquals("", commands());
        int[] noHighScore = area(0, 0, 176, 30);
        saveHighScore(4321);
        board.repaint();
        waitFor("the credits with the stored high score", () -> {
            int[] shot = look();
            // Index 60 * 176 is pixel (0, 60); the top 30 rows must differ from the capture taken
            // before the score was stored.
            return shot[60 * 176] == CREDITS && !Arrays.equals(noHighScore, Arrays.copyOf(shot, 176 * 30));
        });

        waitFor("Exit and Start", () -> commands().equals("Exit Start"));
        // Only rows 0–3 hold a drawing, which is the waiting piece; the rest of the field is
        // empty.
        waitFor("the empty board", () -> cells(4, 20).isEmpty() && !cells(0, 4).isEmpty());
        int[] before = area(0, 0, 176, 176);
        keys(Canvas.KEY_NUM4, Canvas.KEY_NUM6, Canvas.KEY_NUM5, Canvas.KEY_NUM8);
        pause(1000);
        assertArrayEquals(before, area(0, 0, 176, 176));
    }
}
