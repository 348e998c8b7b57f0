/*
 * Implements BaseRandom's three draws by delegating each to the java.util.Random that a subclass
 * supplies through getRandom(). nextIntBelow throws unless range is positive.
 */
package unnamed

import java.util.Random

abstract class RandomSource : BaseRandom() {
	final override fun nextInt2(): Int {
		return getRandom().nextInt();
	}

	final override fun nextIntBelow(range: Int): Int {
		return getRandom().nextInt(range);
	}

	final override fun nextDouble2(): Double {
		return getRandom().nextDouble();
	}

	abstract fun getRandom(): Random;
}
