/*
 * Lookup contract that maps String keys to ValueEntry objects.
 */
package unnamed;

public interface ValueStore {
	boolean contains(String key);

	ValueEntry get(String key);

	void put(String key, ValueEntry valueEntry);
}
