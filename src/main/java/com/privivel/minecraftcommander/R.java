package com.privivel.minecraftcommander;

public final class R {
    public static final class attr {
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f040000;
        public static final int ga_reportUncaughtExceptions=0x7f040001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int ic_launcher=0x7f020001;
    }
    public static final class id {
        public static final int Buttons=0x7f09001b;
        public static final int RelativeLayout1=0x7f090019;
        public static final int TextView1=0x7f09001a;
        public static final int action_settings=0x7f090020;
        public static final int adView=0x7f090004;
        public static final int admin_banplayerButton=0x7f09000b;
        public static final int admin_kickplayerButton=0x7f09000a;
        public static final int admin_opplayerButton=0x7f09000c;
        public static final int admin_setTimeNightButton=0x7f09000d;
        public static final int admin_stopserverButton=0x7f09000f;
        public static final int admin_toggledownfallButton=0x7f09000e;
        public static final int consolescreen=0x7f090014;
        public static final int container=0x7f090000;
        public static final int input_consoletext=0x7f090013;
        public static final int input_sendconsoletextButton=0x7f090015;
        public static final int input_serverhost=0x7f090005;
        public static final int input_serverpass=0x7f090007;
        public static final int input_serverport=0x7f090006;
        public static final int listview=0x7f090018;
        public static final int main_backgroundImage=0x7f090001;
        public static final int main_root=0x7f090016;
        public static final int player_additemButton=0x7f09001e;
        public static final int player_deleteitemButton=0x7f09001f;
        public static final int player_giveplayeritemButton=0x7f090017;
        public static final int rating_later=0x7f09001c;
        public static final int rating_no=0x7f09001d;
        public static final int rating_yes=0x7f090008;
        public static final int relativeLayout1=0x7f090012;
        public static final int tableLayout1=0x7f090009;
        public static final int tableRow1=0x7f090010;
        public static final int tableRow2=0x7f090002;
        public static final int tableRow3=0x7f090011;
        public static final int textView1=0x7f090003;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_serversetup=0x7f030001;
        public static final int fragment_admin=0x7f030002;
        public static final int fragment_console=0x7f030003;
        public static final int fragment_player=0x7f030004;
        public static final int listlayout=0x7f030005;
        public static final int popup_rating=0x7f030006;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int action_settings=0x7f060000;
        public static final int additem=0x7f060001;
        public static final int addusername=0x7f060002;
        public static final int admin_title=0x7f060003;
        public static final int app_name=0x7f060004;
        public static final int askrating=0x7f060005;
        public static final int background=0x7f060006;
        public static final int banplayer=0x7f060007;
        public static final int cancel=0x7f060008;
        public static final int console=0x7f060009;
        public static final int console_title=0x7f06000a;
        public static final int credentialsnotright=0x7f06000b;
        public static final int delitem=0x7f06000c;
        public static final int deopplayer=0x7f06000d;
        public static final int ga_trackingId=0x7f06000e;
        public static final int giveplayeritem=0x7f06000f;
        public static final int hello_world=0x7f060010;
        public static final int incorrectrequest=0x7f060011;
        public static final int ip=0x7f060012;
        public static final int kickplayer=0x7f060013;
        public static final int later=0x7f060014;
        public static final int no=0x7f060015;
        public static final int opplayer=0x7f060016;
        public static final int pardonplayer=0x7f060017;
        public static final int pass=0x7f060018;
        public static final int player_title=0x7f060019;
        public static final int port=0x7f06001a;
        public static final int portnotright=0x7f06001b;
        public static final int ratingasked=0x7f06001c;
        public static final int save=0x7f06001d;
        public static final int saytoserver=0x7f06001e;
        public static final int selectitem=0x7f06001f;
        public static final int selectusername=0x7f060020;
        public static final int send=0x7f060021;
        public static final int serversetup_title=0x7f060022;
        public static final int settimeday=0x7f060023;
        public static final int settimenight=0x7f060024;
        public static final int settingssaved=0x7f060025;
        public static final int stopserver=0x7f060026;
        public static final int title_activity_serversetup=0x7f060027;
        public static final int title_section1=0x7f060028;
        public static final int title_section2=0x7f060029;
        public static final int title_section3=0x7f06002a;
        public static final int toggledownfall=0x7f06002b;
        public static final int yes=0x7f06002c;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int LoginFormContainer=0x7f070002;
        public static final int btnStyleOrange=0x7f070003;
    }
}
