package com.valtavo.fastestvpnservice.customItems

import androidx.compose.runtime.Composable

/**
 * Empty composable content.
 */
internal val CountryItemLambda2: @Composable () -> Unit = {}
