package com.elveza.avemlivesdkandroid;

public final class R {

    public static final class raw {
        public static final int tianmei = 2131623956;
        public static final int boximiya = 2131623940;
        public static final int landiao = 2131623947;
        public static final int menghuan = 2131623949;
        public static final int nature = 2131623950;
        public static final int yuanqi = 2131623960;
        public static final int yuansu = 2131623961;
        public static final int yangqi = 2131623958;
        public static final int yanxun = 2131623959;
    }

    public static final class string {
        public static final int app_name = 2131689561;
        public static final int pref_speakerphone_default = 2131690399;
        public static final int pref_speakerphone_dlg = 2131690400;
        public static final int pref_speakerphone_key = 2131690401;
        public static final int pref_speakerphone_title = 2131690402;
    }

    public static final class drawable {
        public static final int lookup = 2131233237;
        public static final int lookup_amatorka = 2131233238;
        public static final int lookup_miss_etikate = 2131233239;
        public static final int lookup_soft_elegance_1 = 2131233240;
        public static final int lookup_soft_elegance_2 = 2131233241;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131755020;
        public static final int AppTheme = 2131755021;
    }
}
