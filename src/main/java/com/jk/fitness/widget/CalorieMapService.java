/*
 * Supplies the widget's collection factory: a new CalorieMapFactory given empty intake and consume
 * arrays, a goal of 1500 and the application context.
 */
package com.jk.fitness.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;

import factory.CalorieMapFactory;

public class CalorieMapService extends RemoteViewsService {

    @Override
    public final RemoteViewsFactory onGetViewFactory(Intent intent) {
        Context context = this.getApplicationContext();
        CalorieMapFactory viewFactory = new CalorieMapFactory();
        viewFactory.intakeArr = new float[0];
        viewFactory.consumeArr = new float[0];
        viewFactory.calorieGoal = 1500.0F;
        viewFactory.context = context;
        return viewFactory;
    }
}
