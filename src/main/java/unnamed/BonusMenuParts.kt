/*
 * Supplies the bonus menu and transfer sheets with their services and small UI pieces. The holder
 * objects read each service from ServiceLocator on every access and keep no copy. checkPayment
 * folds the service's Kotlin Result into an ApiResult, so a failed transfer arrives as
 * ApiResult.Error instead of an exception. ClearableTextField and TextLabel are the sheets' input
 * and title composables.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** The bonus menu's screens' services (the app's, ServiceLocator's). */
object BonusMenuComponent {
    fun get(): BonusMenuComponent = this

    /**
     * This is read from ServiceLocator on each call, so a replaced set of services is picked up.
     */
    fun paymentStateProvider(): BonusesService = ServiceLocator.services.bonusesService()
}

/** The bonus menu sheet's services by the names its default view model asks for them. */
object BonusesRepository {
    object Holder {
        val instance: BonusesService get() = ServiceLocator.services.bonusesService()
    }
}

/**
 * Exposes the settings service through Holder.instance, looked up again on each access.
 */
object SettingsStore {
    object Holder {
        val instance: SettingsService get() = ServiceLocator.services.settingsService()
    }
}

/** The new order's service, under the name the bonus menu sheet asks for it by. */
object StringProvider {
    object Holder {
        val instance: NewOrderService get() = ServiceLocator.services.newOrderService()
    }
}

/** A view model factory that makes its view model with create. */
fun <T : ViewModel> factoryOf(create: () -> T): ViewModelProvider.Factory = viewModelFactoryOf(create)

/** An amount of bonuses with at most fractionDigits decimals, e.g. 150.0 as "150". */
fun formatFullCurrency(fractionDigits: Int, value: Double): String = HtmlUtil.formatNumber(fractionDigits, value)

/** transferToClientByPhoneNumber as a result the transfer screen reads (data true once sent). */
suspend fun BonusesService.checkPayment(phone: String, amount: Double): ApiResult<Boolean> =
    transferToClientByPhoneNumber(phone, amount).fold({ ApiResult.Success(it) }, { ApiResult.Error(it) })

/** The transfer sheet's title line. */
@Composable
fun TransferHeader(title: String) = SheetHeader(title)

/** The background of the transfer sheet's rows. */
fun contentBackground(): Color = Color.White

/** A field of keyboardType with a button that clears it while it holds text. */
@Composable
fun ClearableTextField(modifier: Modifier, value: String, onValueChange: (String) -> Unit, keyboardType: KeyboardType) {
    // With empty text there is no trailing icon, so the clear button appears once something is
    // typed. Pressing it reports an empty string through onValueChange and leaves value for the
    // caller to update.
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = bodyTextStyle(),
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        trailingIcon = if (value.isEmpty()) null else {
            { IconButton(onClick = { onValueChange("") }) { Icon(Icons.Filled.Clear, contentDescription = null) } }
        },
        colors = TextFieldDefaults.textFieldColors(backgroundColor = contentBackground(), cursorColor = accentColor(), focusedIndicatorColor = accentColor())
    )
}

/** The bonus menu's row text. */
fun optionTextStyle(): TextStyle = textStyle()

/** The bonus menu's title line. */
@Composable
fun TextLabel(modifier: Modifier, title: String) {
    // The background is applied before the padding, so the white fills the padded area too.
    Text(text = title, modifier = modifier.background(Color.White).padding(16.dp), style = textStyle(bold = true))
}
