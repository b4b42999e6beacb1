/*
 * Handler type registered for FILE messages; it adds nothing to its base.
 */
package com.talnodex.im.message.handler;

class FileMessageHandler extends BaseMessageHandler {

}
