package jp.ne.belvalor.ikikaerehero;

public final class R {
    public static final class anim {
        public static final int amoadsdk_wall_animation_none=0x7f040000;
        public static final int amoadsdk_wall_animation_open_exit=0x7f040001;
        public static final int amoadsdk_wall_animation_zoom_in_with_fade_in=0x7f040002;
        public static final int amoadsdk_wall_animation_zoom_out_with_fade_out=0x7f040003;
    }
    public static final class attr {
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f080000;
        public static final int ga_debug=0x7f080002;
        public static final int ga_reportUncaughtExceptions=0x7f080001;
    }
    public static final class dimen {
        public static final int padding_large=0x7f0a0002;
        public static final int padding_medium=0x7f0a0001;
        public static final int padding_small=0x7f0a0000;
    }
    public static final class drawable {
        public static final int amoadsdk_background_1=0x7f020000;
        public static final int amoadsdk_background_2=0x7f020001;
        public static final int amoadsdk_background_3=0x7f020002;
        public static final int amoadsdk_tile_1=0x7f020003;
        public static final int amoadsdk_tile_2=0x7f020004;
        public static final int amoadsdk_tile_3=0x7f020005;
        public static final int backcolor=0x7f020009;
        public static final int ic_action_search=0x7f020006;
        public static final int ic_launcher=0x7f020007;
        public static final int rect=0x7f020008;
    }
    public static final class id {
        public static final int editText1=0x7f0b0000;
        public static final int linearLayoutBody=0x7f0b0002;
        public static final int linearLayoutFooter=0x7f0b0005;
        public static final int linearLayoutHeaderDummy=0x7f0b0004;
        public static final int progressBar1=0x7f0b0001;
        public static final int webViewWall=0x7f0b0003;
    }
    public static final class integer {
        public static final int ga_dispatchPeriod=0x7f090000;
    }
    public static final class layout {
        public static final int amoadsdk_loading=0x7f030000;
        public static final int amoadsdk_main=0x7f030001;
    }
    public static final class raw {
        public static final int aidhero_st1=0x7f050000;
        public static final int aidhero_st2=0x7f050001;
        public static final int aidhero_st3=0x7f050002;
        public static final int aidhero_st4=0x7f050003;
        public static final int aidhero_st5=0x7f050004;
        public static final int chara1=0x7f050005;
        public static final int chara2=0x7f050006;
        public static final int chara3=0x7f050007;
        public static final int explain=0x7f050008;
        public static final int explain_text=0x7f050009;
        public static final int font=0x7f05000a;
        public static final int game=0x7f05000b;
        public static final int herodata=0x7f05000c;
        public static final int jewelry_table=0x7f05000d;
        public static final int map101=0x7f05000e;
        public static final int map102=0x7f05000f;
        public static final int map103=0x7f050010;
        public static final int map104=0x7f050011;
        public static final int map105=0x7f050012;
        public static final int map106=0x7f050013;
        public static final int map107=0x7f050014;
        public static final int map108=0x7f050015;
        public static final int map109=0x7f050016;
        public static final int map110=0x7f050017;
        public static final int map111=0x7f050018;
        public static final int map112=0x7f050019;
        public static final int map113=0x7f05001a;
        public static final int map114=0x7f05001b;
        public static final int map115=0x7f05001c;
        public static final int map116=0x7f05001d;
        public static final int map117=0x7f05001e;
        public static final int map118=0x7f05001f;
        public static final int map119=0x7f050020;
        public static final int map120=0x7f050021;
        public static final int map121=0x7f050022;
        public static final int map122=0x7f050023;
        public static final int map123=0x7f050024;
        public static final int map124=0x7f050025;
        public static final int map125=0x7f050026;
        public static final int map201=0x7f050027;
        public static final int map202=0x7f050028;
        public static final int map203=0x7f050029;
        public static final int map204=0x7f05002a;
        public static final int map205=0x7f05002b;
        public static final int map206=0x7f05002c;
        public static final int map207=0x7f05002d;
        public static final int map208=0x7f05002e;
        public static final int map209=0x7f05002f;
        public static final int map210=0x7f050030;
        public static final int map211=0x7f050031;
        public static final int map212=0x7f050032;
        public static final int map213=0x7f050033;
        public static final int map214=0x7f050034;
        public static final int map215=0x7f050035;
        public static final int map216=0x7f050036;
        public static final int map217=0x7f050037;
        public static final int map218=0x7f050038;
        public static final int map219=0x7f050039;
        public static final int map220=0x7f05003a;
        public static final int map221=0x7f05003b;
        public static final int map222=0x7f05003c;
        public static final int map223=0x7f05003d;
        public static final int map224=0x7f05003e;
        public static final int map225=0x7f05003f;
        public static final int map301=0x7f050040;
        public static final int map302=0x7f050041;
        public static final int map303=0x7f050042;
        public static final int map304=0x7f050043;
        public static final int map305=0x7f050044;
        public static final int map306=0x7f050045;
        public static final int map307=0x7f050046;
        public static final int map308=0x7f050047;
        public static final int map309=0x7f050048;
        public static final int map310=0x7f050049;
        public static final int map311=0x7f05004a;
        public static final int map312=0x7f05004b;
        public static final int map313=0x7f05004c;
        public static final int map314=0x7f05004d;
        public static final int map315=0x7f05004e;
        public static final int map316=0x7f05004f;
        public static final int map317=0x7f050050;
        public static final int map318=0x7f050051;
        public static final int map319=0x7f050052;
        public static final int map320=0x7f050053;
        public static final int map321=0x7f050054;
        public static final int map322=0x7f050055;
        public static final int map323=0x7f050056;
        public static final int map324=0x7f050057;
        public static final int map325=0x7f050058;
        public static final int map401=0x7f050059;
        public static final int map402=0x7f05005a;
        public static final int map403=0x7f05005b;
        public static final int map404=0x7f05005c;
        public static final int map405=0x7f05005d;
        public static final int map406=0x7f05005e;
        public static final int map407=0x7f05005f;
        public static final int map408=0x7f050060;
        public static final int map409=0x7f050061;
        public static final int map410=0x7f050062;
        public static final int map411=0x7f050063;
        public static final int map412=0x7f050064;
        public static final int map413=0x7f050065;
        public static final int map414=0x7f050066;
        public static final int map415=0x7f050067;
        public static final int map416=0x7f050068;
        public static final int map417=0x7f050069;
        public static final int map418=0x7f05006a;
        public static final int map419=0x7f05006b;
        public static final int map420=0x7f05006c;
        public static final int map421=0x7f05006d;
        public static final int map422=0x7f05006e;
        public static final int map423=0x7f05006f;
        public static final int map424=0x7f050070;
        public static final int map425=0x7f050071;
        public static final int map501=0x7f050072;
        public static final int map502=0x7f050073;
        public static final int map503=0x7f050074;
        public static final int map504=0x7f050075;
        public static final int map505=0x7f050076;
        public static final int map506=0x7f050077;
        public static final int map507=0x7f050078;
        public static final int map508=0x7f050079;
        public static final int map509=0x7f05007a;
        public static final int map510=0x7f05007b;
        public static final int map511=0x7f05007c;
        public static final int map512=0x7f05007d;
        public static final int map513=0x7f05007e;
        public static final int map514=0x7f05007f;
        public static final int map515=0x7f050080;
        public static final int map516=0x7f050081;
        public static final int map517=0x7f050082;
        public static final int map518=0x7f050083;
        public static final int map519=0x7f050084;
        public static final int map520=0x7f050085;
        public static final int map521=0x7f050086;
        public static final int map522=0x7f050087;
        public static final int map523=0x7f050088;
        public static final int map524=0x7f050089;
        public static final int map525=0x7f05008a;
        public static final int stage=0x7f05008b;
        public static final int story=0x7f05008c;
        public static final int story1=0x7f05008d;
        public static final int story2=0x7f05008e;
        public static final int story3=0x7f05008f;
        public static final int story4=0x7f050090;
        public static final int story5=0x7f050091;
        public static final int story6=0x7f050092;
        public static final int story7=0x7f050093;
        public static final int tdat=0x7f050094;
        public static final int tidx=0x7f050095;
        public static final int title=0x7f050096;
    }
    public static final class string {
        public static final int amoadsdk_wall_server_url=0x7f060000;
        public static final int amoadsdk_wall_test_url=0x7f060001;
        public static final int app_name=0x7f060003;
        public static final int ga_trackingId=0x7f060002;
    }
    public static final class style {
        public static final int AppTheme=0x7f070002;
        public static final int MyDialog=0x7f070000;
        public static final int Theme_Transparent=0x7f070001;
    }
}
