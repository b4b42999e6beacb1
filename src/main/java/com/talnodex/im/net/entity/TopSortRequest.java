/*
 * Has no fields or methods, so an instance carries no data.
 */
package com.talnodex.im.net.entity;

public class TopSortRequest {
}
