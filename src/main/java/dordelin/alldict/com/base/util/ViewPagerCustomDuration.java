/*
 * Changes how long ViewPager page scrolls take by using reflection to overwrite ViewPager's
 * private mScroller with a Scroller that multiplies every requested duration by a factor. Both
 * constructors do the swap after ViewPager's own setup. The new scroller reuses ViewPager's static
 * sInterpolator, so only the timing changes, not the easing. setScrollDurationFactor passes the
 * factor on to that scroller.
 */
package dordelin.alldict.com.base.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A ViewPager whose page scroll takes setScrollDurationFactor times as long. Its own scroller is
 * put in place of ViewPager's private "mScroller".
 */
public class ViewPagerCustomDuration extends ViewPager {

    /**
     * Set only when the reflective swap succeeds; otherwise it stays null.
     */
    private ScrollerCustomDuration scroller = null;

    public ViewPagerCustomDuration(Context context) {
        super(context);
        postInitViewPager();
    }

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    private void postInitViewPager() {
        try {
            // sInterpolator is static, so get(null) reads it without an instance.
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolator.get(null));
            // ViewPager creates mScroller while it is being constructed, so this swap must come
            // after super(...). From here on, its smooth scrolls go through this scroller's
            // startScroll.
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            // If any reflection step fails, the error is only logged and the pager keeps its
            // default scroller.
            e.printStackTrace();
        }
    }

    public void setScrollDurationFactor(double scrollFactor) {
        scroller.setScrollDurationFactor(scrollFactor);
    }

    /**
     * Multiplies the duration of every scroll the pager starts.
     */
    private static class ScrollerCustomDuration extends Scroller {

        private double scrollFactor = 1;

        ScrollerCustomDuration(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        void setScrollDurationFactor(double scrollFactor) {
            this.scrollFactor = scrollFactor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Example: with factor 2, a requested 250 ms becomes 500 ms. The cast truncates, so
            // 0.5 × 251 gives 125. The default factor of 1 leaves durations unchanged.
            super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
        }
    }
}
