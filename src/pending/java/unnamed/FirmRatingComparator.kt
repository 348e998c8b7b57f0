package unnamed

import com.calrarex.webapi.api_models.TelsaNixFirmApiModel

class FirmRatingComparator<T : TelsaNixFirmApiModel> : Comparator<T> {

    /**
     * The arguments are swapped, so higher ratings sort first.
     */
    override fun compare(o1: T, o2: T): Int {
        return compareRatings(
            o2.rating,
            o1.rating
        )
    }
}
