package telsanix.client.domain.carclasses

import kotlinx.serialization.Serializable

/**
 * A car class (tariff) as CarClassMapper builds it from the server's list: the com.calrarex
 * CarClass with the class id under classId and image and option lists in the order the mapper
 * passes them.
 */
@Serializable
data class CarClass(
    val classId: Int,
    val name: String,
    val description: String,
    val imageUrl: String?,
    val options: List<Option>,
    val forbiddenOrderOptions: List<Option>,
    val includedOrderOptions: List<Option>,
    val forbiddenOrderOptionsIds: List<Int>,
    val includedOrderOptionsIds: List<Int>
) {
    @Serializable
    data class Option(
        val id: String,
        val isRequired: Boolean,
        val hidden: Boolean?,
        val type: Type
    ) {
        @Serializable
        sealed class Type {
            @Serializable
            data class Counter(
                val name: String,
                val minValue: Int,
                val maxValue: Int,
                val iconUrl: String
            ) : Type()
        }
    }
}
