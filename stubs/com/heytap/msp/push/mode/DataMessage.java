// Stand-in for the vendor push SDK's data message (closed SDK, not served): a message's id and content.
package com.heytap.msp.push.mode;

public class DataMessage {
    private String messageId;
    private String content;

    public DataMessage() {
    }

    public DataMessage(String messageId, String content) {
        this.messageId = messageId;
        this.content = content;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getContent() {
        return content;
    }
}
