package com.valtavo.fastestvpnservice.screensTV

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.valtavo.fastestvpnservice.R
import com.valtavo.fastestvpnservice.utils.isTablet

/**
 * Draws a transparent row with a world icon, the "See All Locations" label and a trailing arrow,
 * all centred vertically.
 */
@Composable
fun BoxScope.AddRowSelectServerTV(navHostController: NavHostController, isTablet: Boolean) {
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp)
            .background(Color.Transparent),
        Arrangement.Start,
        Alignment.CenterVertically
    )
    {

        Surface(modifier = Modifier.padding(start = 0.dp), color = Color.Transparent) {

            Image(

                painter = painterResource(id = R.drawable.worldmap3x),
                contentDescription = "World",
                modifier = Modifier
                    .padding(start = 0.dp)
                    .size(30.dp)
                    .weight(1F)
            )
        }

        Surface(modifier = Modifier.padding(start = 0.dp), color = Color.Transparent) {

            // The label may wrap to at most two lines; its font size comes from isTablet() in
            // utils, 20.sp when it returns true and 16.sp otherwise.
            Text(
                text = "See All Locations",
                modifier = Modifier
                    .padding(start = 12.dp, end = 0.dp)
                    .weight(1F),
                color = MaterialTheme.colorScheme.primary,
                maxLines = 2,
                style = MaterialTheme.typography.labelMedium.copy(
                    fontSize = if (isTablet()) {
                        20.sp
                    } else {
                        16.sp
                    }
                )
            )
        }

        // This weighted spacer takes all free width, so the arrow is pushed to the row's end edge
        // whatever the label's length.
        Spacer(modifier = Modifier.weight(1F))
        // The 15.dp start padding keeps the arrow from touching the spacer-filled gap.
        Surface(modifier = Modifier.padding(start = 15.dp), color = Color.Transparent) {

            Image(
                painter = painterResource(id = R.drawable.frontarrow3x),
                contentDescription = "Front_Arrow",
                modifier = Modifier
                    .padding(start = 0.dp, end = 5.dp)
                    .size(width = 10.dp, height = 18.dp)
                    .weight(1F),
                colorFilter = ColorFilter.tint(colorResource(id = R.color.dark_blue_gray_text))
            )
        }


    }


}

/**
 * Text is drawn with the given color and style, plus 5.dp of top padding inside the column.
 */
@Composable
fun ColumnScope.AddText(text: String, size: TextUnit, color: Color, style: TextStyle) {

    Text(
        text = text,
        modifier = Modifier.padding(top = 5.dp),
        color = color,
        style = style
    )
}
