/*
 * Declares an empty, package-private marker interface with no members.
 */
package com.talnodex.userdefined.approve;

interface ApproveMarker {}
