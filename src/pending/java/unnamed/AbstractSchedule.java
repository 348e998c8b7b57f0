/*
 * An abstract subclass of ByteStringValue that adds no members of its own.
 */
package unnamed;

public abstract class AbstractSchedule extends ByteStringValue {}
