/*
 * Empty abstract base type for the package's per-type message handlers.
 */
package com.talnodex.im.message.handler;

abstract class BaseMessageHandler {

}
