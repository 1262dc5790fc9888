/*
 * A serializable key that pairs an int environment with a long transaction number. Both values
 * stay zero until their setters are called.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

/**
 * Primary key class definition file
 */
public class ECTransactionPK implements Serializable {
	private int environment;
	private long transactionNumber;
	
	public void setEnvironment(int _environment) {
		environment = _environment;
	}
	public void setTransactionNumber(long _transactionNumber) {
		transactionNumber = _transactionNumber;
	}
	
	public int getEnvironment() {
		return environment;
	}
	public long getTransactionNumber() {
		return transactionNumber;
	}
	
}
