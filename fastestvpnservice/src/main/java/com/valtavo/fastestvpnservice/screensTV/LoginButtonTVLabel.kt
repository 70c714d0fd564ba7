/*
 * Draws the centred "Sign In" caption of a TV login button; reading the shared focus flag here
 * makes the text recompose blue while focused and white otherwise.
 */
package com.valtavo.fastestvpnservice.screensTV

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.valtavo.fastestvpnservice.R

@Composable
fun LoginButtonTVLabel(
    scope: BoxScope,
    isButtonFocused: MutableState<Boolean>,
) {
    Text(
        "Sign In",
        modifier = with(scope) {
            Modifier.background(Color.Transparent).align(Alignment.Center)
        },
        style = MaterialTheme.typography.titleMedium,
        color = if (isButtonFocused.value) colorResource(
            R.color.blue_text
        ) else colorResource(R.color.white),
    )
}
