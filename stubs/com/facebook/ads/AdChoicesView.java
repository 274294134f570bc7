// Stand-in for Audience Network's AdChoicesView (an ad service, not rebuilt): a plain view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    /**
     * The ad and the expandable flag are ignored here, so the view draws nothing, unlike the SDK's
     * icon view.
     */
    public AdChoicesView(Context context, NativeAdBase ad, boolean expandable) {
        super(context);
    }
}
