/*
 * Declares one method that receives an index and a label string.
 */
package com.telvalia.culturedictionary.adapter;

public interface MyBaseSpinnerAdapter {
	
	public void setIndex(int index, String labels);
	
}
