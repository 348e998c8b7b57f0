/*
 * Builds the domain list of car classes from the records CarClassesClient returns, keeping their
 * order. One pass derives an image URL for each record from the saved firm's host and port. A
 * second pass pairs each URL with its record by index and decodes the add-info JSON into options
 * through toOption. Decoding errors are reported and give an empty option list rather than failing
 * the whole load.
 */
package unnamed

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonArray
import telsanix.client.domain.carclasses.CarClass
import telsanix.client.domain.carclasses.internal.AddInfoElement
import telsanix.client.domain.carclasses.internal.AddInfoElementCounterData

class CarClassMapper : CarClassesStore {

    /**
     * Extra keys in the add-info JSON are ignored, and absent nullable fields decode as null.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
    }

    override suspend fun loadCarClasses(): Serializable {
        return fetchCarClasses()
    }

    override suspend fun fetchCarClasses(): ArrayList<CarClass> {
        val carClasses = CarClassesClient.getCarClasses()

        val imageUrls = ArrayList<String?>()
        // With no saved firm both values stay null, so every image URL is null.
        val senderUrl = TaxiFirmPrefs.loadFirm()?.ip
        val senderPort = TaxiFirmPrefs.loadFirm()?.port

        carClasses.forEach { item ->
            val url =
                if (senderUrl == null || senderPort == null || senderPort == 0 || item.img == "null" || item.img == null) null else "http://$senderUrl:$senderPort/api/client_mobile/img/${item.img}"
            imageUrls.add(url)
        }

        val carClassesLoaded = ArrayList<CarClass>()

        // imageUrls holds one entry per record, so index matches carClasses[index].
        imageUrls.forEachIndexed { index, url: String? ->
            val bitmap: String? = try {
                url
            } catch (e: Exception) {
                Logger.e("Image loader error: $e")
                null
            }
            val classId = carClasses[index].id
            val name = carClasses[index].name
            val descr = carClasses[index].modelDesc ?: ""
            val supplementsJson = carClasses[index].addInfoJson
            // A non-array value gives no options, and elements that toOption rejects are dropped.
            val options = supplementsJson?.let { optionsJson ->
                try {
                    if (optionsJson is JsonArray) {
                        json.decodeFromJsonElement<List<AddInfoElement>>(optionsJson.jsonArray).mapNotNull { addInfo ->
                            addInfo.toOption()
                        }
                    } else {
                        emptyList()
                    }
                } catch (e: Exception) {
                    ErrorReporter.Default.reporter.report(e)
                    e.printStackTrace()
                    emptyList()
                }
            } ?: emptyList()
            val supplements = emptyList<telsanix.client.domain.options.Option>()
            val supplementsForbiddenIds = carClasses[index].forbiddenOptions ?: emptyList()
            val supplementsRequiredIds = carClasses[index].includedOptions ?: emptyList()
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
     * Returns null when id or type is missing, when type isn't "counter", or when data is absent
     * or fails to decode. The min and max values default to 0 and are truncated, so 2.7 gives 2.
     */
    fun AddInfoElement.toOption(): CarClass.Option? {
        return CarClass.Option(
            id = id ?: return null,
            isRequired = required ?: false,
            orderButtonText = orderButtonText,
            type = when (type ?: return null) {
                "counter" -> data?.let {
                    // These are used when the counter data lacks its own title or desc.
                    val name = title ?: ""
                    val subtitle = desc ?: ""
                    try {
                        json.decodeFromJsonElement<AddInfoElementCounterData>(it)
                            .let { counterData ->
                                CarClass.Option.Type.Counter(
                                    title = counterData.title ?: name,
                                    subtitle = counterData.desc ?: subtitle,
                                    minValue = (counterData.min ?: 0.0).toInt(),
                                    maxValue = (counterData.max ?: 0.0).toInt()
                                )
                            }
                    } catch (e: Exception) {
                        ErrorReporter.Default.reporter.report(e)
                        e.printStackTrace()
                        null
                    }
                } ?: return null

                else -> return null
            }
        )
    }
}
