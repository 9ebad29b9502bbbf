/*
 * Provider for the small fasting widget. When the first instance is placed, it reports the
 * widget's localized name. On each update, every listed widget id gets freshly built views. The
 * builder takes only the context, so all ids get the same content.
 */
package com.jk.fitness.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.util.Log
import app.meltato.BodyComposition
import app.i18n.LocalizedText
import app.widget.FastingWidgetViews

class FastingWidgetSmallProvider : BaseWidgetProvider() {
	companion object{
		/**
		 * widget识别码
		 */
		const val widgetCode = 0
	}


	override fun onEnabled(context: Context?) {
		super.onEnabled(context)
		Log.i("FastingWidget", "onEnabled")

		BodyComposition.notifyWidgetAdded(LocalizedText.getString("widget_fasting", "断食器"))
	}

	override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray?) {
		super.onUpdate(context, appWidgetManager, appWidgetIds)
		Log.i("FastingWidget", "onUpdate => ")

		appWidgetIds?.forEach { widgetId ->
			// 1、获取widget实例
			val view = FastingWidgetViews.buildViews(context)
			// 2、更新
			AppWidgetManager.getInstance(context).updateAppWidget(widgetId, view)
		}
	}


}
