/*
 * Holds one row of column values, optionally paired with graph nodes, and exposes them to indexed
 * views through fixed getters for positions 0 to 11. Each numbered getter delegates to a private
 * index-based helper. The code and description helpers turn an empty (null) slot into an empty
 * string. The node getters return the raw array element.
 */
package nl.quarara.timeconnect.admin.boadapters.helpers;

import java.io.Serializable;

import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.graph.Node;

public class ECColumnValuesHelper implements Serializable {

	private static final long serialVersionUID = -2528761179470795564L;
	/**
	 * Positions in this array line up with the numbered getters; null entries mean an empty slot.
	 */
	private ECColumnValue[] columnValues = null;
	/**
	 * Stays null when the one-argument constructor is used, so getNode calls need the two-argument
	 * form.
	 */
	private Node[] nodes = null;
	

	public ECColumnValuesHelper(ECColumnValue[] pcolumnValues) {
		columnValues = pcolumnValues;
	}

	public ECColumnValuesHelper(ECColumnValue[] pcolumnValues, Node[] pnodes) {
		columnValues = pcolumnValues;
		nodes = pnodes;
	}	
	
	public ECColumnValue[] getColumnValues() {
		return columnValues;
	}

	@Override
	public boolean equals(Object object) {
		if (object == null)
			return false;

		boolean equal = true;
		ECColumnValuesHelper helper = (ECColumnValuesHelper)object;
		ECColumnValue curValues[] = helper.getColumnValues();
		if (curValues.length > columnValues.length)
			return false;
		// The loop stops at the first unequal pair because equal becomes false.
		for (int i=0; i<curValues.length && equal; i++)
		{
			// Two empty slots match. One empty and one filled slot returns false before equals is
			// called on a null.
			if (curValues[i] == null && columnValues[i] == null)
				continue;
			if (curValues[i] == null && columnValues[i]!= null)
				return false;
			if (curValues[i] != null && columnValues[i] == null)
				return false;
			equal = curValues[i].equals(columnValues[i]);
		}
		return equal;
	}

	/**
	 * An index past the array length throws ArrayIndexOutOfBoundsException. A null slot gives an
	 * empty string, not an error.
	 */
	private String getTrimmedCode(int i) throws Exception {
		if (columnValues[i] == null)
			return "";
		else
			return columnValues[i].getCode().trim();
	}

	/**
	 * Same indexing rule as getTrimmedCode, but the description is returned untrimmed.
	 */
	private String getDescription(int i) throws Exception {
		if (columnValues[i] == null)
			return "";
		else
			return columnValues[i].getDescription();
	}
	
	private Node getNode(int i) throws Exception {
		return nodes[i];
	}
	
	
	/**
	 * The getters for each index repeat this pattern of trimmed code, description and node up to
	 * index 11.
	 */
	public String getTrimmedCode0() throws Exception {
		return getTrimmedCode(0);
	}

	public String getDescription0() throws Exception {
		return getDescription(0);
	}	

	public Node getNode0() throws Exception {
		return getNode(0);
	}	
	
	public String getTrimmedCode1() throws Exception {
		return getTrimmedCode(1);
	}

	public String getDescription1() throws Exception {
		return getDescription(1);
	}	
	
	public Node getNode1() throws Exception {
		return getNode(1);
	}
	
	public String getTrimmedCode2() throws Exception {
		return getTrimmedCode(2);
	}

	public String getDescription2() throws Exception {
		return getDescription(2);
	}	
	
	public Node getNode2() throws Exception {
		return getNode(2);
	}	
	
	public String getTrimmedCode3() throws Exception {
		return getTrimmedCode(3);
	}

	public String getDescription3() throws Exception {
		return getDescription(3);
	}		
	
	public Node getNode3() throws Exception {
		return getNode(3);
	}
	
	public String getTrimmedCode4() throws Exception {
		return getTrimmedCode(4);
	}

	public String getDescription4() throws Exception {
		return getDescription(4);
	}		
	
	public Node getNode4() throws Exception {
		return getNode(4);
	}	
	
	public String getTrimmedCode5() throws Exception {
		return getTrimmedCode(5);
	}

	public String getDescription5() throws Exception {
		return getDescription(5);
	}		
	
	public Node getNode5() throws Exception {
		return getNode(5);
	}
	
	public String getTrimmedCode6() throws Exception {
		return getTrimmedCode(6);
	}

	public String getDescription6() throws Exception {
		return getDescription(6);
	}		

	public Node getNode6() throws Exception {
		return getNode(6);
	}	
	
	public String getTrimmedCode7() throws Exception {
		return getTrimmedCode(7);
	}

	public String getDescription7() throws Exception {
		return getDescription(7);
	}		
	
	public Node getNode7() throws Exception {
		return getNode(7);
	}
	
	public String getTrimmedCode8() throws Exception {
		return getTrimmedCode(8);
	}

	public String getDescription8() throws Exception {
		return getDescription(8);
	}		
	
	public Node getNode8() throws Exception {
		return getNode(8);
	}	
	
	public String getTrimmedCode9() throws Exception {
		return getTrimmedCode(9);
	}

	public String getDescription9() throws Exception {
		return getDescription(9);
	}		
	
	public Node getNode9() throws Exception {
		return getNode(9);
	}
	
	public String getTrimmedCode10() throws Exception {
		return getTrimmedCode(10);
	}

	public String getDescription10() throws Exception {
		return getDescription(10);
	}		
	
	public Node getNode10() throws Exception {
		return getNode(10);
	}	
	
	public String getTrimmedCode11() throws Exception {
		return getTrimmedCode(11);
	}

	public String getDescription11() throws Exception {
		return getDescription(11);
	}		
	
	public Node getNode11() throws Exception {
		return getNode(11);
	}
	
}
