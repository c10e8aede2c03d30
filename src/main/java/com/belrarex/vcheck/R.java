package com.belrarex.vcheck;

public final class R {
    public static final class string {
        public static final int app_name=0x7f08001a;
        public static final int vc_later=0x7f08001b;
        public static final int vc_update=0x7f08001c;
        public static final int vc_title=0x7f08001d;
        public static final int vc_msg=0x7f08001e;
    }
}
