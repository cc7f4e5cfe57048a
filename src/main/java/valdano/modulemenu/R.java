package valdano.modulemenu;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int _ic_email_black_24dp = 2131230726;
        public static final int _ic_home_black_24dp = 2131230727;
        public static final int _ic_more_black_24dp = 2131230728;
        public static final int _ic_share_black_24dp = 2131230729;
        public static final int _ic_star_black_24dp = 2131230730;
        public static final int button_menu = 2131230829;
        public static final int button_menu_hidden = 2131230830;
        public static final int glyphicons_21_home = 2131230862;
        public static final int glyphicons_246_chat = 2131230863;
        public static final int glyphicons_309_share_alt = 2131230864;
        public static final int glyphicons_433_plus = 2131230865;
        public static final int glyphicons_50_star = 2131230866;
        public static final int ic_action_ic_palmera = 2131230870;
        public static final int ic_action_ic_palmera_black = 2131230871;
        public static final int ic_email_black_12dp = 2131230873;
        public static final int ic_email_black_18dp = 2131230874;
        public static final int ic_email_black_24dp = 2131230875;
        public static final int ic_email_black_36dp = 2131230876;
        public static final int ic_email_black_48dp = 2131230877;
        public static final int ic_email_white_12dp = 2131230878;
        public static final int ic_email_white_18dp = 2131230879;
        public static final int ic_email_white_24dp = 2131230880;
        public static final int ic_email_white_36dp = 2131230881;
        public static final int ic_email_white_48dp = 2131230882;
        public static final int ic_home_black_18dp = 2131230883;
        public static final int ic_home_black_24dp = 2131230884;
        public static final int ic_home_black_36dp = 2131230885;
        public static final int ic_home_black_48dp = 2131230886;
        public static final int ic_home_white_18dp = 2131230887;
        public static final int ic_home_white_24dp = 2131230888;
        public static final int ic_home_white_36dp = 2131230889;
        public static final int ic_home_white_48dp = 2131230890;
        public static final int ic_more_black_18dp = 2131230891;
        public static final int ic_more_black_24dp = 2131230892;
        public static final int ic_more_black_36dp = 2131230893;
        public static final int ic_more_black_48dp = 2131230894;
        public static final int ic_more_white_18dp = 2131230895;
        public static final int ic_more_white_24dp = 2131230896;
        public static final int ic_more_white_36dp = 2131230897;
        public static final int ic_more_white_48dp = 2131230898;
        public static final int ic_share_black_16dp = 2131230902;
        public static final int ic_share_black_18dp = 2131230903;
        public static final int ic_share_black_24dp = 2131230904;
        public static final int ic_share_black_36dp = 2131230905;
        public static final int ic_share_black_48dp = 2131230906;
        public static final int ic_share_white_16dp = 2131230907;
        public static final int ic_share_white_18dp = 2131230908;
        public static final int ic_share_white_24dp = 2131230909;
        public static final int ic_share_white_36dp = 2131230910;
        public static final int ic_share_white_48dp = 2131230911;
        public static final int ic_star_black_16dp = 2131230912;
        public static final int ic_star_black_18dp = 2131230913;
        public static final int ic_star_black_24dp = 2131230914;
        public static final int ic_star_black_36dp = 2131230915;
        public static final int ic_star_black_38dp = 2131230916;
        public static final int ic_star_black_48dp = 2131230917;
        public static final int icon_contact = 2131230925;
        public static final int icon_home = 2131230930;
        public static final int icon_plus = 2131230937;
        public static final int icon_share = 2131230938;
        public static final int icon_star = 2131230940;
        public static final int loading_spinner = 2131230945;
    }

    public static final class id {
        private id() {}

        public static final int am_container = 2131296324;
        public static final int fab_action_main_menu = 2131296394;
        public static final int fab_action_palmera = 2131296395;
        public static final int fab_action_rate = 2131296396;
        public static final int fab_action_share = 2131296397;
        public static final int fab_container = 2131296398;
        public static final int fab_menu = 2131296399;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_menu = 2131492894;
        public static final int fab = 2131492915;
    }

    public static final class string {
        private string() {}

        public static final int PLM_url_add_view = 2131689472;
        public static final int app_name = 2131689506;
        public static final int hello_blank_fragment = 2131689542;
        public static final int main_app = 2131689545;
        public static final int more_apps = 2131689546;
        public static final int valdano = 2131689562;
        public static final int valdano_ads = 2131689564;
        public static final int rate_me = 2131689578;
        public static final int share_app = 2131689591;
        public static final int url_app_palmera = 2131689600;
    }

    public static final class dimen {
        private dimen() {}

        public static final int activity_horizontal_margin = 2131165265;
        public static final int activity_vertical_margin = 2131165266;
        public static final int appbar_padding_top = 2131165267;
    }

    public static final class style {
        private style() {}

        public static final int FloatingActionButton = 2131755206;
        public static final int FloatingActionButton_Mini = 2131755207;
        public static final int GaleriaActionBar = 2131755208;
        public static final int TemplateEmojis = 2131755241;
        public static final int TemplateEmojis_NoActionBar = 2131755242;
    }

    public static final class color {
        private color() {}

        public static final int color_333333 = 2131099702;
        public static final int color_7fffffff = 2131099703;
    }
}
