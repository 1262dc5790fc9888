/*
 * Lists, counts and compares transaction records for one environment and unit, and can also pin
 * them to one preselect value. The preselectSelectable flag chooses the base condition for the
 * whole object: true leaves preselect free, and false adds preselectValue = ?_preselect.
 * getParameters supplies only the placeholders that the chosen condition uses. fetchData stores
 * its search in filter, which getWhereClause and getComparedValue reuse, so a compared value
 * reflects the last fetch or setFilter. The inner reader serves extra columns registered in the
 * extraColumns map and passes other attributes to the common reader.
 */
package nl.quarara.timeconnect.queries;

import java.math.BigDecimal;
import java.util.HashMap;

import nl.quarara.esp.uiobjects.CalculatedColumn;
import nl.quarara.esp.uiobjects.ComparedColumn;
import nl.quarara.esp.uiobjects.ODBQueryInfo;
import nl.quarara.esp.util.CommonObjectDataReader;
import nl.quarara.esp.util.ODBCounter;
import nl.quarara.esp.util.ODBCounterImpl;
import nl.quarara.esp.util.ObjectDataReader;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECTransactionManager;
import nl.quarara.timeconnect.db.ECTransactionManagerFactory;

public class TransactionQuery implements ODBQueryInfo, ODBCounter {
	private static final long serialVersionUID = 6984672764266554795L;
	private ExecutableQuery qry;
	private ECTransactionManager manager = ECTransactionManagerFactory.getInstance();
	private ODBCounter counter = new ODBCounterImpl(manager);
	private int env;
	private String preselect;
	private int unit;
	private String sqlPreSel = "environment = ?_env AND preselectValue = ?_preselect AND unit = ?_unit";
	private String sql = "environment = ?_env AND unit = ?_unit";

	private String filter;
	private HashMap extraColumns = new HashMap();
	private boolean preselectSelectable;
	private ObjectDataReader reader; 

	/**
	 * preselectSelectable is assigned only here, so the base condition chosen for the query stays
	 * the one that fetchData and count use.
	 */
	public TransactionQuery(int agency, String preselect, int unit, boolean preselectSelectable) throws Exception {
		if (preselectSelectable) {
			qry = QueryFactory.create(getBoClass(), sql, "transactionNumber");
		} else {
			qry = QueryFactory.create(getBoClass(), sqlPreSel, "transactionNumber");
		}
		qry.setCacheable(true);
		this.env = agency;
		this.preselect = preselect;
		this.unit = unit;
		this.preselectSelectable = preselectSelectable;
		
		reader = new TransactionReader();
	}
		
	public java.util.Collection fetchData(String search, String order, java.util.Map parameters, int maxObjects) throws Exception {
		
		// The search is remembered even when blank, because getWhereClause and getComparedValue
		// read it later.
		filter = search;
		if (preselectSelectable) {
			if (search != null && search.trim().length() > 0)
				qry.setFilter(sql + " AND (" + search + ")");
			else {
				qry.setFilter(sql);
			}
		} else {
			if (search != null && search.trim().length() > 0)
				qry.setFilter(sqlPreSel + " AND (" + search + ")");
			else {
				qry.setFilter(sqlPreSel);
			}			
		}
		// The query's own parameters are built fresh on each call; those of the search are added.
		HashMap all = getParameters();
		// Caller entries are put after the query's own, so a caller key such as _env replaces this
		// query's value.
		if (parameters != null) all.putAll(parameters);
		qry.setParameters(all);
		qry.setMaxObjects(maxObjects);
		qry.setOrdering(order);
		return manager.getCollection(qry);
	}

	/**
	 * Makes the same base-condition choice as fetchData, so for the same filter and parameters the
	 * count matches the listed rows. This filter argument shadows the field and is not stored.
	 */
	public long count(String filter, java.util.Map parameters) throws Exception {
		// The query's own parameters are built fresh on each call; those of the search are added.
		HashMap all = getParameters();
		if (parameters != null) all.putAll(parameters);
		parameters = all;
		if (preselectSelectable) {
			if (filter != null && filter.trim().length() > 0) {
				return counter.count(sql + " AND (" + filter + ")", parameters);
			} else {
				return counter.count(sql, parameters);
			}
		} else {
			if (filter != null && filter.trim().length() > 0) {
				return counter.count(sqlPreSel + " AND (" + filter + ")", parameters);
			} else {
				return counter.count(sqlPreSel, parameters);
			}			
		}
		
	}

