package nl.quarara.timeconnect.api;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;
import com.ibm.as400.data.RecordFormatDocument;
import com.ibm.as400.data.XmlException;

import java.io.Serializable;

/**
 * Connection to all of the Parameters in PCML file
 * 
 */

public abstract class PcmlAdapter implements Serializable {

	private static final long serialVersionUID = 1L;
	protected ProgramCallDocument pcml;
	protected RecordFormatDocument rfml;

	public PcmlAdapter(AS400 asCon) throws PcmlException {
		// getPcmlName() is called while the object is still being constructed, so subclasses must
		// return a constant, not an instance field.
		this.pcml = new ProgramCallDocument(asCon, getPcmlName());
		try {
			// The same resource name is reused for the record format document.
			this.rfml = new RecordFormatDocument(getPcmlName());
		} catch (XmlException e) {
			// the record format document is optional; failure is ignored
		}

		// By default the program is found through the library list. The path must be set before
		// initialize() runs.
		setPath("*LIBL");
		initialize();
	}

	/**
	 * To be implemented by each subclass
	 * 
	 * @throws PcmlException
	 */
	protected abstract void initialize() throws PcmlException;
	
	/**
	 * name of the pcml
	 * @return
	 */
	protected abstract String getPcmlName();
	
	/**
	 * Name of the program
	 * @return
	 */
	protected abstract String getPgmName();

	/**
	 * Calls the program of the pcml
	 * 
	 * @return
	 * @throws PcmlException
	 */
	public boolean execute() throws PcmlException {

		// Returns false when the program call reports failure; the details are then in
		// getMessageList().
		return (this.pcml.callProgram(getPgmName()));

	}

	/**
	 * Sets the program path to the received library
	 * 
	 * @param lib
	 * @throws PcmlException
	 */
	public void setPath(String lib) throws PcmlException {
		// Example: lib "MYLIB " with program DUISPJ gives /QSYS.LIB/MYLIB.LIB/DUISPJ.PGM. A null
		// lib throws NullPointerException.
		pcml.setPath(getPgmName(), "/QSYS.LIB/" + lib.trim() + ".LIB/" + getPgmName().trim() + ".PGM");
	}

	/**
	 * Retrieve messagelist
	 * 
	 * @return
	 * @throws PcmlException
	 */
	public AS400Message[] getMessageList() throws PcmlException {

		return pcml.getMessageList(getPgmName());

	}

	/**
	 * returns first message
	 * 
	 * @throws PcmlException
	 */
	public String getFirstMessage() throws PcmlException {
		AS400Message[] messages = getMessageList();
		String messageText = null;

		// Null when the call left no messages.
		if (messages != null && messages.length != 0)
			messageText = messages[0].getText();

		return messageText;
	}
}
