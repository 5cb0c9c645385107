// Stand-in for BlurView's RenderScriptBlur.
package eightbitlab.com.blurview;

import android.content.Context;

public final class RenderScriptBlur {
    public RenderScriptBlur(Context context) {
    }
}
