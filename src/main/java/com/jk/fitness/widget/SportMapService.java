/*
 * Supplies the widget's collection factory: each request builds a new ConfigSource and gives it
 * the application context.
 */
package com.jk.fitness.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;

import factory.ConfigSource;

public class SportMapService extends RemoteViewsService {

    @Override
    public final RemoteViewsFactory onGetViewFactory(Intent intent) {
        Context context = this.getApplicationContext();
        ConfigSource listLogic = new ConfigSource();
        listLogic.context = context;
        return listLogic;
    }
}
