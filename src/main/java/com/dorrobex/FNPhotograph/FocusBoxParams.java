package com.dorrobex.FNPhotograph;

/**
 * How FocusRender draws its box: a CSS colour, sizes and line width in pixels, or an image file.
 */
public class FocusBoxParams {
    public String color;
    /**
     * FNPhotograph sets 70 dp max and 50 dp min, converted to pixels.
     */
    public int focusBoxMaxSize;
    public int focusBoxMinSize;
    public int strokeWidth;
    /** An image drawn instead of the coloured box when set. */
    public String focusPath;
}
