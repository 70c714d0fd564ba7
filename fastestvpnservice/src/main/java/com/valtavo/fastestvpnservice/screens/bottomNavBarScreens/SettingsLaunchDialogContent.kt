/*
 * Places LaunchDialog inside the receiving column and gives it a dismiss callback that sets
 * isLaunched to false, so the caller stops showing the dialog.
 */
package com.valtavo.fastestvpnservice.screens.bottomNavBarScreens

import android.content.Context

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun ColumnScope.SettingsLaunchDialogContent(isLaunched: MutableState<Boolean>, context: Context, activity: ComponentActivity) { LaunchDialog(this, SettingsLaunchDismissNestedAction(isLaunched), context, activity) }
