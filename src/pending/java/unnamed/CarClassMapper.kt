package unnamed

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonArray
import telsanix.client.domain.carclasses.CarClass
import telsanix.client.domain.carclasses.internal.AddInfoElement
import telsanix.client.domain.carclasses.internal.AddInfoElementCounterData

/**
 * Maps the server's car class list into domain CarClass objects, one per input entry, in server
 * order.
 */
class CarClassMapper : CarClassesSource {

    private val json = CoroutineBuilders.createJson {
        c = true
        b = false
    }

    override suspend fun loadCarClasses(): Serializable {
        return fetchCarClasses()
    }

    suspend fun fetchCarClasses(): ArrayList<CarClass> {
        val carClasses = CarClassesClient.getCarClasses()

        val imageUrls = ArrayList<String?>()
        val senderUrl = TaxiFirmPrefs.loadFirm()?.host
        val senderPort = TaxiFirmPrefs.loadFirm()?.port

        // Builds one URL slot per car class, null included, so imageUrls stays index-aligned with
        // carClasses below.
        carClasses.forEach { item ->
            val url =
                if (senderUrl == null || senderPort == null || senderPort == 0 || item.imageUrl == "null" || item.imageUrl == null) null else "http://$senderUrl:$senderPort/api/client_mobile/img/${item.imageUrl}"
            imageUrls.add(url)
        }

        val carClassesLoaded = ArrayList<CarClass>()
        // Only classes carrying both minValue and maxValue get an entry; the map is filled but not
        // returned.
        val carClassIds = HashMap<Int, Pair<Int, Int>>()

        imageUrls.forEachIndexed { index, url: String? ->
            val bitmap: String? = try {
                url
            } catch (e: Exception) {
                loge { "Image loader error: $e" }
                null
            }
            val classId = carClasses[index].classId
            val minValue = carClasses[index].minValue
            val maxValue = carClasses[index].maxValue
            if (minValue != null && maxValue != null) {
                carClassIds[classId] = Pair(minValue, maxValue)
            }
            val name = carClasses[index].name
            val descr = carClasses[index].description ?: ""
            val supplementsJson = carClasses[index].options
            // Options that are absent, not a JSON array, or fail to decode all become an empty
            // list, so one bad class never aborts the whole load.
            val options = supplementsJson?.let { optionsJson ->
                try {
                    if (optionsJson is JsonArray) {
                        // Elements that toOption rejects are dropped instead of failing the list.
                        json.decodeFromJsonElement<List<AddInfoElement>>(optionsJson.jsonArray).mapNotNull { addInfo ->
                            addInfo.toOption()
                        }
                    } else {
                        emptyList()
                    }
                } catch (e: Exception) {
                    ErrorReporter.Companion.instance.report(e)
                    e.printStackTrace()
                    emptyList()
                }
            } ?: emptyList()
            val supplements = emptyList<CarClass.Option>()
            val supplementsForbiddenIds = carClasses[index].forbiddenOptionsIds ?: emptyList()
            val supplementsRequiredIds = carClasses[index].includedOptionsIds ?: emptyList()
            carClassesLoaded.add(
                CarClass(
                    classId,
                    name,
                    descr,
                    bitmap,
                    options,
                    supplements,
                    emptyList(),
                    supplementsForbiddenIds,
                    supplementsRequiredIds
                )
            )
        }

        return carClassesLoaded
    }

    /**
     * Returns null, dropping the option, when id or type is missing, the type is anything but
     * "counter", or counter data is absent or undecodable.
     */
    fun AddInfoElement.toOption(): CarClass.Option? {
        return CarClass.Option(
            id = id ?: return null,
            isRequired = isRequired ?: false,
            hidden = hidden,
            type = when (type ?: return null) {
                "counter" -> counterData?.let {
                    val name = dataText ?: ""
                    val iconUrl = dataIconUrl ?: ""
                    try {
                        json.decodeFromJsonElement<AddInfoElementCounterData>(it)
                            .let { counterData ->
                                CarClass.Option.Type.Counter(
                                    name = name,
                                    minValue = counterData.minimum.toDoubleOrZero().toInt(),
                                    maxValue = counterData.maximum.toDoubleOrZero().toInt(),
                                    iconUrl = iconUrl
                                )
                            }
                    } catch (e: Exception) {
                        ErrorReporter.Companion.instance.report(e)
                        e.printStackTrace()
                        null
                    }
                } ?: return null

                else -> return null
            }
        )
    }
}
