package telsanix.client.domain.carclasses

import telsanix.client.domain.options.Option as OrderOption
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Описывает конфигурацию класса автомобиля
 *
 * @property classId Идентификатор класса
 * @property name Общее имя класса
 * @property imageUrl Url изображения класса
 * @property options Список опций, которые доступны или обязательны для класса
 * @property forbiddenOrderOptions Список недоступных для класса опций
 * @property includedOrderOptions Список доступных, но не обязательных для класса опций
 * @property forbiddenOrderOptionsIds Список идентификаторов недоступных для класса опций
 * @property includedOrderOptionsIds Список идентификаторов доступных, но не обязательных для класса
 * опций
 */
public @Serializable class CarClass(
    public val classId: Int,
    public val name: String,
    public val description: String,
    @SerialName("imageUrl")
    public val imageUrl: String?,
    public val options: List<Option>,
    @SerialName("forbiddenOptions")
    public val forbiddenOrderOptions: List<OrderOption>,
    @SerialName("includedOptions")
    public val includedOrderOptions: List<OrderOption>,
    @SerialName("forbiddenOptionsIds")
    public val forbiddenOrderOptionsIds: List<Int>,
    @SerialName("includedOptionsIds")
    public val includedOrderOptionsIds: List<Int>
) {
    /**
     * Описывает опцию класса автомобиля
     *
     * @property id Идентификатор опции класса
     * @property isRequired Признак обязательности опции
     * @property orderButtonText Текст кнопки для опции в меню заказа
     * @property type Параметры опции (вид и значения)
     */
    public @Serializable data class Option(
        public val id: String,
        public val isRequired: Boolean,
        public val orderButtonText: String?,
        public val type: Type
    ) {
        /**
         * Конфигурация опции класса автомобиля
         */
        public @Serializable sealed class Type {
            /**
             * Опция в виде счетчика
             *
             * @property title Заголовок опции в окне счетчика
             * @property subtitle Подзаголовок опции в окне счетчика
             * @property minValue Минимальное значение счетчика
             * @property maxValue Максимальное значение счетчика
             */
            public @Serializable data class Counter(
                public val title: String,
                public val subtitle: String,
                public val minValue: Int,
                public val maxValue: Int
            ) : Type()
        }
    }

    /**
     * Two car classes are equal when their ids and their resolved forbidden and included order
     * options match, so a copy whose options CarClassStore has resolved anew is a new value of its
     * state flow; name and the other fields are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (this === other) return true
        // Comparing runtime classes rather than using an is-check keeps equality symmetric should
        // a subclass ever be compared with a plain CarClass.
        if (this::class != other::class) return false
        other as CarClass
        if (classId == other.classId && forbiddenOrderOptions == other.forbiddenOrderOptions && includedOrderOptions == other.includedOrderOptions) return true
        return false
    }

    /**
     * Hashing on classId alone keeps the hash consistent with equals, which always looks at the id; for
     * example id 5 always hashes to 5.
     */
    override fun hashCode(): Int {
        return classId
    }

    /**
     * Written out by hand because this is not a data class, so every constructor property is
     * listed here, not just the id used for equality.
     */
    override fun toString(): String {
        return "CarClass(classId=$classId, name=$name, description=$description, imageUrl=$imageUrl, options=$options, forbiddenOrderOptions=$forbiddenOrderOptions, includedOrderOptions=$includedOrderOptions, forbiddenOrderOptionsIds=$forbiddenOrderOptionsIds, includedOrderOptionsIds=$includedOrderOptionsIds)"
    }
}
