package com.valtavo.fastestvpnservice.screensTV

import android.content.Context
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.livedata.observeAsState
import androidx.navigation.NavHostController
import com.valtavo.fastestvpnservice.R
import com.valtavo.fastestvpnservice.constants.smartConnect
import com.valtavo.fastestvpnservice.helpers.BasePreferenceHelper
import com.valtavo.fastestvpnservice.ui.theme.customTypography
import com.valtavo.fastestvpnservice.utils.Utils
import com.valtavo.fastestvpnservice.viewmodels.HomeViewModel

// The smart server row of the TV home screen. ColumnText is declared elsewhere in this file.
@Composable
fun BoxScope.AddRowSmartTV(
    navHostController: NavHostController,
    basePreferenceHelper: BasePreferenceHelper,
    context: Context,
    isTablet: Boolean,
    focusRequester2: FocusRequester,
    homeViewModel: HomeViewModel
) {

    val smartServer = basePreferenceHelper.smartServerObject
    var recommended = basePreferenceHelper.recommendedServerObject
    val trustedServerObject = basePreferenceHelper.connectedServer
    val smartServerObject = basePreferenceHelper.smartServerObject
    val ipinfo = basePreferenceHelper.ipinfo
    val smartList = basePreferenceHelper.smartList
    val value = basePreferenceHelper.recommendedServerObject
    val currentSmartServer = basePreferenceHelper.smartServerObject
    // This is remembered across recompositions and is set only by the focus callback. It switches
    // the Change text to the primary color while focused.
    var isButtonFocused by remember { mutableStateOf(false) }


    Log.d("smartLocationList","Home:: server = ${value?.server_name}")

    // This is the default flag, and it is kept when smartList matches no smartConnect entry. A
    // result of 0 hides the flag, because the Icon below is only drawn when drawable is not 0.
    var drawable = Utils.getDrawable(context,value?.iso)


    // The flag and the server name are picked together according to which smartConnect entry the
    // saved smartList equals. Each branch falls back to the recommended server when its preferred
    // object is null. If no entry matches, the recommended server is named and the flag from the
    // default above is kept.
    if(smartList == smartConnect[0]){
        drawable = Utils.getDrawable(context,recommended?.iso)
    }
    else if(smartList == smartConnect[1]){
        drawable = Utils.getDrawable(context,trustedServerObject?.iso ?: recommended?.iso)
        // This follows the same fallback as the flag line above, so the name shown always belongs
        // to the same server as the flag.
        recommended = trustedServerObject ?: recommended
    }
    else if(smartList == smartConnect[2])
    {
        drawable = Utils.getDrawable(context,smartServerObject?.iso ?: recommended?.iso)
        recommended = smartServerObject ?: recommended
    }
    else {
        recommended = value
    }


    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp, vertical = 5.dp)
            .background(Color.Transparent),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {


        Surface(
            modifier = Modifier.padding(start = 0.dp), // Optional padding for spacing
            color = Color.Transparent
        ) {

            // country flag of the shown server
            if (drawable != 0) {
                Icon(
                    painter = painterResource(drawable),
                    contentDescription = "Country Logo",
                    modifier = Modifier
                        .padding(start = 0.dp) // Padding around the icon
                        .size(30.dp) // Set icon size to 30.dp x 30.dp
                        .weight(weight = 1f, fill = false) // Allow the icon to resize within the row
                        .clip(CircleShape)
                        .border(
                            width = 1.dp,
                            color = colorResource(R.color.gray_opac_04),
                            shape = CircleShape
                        )
                        .paint(
                            painterResource(id = drawable),
                            contentScale = ContentScale.FillBounds
                        ),
                    tint = Color.Unspecified // Retain the original colors of the drawable,
                )
            }

        }

        // Space between the icon and the text
        Column(
            modifier = Modifier.padding(start = 12.dp), // Add spacing between the elements
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ColumnText(
                smartList,
                MaterialTheme.colorScheme.surfaceContainerLow,
                12.sp,
                MaterialTheme.typography.customTypography.headlineSmall.copy(
                    fontSize = 16.sp // Set font size to 16sp
                )
            )
            // If no server object is available, toString on the null name shows the text "null".
            ColumnText(
                recommended?.server_name.toString(),
                MaterialTheme.colorScheme.primary,
                16.sp,
                MaterialTheme.typography.labelMedium.copy(
                    fontSize = 16.sp // Set font size to 16sp
                )
            )
        }

        // Pushing the Change button to the end
        Spacer(Modifier.weight(1f)) // This ensures the Change button goes to the end

        Surface(
            modifier = Modifier.padding(start = 15.dp), // Optional padding for spacing
            color = Color.Transparent,
        ) {
            val isConnected = homeViewModel.isConnect().observeAsState().value
            val connectState = basePreferenceHelper.connectState
            // Navigation runs from the clickable modifier, and the onClick of ClickableText is
            // empty. Moving the navigate call into onClick would change which handler fires on a
            // D-pad select.
            ClickableText(
                text = AnnotatedString("Change"),
                modifier = Modifier
                    .onKeyEvent { false }
                    .focusRequester(focusRequester2)
                    .onFocusChanged { focusState ->
                        isButtonFocused = focusState.hasFocus
                    }
                    .clickable {
                        navHostController.navigate(Routes.ServertV.route)
                    }
                    .focusable(),
                style = MaterialTheme.typography.customTypography.headlineMedium.copy(
                    color = if(isButtonFocused && connectState == 2) MaterialTheme.colorScheme.primary
                    else if(isButtonFocused) MaterialTheme.colorScheme.primary
                    else MaterialTheme.colorScheme.surfaceContainerLow,
                    fontSize = 18.sp

                ),
                onClick = { }
            )
        }


    }
}
