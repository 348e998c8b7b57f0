/*
 * Declares an address source type that adds nothing beyond BaseAddressSource.
 */
package unnamed

public interface AddressSource : BaseAddressSource
