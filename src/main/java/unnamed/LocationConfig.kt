package unnamed

/** Given to a map view's setMyLocationEnabled, shows the user's location on the map; null hides it. */
class LocationConfig
