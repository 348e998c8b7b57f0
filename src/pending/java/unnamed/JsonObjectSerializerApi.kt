/*
 * Public interface that only extends fe2 and adds no members.
 */
package unnamed

public interface JsonObjectSerializerApi : fe2
