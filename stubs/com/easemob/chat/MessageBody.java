// Stand-in for the chat SDK's message body base type (com.easemob.chat): the payload that EMMessage.addBody takes.
package com.easemob.chat;

public abstract class MessageBody {
}
