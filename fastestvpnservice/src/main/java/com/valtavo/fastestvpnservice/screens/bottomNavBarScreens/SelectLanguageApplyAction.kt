/*
 * Returns a click action for a chosen language. On Android 13 (API 33, TIRAMISU) and later, it
 * sets the app's own locale through LocaleManager from that language's code, then closes the
 * language sheet.
 */
package com.valtavo.fastestvpnservice.screens.bottomNavBarScreens

import android.app.LocaleManager
import android.content.Context
import android.os.Build
import android.os.LocaleList

import androidx.compose.runtime.MutableState

import com.valtavo.fastestvpnservice.beans.Language
import com.valtavo.fastestvpnservice.beans.languages

fun SelectLanguageApplyAction(language: Language, context: Context, isLanguageSheetOpen: MutableState<Boolean>): () -> Unit = {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // Only names equal to one of the first four entries of languages get a locale, and all
        // four branches do the same thing; any other name just closes the sheet.
        when (language.name) {
            languages[0].name -> context.getSystemService(LocaleManager::class.java).applicationLocales = LocaleList.forLanguageTags(language.code)
            languages[1].name -> context.getSystemService(LocaleManager::class.java).applicationLocales = LocaleList.forLanguageTags(language.code)
            languages[2].name -> context.getSystemService(LocaleManager::class.java).applicationLocales = LocaleList.forLanguageTags(language.code)
            languages[3].name -> context.getSystemService(LocaleManager::class.java).applicationLocales = LocaleList.forLanguageTags(language.code)
        }
    }
    isLanguageSheetOpen.value = false
}
