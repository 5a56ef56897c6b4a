/*
 * Stand-in for the Nokia UI API's FullCanvas, which no registry serves as a jar.
 * Only what the game uses: a Canvas in full-screen mode and the soft-key codes MicroEmulator sends.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * This leaves addCommand working, unlike Nokia's FullCanvas, which throws IllegalStateException.
 */
public abstract class FullCanvas extends Canvas {
    public static final int KEY_SOFTKEY1 = -6;
    public static final int KEY_SOFTKEY2 = -7;
    public static final int KEY_SOFTKEY3 = -5;

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
