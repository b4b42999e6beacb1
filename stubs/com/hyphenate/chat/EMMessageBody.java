// Stands in for the chat SDK's message body, the content part of a message.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
