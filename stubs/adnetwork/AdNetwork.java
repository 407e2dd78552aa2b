// Stand-in for the ad network: no ad SDK. A blank banner view, and a full-screen ad that only logs.
package adnetwork;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

public class AdNetwork {
    public static View banner(Context ctx) {
        View banner = new View(ctx);
        banner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (50 * ctx.getResources().getDisplayMetrics().density)));
        return banner;
    }

    public static void showFullScreenAd(Context ctx) {
        Log.i("AdNetwork", "a full-screen ad would show now");
    }
}
