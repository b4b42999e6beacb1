/*
 * Abstract base type with no members, so subclasses inherit nothing from it.
 */
package com.talnodex.exreport.base;

public abstract class ExReportBase {
}
