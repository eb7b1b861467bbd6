/*
 * Draws a filled square with a black outline on a MIDP Graphics canvas, and erases it by
 * repainting its last drawn spot in the background colour. show records where it drew in
 * previousLocation, so a later hide clears that old spot even after location changes; setLocation
 * must run first so previousLocation is non-null.
 */
package com.syriria.www.mobile.games;

import javax.microedition.lcdui.Graphics;

public class Square {
    public Point location = new Point();
    public Point previousLocation = null;

    private int backColor;
    private int foreColor;
    private int size;

    public Square(int size, int foreColor, int backColor) {
        this.size = size;
        this.foreColor = foreColor;
        this.backColor = backColor;
    }

    public void setLocation(Point p) {
        // Keeps the caller's Point itself, so later edits to p move the square.
        location = p;
        if (previousLocation == null) {
            previousLocation = new Point(p.x, p.y);
        }
    }

    public Point getLocation() {
        return location;
    }

    public void show(Graphics g) {
        g.setColor(foreColor);
        g.fillRect(location.x, location.y, size, size);
        g.setColor(0);
        // drawRect covers width+1 pixels, so size - 1 keeps the outline inside the filled area.
        g.drawRect(location.x, location.y, size - 1, size - 1);
        previousLocation.x = location.x;
        previousLocation.y = location.y;
    }

    public void hide(Graphics g) {
        g.setColor(backColor);
        g.fillRect(previousLocation.x, previousLocation.y, size, size);
    }
}
