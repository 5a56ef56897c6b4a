/*
 * Stand-in for the Nokia UI API's DirectUtils, which no registry serves as a jar.
 * Only what the game calls: getDirectGraphics, which hands back the DirectGraphics of a Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {
    /**
     * This ignores g, unlike Nokia's, whose result draws onto that Graphics.
     */
    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new DirectGraphics() {};
    }
}
