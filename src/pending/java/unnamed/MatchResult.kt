/*
 * Wraps a regex Matcher as a MatchResult whose next searches the same input again, with a fresh
 * matcher, from where this match ended.
 */
package unnamed

import java.util.regex.Matcher

class MatcherMatchResult(
    val matcher: Matcher,
    val input: CharSequence
) : MatchResult {

    override val value: String
        get() = matcher.group()

    override fun next(): MatcherMatchResult? {
        // after an empty match the search continues one character further
        val nextIndex = matcher.end() + if (matcher.end() == matcher.start()) 1 else 0
        // After an empty match at the very end, the next index is past the input, so there is no
        // next match.
        return if (nextIndex <= input.length) {
            val nextMatcher = matcher.pattern().matcher(input)
            if (nextMatcher.find(nextIndex)) MatcherMatchResult(nextMatcher, input) else null
        } else {
            null
        }
    }
}
