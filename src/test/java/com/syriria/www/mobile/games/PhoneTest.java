package com.syriria.www.mobile.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts DyMobTris as MicroEmulator's headless host does and reads the phone's screen. The emulator
 * keeps one MIDlet in static state, so Surefire gives each test class a JVM of its own.
 */
public abstract class PhoneTest {
    // The headless canvas is 176x176: GameBoard picks 8-pixel squares and puts the field at (8, 8).
    // The display image holds a 22-pixel status bar above the canvas.
    static final int SQUARE = 8;
    static final int FIELD = 8;
    static final int STATUS_BAR = 22;
    static final int WHITE = 0xFFFFFF;
    static final String STORE = "DyMobTrisRecordStore";

    static DyMobTris midlet;
    static GameBoard board;
    static BufferedImage screen;

    @BeforeClass
    public static void launch() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", DyMobTris.class.getName()});
        waitFor("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() instanceof DyMobTris);
        midlet = (DyMobTris) MIDletBridge.getCurrentMIDlet();
        waitFor("the board", () -> Display.getDisplay(midlet).getCurrent() instanceof GameBoard);
        board = (GameBoard) Display.getDisplay(midlet).getCurrent();
        Field context = Common.class.getDeclaredField("emulatorContext");
        context.setAccessible(true);
        EmulatorContext emulator = (EmulatorContext) context.get(MIDletBridge.getMicroEmulator());
        waitFor("the screen", () -> emulator.getDisplayComponent().getDisplayImage() != null);
        screen = (BufferedImage) ((J2SEMutableImage) emulator.getDisplayComponent().getDisplayImage()).getImage();
    }

    static void waitFor(String what, BooleanSupplier condition) {
        assertTrue("timed out waiting for " + what, cameTrue(condition));
    }

    /** Waits, with a bound, until the screen or the store shows what is expected. */
    static void await(Object expected, Supplier<Object> actual) {
        cameTrue(() -> expected.equals(actual.get()));
        assertEquals(expected, actual.get());
    }

