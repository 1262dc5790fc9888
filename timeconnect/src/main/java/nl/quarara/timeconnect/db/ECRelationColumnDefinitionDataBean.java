/*
 * Mutable, serializable value holder for one relation column definition row, passed to
 * ECRelationColumnDefinitionManager.create and add. The add contract requires the key fields
 * environment, setNumber and sequence to be set first.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

/**
 * DataBean implementation class for ECRelationColumnDefinition
 *
 */


public class ECRelationColumnDefinitionDataBean  implements Serializable {

   

	protected int environment = 0;

	

	protected int setNumber = 0;

	

	/**
	 * Boxed so it can hold null, which is its default here. The three-argument create takes no
	 * value for either column-def-set reference, while the five-argument overload takes both.
	 */
	protected Integer eCColumnDefSet2 = null;

	

	protected int sequence = 0;

	

	protected Integer eCColumnDefSet1 = null;

	
	public int getEnvironment() {
		return environment;
	}

	public int getSetNumber() {
		return setNumber;
	}

	public Integer getECColumnDefSet2() {
		return eCColumnDefSet2;
	}

	public int getSequence() {
		return sequence;
	}

	public Integer getECColumnDefSet1() {
		return eCColumnDefSet1;
	}

	
	
	public void setEnvironment(int _environment) {
		this.environment = _environment;
	}

	public void setSetNumber(int _setNumber) {
		this.setNumber = _setNumber;
	}

	public void setECColumnDefSet2(Integer _eCColumnDefSet2) {
		this.eCColumnDefSet2 = _eCColumnDefSet2;
	}

	public void setSequence(int _sequence) {
		this.sequence = _sequence;
	}

	public void setECColumnDefSet1(Integer _eCColumnDefSet1) {
		this.eCColumnDefSet1 = _eCColumnDefSet1;
	}

	
}
