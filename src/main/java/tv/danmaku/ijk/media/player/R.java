package tv.danmaku.ijk.media.player;

public final class R {

    private R() {
    }

    public static final class style {

        private style() {
        }

        public static final int Merriweather_Regular = 0x7f11010b;
        public static final int Scalaot_Bold = 0x7f11013d;
        public static final int Scalaot_Regular = 0x7f11013e;
    }

    public static final class string {

        private string() {
        }

        public static final int app_name = 0x7f10001e;
    }

    public static final class color {

        private color() {
        }

        public static final int base_text_999 = 0x7f060023;
        public static final int privacy_content_color = 0x7f060114;
        public static final int white = 0x7f06013e;
    }

    public static final class raw {

        private raw() {
        }

        public static final int audio_play = 0x7f0f0000;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int floating_bg = 0x7f0800bc;
        public static final int floating_icon_closed_01 = 0x7f0800bd;
        public static final int floating_icon_floating_sample = 0x7f0800be;
        public static final int ic_floating_close = 0x7f0800d0;
        public static final int ic_floating_pause = 0x7f0800d2;
        public static final int ic_floating_play = 0x7f0800d3;
    }
    
}
