package com.talnodex.im.message.handler;

/**
 * Handler type registered for VOICE messages; it adds nothing to its base.
 */
class VoiceMessageHandler extends BaseMessageHandler {

}
