package com.valtavo.fastestvpnservice.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The roles the screens read: background (screens), primary (text and focus), onBackground (cards
 * and fields), surfaceContainerLow (labels), surfaceTint (Disconnected), surfaceContainerHigh
 * (Connected), outlineVariant (the feedback row), inverseOnSurface (a focused row), inversePrimary.
 */
val lightColors = lightColorScheme(
    background = Color(0xFFF4F6FA),
    primary = Color(0xFF1B2340),
    onBackground = Color(0xFFFFFFFF),
    surfaceContainerLow = Color(0xFF5D6680),
    surfaceTint = Color(0xFF9C2E45),
    surfaceContainerHigh = Color(0xFF1F6FD1),
    outlineVariant = Color(0xFF3A4468),
    inverseOnSurface = Color(0xFFD6E4FF),
    inversePrimary = Color(0xFF1B2340),
)

val darkColors = darkColorScheme(
    background = Color(0xFF10131F),
    primary = Color(0xFFF2F4F8),
    onBackground = Color(0xFF1E2336),
    surfaceContainerLow = Color(0xFFA9B0C6),
    surfaceTint = Color(0xFFFF8A9F),
    surfaceContainerHigh = Color(0xFF6FB1FF),
    outlineVariant = Color(0xFF2C3452),
    inverseOnSurface = Color(0xFF34406A),
    inversePrimary = Color(0xFFF2F4F8),
)

@Composable
fun AppTheme(darkTheme: Boolean, content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = if (darkTheme) darkColors else lightColors, content = content)
}
