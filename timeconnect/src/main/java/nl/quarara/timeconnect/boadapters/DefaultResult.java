/*
 * Carries an ok flag and a list of message strings that business adapters return. getAllMessages
 * reuses a cached array while its length still matches the list.
 */
package nl.quarara.timeconnect.boadapters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Message;

/**
 * Class DefaultResult
 */
public class DefaultResult implements Serializable {

	private static final long serialVersionUID = -6842682034285089291L;
	private boolean ok = false;
	private ArrayList messages = new ArrayList(0);
	private String[] tmpMessages = null;

	public void addMessage(String message) {
		if (message == null) {
			return;
		}
		this.messages.add(message);
		// Setting the cache to an empty array forces the next getAllMessages call to allocate a
		// new array of the right size.
		tmpMessages = new String[0];
	}

	public void addMessage(Collection messages) {
		this.messages.addAll(messages);
		tmpMessages = new String[0];
	}

	public String getFirstMessage() {
		if (this.messages.size() > 0) {
			return (String) this.messages.get(0);
		}
		return "";
	}

	public String[] getAllMessages() {
		// The cached array is reused only when its length equals the message count; otherwise a
		// new array of exactly that size is made, and toArray fills it.
		if ((tmpMessages != null) && (tmpMessages.length == this.messages.size())) {
		} else {
			tmpMessages = new String[this.messages.size()];
		}
		if (this.messages == null) {
			return new String[0];
		}
		return (String[]) this.messages.toArray(tmpMessages);
	}

	public Collection getMessagesCollection() {
		return this.messages;
	}

	public boolean areThereMessages() {
		return this.messages.size() > 0;
	}

	public boolean isOk() {
		return this.ok;
	}

	public boolean isNOTOk() {
		return !this.ok;
	}

	public void setOk(boolean b) {
		this.ok = b;
	}

	public void setOk() {
		this.ok = true;
	}

	public void setNotOk() {
		this.ok = false;
	}

	public static void addMessagesToDataObject(DataObject object, DefaultResult result) {
		// Each message becomes a UI Message of type "error". Calls inside the loop get back the
		// cached array, because its length already matches.
		for (int i = 0; i < result.getAllMessages().length; i++) {
			Message message = new Message(result.getAllMessages()[i]);
			message.setType("error");
			object.addUIObject(message);
		}
	}

}
