package com.syriria.www.mobile.games;

/**
 * A pixel position on the canvas. Its fields are changed in place, so every holder of the same
 * Point sees the move.
 */
public class Point {
    public int x;
    public int y;

    public Point() {
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
