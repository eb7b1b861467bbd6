/*
 * Starts a game, then chooses Exit, and checks that the emulator no longer reports this MIDlet as
 * current and that GameBoard's run thread ends.
 */
package com.syriria.www.mobile.games;

import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends PhoneTest {
    @Test
    public void exitStopsTheBoardAndEndsTheMidlet() {
        waitFor("Exit and Start", () -> commands().equals("Exit Start"));
        command("Start");
        waitFor("the game's thread", PhoneTest::boardRuns);
        command("Exit");
        // command waits until the event thread has run Exit, so the check can follow it at once.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        waitFor("the game's thread to end", () -> !boardRuns());
    }
}
