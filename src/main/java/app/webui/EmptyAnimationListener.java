/*
 * Base animation listener whose start and repeat callbacks are final no-ops, leaving subclasses to
 * implement only onAnimationEnd.
 */
package app.webui;

import android.view.animation.Animation;

public abstract class EmptyAnimationListener implements Animation.AnimationListener {

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
