/*
 * Checks that before Start the piece sits in the top row, and that after Start it falls one row at
 * each tick.
 */
package com.syriria.www.mobile.games;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends PhoneTest {
    @Test
    public void startMakesTheBlockFallOneRowPerTick() {
        waitFor("Exit and Start", () -> commands().equals("Exit Start"));
        await(0, PhoneTest::top);
        command("Start");
        assertEquals("Exit Pause", commands());
        int[] seen = {0};
        for (int row = 1; row <= 3; row++) {
            int last = row - 1;
            // Waits until the top row changes, then requires exactly the next row, so no row may
            // be skipped.
            waitFor("the next row", () -> (seen[0] = top()) != last);
            assertEquals(row, seen[0]);
        }
    }
}
