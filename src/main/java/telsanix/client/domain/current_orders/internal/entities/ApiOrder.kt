/*
 * Serializable description of an order: route points, chosen options and car class details,
 * payment choice, bonuses to spend, and the client's app and phone details. It is a plain class
 * rather than a data class, so equals, hashCode and toString are written out by hand over all 25
 * properties in declaration order. When a new property is added, it must be added to all three.
 */
package telsanix.client.domain.current_orders.internal.entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

import telsanix.client.domain.current_orders.Order

/**
 * SerialName gives the JSON key where it differs from the Kotlin name, e.g. ver is read and
 * written as android_ver and anotherPersonPhone as phone2. When decoding, a missing who key falls
 * back to its default, android.
 */
@Serializable
internal class ApiOrder(
    val points: List<ApiPoint>, // Список точек путешествия
    val operPressOk: Boolean,
    @SerialName("android_ver") val ver: String,
    @SerialName("pkg_name") val pkgName: String,
    val phone: String,
    val locale: String,
    val who: String = "android",
    val service: Int,
    val uuid: String?,
    @SerialName("my_place") val myPlace: String?,
    @SerialName("phone2") val anotherPersonPhone: String, // номер телефона для клиента, который едет в этом заказе
    val comment: String, // Дополнительный комментарий
    @SerialName("date_pre") val datePre: String, // Дата предварительного заказа
    val options: List<Int>, // Список дополнительных услуг
    val entry: String, // Подъезд
    @SerialName("add_price") val addPrice: String,
    val bonus: Double, // Количество бонусов для списывания
    @SerialName("selected_payment_card_token") val cardToken: String, // токен выбранной карты
    @SerialName("selected_payment_method_type") val selectedPaymentMethodType: String, // выбранный способ оплаты
    val cashless: Boolean, // Клиент выбрал безнал
    @SerialName("pin_code") val pinCode: String,
    @SerialName("car_class_add_info") val carClassAddInfo: List<Order.SelectedCarClassOption>?,
    val routeTimes: JsonElement?,
    val hybrid: Boolean?,
    val c2d: Boolean,
) {

    /**
     * Compares by value: the lists compare element by element in order, so the same points in a
     * different order give unequal orders.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiOrder) return false
        // bonus goes through equals rather than ==, which keeps its comparison in step with
        // bonus.hashCode below.
        return points == other.points && operPressOk == other.operPressOk && ver == other.ver && pkgName == other.pkgName && phone == other.phone && locale == other.locale && who == other.who && service == other.service && uuid == other.uuid && myPlace == other.myPlace && anotherPersonPhone == other.anotherPersonPhone && comment == other.comment && datePre == other.datePre && options == other.options && entry == other.entry && addPrice == other.addPrice && bonus.equals(other.bonus) && cardToken == other.cardToken && selectedPaymentMethodType == other.selectedPaymentMethodType && cashless == other.cashless && pinCode == other.pinCode && carClassAddInfo == other.carClassAddInfo && routeTimes == other.routeTimes && hybrid == other.hybrid && c2d == other.c2d
    }

    /**
     * Starts from points and folds in each property as 31 * result + its hash, in the same order
     * as equals. Booleans add 1 or 0, null values add 0, and Int overflow simply wraps.
     */
    override fun hashCode(): Int {
        var result = points.hashCode()
        result = 31 * result + (if (operPressOk) 1 else 0)
        result = 31 * result + ver.hashCode()
        result = 31 * result + pkgName.hashCode()
        result = 31 * result + phone.hashCode()
        result = 31 * result + locale.hashCode()
        result = 31 * result + who.hashCode()
        // service is an Int, so its value is added directly: with result 10 and service 3, this
        // step gives 313.
        result = 31 * result + service
        result = 31 * result + (uuid?.hashCode() ?: 0)
        result = 31 * result + (myPlace?.hashCode() ?: 0)
        result = 31 * result + anotherPersonPhone.hashCode()
        result = 31 * result + comment.hashCode()
        result = 31 * result + datePre.hashCode()
        result = 31 * result + options.hashCode()
        result = 31 * result + entry.hashCode()
        result = 31 * result + addPrice.hashCode()
        result = 31 * result + bonus.hashCode()
        result = 31 * result + cardToken.hashCode()
        result = 31 * result + selectedPaymentMethodType.hashCode()
        result = 31 * result + (if (cashless) 1 else 0)
        result = 31 * result + pinCode.hashCode()
        result = 31 * result + (carClassAddInfo?.hashCode() ?: 0)
        // routeTimes is nullable but has no elvis here, because the stdlib hashCode extension on
        // Any? already returns 0 for null.
        result = 31 * result + routeTimes.hashCode()
        result = 31 * result + (hybrid?.hashCode() ?: 0)
        result = 31 * result + (if (c2d) 1 else 0)
        return result
    }

    /**
     * Prints every property as name=value in declaration order, and the lists and routeTimes use
     * their own toString.
     */
    override fun toString(): String {
        return "ApiOrder(" +
            "points=$points, " +
            "operPressOk=$operPressOk, " +
            "ver=$ver, " +
            "pkgName=$pkgName, " +
            "phone=$phone, " +
            "locale=$locale, " +
            "who=$who, " +
            "service=$service, " +
            "uuid=$uuid, " +
            "myPlace=$myPlace, " +
            "anotherPersonPhone=$anotherPersonPhone, " +
            "comment=$comment, " +
            "datePre=$datePre, " +
            "options=$options, " +
            "entry=$entry, " +
            "addPrice=$addPrice, " +
            "bonus=$bonus, " +
            "cardToken=$cardToken, " +
            "selectedPaymentMethodType=$selectedPaymentMethodType, " +
            "cashless=$cashless, " +
            "pinCode=$pinCode, " +
            "carClassAddInfo=$carClassAddInfo, " +
            "routeTimes=$routeTimes, " +
            "hybrid=$hybrid, " +
            "c2d=$c2d" +
            ")"
    }
}
