package com.cyvonia.cta;

/**
 * Resource ids kept as plain ints, grouped by resource type like an R class. The fields are not
 * final, so callers read them at runtime rather than inlining the numbers.
 */
public final class R {
    public static final class drawable {
        public static int user_statement_icon1 = 2131232132;

        /**
         * Private constructors keep these holders from being instantiated.
         */
        private drawable() {
        }
    }

    public static final class id {
        public static int agreement = 2131296360;
        public static int imageView = 2131296929;
        public static int statement = 2131297452;

        private id() {
        }
    }

    public static final class layout {
        public static int item_cta_statement_custom_layout = 2131493180;

        private layout() {
        }
    }

    public static final class string {
        public static int cta_agree_and_use = 2131886428;
        public static int cta_disclaimer_content = 2131886429;
        public static int cta_guidance_content = 2131886430;
        public static int cta_not_agree = 2131886431;
        public static int cta_privacy_policy = 2131886432;
        public static int cta_user_agreement = 2131886433;
        public static int cta_welcome_to_use = 2131886435;

        private string() {
        }
    }
}
