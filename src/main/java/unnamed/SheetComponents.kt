/*
 * Shared Compose helpers for the bottom sheets, each a thin wrapper so every sheet draws on one
 * value. pxToDp reads LocalDensity, so it works only inside a composition; at density 2, 100 px
 * gives 50 dp.
 */
package unnamed

import androidx.compose.material.BottomSheetState
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp

/* The sheets' Compose pieces: background, field and text styles. */

val SheetBackground = Color(0xFFF5F5F5)

/** A text field with its label (the alert's TextField). */
@Composable
fun TextLabel(modifier: Modifier, text: String, onValueChange: (String) -> Unit, label: String) =
    TextField(modifier, text, onValueChange, label)

/**
 * Builds a new TextStyle on each call with only the font size set; every other attribute is left
 * unspecified.
 */
fun listItemTextStyle(): TextStyle = TextStyle(fontSize = 16.sp)

/** Whether the sheet is open or opening. */
@OptIn(ExperimentalMaterialApi::class)
val BottomSheetState.isVisible: Boolean
    get() = currentValue == BottomSheetValue.Expanded || targetValue == BottomSheetValue.Expanded

/** Pixels to Dp at the screen's density. */
@Composable
fun Int.pxToDp(): Dp = with(LocalDensity.current) { this@pxToDp.toDp() }
