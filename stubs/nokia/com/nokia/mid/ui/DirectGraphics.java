/*
 * Stand-in for the Nokia UI API's DirectGraphics type, which no registry serves as a jar.
 * The game only asks for it and calls none of its members.
 */
package com.nokia.mid.ui;

/**
 * This is empty, unlike Nokia's DirectGraphics, which declares drawing methods and constants.
 */
public interface DirectGraphics {
}
