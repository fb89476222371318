package com.talmelia.urlshortener;

public final class R {
    private R() {
    }//end constructor

    public static final class string {
        public static final int app_name = 2131755036;

        private string() {
        }
    }
}