	public Class getBoClass() {
		return ECTransaction.class;
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// Parameters
	// ///////////////////////////////////////////////////////////////////////////////////
	public HashMap getParameters() {
		// Builds a fresh map on each call, so callers can add keys without affecting later
		// queries. Numbers become strings, so env 7 is bound as "7".
		HashMap parameters = new HashMap();
		parameters.put("_env", "" + env);
		// _preselect is left out when preselect is free, because that base condition has no such
		// placeholder.
		if (!preselectSelectable) {
			parameters.put("_preselect", preselect);
		}
		parameters.put("_unit", "" + unit);
		return parameters;
	}
	
	public ObjectDataReader getReader() {
		return reader;
	}
	
	/**
	 * Attributes registered in extraColumns are reported as BigDecimal. A ComparedColumn computes
	 * its value from the record alone. Any other entry is cast to CalculatedColumn and also
	 * receives this reader.
	 */
	private class TransactionReader extends CommonObjectDataReader {
		private static final long serialVersionUID = -5168844019453125320L;

		public Class getType(String attribute) throws Exception {
			if (TransactionQuery.this.extraColumns.containsKey(attribute)) {
				return BigDecimal.class;
			} 
			
			return super.getType(attribute);
		}
	
		public Object getValue(Object bo, String attribute) throws Exception {
			if (TransactionQuery.this.extraColumns.containsKey(attribute)) {
				Object object = TransactionQuery.this.extraColumns.get(attribute);
				
				if (object instanceof ComparedColumn) {
					ComparedColumn column = (ComparedColumn) object;
					return column.getValue(bo);
				} else {
					CalculatedColumn column = (CalculatedColumn) object;
					return column.getValue(bo, this);
				}			
			} 
			
			return super.getValue(bo, attribute);
		}
		
		protected TransactionReader() throws Exception {
			super(TransactionQuery.this.getBoClass());
		}
	}

	/**
	 * Returns the map itself rather than a copy, so columns that callers add are seen by the
	 * reader.
	 */
	public HashMap getExtraColumns() {
		return extraColumns;
	}

	public Class[] getExtraImports() {
		return null;
	}

	public java.util.HashSet getColumnsDivideByHundred() {
		return null;
	}

	/**
	 * Produces " WHERE base" and appends " AND (filter)" whenever a filter is set. With preselect
	 * free and filter "year = 2020", the result is " WHERE environment = ?_env AND unit = ?_unit
	 * AND (year = 2020)".
	 */
	public String getWhereClause() {
		String sqlLocal;
		
	    if (preselectSelectable) {
	    	sqlLocal = " WHERE " + sql;
	    } else {
	    	sqlLocal = " WHERE " + sqlPreSel;
	    }
		
		if (filter != null) {
			sqlLocal += " AND (" + filter + ")";
		}
				
		return sqlLocal;
	}
	
	 
	/**
	 * Sums amount over records that match the current where clause and equal bo on every dimension
	 * except captionCol. It then narrows captionCol: "equals" binds val1, and "between" binds val1
	 * and val2. For example, captionCol "period" with "between" "1" and "3" sums the records that
	 * share the row's preselect, column codes and year, over periods 1 to 3.
	 */
	public Object getComparedValue(Object bo, String amount, String captionCol, String operand, String val1, String val2) throws Exception {
		ECTransaction trans = (ECTransaction) bo;

		StringBuffer  sql = new StringBuffer();
		sql.append(getWhereClause());
		HashMap parameters = getParameters();
	  
		// restrict to the row's values on every dimension except the compared column
		for (int i = 0; i < TransactionSumQuery.DIMENSION.length; i++) {
			if (!TransactionSumQuery.DIMENSION[i].equals(captionCol)) {
				sql.append(" AND ");
				sql.append(TransactionSumQuery.DIMENSION[i]);
				sql.append(" = ?_dim" + i);
				// Dimension values are read through the reader and bound as strings, each under
				// its own _dim index so the placeholders never clash.
				parameters.put("_dim" + i, String.valueOf(reader.getValue(trans, TransactionSumQuery.DIMENSION[i])));
			}
		}
		
		sql.append(" AND ");
		
	   if ("equals".equals(operand)) {
	   	  sql.append(captionCol);
	   	  sql.append(" = ?_val1");
	   	  parameters.put("_val1", val1);
	   } 

	   if ("between".equals(operand)) {
	      sql.append(captionCol);
	   	  sql.append(" BETWEEN ?_val1 AND ?_val2"); 
	   	  parameters.put("_val1", val1);
	      parameters.put("_val2", val2);
	   }		

	   String boName = getBoClass().getName();
	   // Keeps only the simple class name, such as ECTransaction, as the entity name in the free
	   // query.
	   boName = boName.substring(boName.lastIndexOf('.') + 1);  
	  
	   String query = "SELECT SUM(" + amount + ") FROM " + boName + sql.toString();
	   FreeQuery freeQuery = QueryFactory.createFreeQuery(getBoClass(), query);
	   freeQuery.setParameters(parameters);
	   Object[][] result = freeQuery.getResultArray();
	   
	   // A SUM over no matching rows comes back null and is reported as zero.
	   if (result[0][0] == null) {
	   	return new BigDecimal(0);
	   }
	   
	   return result[0][0];		
	}	
	

	/**
	 * Replaces the filter that getWhereClause appends, the same way fetchData does.
	 */
	public void setFilter(String filter) {
		this.filter = filter;
	}
}
