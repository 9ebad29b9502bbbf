/*
 * Common parent for every widget provider in this package. Each lifecycle callback first makes
 * sure the app-wide application instance exists, then hands off to the platform's default
 * handling. This covers a process started only for a widget, before the app has set itself up.
 * Subclasses extend onEnabled, onReceive and onUpdate by calling super first.
 */
package com.jk.fitness.widget

import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import app.weight.AppHelper
import com.jk.fitness.App
import exceptions.AppNotInitializedException

abstract class BaseWidgetProvider : AppWidgetProvider() {


	override fun onEnabled(context: Context?) {
		// A null context skips setup but still reaches the default handling.
		context?.let { initApplication(it) }
		super.onEnabled(context)
	}

	/**
	 * Declared final, so subclasses cannot add their own teardown here; onRestored is final for
	 * the same reason.
	 */
	final override fun onDisabled(context: Context?) {
		context?.let { initApplication(it) }
		super.onDisabled(context)

	}
	override fun onReceive(context: Context, intent: Intent) {
		initApplication(context)
		super.onReceive(context, intent)
	}

	override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
		context?.let { initApplication(it) }
		super.onDeleted(context, appWidgetIds)

	}

	final override fun onRestored(context: Context?, oldWidgetIds: IntArray?, newWidgetIds: IntArray?) {
		context?.let { initApplication(it) }
		super.onRestored(context, oldWidgetIds, newWidgetIds)

	}

	override fun onUpdate(
		context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray?
	) {
		initApplication(context)
		super.onUpdate(context, appWidgetManager, appWidgetIds)
	}

	companion object{
		// 应用未初始化时（如仅由widget唤起进程）用applicationContext补上
		fun initApplication(context: Context) {
			// getApplication throwing AppNotInitializedException is the signal that no instance is
			// stored yet. Any other exception passes through to the caller.
			try {
				AppHelper.getApplication()
			}catch (e: AppNotInitializedException){
				App.instance = context.applicationContext as Application
			}
		}
	}

}
