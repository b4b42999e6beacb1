/*
 * Declares no fields or methods. ReasonService creates one instance and calls nothing on it.
 */
package com.talnodex.work.reason.model;

public class ProjectReasonModel {
}
