package com.tk.global_times.common;

/**
 * Turns the stored text size step ("userTextSize", 0 to 3, default 1) into its label and into the
 * article pages' font size. The steps match the text size screen's preview: 12 + step * 4.
 */
public class ConvertHelper {
    private static final String[] TEXT_SIZE_NAMES = {"Small", "Standard", "Large", "Extra Large"};

    /**
     * The label of a step, shown in the settings.
     */
    public static String getTextSize(int index) {
        return TEXT_SIZE_NAMES[clamp(index)];
    }

    /**
     * The font size handed to the article page's changeFontSize, e.g. "16px" for step 1.
     */
    public static String getWebTextSize(int index) {
        return (12 + clamp(index) * 4) + "px";
    }

    private static int clamp(int index) {
        return Math.max(0, Math.min(TEXT_SIZE_NAMES.length - 1, index));
    }
}
