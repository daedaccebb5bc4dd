/*
 * Empty marker interface with no methods to implement.
 */
package com.hp.cache.model.view;

public abstract interface ChartMarker
{
}
