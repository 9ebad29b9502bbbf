/*
 * Provider for a calorie heat-map widget whose grid is filled by a collection adapter. Each update
 * builds views for that specific widget id and pushes them. It then tells the manager that the
 * grid's data changed, so the items reload as well as the outer layout. The first placement
 * reports the widget's localized name.
 */
package com.jk.fitness.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.util.Log
import app.meltato.BodyComposition
import app.i18n.LocalizedText
import app.widget.CalorieMapWidgetViews
import com.jk.fitness.R

class CalorieMapProvider : BaseWidgetProvider() {
	companion object{
		/**
		 * widget识别码
		 */
		const val widgetCode = -1822669248


	}
	override fun onEnabled(context: Context?) {
		super.onEnabled(context)
		Log.i("CalorieMapProvider", "onEnabled")

		BodyComposition.notifyWidgetAdded(LocalizedText.getString("widget_calorie_map", "热量热力图"))
	}

	override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray?) {
		super.onUpdate(context, appWidgetManager, appWidgetIds)
		Log.i("CalorieMapProvider", "onUpdate => ")

		appWidgetIds?.forEach { widgetId ->
			// 1、获取widget实例
			val view = CalorieMapWidgetViews.buildViews(context,widgetId)
			// 2、更新
			appWidgetManager.updateAppWidget(widgetId, view)
			// Comes after updateAppWidget, so the data refresh is requested on the grid of the
			// views that were just set.
			appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.gridView)
		}
	}
}
