/*
 * Provider for the medium "today's diet analysis" widget. When the first instance is placed, it
 * reports the widget's localized name. Each update builds views with the flag set to true and
 * applies them to every listed widget id. The base class runs application setup before either
 * hook.
 */
package com.jk.fitness.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.util.Log
import app.meltato.BodyComposition
import app.i18n.LocalizedText
import app.widget.TodayWidgetViews

class TodayWidgetMediumProvider : BaseWidgetProvider() {
	
	companion object{
		const val widgetCode = 0
	}

	override fun onEnabled(context: Context?) {
		super.onEnabled(context)
		Log.i("Medium", "onEnabled")

		BodyComposition.notifyWidgetAdded(LocalizedText.getString("widget_today_analysis", "今日饮食分析"))
	}

	override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray?) {
		super.onUpdate(context, appWidgetManager, appWidgetIds)
		Log.i("Medium", "onUpdate => ")

		appWidgetIds?.forEach { widgetId ->
			// 1、获取widget实例
			val views = TodayWidgetViews.buildViews(context,true)
			// 2、更新
			AppWidgetManager.getInstance(context).updateAppWidget(widgetId, views)
		}
	}

}
