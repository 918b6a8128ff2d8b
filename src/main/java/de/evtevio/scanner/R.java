package de.evtevio.scanner;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131886119;

        private string() {
        }
    }

    public static final class id {
        public static final int camera_preview = 2131362516;
        public static final int reticle = 2131365129;

        private id() {
        }
    }

    public static final class layout {
        public static final int scanner = 2131558792;

        private layout() {
        }
    }

    public static final class styleable {
        public static final int ScannerView_allow_frontcamera = 0;
        public static final int ScannerView_decode_interval = 1;
        public static final int ScannerView_reticle_color = 2;
        public static final int ScannerView_reticle_fraction = 3;
        public static final int ScannerView_use_flash = 4;
        public static final int[] ScannerView = {R.attr.allow_frontcamera, R.attr.decode_interval, R.attr.reticle_color, R.attr.reticle_fraction, R.attr.use_flash};

        private styleable() {
        }
    }

    public static final class attr {
        public static final int allow_frontcamera = 2130968628;
        public static final int decode_interval = 2130968912;
        public static final int reticle_color = 2130969563;
        public static final int reticle_fraction = 2130969564;
        public static final int use_flash = 2130969895;

        private attr() {
        }
    }
}
