package com.hp.chart;

/**
 * Marker type that only selects the package-visible ParseState constructor.
 */
class AccessMarker {
}
