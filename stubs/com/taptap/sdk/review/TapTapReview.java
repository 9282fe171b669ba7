// Stand-in for TapTap's review page, which can't run here: it counts how often it was asked for.
package com.taptap.sdk.review;

public class TapTapReview {
    public static int opened;

    public static void openReview() {
        opened++;
    }
}
