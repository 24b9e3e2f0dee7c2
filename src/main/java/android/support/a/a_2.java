/*
 * Holds integer resource identifiers grouped by resource kind in nested constant classes. It also
 * holds two attribute arrays, with index constants that select positions within them. Nothing
 * changes after class initialization: each nested class sets its fields once, when it is first
 * accessed, either inline or in its static block. Code elsewhere only reads these values.
 */
package android.support.a;

public final class a_2 {
    /**
     * Pairs each attribute array with index constants: a constant starting FontFamily_ is a
     * position in FontFamily, and one starting FontFamilyFont_ is a position in FontFamilyFont.
     * Both arrays have six entries, so every index runs from 0 to 5.
     */
    public static final class styleable {
        public static final int FontFamilyFont_android_font;
        public static final int FontFamilyFont_android_fontStyle;
        public static final int FontFamilyFont_android_fontWeight;
        public static final int FontFamilyFont_font;
        public static final int FontFamilyFont_fontStyle;
        public static final int FontFamilyFont_fontWeight;
        /**
         * Here the indexes follow declaration order, so FontFamily_fontProviderAuthority selects
         * FontFamily[0] (2130903224) and FontFamily_fontProviderQuery selects FontFamily[5]
         * (2130903229).
         */
        public static final int FontFamily_fontProviderAuthority;
        public static final int FontFamily_fontProviderCerts;
        public static final int FontFamily_fontProviderFetchStrategy;
        public static final int FontFamily_fontProviderFetchTimeout;
        public static final int FontFamily_fontProviderPackage;
        public static final int FontFamily_fontProviderQuery;
        public static final int[] FontFamily;
        public static final int[] FontFamilyFont;

        static {
            // In Java, fields assigned in a static block are not compile-time constants. Code
            // using them reads the field at run time rather than having the value copied into the
            // calling class.
            FontFamilyFont_android_font = 0;
            // The indexes do not follow declaration order: android_fontStyle is 2 and
            // android_fontWeight is 1. So fontStyle reads FontFamilyFont[2] (16844095) and
            // fontWeight reads FontFamilyFont[1] (16844083).
            FontFamilyFont_android_fontStyle = 2;
            FontFamilyFont_android_fontWeight = 1;
            FontFamilyFont_font = 3;
            FontFamilyFont_fontStyle = 4;
            FontFamilyFont_fontWeight = 5;
            FontFamily_fontProviderAuthority = 0;
            FontFamily_fontProviderCerts = 1;
            FontFamily_fontProviderFetchStrategy = 2;
            FontFamily_fontProviderFetchTimeout = 3;
            FontFamily_fontProviderPackage = 4;
            FontFamily_fontProviderQuery = 5;
            // Each array stores its values in ascending numeric order. Reordering an array means
            // renumbering the matching index constants, or lookups by those indexes will land on
            // the wrong slot.
            FontFamily = new int[]{2130903224, 2130903225, 2130903226, 2130903227, 2130903228, 2130903229};
            FontFamilyFont = new int[]{16844082, 16844083, 16844095, 2130903222, 2130903230, 2130903231};
        }
    }

    /**
     * Holds a single string identifier. It is set in the static block, so it is read at run time
     * like the other block-assigned fields.
     */
    public static final class string {
        public static final int status_bar_notification_info_overflow;

        static {
            status_bar_notification_info_overflow = 2131558504;
        }
    }

    /**
     * Mixes both initialization styles. The three fields with initializers are compile-time
     * constants, copied into any code that uses them. The other three get their values in the
     * static block on first access.
     */
    public static final class layout {
        public static final int notification_action;
        public static final int notification_action_tombstone;
        public static final int notification_template_custom_big;
        public static final int notification_template_icon_group = 2131361923;
        public static final int notification_template_part_chronometer = 2131361927;
        public static final int notification_template_part_time = 2131361928;

        static {
            notification_action = 2131361914;
            notification_action_tombstone = 2131361915;
            notification_template_custom_big = 2131361922;
        }
    }

    /**
     * Holds a single integer-resource identifier, assigned in the static block.
     */
    public static final class integer {
        public static final int status_bar_notification_info_maxnum;

        static {
            status_bar_notification_info_maxnum = 2131296266;
        }
    }

