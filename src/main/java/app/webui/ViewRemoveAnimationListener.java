/*
 * When the animation ends, it removes the panel from the host, passes the stored tag to b on the
 * host's i field, and clears the host's f_2 flag. The view is removed before the tag is handed on.
 */
package app.webui;

import android.view.animation.Animation;

import com.alipay.sdk.m.x.d;
import com.alipay.sdk.m.x.e;

public final class ViewRemoveAnimationListener extends EmptyAnimationListener {

    public final d host;
    public final String tag;
    public final e view;

    public ViewRemoveAnimationListener(d host, e view, String tag) {
        this.host = host;
        this.view = view;
        this.tag = tag;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        e panel = view;
        d owner = host;
        owner.removeView(panel);
        owner.i.b(tag);
        owner.f_2 = false;
    }
}
