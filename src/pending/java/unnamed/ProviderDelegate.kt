/*
 * A Serializer that holds the Provider it was built with, exposed as delegate.
 */
package unnamed

class ProviderDelegate(
	val delegate: Provider
) : Serializer
