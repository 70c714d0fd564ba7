/*
 * Draws the widget's one line of text from the stored sign-in state and account email. It does
 * this on the system's regular updates and again whenever the app broadcasts ACTION_LOGOUT, which
 * redraws every placed instance of this widget.
 */
package com.valtavo.fastestvpnservice.widgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.valtavo.fastestvpnservice.R
import com.valtavo.fastestvpnservice.helpers.BasePreferenceHelper

/** A home-screen widget showing whether the user is signed in; the app tells it of a logout. */
class SimpleAppWidget : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val views = RemoteViews(context.packageName, R.layout.simple_app_widget)
        val helper = BasePreferenceHelper(context)
        // A signed-in user with no stored email still sees the prefix, followed by an empty
        // address.
        views.setTextViewText(
            R.id.widget_status,
            if (helper.loggedInState) "Signed in as ${helper.user?.userinfo?.email.orEmpty()}" else "Signed out"
        )
        appWidgetManager.updateAppWidget(appWidgetIds, views)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The base class still handles the system's own update and delete actions.
        super.onReceive(context, intent)
        if (intent.action == ACTION_LOGOUT) {
            val manager = AppWidgetManager.getInstance(context)
            // The broadcast carries no widget ids, so all ids of this provider are looked up and
            // redrawn from the current preferences.
            onUpdate(context, manager, manager.getAppWidgetIds(ComponentName(context, SimpleAppWidget::class.java)))
        }
    }

    companion object {
        const val ACTION_LOGOUT = "ACTION_LOGOUT"
    }
}
