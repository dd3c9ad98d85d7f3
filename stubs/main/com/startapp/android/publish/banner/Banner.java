/* Stand-in for the StartApp ad SDK's banner: a plain, empty layout. */
package com.startapp.android.publish.banner;

import android.content.Context;
import android.widget.RelativeLayout;

public class Banner extends RelativeLayout {
    public Banner(Context context) {
        super(context);
    }
}
