/*
 * Callback interface whose onClick receives one of four positions: top, bottom, left or right.
 */
package com.prilavio.vpsxprint.screens.views;

public interface DrawableClickListener {
    public static enum DrawablePosition {
        TOP, BOTTOM, LEFT, RIGHT
    }
    ;

    public void onClick(DrawablePosition target);
}
