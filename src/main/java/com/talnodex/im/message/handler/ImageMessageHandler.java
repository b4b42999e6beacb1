/*
 * Handler type registered for IMAGE messages; it adds nothing to its base.
 */
package com.talnodex.im.message.handler;

class ImageMessageHandler extends BaseMessageHandler {

}
