/*
 * Lists languages by native name; the clicked index selects the same position in that list.
 */
package unnamed

import com.calrarex.appconfig.core.localization.Language

class LanguagePickerItems(callback: (Language) -> Unit): ListPickerBase(
    items = Localization2.languages.value.map { item -> ListPickerBase.Item(title = item.nativeName) },
    onItemClicked = LanguageSelectionCallback(callback = callback)
) {}
