/*
 * A RelativeLayout that paints up to two bitmaps beneath its children once ready is set, and fires
 * AdViewListener.onFirstLayout once per view instance. The image fields and the flag are public
 * and set by callers; nothing here loads images.
 */
package org.valmedex.interstitial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.RelativeLayout;

/**
 * The frame an ad is shown in. Once ready it draws the first image over its whole area and the
 * second over its padded area, behind its children; its first layout tells the listener.
 */
public class AdDisplayView extends RelativeLayout {
    public Bitmap firstImage;
    public Bitmap secondImage;
    public boolean ready;
    public AdViewListener listener;
    private boolean laidOut;

    public AdDisplayView(Context context) {
        super(context);
        // ViewGroups skip onDraw by default, so without this the images would never be painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (ready) {
            if (firstImage != null) {
                // A null source rect draws the whole bitmap, scaled to fill the destination rect.
                canvas.drawBitmap(firstImage, null, new Rect(0, 0, getWidth(), getHeight()), null);
            }
            if (secondImage != null) {
                canvas.drawBitmap(secondImage, null, new Rect(getPaddingLeft(), getPaddingTop(),
                        getWidth() - getPaddingRight(), getHeight() - getPaddingBottom()), null);
            }
        }
        // Drawing the images before calling super keeps them under anything the base class paints.
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // laidOut limits the listener to the first layout pass, although layout reruns on size
        // changes. If the listener is still null at that pass, the one notification is used up.
        if (!laidOut) {
            laidOut = true;
            if (listener != null) {
                listener.onFirstLayout();
            }
        }
    }
}
