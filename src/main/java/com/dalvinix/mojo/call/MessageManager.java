package com.dalvinix.mojo.call;

import com.dalvinix.mojo.util.Filter;
import com.dalvinix.mojo.util.ObservableList;

/**
 * Stores message records. Incoming texts are added, and outgoing records are updated once they are
 * sent or have failed.
 */
public interface MessageManager extends Startable {

	/**
	 * Keyed by the message id that the SDK reports.
	 */
	SmsRecord findMessage(long messageId);

	void removeMessages(Filter filter);

	void addMessage(CallRecord message);

	void removeMessage(CallRecord callRecord);

	void updateMessage(CallRecord callRecord);

	boolean loadHistory();

	ObservableList getMessageList();
}
