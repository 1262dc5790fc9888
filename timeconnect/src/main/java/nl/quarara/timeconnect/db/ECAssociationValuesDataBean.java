/*
 * Serializable holder for one association value's fields. It is used to pass data to create, add
 * and update, and it comes back from getDataBean. Its plain getters and setters do no checks.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECAssociationValuesDataBean implements Serializable{
	/**
	 * typeFor alone starts as null while every other string starts empty, so code reading it from
	 * a fresh bean must handle null.
	 */
	protected String typeFor = null;
	protected String codeFor = "";
	protected String typeRelate = "";
	protected String codeRelate = "";
	protected int environment = 0;
	protected int setNumber = 0;
	protected int sequence = 0;
	protected int columndefinitionRelate = 0;
	/**
	 * All numeric fields, including the long timestamp, start at 0 until a setter changes them.
	 */
	protected long timestamp = 0;
	public ECAssociationValuesDataBean() {}
	public String getTypeFor() {
		return typeFor;
	}
	public String getCodeFor() {
		return codeFor;
	}
	public String getTypeRelate() {
		return typeRelate;
	}
	public String getCodeRelate() {
		return codeRelate;
	}
	public int getEnvironment() {
		return environment;
	}
	public int getSetNumber() {
		return setNumber;
	}
	public int getSequence() {
		return sequence;
	}
	public int getColumndefinitionRelate() {
		return columndefinitionRelate;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTypeFor(String _typeFor) {
		typeFor = _typeFor;
	}
	public void setCodeFor(String _codeFor) {
		codeFor = _codeFor;
	}
	public void setTypeRelate(String _typeRelate) {
		typeRelate = _typeRelate;
	}
	public void setCodeRelate(String _codeRelate) {
		codeRelate = _codeRelate;
	}
	public void setEnvironment(int _environment) {
		environment = _environment;
	}
	public void setSetNumber(int _setNumber) {
		setNumber = _setNumber;
	}
	public void setSequence(int _sequence) {
		sequence = _sequence;
	}
	public void setColumndefinitionRelate(int _columndefinitionRelate) {
		columndefinitionRelate = _columndefinitionRelate;
	}
	public void setTimestamp(long _timestamp) {
		timestamp = _timestamp;
	}
}
