/*
 * Provider for a quick water-logging widget. Tapping the plus button sends an "add_water"
 * broadcast. That broadcast adds the current time in milliseconds to a comma-separated list kept
 * in settings and then refreshes all water widgets. Regular updates rebuild the views for each
 * listed widget id.
 */
package com.jk.fitness.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.util.Log
import app.meltato.BodyComposition
import app.i18n.LocalizedText
import app.widget.AddWaterWidgetViews
import fitnessdata.FitnessSettings

class AddWaterProvider : BaseWidgetProvider() {
	companion object{
		/**
		 * widget识别码
		 */
		const val widgetCode = 0


	}
	override fun onEnabled(context: Context?) {
		super.onEnabled(context)
		Log.i("AddWaterProvider", "onEnabled")

		BodyComposition.notifyWidgetAdded(LocalizedText.getString("widget_quick_water", "快捷喝水记录"))
	}

	override fun onReceive(context: Context, intent: Intent) {
		// Runs first so the base class sets up the application before settings are read, and so
		// standard widget broadcasts still reach onUpdate and the other hooks.
		super.onReceive(context, intent)
		if("add_water" == intent.action){
			Log.i("AddWaterProvider", "点击了+号")

			// 添加饮水数据
			var dataCache: String? = FitnessSettings.getInstance().getString("drinkAddStr")
			val data: String = System.currentTimeMillis().toString()
			// Example: a stored "100,200" with now = 300 becomes "100,200,300". An empty store
			// becomes just "300", so no leading comma appears.
			dataCache = if (dataCache!!.isNotEmpty()) "$dataCache,$data" else data
			FitnessSettings.getInstance().putString("drinkAddStr", dataCache)


			AddWaterWidgetViews.updateAll()
		}
	}

	override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray?) {
		super.onUpdate(context, appWidgetManager, appWidgetIds)
		Log.i("AddWaterProvider", "onUpdate => ")

		appWidgetIds?.forEach { widgetId ->
			// 1、获取widget实例
			val views = AddWaterWidgetViews.buildViews(context)
			// 2、更新
			AppWidgetManager.getInstance(context).updateAppWidget(widgetId, views)
		}
	}
}
