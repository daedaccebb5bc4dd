package com.hp.b.a.e.a.table;

/**
 * Marker type that only selects the package-visible TableMouseAdapter constructor.
 */
class AccessTag {
}
