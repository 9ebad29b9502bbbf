/*
 * Home-screen widget provider for quick calorie entry. When the first instance of this provider is
 * placed, it reports the widget's localized name. On each update it builds one views object per
 * widget id and pushes it to the widget manager, after the base class has made sure the
 * application is set up.
 */
package com.jk.fitness.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.util.Log
import app.meltato.BodyComposition
import app.i18n.LocalizedText
import app.widget.AddCalorieWidgetViews

class AddCalorieProvider : BaseWidgetProvider() {

	companion object{
		/**
		 * widget识别码
		 */
		const val widgetCode = 0
	}

	override fun onEnabled(context: Context?) {
		super.onEnabled(context)
		Log.i("AddCalorieProvider", "onEnabled")

		BodyComposition.notifyWidgetAdded(LocalizedText.getString("widget_quick_calorie", "快捷饮食记录"))
	}

	override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray?) {
		super.onUpdate(context, appWidgetManager, appWidgetIds)
		Log.i("AddCalorieProvider", "onUpdate => ")
		// A null id array skips the loop, so no widget is refreshed.
		appWidgetIds?.forEach { widgetId ->
			// 1、获取widget实例
			val views = AddCalorieWidgetViews.buildViews(context, true)
			// 2、更新
			AppWidgetManager.getInstance(context).updateAppWidget(widgetId, views)
		}
	}
}
