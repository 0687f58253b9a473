package com.galrenex.basic.common;

public final class R {
    private R() {
    }

    public static final class layout {
        private layout() {
        }

        public static int quec_toast = 0x7f0b00ae;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int toast_frame = 0x7f070120;
    }

    public static final class id {
        private id() {
        }

        public static int message = 0x7f080175;
    }
}
