/*
 * Models the load status of one pagination direction as one of three subtypes (Loading, NotLoading
 * or Error), each carrying whether the end of pagination was reached. Equality is by value, so a
 * state can be tested with == against the shared COMPLETE and INCOMPLETE instances, as
 * GenerationalViewportFlow does. Loading and Error always pass false for endOfPaginationReached,
 * so only NotLoading can report the end.
 */
package unnamed

abstract class LoadState2(val endOfPaginationReached: Boolean) {
    class Loading : LoadState2(endOfPaginationReached = false) {
        override fun equals(other: Any?): Boolean {
            return other is Loading && endOfPaginationReached == other.endOfPaginationReached
        }

        override fun hashCode(): Int {
            return endOfPaginationReached.hashCode()
        }

        override fun toString(): String {
            return "Loading(endOfPaginationReached=$endOfPaginationReached)"
        }

        companion object {
            /**
             * Shared instance, and any Loading equals it because its flag is fixed at false.
             */
            val Instance = Loading()
        }
    }

    class NotLoading(endOfPaginationReached: Boolean) : LoadState2(endOfPaginationReached) {
        override fun equals(other: Any?): Boolean {
            return other is NotLoading && endOfPaginationReached == other.endOfPaginationReached
        }

        override fun hashCode(): Int {
            return endOfPaginationReached.hashCode()
        }

        override fun toString(): String {
            return "NotLoading(endOfPaginationReached=$endOfPaginationReached)"
        }

        companion object {
            /**
             * COMPLETE carries endOfPaginationReached true and INCOMPLETE carries false, and any
             * NotLoading with the same flag equals them.
             */
            val COMPLETE = NotLoading(true)
            val INCOMPLETE = NotLoading(false)
        }
    }

    class Error(val error: Throwable) : LoadState2(false) {
        override fun equals(other: Any?): Boolean {
            // Two Error states match only when their Throwables are equal by equals().
            return (other is Error) &&
                    endOfPaginationReached == other.endOfPaginationReached && error == other.error
        }

        override fun hashCode(): Int {
            // Sums the flag's and error's hashes, so states that are equal by equals() also hash
            // alike.
            return endOfPaginationReached.hashCode() + error.hashCode()
        }

        override fun toString(): String {
            return "Error(endOfPaginationReached=$endOfPaginationReached, error=$error)"
        }
    }
}
