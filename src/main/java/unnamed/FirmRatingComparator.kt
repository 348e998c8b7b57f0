package unnamed

import com.calrarex.webapi.api_models.TelsaNixFirmApiModel

class FirmRatingComparator<T : TelsaNixFirmApiModel> : Comparator<T> {

    /**
     * The arguments are swapped, so firms with more orders (their rating) sort first.
     */
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            o2.ordersCount,
            o1.ordersCount
        )
    }
}
