/*
 * Keeps per-feature localized strings in a process-wide singleton and answers plain, formatted,
 * cased and plural lookups in the currently resolved language. load tries the remote client first,
 * then the copy cached in the settings store, then the local client, and fills the features map
 * and languagesState from whichever succeeds first. Lookups go through getFeature and then
 * localizationFor, which picks the bundle localization matching resolveLanguage or else the
 * bundle's default language. projectId, currentVariant and resourcesClient are lateinit and must
 * be set before load. The chosen language is read from the settings store at startup and written
 * back whenever languageState takes a value.
 */
package unnamed

import com.calrarex.appconfig.core.FeatureResources
import com.calrarex.appconfig.core.localization.Language
import com.calrarex.appconfig.core.localization.Localization
import com.calrarex.appconfig.core.localization.LocalizationBundle
import com.calrarex.appconfig.core.localization.PluralityType
import com.calrarex.appconfig.core.localization.WordCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object ResourcesContainer {

    /**
     * Keys in settingsStore; renaming one makes previously stored data unreachable.
     */
    private const val cachedLanguagesKey = "ResourcesContainer::lastLanguages"
    private const val cachedResourcesKey = "ResourcesContainer::lastResources"
    private const val selectedLanguageKey = "ResourcesContainer::selectedLanguage"

    /**
     * Read only by loadFromRemote, where an unset value throws inside the try block and just makes
     * the remote source fail.
     */
    lateinit var resourcesClient: ResourcesClient
    val settingsStore: KeyValueStore2 = CoroutineBuilders.settings()

    /**
     * Both clients use this and projectId; if either is unset, every load source fails, and
     * getFeature throws when it falls back to the local client.
     */
    lateinit var currentVariant: String
    lateinit var projectId: String

    /**
     * Called once for each source that fails, so a single load can report up to three exceptions.
     */
    var errorListener: ((exception: Exception) -> Unit)? = null

    /**
     * Keyed by the part of the feature name before the first ".", so "core.android" is stored
     * under "core"; each successful load replaces the whole map.
     */
    private var features: Map<String, FeatureResources> = mapOf()

    /** Names of the loaded features (LocalStrings looks an id up in each). */
    val featureNames: Set<String> get() = features.keys

    /**
     * Localizers hold no strings and re-read features on every call, so they keep working after a
     * reload.
     */
    private val featureLocalizers = mutableMapOf<String, FeatureLocalizer>()

    /**
     * Serves as the last load source and as the lookup fallback in getFeature.
     */
    var localResourcesClient: LocalResourcesClient? = null

    /**
     * Starts empty, so resolveLanguage returns null until a load succeeds.
     */
    val languagesState = MutableStateFlow(listOf<Language>())

    @OptIn(ExperimentalSerializationApi::class)
    private val json = Json {
        // Lets older or newer cached JSON with extra fields still decode.
        ignoreUnknownKeys = true
        explicitNulls = false
    }

    /**
     * Must stay below json, because object properties initialize in order and loadSelectedLanguage
     * needs json already built.
     */
    val languageState: MutableStateFlow<Language> = MutableStateFlow(loadSelectedLanguage())

    init {
        // With Dispatchers.Unconfined, collection starts right away on the calling thread, so the
        // initial value is stored during init; the scope is never cancelled.
        languageState.onEach { newLanguage ->
            settingsStore.putString(
                selectedLanguageKey,
                json.encodeToString(newLanguage)
            )
        }.launchIn(CoroutineScope(Dispatchers.Unconfined))
    }

    private fun loadSelectedLanguage(): Language {
        // A missing key means no choice was made (Language.DEFAULT); a malformed stored value
        // throws while the object initializes.
        val raw = settingsStore.getString(selectedLanguageKey) ?: return Language.DEFAULT
        return json.decodeFromString<Language>(raw)
    }

    /**
     * Код языка, который берется, когда languageState.value не выбран
     */
    var fallbackLanguageCode: String = "ru"

    /**
     * - если languageState.value не выбран, возвращает язык с кодом fallbackLanguageCode
     * - null, если нужного языка нет в languagesState
     */
    val resolveLanguage: Language?
        get() {
            // With fallback "ru" and languages [en, ru], DEFAULT resolves to ru; a selected
            // language missing from the list resolves to null.
            return if (languageState.value == Language.DEFAULT) {
                languagesState.value.firstOrNull { it.code == fallbackLanguageCode }
            } else {
                languagesState.value.firstOrNull { it == languageState.value }
            }
        }

    fun localizationFor(bundle: LocalizationBundle): Localization {
        // When nothing resolves, lookup ends up on the bundle's defaultLanguage entry unless a
        // localization is listed under DEFAULT itself.
        val selected = resolveLanguage ?: Language.DEFAULT
        return (bundle.localizations.firstOrNull { it.language == selected }
                ?: bundle.localizations.firstOrNull { it.language == bundle.defaultLanguage })?.localization
            ?: error("There are neither $selected nor ${bundle.defaultLanguage}")
    }

    /**
     * Null when nothing was cached; malformed JSON throws, and loadFromSettings catches it.
     */
    private fun readCachedResources(settings: KeyValueStore2): Map<String, FeatureResources>? =
        settings.getString(cachedResourcesKey)?.let { serialized ->
            json.decodeFromString<Map<String, FeatureResources>>(
                serialized
            )
        }

    /**
     * получить case формы, если не найдена локализация - выдать номинативную,
     * если и ее нет - вернуть id
     */
    fun getCaseString(id: String, case: WordCase): String =
        localizationFor(getFeature("core").bundle).let { loc ->
            loc.casedStrings[id]?.let {
                // Always reads the "core" feature, so cased strings from other features are not
                // reachable here, and a missing "core" throws from getFeature.
                it[Localization.caseName(case)]
                    ?: it[Localization.caseName(WordCase.NOMINATIVE)]
            }
        } ?: id

    /**
     * Throws if the feature is missing or neither the resolved nor the default language is in its
     * bundle.
     */
    fun getString(featureName: String, id: String): String =
        localizationFor(getFeature(featureName).bundle).getString(id)

    /** getFormattedString under the name the bonus screens call it by. */
    fun format(featureName: String, id: String, vararg args: String): String = getFormattedString(featureName, id, *args)

    /**
     * The vararg args pass straight through to Localization.getString.
     */
    fun getFormattedString(featureName: String, id: String, vararg args: String): String =
        localizationFor(getFeature(featureName).bundle).getString(id, *args)

    /**@return ресурсы фичи, или ошибка, если их не существует*/
    fun getFeature(name: String): FeatureResources =
        features[name] ?: localResourcesClient?.getResources(projectId, currentVariant)?.features
            ?.firstOrNull { it.name.split(".").first() == name }
        ?: error("Feature with name $name not exists. Available features: ${features.keys.toList()}")

    /*
     по умолчанию в фиче нет кеша, он создается, если пользователь захотел получить локализатор,
     дальше локализаторы хранятся в мапе featureLocalizers.
     */
    fun getFeatureLocalizer(featureName: String): FeatureLocalizer =
        featureLocalizers[featureName] ?: object : FeatureLocalizer {
            // Looks the feature up on each call rather than capturing it, so a reload is picked
            // up.
            override fun getString(id: String, vararg args: String): String =
                localizationFor(getFeature(featureName).bundle).getString(id, *args)

            override fun getPlural(count: Int, id: String): String {
                // When no language resolves, for example before load, the type is OTHER and count
                // is not checked.
                val selectedLanguage = resolveLanguage
                val targetPluralityType = selectedLanguage?.let { language ->
                    count.let {
                        if (it < 0) {
                            // Negative counts are rejected only when a language resolves.
                            throw IllegalArgumentException("Plural can not be applied for value less than 0. Accepted: $count")
                        }
                        // Chooses the rule by language code: in "ru", 3 gives FEW.
                        pluralType(language.code, it)
                    }
                } ?: PluralityType.OTHER
                return localizationFor(getFeature(featureName).bundle).let { loc ->
                    loc.pluralStrings[id]?.let {
                        // A missing form falls back to the OTHER form and then to the id, so
                        // Russian 3 with no "few" entry uses the "other" text.
                        it[Localization.pluralityName(targetPluralityType)]
                            ?: it[Localization.pluralityName(PluralityType.OTHER)]
                    }
                } ?: id
            }

            override fun getString(id: String): String {
                // The qualifier is needed because an unqualified getString here would resolve to
                // this override and call itself.
                return this@ResourcesContainer.getString(featureName, id)
            }
        }.also { featureLocalizers[featureName] = it }

    /**
     * Slavic rules: 1, 21 and 101 give ONE (Polish: only 1). 11 gives OTHER. 2 and 22 give FEW, but 12 to 14 give
     * OTHER. 5 and 0 give OTHER.
     */
    private fun pluralType(code: String, count: Int): PluralityType = when (code) {
        "ru", "uk", "be", "sr", "pl" -> when {
            // Russian 21 gives ONE. Polish 21 also passes the first two tests but fails count ==
            // 1, and since 1 is not in 2..4 it gives OTHER.
            count % 10 == 1 && count % 100 != 11 && (code != "pl" || count == 1) -> PluralityType.ONE
            // 22 gives FEW (2, and 22 is outside 12..14); 112 gives OTHER because 112 % 100 is 12.
            count % 10 in 2..4 && !(count % 100 in 12..14) -> PluralityType.FEW
            else -> PluralityType.OTHER
        }

        "lt" -> when {
            // 21 gives ONE; 11 gives OTHER because 11 falls in 11..19.
            count % 10 == 1 && !(count % 100 in 11..19) -> PluralityType.ONE
            // 25 gives FEW; 10 (last digit 0) and 19 give OTHER.
            count % 10 in 2..9 && !(count % 100 in 11..19) -> PluralityType.FEW
            else -> PluralityType.OTHER
        }

        "lv" -> when {
            // Checked before ONE, so 111 gives ZERO (111 % 100 is 11), as do 0, 10 and 30.
            count % 10 == 0 || count % 100 in 11..19 -> PluralityType.ZERO
            // 21 and 101 give ONE; 2 gives OTHER.
            count % 10 == 1 && count % 100 != 11 -> PluralityType.ONE
            else -> PluralityType.OTHER
        }

        else -> if (count == 1) PluralityType.ONE else PluralityType.OTHER
    }

    private fun saveLanguages(settings: KeyValueStore2, list: List<Language>) {
        // Read back by loadFromSettings, which fails if this key is absent.
        settings.putString(
            cachedLanguagesKey,
            json.encodeToString<List<Language>?>(
                list
            )
        )
    }

    private fun saveResources(
        settings: KeyValueStore2,
        map: Map<String, FeatureResources>
    ) {
        // Overwrites the previous cache with the whole map.
        settings.putString(
            cachedResourcesKey,
            json.encodeToString<Map<String, FeatureResources>?>(
                map
            )
        )
    }

    /**
     * Загружает данные из основного источника (remote, settings, local последовательно)
     */
    suspend fun load(onlyFeatures: List<String> = listOf()) {
        // onlyFeatures applies only to the remote and settings sources; the local source ignores
        // it.
        if (loadFromRemote(onlyFeatures))
            return
        if (loadFromSettings(onlyFeatures))
            return
        if (loadFromLocal())
            return
        // Reached only after all three sources returned false, each having already reported its
        // exception.
        error("Neither remote, nor settings, nor local loaded resources unsuccessfully")
    }

    /**
     * Загружает данные из localResourcesClient
     * @return true если загружено успешно
     */
    private suspend fun loadFromLocal(): Boolean {
        try {
            // A null client counts as a failed source instead of escaping load without being
            // reported.
            val client = localResourcesClient ?: error("localResourcesClient must present")
            // Results from the local client are not written to the settings store.
            features = client.getResources(projectId, currentVariant).features
                .associateBy { it.name.split(".").first() }
            // Emitting to a MutableStateFlow does not suspend; it replaces the value.
            languagesState.emit(client.getLanguages())
            return true
        } catch (exception: Exception) {
            errorListener?.invoke(exception)
            logException("Exception while loading from local: ", exception)
            return false
        }
    }

    /**
     * Загружает данные из remote
     * @param onlyFeatures если not empty - проверяет наличие в загруженных фич из списка, и при его отсутствии загрузка является неудачной
     * @return true если загружено успешно
     */
    private suspend fun loadFromRemote(onlyFeatures: List<String>): Boolean {
        try {
            val resources = resourcesClient.projectResources(projectId, currentVariant)
            if (onlyFeatures.isNotEmpty()) {
                // One listed feature is enough: with onlyFeatures ["core", "bonus"] and only
                // "core" loaded, the check passes.
                if (resources.features.none { featureResources ->
                        onlyFeatures.contains(
                            featureResources.name.split(".").first()
                        )
                    })
                    error("features do not contain these required features: $onlyFeatures")
            }
            val forSave = resources.features.associateBy { it.name.split(".").first() }
            // Resources are cached and applied before availableLanguages runs, so if that call
            // throws, the new resources stay, the old language list stays, and load goes on to
            // settings, which reads the resources just saved.
            saveResources(settingsStore, forSave)
            features = forSave
            val languagesListForSave = resourcesClient.availableLanguages()
            saveLanguages(settingsStore, languagesListForSave)
            languagesState.emit(languagesListForSave)
            return true
        } catch (exception: Exception) {
            errorListener?.invoke(exception)
            logException("Exception while loading from remote: ", exception)
            return false
        }
    }

    /**
     * Загружает данные из SettingStore
     * @param onlyFeatures если not empty - проверяет наличие в загруженных фич из списка, и при его отсутствии загрузка является неудачной
     * @return true если загружено успешно
     */
    private suspend fun loadFromSettings(onlyFeatures: List<String>): Boolean {
        try {
            val cachedResources =
                readCachedResources(settings = settingsStore) ?: error("cachedResources are null")
            // Both cached resources and cached languages are required; resources alone count as a
            // failure.
            val cachedLanguages = settingsStore.getString(cachedLanguagesKey)?.let {
                json.decodeFromString<List<Language>>(
                    it
                )
            } ?: error("cachedLanguages are null")
            // Same rule as for remote: a single matching feature name satisfies onlyFeatures.
            if (onlyFeatures.isNotEmpty() && cachedResources.none { onlyFeatures.contains(it.value.name.split(".").first()) })
                error("values do not contain these required features: $onlyFeatures")
            // The cached map keys are already the short names that loadFromRemote wrote.
            features = cachedResources
            languagesState.emit(cachedLanguages)
            return true
        } catch (exception: Exception) {
            errorListener?.invoke(exception)
            logException("Exception while loading from settings: ", exception)
            return false
        }
    }
}
