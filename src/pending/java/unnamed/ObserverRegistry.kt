/*
 * Pairs a lock field with a listeners field and defines no methods.
 */
package unnamed

class ObserverRegistry {
    val lock: tz4 = tz4()

    val listeners: cs2<ug5, xg5> = cs2()
}
