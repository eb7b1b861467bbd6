/*
 * Checks that Pause freezes the field and ignores keys, that Start resumes the same piece, and
 * that the host's pauseApp also stops the fall.
 */
package com.syriria.www.mobile.games;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PauseTest extends PhoneTest {
    @Test
    public void pauseStopsTheFallAndStartGoesOnWithTheSameGame() {
        waitFor("Exit and Start", () -> commands().equals("Exit Start"));
        command("Start");
        waitFor("a fall", () -> top() > 0);
        command("Pause");
        assertEquals("Exit Start", commands());
        int[] paused = area(FIELD, FIELD, 80, 5 * SQUARE);
        keys(Canvas.KEY_NUM4);
        pause(2000);
        assertArrayEquals(paused, area(FIELD, FIELD, 80, 5 * SQUARE));

        command("Start");
        assertEquals("Exit Pause", commands());
        // The piece falls one more row after resuming, so the paused picture shows again one
        // square lower.
        waitFor("the same piece one row lower", () -> Arrays.equals(paused, area(FIELD, FIELD + SQUARE, 80, 5 * SQUARE)));

        midlet.pauseApp();
        int[] hostPaused = area(FIELD, FIELD, 80, 160);
        pause(2000);
        assertArrayEquals(hostPaused, area(FIELD, FIELD, 80, 160));
    }
}
