package com.wt.calendar_card;

public final class R {
    public static final class color {
        public static final int grid_bg=0x7f060000;
        public static final int grid_border=0x7f060001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
    }
    public static final class drawable {
        public static final int card_grid_bg=0x7f02007c;
        public static final int card_item_bg=0x7f02007d;
        public static final int ic_launcher=0x7f02009e;
        public static final int rili_left=0x7f0200bc;
        public static final int rili_right=0x7f0200bd;
    }
    public static final class id {
        public static final int cardDay1=0x7f0a004e;
        public static final int cardDay2=0x7f0a004f;
        public static final int cardDay3=0x7f0a0050;
        public static final int cardDay4=0x7f0a0051;
        public static final int cardDay5=0x7f0a0052;
        public static final int cardDay6=0x7f0a0053;
        public static final int cardDay7=0x7f0a0054;
        public static final int cardDays=0x7f0a004d;
        public static final int cardGrid=0x7f0a0055;
        public static final int cardNext=0x7f0a004c;
        public static final int cardPrev=0x7f0a004b;
        public static final int cardTitle=0x7f0a004a;
    }
    public static final class layout {
        public static final int card_cell=0x7f03001a;
        public static final int card_item_simple=0x7f03001b;
        public static final int card_row=0x7f03001c;
        public static final int card_view=0x7f03001d;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int CalendarCard=0x7f090002;
        public static final int CalendarCard_Cell=0x7f090008;
        public static final int CalendarCard_Day=0x7f090004;
        public static final int CalendarCard_Days=0x7f090005;
        public static final int CalendarCard_Grid=0x7f090007;
        public static final int CalendarCard_Root=0x7f090003;
        public static final int CalendarCard_Title=0x7f090006;
    }
}
