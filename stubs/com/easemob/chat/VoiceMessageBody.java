// Stand-in for the chat SDK's VoiceMessageBody (com.easemob.chat): the recording file and its length in seconds of a VOICE message.
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends MessageBody {
    private final File file;
    private final int length;

    public VoiceMessageBody(File file, int length) {
        this.file = file;
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
