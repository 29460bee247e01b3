/*
 * Declares a one-method callback, isOnMeasure, returning a boolean flag.
 */
package com.telvalia.culturedictionary.util;

public interface OnMeasureListener {
	boolean isOnMeasure();
}