    /**
     * Only async, blocking, forever, icon_group, italic and normal have initializers and are
     * compile-time constants. All other ids are assigned in the static block. All 26 values are
     * distinct, so comparing two ids tells them apart.
     */
    public static final class id {
        public static final int action_container;
        public static final int action_divider;
        public static final int action_image;
        public static final int action_text;
        public static final int actions;
        public static final int async = 2131230786;
        public static final int blocking = 2131230790;
        public static final int chronometer;
        public static final int forever = 2131230877;
        public static final int icon;
        public static final int icon_group = 2131230892;
        public static final int info;
        public static final int italic = 2131230953;
        public static final int line1;
        public static final int line3;
        public static final int normal = 2131231025;
        public static final int notification_background;
        public static final int notification_main_column;
        public static final int notification_main_column_container;
        public static final int right_icon;
        public static final int right_side;
        public static final int tag_transition_group;
        public static final int text;
        public static final int text2;
        public static final int time;
        public static final int title;

        static {
            action_container = 2131230756;
            action_divider = 2131230758;
            action_image = 2131230761;
            action_text = 2131230769;
            actions = 2131230772;
            chronometer = 2131230809;
            icon = 2131230890;
            info = 2131230951;
            line1 = 2131230968;
            line3 = 2131230969;
            notification_background = 2131231026;
            notification_main_column = 2131231027;
            notification_main_column_container = 2131231028;
            right_icon = 2131231065;
            right_side = 2131231066;
            tag_transition_group = 2131231115;
            text = 2131231116;
            text2 = 2131231117;
            time = 2131231123;
            title = 2131231124;
        }
    }

    /**
     * Of the twelve drawable identifiers, seven are inline constants and five are assigned in the
     * static block. Together they cover every value from 2131165453 to 2131165464 with none
     * repeated.
     */
    public static final class drawable {
        public static final int notification_action_background = 2131165453;
        public static final int notification_bg;
        public static final int notification_bg_low;
        public static final int notification_bg_low_normal = 2131165456;
        public static final int notification_bg_low_pressed = 2131165457;
        public static final int notification_bg_normal = 2131165458;
        public static final int notification_bg_normal_pressed = 2131165459;
        public static final int notification_icon_background;
        public static final int notification_template_icon_bg;
        public static final int notification_template_icon_low_bg;
        public static final int notification_tile_bg = 2131165463;
        public static final int notify_panel_notification_icon_bg = 2131165464;

        static {
            notification_bg = 2131165454;
            notification_bg_low = 2131165455;
            notification_icon_background = 2131165460;
            notification_template_icon_bg = 2131165461;
            notification_template_icon_low_bg = 2131165462;
        }
    }

    /**
     * Of the twenty dimension identifiers, the five compat_ values are consecutive from
     * 2131100401. The fifteen notification_ values run consecutively from 2131100460 to
     * 2131100474, split between inline constants and static-block assignments.
     */
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131100401;
        public static final int compat_button_inset_vertical_material = 2131100402;
        public static final int compat_button_padding_horizontal_material = 2131100403;
        public static final int compat_button_padding_vertical_material = 2131100404;
        public static final int compat_control_corner_material = 2131100405;
        public static final int notification_action_icon_size = 2131100460;
        public static final int notification_action_text_size = 2131100461;
        public static final int notification_big_circle_margin;
        public static final int notification_content_margin_start = 2131100463;
        public static final int notification_large_icon_height = 2131100464;
        public static final int notification_large_icon_width;
        public static final int notification_main_column_padding_top = 2131100466;
        public static final int notification_media_narrow_margin = 2131100467;
        public static final int notification_right_icon_size;
        public static final int notification_right_side_padding_top = 2131100469;
        public static final int notification_small_icon_background_padding;
        public static final int notification_small_icon_size_as_large;
        public static final int notification_subtext_size;
        public static final int notification_top_pad;
        public static final int notification_top_pad_large_text;

        static {
            notification_big_circle_margin = 2131100462;
            notification_large_icon_width = 2131100465;
            notification_right_icon_size = 2131100468;
            notification_small_icon_background_padding = 2131100470;
            notification_small_icon_size_as_large = 2131100471;
            notification_subtext_size = 2131100472;
            notification_top_pad = 2131100473;
            notification_top_pad_large_text = 2131100474;
        }
    }

    /**
     * Only notification_action_color_filter is set in the static block. The other three color
     * identifiers are inline constants.
     */
    public static final class color {
        public static final int notification_action_color_filter;
        public static final int notification_icon_bg_color = 2131034247;
        public static final int ripple_material_light = 2131034262;
        public static final int secondary_text_default_material_light = 2131034265;

        static {
            notification_action_color_filter = 2131034246;
        }
    }
}
