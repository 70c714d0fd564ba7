/*
 * Holds one Typography with six app text styles, from Normal to Bold weight and 12 to 18 sp,
 * reached through the customTypography extension instead of MaterialTheme's own slots.
 */
package com.valtavo.fastestvpnservice.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Built once: every read of customTypography returns this same instance, whatever Typography it is
 * called on, and any style not listed keeps Material3's default.
 */
private val appTypography = Typography(
    displaySmall = TextStyle(fontWeight = FontWeight.SemiBold, fontSize = 18.sp),
    headlineLarge = TextStyle(fontWeight = FontWeight.Bold, fontSize = 18.sp),
    headlineMedium = TextStyle(fontWeight = FontWeight.Medium, fontSize = 16.sp),
    headlineSmall = TextStyle(fontWeight = FontWeight.Normal, fontSize = 12.sp),
    titleSmall = TextStyle(fontWeight = FontWeight.Medium, fontSize = 14.sp),
    bodyMedium = TextStyle(fontWeight = FontWeight.Normal, fontSize = 16.sp),
)

/** The app's own text styles, read as MaterialTheme.typography.customTypography. */
val Typography.customTypography: Typography
    get() = appTypography
