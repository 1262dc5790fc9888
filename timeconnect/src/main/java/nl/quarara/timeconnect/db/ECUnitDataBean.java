/*
 * A serializable holder for a unit's five field values. It is the type passed to
 * ECUnit.getDataBean and update, and to ECUnitManager.create and add.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

/**
 * Databean definition
 */
public class ECUnitDataBean implements Serializable {
	/**
	 * Strings start empty and nr starts at zero, so the getters return non-null values until a
	 * setter stores null. Unlike on ECUnit, nr can be set here.
	 */
	protected String		mask = "";
	protected String		type = "";
	protected String		description = "";
	protected String		shrtDescription = "";
	protected int			nr = 0;

	public String getMask() {
		return mask;
	}

	public String getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public String getShrtDescription() {
		return shrtDescription;
	}

	public int getNr() {
		return nr;
	}

	public void setMask(String _mask) {
		mask = _mask;
	}

	public void setType(String _type) {
		type = _type;
	}

	public void setDescription(String _description) {
		description = _description;
	}

	public void setShrtDescription(String _shrtDescription) {
		shrtDescription = _shrtDescription;
	}

	public void setNr(int _nr) {
		nr = _nr;
	}

}
