/*
 * Turns a float chart value into the text to display.
 */
package com.talnodex.report.view;

public interface ValueFormatter {

	String format(float value);
	
}
