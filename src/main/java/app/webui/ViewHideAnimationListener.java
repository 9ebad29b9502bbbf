/*
 * When the animation ends, it calls c() on the stored e and then clears the host's f_2 flag, in
 * that order.
 */
package app.webui;

import android.view.animation.Animation;

import com.alipay.sdk.m.x.d;
import com.alipay.sdk.m.x.e;

public final class ViewHideAnimationListener extends EmptyAnimationListener {

    public final d host;
    public final e view;

    public ViewHideAnimationListener(d host, e view) {
        this.host = host;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        view.c();
        host.f_2 = false;
    }
}
