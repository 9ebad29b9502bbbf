/*
 * Bridges a Flutter app to PhoneNumberAuthHelper one-click login, using the method channel
 * "phone_one_click_login" plus an event channel for asynchronous results. Method calls lazily
 * create one helper through ensureHelper, which reattaches tokenListener every time. getLoginToken
 * turns the map saved by setAuthUIConfig into an AuthUIConfig before opening the auth page.
 * Asynchronous outcomes return through dispatch, which runs on the UI thread while an Activity is
 * attached. dispatch answers a waiting checkEnvAvailable result when asked to, or else sends the
 * map as an event, buffering up to 16 until Dart listens; codes 700000 and 700001 also close the
 * auth page.
 */
package com.aliyun.pnvs.phone_one_click_login

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.view.Gravity
import app.auth2.PreLoginCallback
import app.auth2.StatusBarManager
import app.auth2.TokenCallback
import authui.createCheckIcon
import authui.errorResult
import authui.getBoolean
import authui.getIntValue
import authui.getString
import authui.parseColor
import authui.parseNamedUrl
import authui.parseResult
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class PhoneOneClickLoginPlugin : FlutterPlugin, MethodCallHandler, ActivityAware,
  EventChannel.StreamHandler {
  // The MethodChannel that will the communication between Flutter and native Android
  //
  // This local reference serves to register the plugin with the Flutter Engine and unregister it
  // when the Flutter Engine is detached from the Activity
  private lateinit var channel: MethodChannel
  /**
   * Carries click events and other results that no pending call is waiting for; created in
   * onAttachedToEngine.
   */
  private lateinit var eventChannel: EventChannel
  /**
   * Preferred context for ensureHelper; null after detaching from the engine, when ensureHelper
   * falls back to the Activity's application context.
   */
  private var applicationContext: Context? = null
  /**
   * Needed to open the auth page and used by runOnMain; null between detach and reattach on
   * configuration changes, during which getLoginToken fails with no_activity.
   */
  private var activity: Activity? = null
  /**
   * Created lazily by ensureHelper and dropped on engine detach, so a later attach fetches the
   * instance again through getInstance.
   */
  private var helper: PhoneNumberAuthHelper? = null

  /** 等待回调的 MethodChannel 结果的临时引用 */
  var pendingResult: Result? = null

  /** 事件流发射器 */
  private var eventSink: EventChannel.EventSink? = null

  /** 事件流未订阅期间的缓冲队列（最多 16 条），订阅后立即 flush */
  private val pendingEvents = ArrayDeque<Map<String, Any?>>()

  /** 最近一次 [setAuthUIConfig] 的原始参数，用于构建授权页 UI 配置 */
  private var uiConfig: Map<*, *>? = null

  /**
   * One listener instance, built with a reference to this plugin, is shared by ensureHelper and
   * getLoginToken so every helper call reports to the same callback.
   */
  private val tokenListener = TokenCallback(this)

  /**
   * Moves StatusBarManager's lifecycle callbacks from any previously stored Application to the
   * current one, then opens both channels.
   */
  override fun onAttachedToEngine(binding: FlutterPluginBinding) {
    applicationContext = binding.applicationContext
    val ctx = binding.applicationContext.applicationContext
    (ctx as? Application)?.let { app ->
      if (StatusBarManager.application !== app) {
        // Runs only when the stored Application differs, so repeated engine attaches with the same
        // Application do not register the callbacks twice.
        StatusBarManager.application?.unregisterActivityLifecycleCallbacks(StatusBarManager)
        app.registerActivityLifecycleCallbacks(StatusBarManager)
        StatusBarManager.application = app
      }
    }
    channel = MethodChannel(binding.binaryMessenger, "phone_one_click_login")
    channel.setMethodCallHandler(this)
    eventChannel = EventChannel(binding.binaryMessenger, "phone_one_click_login/events")
    eventChannel.setStreamHandler(this)
  }

  /**
   * Most branches reply at once. checkEnvAvailable defers its reply to dispatch, and
   * accelerateLoginPage hands result to PreLoginCallback. Branches that call ensureHelper can
   * throw before replying when the plugin is not attached.
   */
  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "getPlatformVersion" -> result.success("Android ${Build.VERSION.RELEASE}")
      "getSdkVersion" -> result.success(PhoneNumberAuthHelper.getVersion())
      "setAuthSDKInfo" -> {
        val secret = call.argument<String>("secretInfo")
        // A blank or missing secret is rejected before ensureHelper runs, so a failed call does
        // not create the helper.
        if (secret.isNullOrBlank()) {
          result.error("invalid_argument", "secretInfo 不能为空", null)
          return
        }
        val h = ensureHelper()
        h.setAuthSDKInfo(secret)
        result.success(errorResult("setAuthSDKInfo"))
      }

      "setLoggerEnable" -> {
        // Uses the existing helper only; before any call that runs ensureHelper, logging cannot be
        // switched, yet the call still succeeds with null.
        val h = helper
        val reporter = h?.getReporter()
        if (reporter != null) {
          reporter.setLoggerEnable(call.argument<Boolean>("enable") ?: false)
        }
        result.success(null)
      }

      "checkEnvAvailable" -> {
        // The reply is sent later through dispatch. A second call before then ends the earlier
        // caller with an error and replaces the stored result.
        pendingResult?.error("superseded", "checkEnvAvailable 被新的调用取代", null)
        pendingResult = result
        // Passed unchanged to the helper; 2 is used when Dart sends no type.
        val type = call.argument<Int>("type") ?: 2
        val h = ensureHelper()
        h.checkEnvAvailable(type)
      }

      "accelerateLoginPage" -> accelerate(call, result)
      "getLoginToken" -> {
        // Checked first, so a missing Activity never creates the helper or applies the UI config.
        val act = activity
        if (act == null) {
          result.error("no_activity", "当前没有可用 Activity，无法拉起授权页", null)
          return
        }
        // Milliseconds handed to getLoginToken at the end of this branch; 5000 when absent.
        val timeout = call.argument<Int>("timeoutMs") ?: 5000

        val h = ensureHelper()
        h.setAuthListener(tokenListener)
        // The config is rebuilt from the saved map on every getLoginToken. If setAuthUIConfig was
        // never called or received a non-map, no AuthUIConfig is set here.
        uiConfig?.let { cfg ->
          StatusBarManager.configure(cfg)
          val builder = AuthUIConfig.Builder()
          // 基础导航栏
          getBoolean("navHidden", cfg)?.let { builder.setNavHidden(it) }
          parseColor(getString("navColor", cfg))?.let { builder.setNavColor(it) }
          getString("navTitle", cfg)?.let { builder.setNavText(it) }
          parseColor(getString("navTitleColor", cfg))?.let { builder.setNavTextColor(it) }
          getIntValue("navTitleSize", cfg)?.let { builder.setNavTextSize(it) }
          getBoolean("navBackHidden", cfg)?.let { builder.setNavReturnHidden(it) }
          getString("navBackImage", cfg)?.let { builder.setNavReturnImgPath(it) }
          // H5 页原生导航栏，未配置时回退到登录页导航栏配置
          val navColor = parseColor(getString("navColor", cfg))
          // Web pages opened from the auth page inherit the login nav color when webNavColor is
          // missing; the title color below falls back the same way.
          val webNavColor = parseColor(getString("webNavColor", cfg)) ?: navColor
          if (webNavColor != null) {
            builder.setWebNavColor(webNavColor)
          }
          val webNavTextColor = parseColor(getString("webNavTitleColor", cfg))
            ?: parseColor(getString("navTitleColor", cfg))
          if (webNavTextColor != null) {
            builder.setWebNavTextColor(webNavTextColor)
          }
          getIntValue("webNavTitleSize", cfg)?.let { builder.setWebNavTextSize(it) }
          // logo
          getBoolean("logoHidden", cfg)?.let { builder.setLogoHidden(it) }
          getString("logoImage", cfg)?.let { builder.setLogoImgPath(it) }
          getIntValue("logoWidth", cfg)?.let { builder.setLogoWidth(it) }
          getIntValue("logoHeight", cfg)?.let { builder.setLogoHeight(it) }
          getIntValue("logoOffsetY", cfg)?.let { builder.setLogoOffsetY(it) }
          // slogan
          getBoolean("sloganHidden", cfg)?.let { builder.setSloganHidden(it) }
          getString("sloganText", cfg)?.let { builder.setSloganText(it) }
          parseColor(getString("sloganColor", cfg))?.let { builder.setSloganTextColor(it) }
          getIntValue("sloganSize", cfg)?.let { builder.setSloganTextSizeDp(it) }
          getIntValue("sloganOffsetY", cfg)?.let { builder.setSloganOffsetY(it) }
          // number
          parseColor(getString("numberColor", cfg))?.let { builder.setNumberColor(it) }
          getIntValue("numberSize", cfg)?.let { builder.setNumberSizeDp(it) }
          getIntValue("numberOffsetY", cfg)?.let { builder.setNumFieldOffsetY(it) }
          // 登录按钮
          getString("loginBtnText", cfg)?.let { builder.setLogBtnText(it) }
          parseColor(getString("loginBtnTextColor", cfg))?.let { builder.setLogBtnTextColor(it) }
          getIntValue("loginBtnTextSize", cfg)?.let { builder.setLogBtnTextSizeDp(it) }
          // A non-blank background image wins. Only without one is loginBtnBgColor turned into a
          // state drawable, and if that color does not parse, no background is set.
          val loginBtnBgImage = getString("loginBtnBgImage", cfg)
          if (loginBtnBgImage != null && loginBtnBgImage.isNotBlank()) {
            builder.setLogBtnBackgroundPath(loginBtnBgImage)
          } else {
            parseColor(getString("loginBtnBgColor", cfg))?.let { bgColor ->
              // 用 StateListDrawable 同时绑定三态：
              //  - 可点击 = loginBtnBgColor
              //  - 不可点击 = loginBtnDisabledBgColor；缺省回退到 alpha 为 128 的 loginBtnBgColor
              //  - 按下 = loginBtnBgColor 的 RGB 各通道乘 0.85
              // 圆角半径为按钮高度的一半
              val disabledBgColor = parseColor(getString("loginBtnDisabledBgColor", cfg))
              // Uses the configured button height, or 50 dp when absent: 50 dp at density 3 gives
              // a radius of 50 × 3 / 2 = 75 px, a full pill shape.
              val btnHeightDp = (getIntValue("loginBtnHeight", cfg) ?: 50)
              // Density 3 is assumed when the Activity's resources give none.
              val density = act.resources?.displayMetrics?.density ?: 3f
              val radiusPx = btnHeightDp * density / 2f

              fun roundedFor(color: Int): GradientDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(color)
                cornerRadius = radiusPx
              }

              // Example: bgColor #FF1890FF with no disabled color gives argb(128, 24, 144, 255).
              val disabledColor = disabledBgColor
                ?: Color.argb(
                  128,
                  Color.red(bgColor),
                  Color.green(bgColor),
                  Color.blue(bgColor),
                )
              // Example: red 24, green 144 and blue 255 become 20, 122 and 216 while keeping the
              // original alpha; coerceIn keeps each channel within 0 to 255.
              val highlightedColor = Color.argb(
                Color.alpha(bgColor),
                (Color.red(bgColor) * 0.85f).toInt().coerceIn(0, 255),
                (Color.green(bgColor) * 0.85f).toInt().coerceIn(0, 255),
                (Color.blue(bgColor) * 0.85f).toInt().coerceIn(0, 255),
              )

              // StateListDrawable uses the first matching entry. The disabled state is listed
              // first so it beats pressed, and the empty state set must stay last as the
              // catch-all.
              val stateList = StateListDrawable().apply {
                addState(intArrayOf(-android.R.attr.state_enabled), roundedFor(disabledColor))
                addState(intArrayOf(android.R.attr.state_pressed), roundedFor(highlightedColor))
                addState(intArrayOf(), roundedFor(bgColor))
              }
              builder.setLogBtnBackgroundDrawable(stateList)
            }
          }
          getIntValue("loginBtnWidth", cfg)?.let { builder.setLogBtnWidth(it) }
          getIntValue("loginBtnHeight", cfg)?.let { builder.setLogBtnHeight(it) }
          getIntValue("loginBtnOffsetY", cfg)?.let { builder.setLogBtnOffsetY(it) }
          getIntValue("loginBtnMarginLR", cfg)?.let { builder.setLogBtnMarginLeftAndRight(it) }
          // 切换按钮
          getBoolean("switchHidden", cfg)?.let { builder.setSwitchAccHidden(it) }
          getString("switchText", cfg)?.let { builder.setSwitchAccText(it) }
          parseColor(getString("switchTextColor", cfg))?.let { builder.setSwitchAccTextColor(it) }
          getIntValue("switchTextSize", cfg)?.let { builder.setSwitchAccTextSize(it) }
          getIntValue("switchOffsetY", cfg)?.let { builder.setSwitchOffsetY(it) }
          // 协议
          (cfg["privacyItems"] as? List<*>)?.let { list ->
            list.getOrNull(0)?.let { parseNamedUrl(it) }?.let { builder.setAppPrivacyOne(it.first, it.second) }
            // Each of the first three privacyItems entries fills one slot. An entry that
            // parseNamedUrl cannot turn into a pair leaves its slot unset, and entries past the
            // third are ignored.
            list.getOrNull(1)?.let { parseNamedUrl(it) }?.let { builder.setAppPrivacyTwo(it.first, it.second) }
            list.getOrNull(2)?.let { parseNamedUrl(it) }?.let { builder.setAppPrivacyThree(it.first, it.second) }
          }
          run {
            val baseColor = parseColor(getString("privacyColor", cfg))
            val linkColor = parseColor(getString("privacyLinkColor", cfg))
            // When either color is given, the missing one is filled with a fixed grey or blue.
            // When neither is given, no privacy colors are set, neither on the page nor in the
            // privacy alert.
            if (baseColor != null || linkColor != null) {
              val base = baseColor ?: parseColor("#999999")!!
              val link = linkColor ?: parseColor("#1890FF")!!
              builder.setAppPrivacyColor(base, link)
              // 二次确认弹窗（PrivacyAlert）协议文字颜色与授权页协议文字颜色保持一致
              builder.setPrivacyAlertContentBaseColor(base)
              builder.setPrivacyAlertContentColor(link)
            }
          }
          getIntValue("privacyFontSize", cfg)?.let { builder.setPrivacyTextSize(it) }
          getIntValue("privacyMargin", cfg)?.let { builder.setPrivacyMargin(it) }
          getString("privacyPreText", cfg)?.let { builder.setPrivacyBefore(it) }
          getString("privacySufText", cfg)?.let { builder.setPrivacyEnd(it) }
          // 运营商协议前后缀
          getString("privacyOperatorPrefix", cfg)?.let { builder.setVendorPrivacyPrefix(it) }
          getString("privacyOperatorSuffix", cfg)?.let { builder.setVendorPrivacySuffix(it) }
          // 复选框
          getBoolean("checkboxHidden", cfg)?.let { builder.setCheckboxHidden(it) }
          (getBoolean("privacyState", cfg) ?: getBoolean("checkboxChecked", cfg))
            ?.let { builder.setPrivacyState(it) }
          val checkedImage = getString("checkboxCheckedImage", cfg)
          val uncheckedImage = getString("checkboxUncheckedImage", cfg)
          if (checkedImage != null && checkedImage.isNotBlank()) {
            builder.setCheckedImgPath(checkedImage)
          }
          if (uncheckedImage != null && uncheckedImage.isNotBlank()) {
            builder.setUncheckedImgPath(uncheckedImage)
          }
          // Icons are generated only for states without a non-blank image path, and only when
          // checkboxCheckedColor parses; the icon size defaults to 16.
          val needSvgIcons = checkedImage.isNullOrBlank() || uncheckedImage.isNullOrBlank()
          if (needSvgIcons) {
            // 未传 *Image 时：用 checkboxCheckedColor 生成选中/未选中图标
            parseColor(getString("checkboxCheckedColor", cfg))?.let { checkColor ->
              val iconSize = getIntValue("checkboxSize", cfg) ?: 16
              if (checkedImage.isNullOrBlank()) {
                builder.setCheckedImgDrawable(
                  createCheckIcon(act, checkColor, iconSize, checked = true)
                )
              }
              if (uncheckedImage.isNullOrBlank()) {
                builder.setUncheckedImgDrawable(
                  createCheckIcon(act, checkColor, iconSize, checked = false)
                )
              }
            }
          }
          // 二次确认弹窗（PrivacyAlert）
          getBoolean("privacyAlertNeedShow", cfg)?.let { builder.setPrivacyAlertIsNeedShow(it) }
          getBoolean("privacyAlertAutoLogin", cfg)?.let { builder.setPrivacyAlertIsNeedAutoLogin(it) }
          parseColor(getString("privacyAlertBackgroundColor", cfg))?.let {
            builder.setPrivacyAlertBackgroundColor(it)
          }
          // Numbers from Dart may arrive as any of these types, so each is widened to Double
          // before the float conversion; other types leave the mask alpha unset.
          val maskAlpha = when (val alpha = cfg["privacyAlertMaskAlpha"]) {
            is Double -> alpha
            is Float -> alpha.toDouble()
            is Int -> alpha.toDouble()
            is Long -> alpha.toDouble()
            else -> null
          }
          maskAlpha?.let { builder.setPrivacyAlertMaskAlpha(it.toFloat()) }
          // dialog 模式
          if (getBoolean("dialogMode", cfg) == true) {
            // Dialog size and options apply only when dialogMode is exactly true; width and height
            // fall back to 300 and 460.
            builder.setDialogWidth(getIntValue("dialogWidth", cfg) ?: 300)
            builder.setDialogHeight(getIntValue("dialogHeight", cfg) ?: 460)
            getBoolean("dialogBottom", cfg)?.let { builder.setDialogBottom(it) }
            getBoolean("tapMaskClosePage", cfg)?.let { builder.setTapAuthPageMaskClosePage(it) }
          }
          // 根布局背景图
          getString("pageBackgroundImage", cfg)?.let { builder.setPageBackgroundPath(it) }
          // 状态栏配置，未传 statusBarColor 时回退到 navColor
          val statusBarColor = parseColor(getString("statusBarColor", cfg)) ?: navColor
          if (statusBarColor != null) {
            builder.setStatusBarColor(statusBarColor)
          }
          // Falls back first to the resolved status bar color, then to webNavColor, which may
          // itself come from navColor.
          val webStatusBarColor = parseColor(getString("webStatusBarColor", cfg)) ?: statusBarColor ?: webNavColor
          if (webStatusBarColor != null) {
            builder.setWebViewStatusBarColor(webStatusBarColor)
          }
          // statusBarLight 未传时以状态栏背景亮度判定
          (
            getBoolean("statusBarLight", cfg) ?: statusBarColor
              ?.let { color ->
                // Rec. 601 亮度公式
                val luminance =
                  (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) /
                    255.0
                // Example: white gives 1.0, so true; #1890FF gives (0.299×24 + 0.587×144 +
                // 0.114×255) / 255 ≈ 0.47, so false. An explicit statusBarLight wins, and with
                // neither value setLightColor is not called.
                luminance >= 0.6
              }
            )?.let { builder.setLightColor(it) }
          getBoolean("statusBarHidden", cfg)?.let { builder.setStatusBarHidden(it) }
          // Privacy text is centered regardless of the map.
          builder.setProtocolGravity(Gravity.CENTER)
          val built = builder.create()
          h.setAuthUIConfig(built)
        }
        // 控件点击事件经事件流推送给 Flutter
        h.setUIClickListener { code, _, jsonString ->
          val parsed = parseResult(jsonString, code ?: "")
          val event = parsed.toMutableMap()
          event["code"] = code ?: parsed["code"]
          dispatch(event, false)
        }

        // The reply below is null right away; the login outcome reaches Dart later through the
        // auth listener, not through this result.
        h.getLoginToken(act, timeout)
        result.success(null)
      }

      "quitLoginPage" -> {
        // This branch and the two after it do nothing when no helper exists yet, but still reply
        // with success.
        val h = helper
        h?.quitLoginPage()
        result.success(null)
      }

      "closePrivacyAlert" -> {
        val h = helper
        h?.quitPrivacyPage()
        result.success(null)
      }

      "hideLoginLoading" -> {
        val h = helper
        h?.hideLoginLoading()
        result.success(null)
      }

      "setAuthUIConfig" -> {
        // A non-map argument stores null, removing any earlier config, so the next getLoginToken
        // applies none.
        uiConfig = call.arguments as? Map<*, *>
        StatusBarManager.configure(uiConfig)
        result.success(null)
      }

      "queryCheckBoxIsChecked" -> {
        // false when no helper exists yet.
        result.success(helper?.queryCheckBoxIsChecked() ?: false)
      }

      "getCurrentCarrierName" -> {
        // null when no helper exists yet.
        result.success(helper?.getCurrentCarrierName())
      }

      "setCheckboxChecked" -> {
        val h = helper
        if (h != null) {
          h.setProtocolChecked(call.argument<Boolean>("checked") ?: false)
        }
        result.success(null)
      }

      "clearAuthListener" -> {
        val h = helper
        h?.setAuthListener(null)
        // A waiting checkEnvAvailable caller is dropped without a reply, and later dispatch calls
        // with forResult true go to the event stream instead.
        pendingResult = null
        result.success(null)
      }

      else -> result.notImplemented()
    }
  }

  /**
   * The result is handed to PreLoginCallback together with this plugin rather than answered here;
   * the timeout defaults to 5000 ms.
   */
  private fun accelerate(call: MethodCall, result: Result) {
    val timeout = call.argument<Int>("timeoutMs") ?: 5000
    ensureHelper().accelerateLoginPage(
      timeout,
      PreLoginCallback(this, result),
    )
  }

  /**
   * Clears the listener, helper and context, so a later ensureHelper works only after a new engine
   * attach or with an attached Activity.
   */
  override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
    eventChannel.setStreamHandler(null)
    helper?.setAuthListener(null)
    helper = null
    applicationContext = null
  }

  // ActivityAware -----------------------------------------------------------------
  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  /**
   * While the Activity is gone, runOnMain runs blocks on the calling thread.
   */
  override fun onDetachedFromActivityForConfigChanges() {
    activity = null
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onDetachedFromActivity() {
    activity = null
  }

  /**
   * Buffered events are delivered oldest first.
   */
  override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
    eventSink = events
    // flush 未订阅期间的缓冲
    while (!pendingEvents.isEmpty()) {
      events?.success(pendingEvents.removeFirst())
    }
  }

  /**
   * After cancel, events are buffered again, up to 16.
   */
  override fun onCancel(arguments: Any?) {
    eventSink = null
  }

  /**
   * When forResult is true and a checkEnvAvailable result is waiting, the map becomes that reply,
   * once. Otherwise, or when nothing waits, the map goes to the event stream. In both cases code
   * 700000 or 700001 then closes the auth page.
   */
  fun dispatch(map: Map<String, Any?>, forResult: Boolean) {
    runOnMain {
      if (forResult && pendingResult != null) {
        val r = pendingResult
        pendingResult = null
        r?.success(map)
      } else {
        emitEvent(map)
      }
      releaseAuthPageIfUserLeft(map["code"])
    }
  }

  private fun emitEvent(map: Map<String, Any?>) {
    val sink = eventSink
    if (sink != null) {
      sink.success(map)
    } else if (pendingEvents.size < 16) {
      // With 16 events already queued, the new one is dropped and the older ones are kept.
      pendingEvents.addLast(map)
    }
  }

  /**
   * 返回码为 700000 或 700001（用户离开授权页）时，隐藏 loading 并退出授权页。
   */
  private fun releaseAuthPageIfUserLeft(code: Any?) {
    // toString lets both numeric and string codes match.
    val codeStr = code?.toString()
    if (codeStr == "700000" || codeStr == "700001") {
      helper?.hideLoginLoading()
      helper?.quitLoginPage()
    }
  }

  /**
   * Throws IllegalStateException when neither an engine context nor an Activity is available;
   * onMethodCall does not catch it.
   */
  private fun ensureHelper(): PhoneNumberAuthHelper {
    val ctx = applicationContext ?: activity?.applicationContext
      ?: throw IllegalStateException("Plugin 尚未附着到 Engine")
    var instance = helper
    if (instance == null) {
      // getInstance also receives tokenListener. The listener is set again below in every case,
      // because clearAuthListener and engine detach set it to null.
      instance = PhoneNumberAuthHelper.getInstance(ctx, tokenListener)
    }
    // 每次复用前都重新挂上 tokenListener
    instance.setAuthListener(tokenListener)
    helper = instance
    return instance
  }

  /**
   * 若 activity 存在则转发到 UI 线程执行，否则直接执行。
   */
  fun runOnMain(block: () -> Unit) {
    // Without an Activity the block runs on the calling thread, which need not be the main thread.
    val act = activity
    if (act != null) {
      act.runOnUiThread { block() }
    } else {
      block()
    }
  }
}
