package com.tk.global_times.special.bean;

/**
 * One module name of the topic page's tag rows. position puts it in the top row (1) or the
 * bottom row (2). String getters return "" for null.
 */
public class ModuleBean {
    private String moduleId;
    private String moduleName;
    private String moduleNameZh;
    private int position;

    public String getModuleId() {
        return moduleId == null ? "" : moduleId;
    }

    public String getModuleName() {
        return moduleName == null ? "" : moduleName;
    }

    public String getModuleNameZh() {
        return moduleNameZh == null ? "" : moduleNameZh;
    }

    public int getPosition() {
        return position;
    }

    /**
     * The tag row of a module; get returns null for a value that names no row.
     */
    public enum POSITION {
        TOP(1), Bottom(2);

        private final int value;

        POSITION(int value) {
            this.value = value;
        }

        public static POSITION get(int value) {
            for (POSITION p : values()) {
                if (p.value == value) {
                    return p;
                }
            }
            return null;
        }
    }
}
