package com.tk.view_library.floating.floatingview;

/**
 * Size, padding and placement of a FloatingView. Paddings and rectBottom are given in dp; each
 * FloatingView converts the paddings to px in place. Integer.MAX_VALUE display sizes mean "use
 * the screen", and lastX/lastY of -1 mean "no saved position yet".
 */
public class FloatingViewConfig {

    public enum GRAVITY {
        LEFT_CENTER,
        LEFT_BOTTOM,
        LEFT_TOP,
        BOTTOM_CENTER,
        RIGHT_CENTER,
        RIGHT_BOTTOM,
        TOP_RIGHT,
        CENTER,
        TOP_CENTER
    }

    public int displayWidth = Integer.MAX_VALUE;
    public int displayHeight = Integer.MAX_VALUE;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    /**
     * Distance (dp) kept free at the bottom of the visible frame when the view is dragged.
     */
    public int rectBottom;
    public int lastX = -1;
    public int lastY = -1;
    public GRAVITY gravity = GRAVITY.LEFT_BOTTOM;

    public static class Builder {
        private final FloatingViewConfig config = new FloatingViewConfig();

        public Builder setPaddingLeft(int paddingLeft) {
            config.paddingLeft = paddingLeft;
            return this;
        }

        public Builder setPaddingBottom(int paddingBottom) {
            config.paddingBottom = paddingBottom;
            return this;
        }

        public Builder setGravity(GRAVITY gravity) {
            config.gravity = gravity;
            return this;
        }

        public Builder setRectBottom(int rectBottom) {
            config.rectBottom = rectBottom;
            return this;
        }

        public FloatingViewConfig build() {
            return config;
        }
    }
}
