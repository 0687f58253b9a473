package com.galrenex.sdk.socket.channel.kit;

public final class R {
    private R() {}

    public static final class color {
        public static int black = 2131034174;
        public static int purple_200 = 2131034795;
        public static int purple_500 = 2131034796;
        public static int purple_700 = 2131034797;
        public static int teal_200 = 2131034819;
        public static int teal_700 = 2131034820;
        public static int white = 2131034858;

        private color() {}
    }

    public static final class dimen {
        public static int fab_margin = 2131100289;

        private dimen() {}
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131165312;
        public static int ic_launcher_foreground = 2131165313;

        private drawable() {}
    }

    public static final class id {
        public static int btnClientConnect = 2131230845;
        public static int btnClientSend = 2131230846;
        public static int btnReceive = 2131230848;
        public static int btnSend = 2131230849;
        public static int btnStartServerListen = 2131230850;

        private id() {}
    }

    public static final class layout {
        public static int activity_tcp_nio = 2131427358;
        public static int activity_udp_broadcast = 2131427359;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558403;
        public static int ic_launcher_round = 2131558405;

        private mipmap() {}
    }

    public static final class string {
        public static int receive_broadcast = 2131756586;
        public static int send_broadcast = 2131756588;
        public static int udp_test_title = 2131756618;

        private string() {}
    }

    public static final class style {
        public static int Theme_Renbao = 2131821203;
        public static int Theme_Renbao_AppBarOverlay = 2131821204;
        public static int Theme_Renbao_NoActionBar = 2131821205;
        public static int Theme_Renbao_PopupOverlay = 2131821206;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;

        private xml() {}
    }
}
