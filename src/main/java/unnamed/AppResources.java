/*
 * Holds integer resource identifiers grouped by kind in nested classes: attribute ids, dimension
 * ids, view ids, and styleable arrays with their index constants. The classes hold only constants
 * and share no state. Each Styleable array pairs with the constants named after it, whose value is
 * a position in that array, so a value is read by taking an array and then one of its index
 * constants.
 */
package unnamed;

public final class AppResources {
    /**
     * Several of these attribute ids reappear as entries of the Styleable arrays below, so a value
     * changed here and not there leaves the two out of step.
     */
    public static final class Attr {
        public static final int alpha = 2130903082;
        public static final int font = 2130903173;
        public static final int fontProviderAuthority = 2130903175;
        public static final int fontProviderCerts = 2130903176;
        public static final int fontProviderFetchStrategy = 2130903177;
        public static final int fontProviderFetchTimeout = 2130903178;
        public static final int fontProviderPackage = 2130903179;
        public static final int fontProviderQuery = 2130903180;
        public static final int fontStyle = 2130903181;
        public static final int fontVariationSettings = 2130903182;
        public static final int fontWeight = 2130903183;
        public static final int ttcIndex = 2130903331;
    }

    /**
     * The compat_ entries run without gaps from 2131099731 to 2131099737, and the notification_
     * entries from 2131099751 to 2131099765.
     */
    public static final class Dimen {
        public static final int compat_button_inset_horizontal_material = 2131099731;
        public static final int compat_button_inset_vertical_material = 2131099732;
        public static final int compat_button_padding_horizontal_material = 2131099733;
        public static final int compat_button_padding_vertical_material = 2131099734;
        public static final int compat_control_corner_material = 2131099735;
        public static final int compat_notification_large_icon_max_height = 2131099736;
        public static final int compat_notification_large_icon_max_width = 2131099737;
        public static final int notification_action_icon_size = 2131099751;
        public static final int notification_action_text_size = 2131099752;
        public static final int notification_big_circle_margin = 2131099753;
        public static final int notification_content_margin_start = 2131099754;
        public static final int notification_large_icon_height = 2131099755;
        public static final int notification_large_icon_width = 2131099756;
        public static final int notification_main_column_padding_top = 2131099757;
        public static final int notification_media_narrow_margin = 2131099758;
        public static final int notification_right_icon_size = 2131099759;
        public static final int notification_right_side_padding_top = 2131099760;
        public static final int notification_small_icon_background_padding = 2131099761;
        public static final int notification_small_icon_size_as_large = 2131099762;
        public static final int notification_subtext_size = 2131099763;
        public static final int notification_top_pad = 2131099764;
        public static final int notification_top_pad_large_text = 2131099765;
    }

    /**
     * View ids; every value in this class is distinct, so each name maps to exactly one id.
     */
    public static final class Id {
        public static final int action_container = 2131230734;
        public static final int action_divider = 2131230736;
        public static final int action_image = 2131230737;
        public static final int action_text = 2131230743;
        public static final int actions = 2131230744;
        public static final int async = 2131230782;
        public static final int blocking = 2131230787;
        public static final int chronometer = 2131230825;
        public static final int forever = 2131230880;
        public static final int icon = 2131230903;
        public static final int icon_group = 2131230904;
        public static final int info = 2131230909;
        public static final int italic = 2131230910;
        public static final int line1 = 2131230921;
        public static final int line3 = 2131230922;
        public static final int normal = 2131231052;
        public static final int notification_background = 2131231053;
        public static final int notification_main_column = 2131231058;
        public static final int notification_main_column_container = 2131231059;
        public static final int right_icon = 2131231086;
        public static final int right_side = 2131231087;
        public static final int tag_transition_group = 2131231139;
        public static final int tag_unhandled_key_event_manager = 2131231140;
        public static final int tag_unhandled_key_listeners = 2131231141;
        public static final int text = 2131231142;
        public static final int text2 = 2131231143;
        public static final int time = 2131231148;
        public static final int title = 2131231149;
    }

    /**
     * Each int[] lists attribute ids in a fixed order, and each constant named ArrayName_attr
     * holds the position of that attribute in its array, so an array entry and its index constant
     * must change together.
     */
    public static final class Styleable {
        /**
         * Entry 2 equals Attr.alpha and is reached through ColorStateListItem_alpha = 2; entries 0
         * and 1 are not in Attr and are reached through the android_ index constants.
         */
        public static final int[] ColorStateListItem = {16843173, 16843551, 2130903082};
        public static final int ColorStateListItem_android_color = 0;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_alpha = 2;
        /**
         * These are the six Attr.fontProvider values in the order the FontFamily_ constants 0 to 5
         * give; for example FontFamily_fontProviderFetchTimeout = 3 picks 2130903178, which is
         * Attr.fontProviderFetchTimeout.
         */
        public static final int[] FontFamily = {2130903175, 2130903176, 2130903177, 2130903178, 2130903179, 2130903180};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         * Entries 0 to 4 are reached by the android_ constants, and entries 5 to 9 are Attr.font,
         * fontStyle, fontVariationSettings, fontWeight and ttcIndex. The two groups list the same
         * names in different orders, with fontWeight at 1 in one group and 8 in the other, so an
         * index from one group must not be used for the other.
         */
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903173, 2130903181, 2130903182, 2130903183, 2130903331};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        /**
         * Twelve entries, one for each GradientColor_ constant from 0 to 11; none of them is an
         * Attr value here.
         */
        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_type = 2;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        /**
         * Position 0 is read with GradientColorItem_android_color and position 1 with
         * GradientColorItem_android_offset; entry 0 is the same value as ColorStateListItem entry
         * 0.
         */
        public static final int[] GradientColorItem = {16843173, 16844052};
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
    }
}
