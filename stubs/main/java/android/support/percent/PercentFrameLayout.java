/*
 * A plain FrameLayout, without the library's percent sizing.
 */
package android.support.percent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the support library's PercentFrameLayout, whose AAR can't go on Maven's class
 * path. The app only looks it up and sets its visibility, so a plain FrameLayout serves.
 */
public class PercentFrameLayout extends FrameLayout {

    public PercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
