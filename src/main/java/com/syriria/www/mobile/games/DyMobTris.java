/*
 * MIDlet that makes a GameBoard the current screen and starts it in startApp, and stops it on both
 * pause and destroy.
 */
package com.syriria.www.mobile.games;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class DyMobTris extends MIDlet
{
    private final GameBoard gb = new GameBoard(this);

    private void initialize()
    {
    }
    Command exitCommand;

    private Command get_exitCommand()
    {
        if (exitCommand == null)
        {
            exitCommand = new Command("Exit", Command.EXIT, 1);
        }
        return exitCommand;
    }

    public void startApp()
    {
        Display.getDisplay(this).setCurrent(gb);
        gb.start();
    }

    public void pauseApp()
    {
        gb.stop();
    }

    public void destroyApp(boolean unconditional)
    {
        gb.stop();
    }

    /**
     * Stops the board through destroyApp, then tells the platform the MIDlet has ended.
     */
    public void exitRequested()
    {
        destroyApp(false);
        notifyDestroyed();
    }
}
