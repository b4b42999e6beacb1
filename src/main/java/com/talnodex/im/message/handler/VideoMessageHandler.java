/*
 * Handler type registered for VIDEO messages; it adds nothing to its base.
 */
package com.talnodex.im.message.handler;

class VideoMessageHandler extends BaseMessageHandler {

}
