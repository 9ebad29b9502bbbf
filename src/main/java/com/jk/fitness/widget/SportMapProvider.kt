/*
 * Provider for a sport heat-map widget with a grid backed by a collection. On each update it
 * builds views, pushes them to each listed widget id, and then marks that id's grid data as
 * changed so the grid's items are fetched again. When the first instance is placed, it reports the
 * widget's localized name.
 */
package com.jk.fitness.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.util.Log
import app.meltato.BodyComposition
import app.i18n.LocalizedText
import app.widget.SportMapWidgetViews
import com.jk.fitness.R

class SportMapProvider  : BaseWidgetProvider() {
	companion object{
		/**
		 * widget识别码
		 */
		const val widgetCode = 332941177


	}
	override fun onEnabled(context: Context?) {
		super.onEnabled(context)
		Log.i("SportMapProvider", "onEnabled")
		BodyComposition.notifyWidgetAdded(LocalizedText.getString("widget_sport_map", "运动热力图"))
	}

	override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray?) {
		super.onUpdate(context, appWidgetManager, appWidgetIds)
		Log.i("SportMapProvider", "onUpdate => ")

		appWidgetIds?.forEach { widgetId ->
			// 1、获取widget实例
			val views = SportMapWidgetViews.buildViews(context)
			// 2、更新
			AppWidgetManager.getInstance(context).updateAppWidget(widgetId, views)
			// Sent after the layout push for the same id, so the grid on the new views reloads its
			// items.
			appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.gridView)

		}
	}
}
