/*
 * Merges eight interfaces into one type and declares no members itself.
 */
package unnamed

interface SearchEnvironment :
    v73,
    u15,
    gj,
    z04,
    iz3,
    ol4,
    b,
    xs2
