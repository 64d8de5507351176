/*
 * Stand-in for the phone maker's full-screen canvas, which no package registry serves.
 * A plain MIDP 2.0 Canvas that puts itself in full-screen mode; the game's GameCanvas extends it.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
  protected FullCanvas() {
    setFullScreenMode(true);
  }
}
