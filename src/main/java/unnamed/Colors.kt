/*
 * Holds a palette of twelve named colors plus a light-theme flag, each in a Compose mutable state
 * so reads during composition are tracked. Values come only from the constructor, since every
 * field is private and nothing in the class writes it. The class exposes getters for error,
 * onSurface, primary and surface plus isLightTheme, while toString reads every slot.
 */
package unnamed

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.graphics.Color

class Colors(
    primary: Color,
    primaryVariant: Color,
    secondary: Color,
    secondaryVariant: Color,
    background: Color,
    surface: Color,
    error: Color,
    onPrimary: Color,
    onSecondary: Color,
    onBackground: Color,
    onSurface: Color,
    onError: Color
) {
    /**
     * structuralEqualityPolicy treats an equal Color as unchanged, so storing the same color again
     * would not invalidate readers.
     */
    private val primary = mutableStateOf(primary, structuralEqualityPolicy())
    private val primaryVariant = mutableStateOf(primaryVariant, structuralEqualityPolicy())
    private val secondary = mutableStateOf(secondary, structuralEqualityPolicy())
    private val secondaryVariant = mutableStateOf(secondaryVariant, structuralEqualityPolicy())
    private val background = mutableStateOf(background, structuralEqualityPolicy())
    private val surface = mutableStateOf(surface, structuralEqualityPolicy())
    private val error = mutableStateOf(error, structuralEqualityPolicy())
    private val onPrimary = mutableStateOf(onPrimary, structuralEqualityPolicy())
    private val onSecondary = mutableStateOf(onSecondary, structuralEqualityPolicy())
    private val onBackground = mutableStateOf(onBackground, structuralEqualityPolicy())
    private val onSurface = mutableStateOf(onSurface, structuralEqualityPolicy())
    private val onError = mutableStateOf(onError, structuralEqualityPolicy())
    /**
     * Not a constructor parameter and never written in the class, so it stays true.
     */
    private val isLight = mutableStateOf(true, structuralEqualityPolicy())

    fun getError(): Color {
        return error.value
    }

    fun getOnSurface(): Color {
        return onSurface.value
    }

    fun getPrimary(): Color {
        return primary.value
    }

    fun getSurface(): Color {
        return surface.value
    }

    override fun toString(): String {
        // Mixes getters and direct .value reads of the same states; fields print in constructor
        // order with isLight last.
        return "Colors(" +
                "primary=" + getPrimary().toString() + ", " +
                "primaryVariant=" + this.primaryVariant.value.toString() + ", " +
                "secondary=" + this.secondary.value.toString() + ", " +
                "secondaryVariant=" + this.secondaryVariant.value.toString() + ", " +
                "background=" + this.background.value.toString() + ", " +
                "surface=" + getSurface().toString() + ", " +
                "error=" + getError().toString() + ", " +
                "onPrimary=" + this.onPrimary.value.toString() + ", " +
                "onSecondary=" + this.onSecondary.value.toString() + ", " +
                "onBackground=" + this.onBackground.value.toString() + ", " +
                "onSurface=" + getOnSurface().toString() + ", " +
                "onError=" + this.onError.value.toString() + ", " +
                "isLight=" + isLightTheme() + ")"
    }

    fun isLightTheme(): Boolean {
        return this.isLight.value
    }
}
