package com.valtavo.fastestvpnservice.customItems

import androidx.compose.runtime.Composable

/**
 * Empty composable content.
 */
internal val ServerItemLambda1: @Composable () -> Unit = {}
