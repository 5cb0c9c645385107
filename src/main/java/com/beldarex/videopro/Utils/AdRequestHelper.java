package com.beldarex.videopro.Utils;

import android.content.Context;
import android.os.Bundle;

/**
 * The extras bundle that each ad request hands the AdMob adapter: it asks for non-personalised ads.
 */
public final class AdRequestHelper {
    private static Bundle networkExtras;

    /** Builds the extras once and keeps them for getNetworkExtras. */
    public static void init(Context context) {
        networkExtras = buildAdExtras(context);
    }

    public static Bundle getNetworkExtras(Context context) {
        return networkExtras;
    }

    public static Bundle buildAdExtras(Context context) {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }
}