    /** Whether the condition comes true within 30 seconds. */
    private static boolean cameTrue(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            pause(10);
        }
        return true;
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs the action on the emulator's event thread, as the phone runs a soft key, so that no
     * paint of the board runs beside it; waits for it and hands on what it threw.
     */
    static void serially(Runnable action) {
        CountDownLatch done = new CountDownLatch(1);
        Throwable[] thrown = new Throwable[1];
        Display.getDisplay(midlet).callSerially(() -> {
            try {
                action.run();
            } catch (Throwable e) {
                thrown[0] = e;
            }
            done.countDown();
        });
        try {
            assertTrue("the event thread is stuck", done.await(30, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (thrown[0] instanceof Error) {
            throw (Error) thrown[0];
        } else if (thrown[0] != null) {
            throw new RuntimeException(thrown[0]);
        }
    }

    /** The labels of the commands the board holds, sorted. */
    static String commands() {
        List<String> labels = new ArrayList<String>();
        serially(() -> {
            for (Object c : boardCommands()) {
                labels.add(((Command) c).getLabel());
            }
        });
        Collections.sort(labels);
        return String.join(" ", labels);
    }

    /** Chooses a command the board holds, as its soft key does. */
    static void command(String label) {
        serially(() -> {
            for (Object c : boardCommands()) {
                if (((Command) c).getLabel().equals(label)) {
                    board.commandAction((Command) c, board);
                    return;
                }
            }
            fail(label + " is not offered");
        });
    }

    private static Vector<?> boardCommands() {
        try {
            Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
            getCommands.setAccessible(true);
            return new Vector<Object>((Vector<?>) getCommands.invoke(board));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** What the canvas shows now, read between two paints, a row of 176 pixels after another. */
    static int[] look() {
        int[] shot = new int[176 * 176];
        serially(() -> screen.getRGB(0, STATUS_BAR, 176, 176, shot, 0, 176));
        for (int i = 0; i < shot.length; i++) {
            shot[i] &= 0xFFFFFF;
        }
        return shot;
    }

    static int pixel(int x, int y) {
        return look()[y * 176 + x];
    }

    static int cell(int[] shot, int column, int row) {
        return shot[(FIELD + row * SQUARE + SQUARE / 2) * 176 + FIELD + column * SQUARE + SQUARE / 2];
    }

    /** The taken cells of the field rows from..to-1, as "column,row" in reading order. */
    static String cells(int from, int to) {
        int[] shot = look();
        List<String> taken = new ArrayList<String>();
        for (int row = from; row < to; row++) {
            for (int column = 0; column < 10; column++) {
                if (cell(shot, column, row) != WHITE) {
                    taken.add(column + "," + row);
                }
            }
        }
        return String.join(" ", taken);
    }

    /** The pixels of a part of the canvas, row after row. */
    static int[] area(int x, int y, int width, int height) {
        int[] shot = look();
        int[] area = new int[width * height];
        for (int row = 0; row < height; row++) {
            System.arraycopy(shot, (y + row) * 176 + x, area, row * width, width);
        }
        return area;
    }

    /** The topmost taken row of the field, or -1 while none is drawn. */
    static int top() {
        int[] shot = look();
        for (int row = 0; row < 20; row++) {
            for (int column = 0; column < 10; column++) {
                if (cell(shot, column, row) != WHITE) {
                    return row;
                }
            }
        }
        return -1;
    }

    static void keys(int... codes) {
        for (int code : codes) {
            board.keyPressed(code);
        }
    }

    /** Presses 8 until the piece lands and the next one comes, or the game ends. */
    static void drop(Pieces pieces) {
        int drawn = pieces.drawn.get();
        for (int i = 0; i < 25; i++) {
            // Holding the board's lock keeps the game's own tick from landing the piece between
            // the check and the key, which would push the next piece down.
            synchronized (board) {
                if (pieces.drawn.get() != drawn) {
                    return;
                }
                board.keyPressed(Canvas.KEY_NUM8);
            }
        }
    }

    /** Ends the game at hand and restarts with the given pieces: the preview first, then the current one. */
    static Pieces newGame(int... draws) {
        waitFor("the end of the credits", () -> !commands().isEmpty());
        if (commands().contains("Start")) {
            command("Start");
        }
        endGame(new Pieces(Block.BLK_LINE));
        Pieces pieces = new Pieces(draws);
        board.random = pieces;
        command("Restart");
        return pieces;
    }

    /** Drops the given pieces until the game is over and the game's thread, saving the score, ends. */
    static void endGame(Pieces pieces) {
        board.random = pieces;
        waitFor("game over", () -> {
            if (!commands().contains("Restart")) {
                drop(pieces);
            }
            return commands().contains("Restart");
        });
        waitFor("the game's thread to end", () -> !boardRuns());
    }

    static boolean boardRuns() {
        return Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack).anyMatch(
                frame -> frame.getClassName().equals(GameBoard.class.getName()) && frame.getMethodName().equals("run")));
    }

    /** Leaves the given score as the only record of the store. */
    static void saveHighScore(int score) throws Exception {
        try {
            RecordStore.deleteRecordStore(STORE);
        } catch (Exception e) {
            // there was no store yet
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeInt(score);
        RecordStore store = RecordStore.openRecordStore(STORE, true);
        store.addRecord(bytes.toByteArray(), 0, 4);
        store.closeRecordStore();
    }

    /** The last record of the store, as readHighestScore reads it; 0 when there is none. */
    static int highScore() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, false);
            byte[] record = store.getRecord(store.getNumRecords());
            store.closeRecordStore();
            return new DataInputStream(new ByteArrayInputStream(record)).readInt();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Deals the given block types in order, the last one again and again, and counts the draws. */
    static class Pieces extends Random {
        final int[] types;
        final AtomicInteger drawn = new AtomicInteger();

        Pieces(int... types) {
            this.types = types;
        }

        @Override
        public int nextInt() {
            return types[Math.min(drawn.getAndIncrement(), types.length - 1)];
        }
    }
}
