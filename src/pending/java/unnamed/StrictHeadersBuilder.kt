/*
 * Builds headers with stricter checks run after the base checks. Names may not hold spaces,
 * control characters or the listed separator characters. Values may not hold control characters
 * other than tab.
 */
package unnamed

import io.ktor.http.IllegalHeaderNameException
import io.ktor.http.IllegalHeaderValueException

class StrictHeadersBuilder(size: Int) : ValuesBuilder(8) {

    constructor() : this(0)

    override fun validateName(name: String) {
        super.validateName(name)
        checkHeaderName(name)
    }

    override fun validateValue(value: String) {
        super.validateValue(value)
        checkHeaderValue(value)
    }

    companion object {

        private fun checkHeaderName(name: String) {
            name.forEachIndexed { idx, char ->
                if (char.code <= 32 || "\"(),/:;<=>?@[\\]{}".contains(char)) {
                    throw IllegalHeaderNameException(name, idx)
                }
            }
        }

        private fun checkHeaderValue(value: String) {
            value.forEachIndexed { idx, char ->
                if (char == '\t' || char == ' ') return@forEachIndexed
                if (char.code < 32) {
                    throw IllegalHeaderValueException(value, idx)
                }
            }
        }
    }
}
