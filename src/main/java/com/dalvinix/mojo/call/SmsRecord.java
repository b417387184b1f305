package com.dalvinix.mojo.call;

import com.dalvinix.mojo.util.CallType;

/**
 * Contains information about an Sms
 */
public final class SmsRecord extends CallRecord {
	protected String content;
	/**
	 * -1 means no id has been assigned; MessageIdFilter never matches it.
	 */
	private long messageId = -1;
	
    /**
     * A blank record has no remote party or display name and starts with Failed status.
     */
    public SmsRecord() {
        this(null, null, CallStatus.Failed);
    }
	
    public SmsRecord(String remoteParty, String displayName, CallStatus status) {
        super(CallType.SMS, remoteParty, displayName);
        // Replaces the Missed status set by CallRecord's constructor.
        super.setStatus(status);
    }

    /**
     * @return the messageId
     */
    public final long getMessageId() {
        return messageId;
    }
    
    /**
     * @return the content
     */
    public final String getContent() {
        return content;
    }

	/**
	 * @param content the content to set
	 */
	public final void setContent(String content) {
		this.content = content;
	}

	/**
     * @param messageId  identifier of this sms
     */
    public final void setMessageId(long messageId) {
        this.messageId = messageId;
    }
}
