/*
 * Declares no members; the type carries no behaviour of its own.
 */
package com.talnodex.employee.sync;

public interface DaoHolder {
}
