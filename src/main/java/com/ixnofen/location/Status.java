/*
 * Status type that LocationReporter.report receives with each location.
 */
package com.ixnofen.location;

public enum Status {
}
