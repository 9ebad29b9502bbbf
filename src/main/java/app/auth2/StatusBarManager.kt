package app.auth2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import authui.getString
import authui.parseColor

/**
 * Colours the status bar of the number-auth SDK's own pages (its activities under
 * `com.mobile.auth.gatewayauth`) from the last UI config: `statusBarColor`, else `navColor`.
 */
object StatusBarManager : Application.ActivityLifecycleCallbacks {
  /** The application these callbacks are registered with. */
  var application: Application? = null

  private var config: Map<*, *>? = null

  fun configure(cfg: Map<*, *>?) {
    config = cfg
  }

  @Suppress("DEPRECATION")
  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    val cfg = config ?: return
    if (!activity.javaClass.name.startsWith("com.mobile.auth.gatewayauth.")) return
    val color = parseColor(getString("statusBarColor", cfg)) ?: parseColor(getString("navColor", cfg))
    if (color != null) {
      activity.window.statusBarColor = color
    }
  }

  override fun onActivityStarted(activity: Activity) {}

  override fun onActivityResumed(activity: Activity) {}

  override fun onActivityPaused(activity: Activity) {}

  override fun onActivityStopped(activity: Activity) {}

  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

  override fun onActivityDestroyed(activity: Activity) {}
}
