/*
 * Keeps home-screen widgets in step with their chosen accounts: deleting widgets drops each one's
 * stored account through WidgetUtils, and an update rebuilds the views of every listed widget and
 * pushes them to the AppWidgetManager.
 */
package com.valnorel.android.ui;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import valnorel.WidgetUtils;

public class ValnorelWidgetProvider extends AppWidgetProvider {

    @Override
    public void onDeleted(final Context context, final int[] appWidgetIds) {

        for (int appWidgetId : appWidgetIds) {
            WidgetUtils.removeWidgetAccount(context, appWidgetId);
        }

        // Per-widget cleanup runs first, then the base handling.
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for(int appWidgetId : appWidgetIds){
            RemoteViews views = WidgetUtils.buildRemoteViews(context, appWidgetId);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
