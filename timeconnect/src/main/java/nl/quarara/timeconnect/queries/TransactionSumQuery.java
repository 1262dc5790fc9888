/*
 * Builds a drill-down summary of transactions: at each level, records are grouped by one dimension
 * and total, visit and visit2 are summed per group. The constructor fixes the base condition, the
 * values chosen at earlier levels, and the dimension to group by. fetchData runs the grouped free
 * query and returns one ECTransactionDataBean per group, with the group value in preselectValue.
 * Those beans feed the next level's constructor, and getComparedValue uses them to narrow a sum to
 * one group. The filter and maxValue fields carry state from one call to the next.
 */
package nl.quarara.timeconnect.queries;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import nl.quarara.esp.uiobjects.CalculatedColumn;
import nl.quarara.esp.uiobjects.ComparedColumn;
import nl.quarara.esp.uiobjects.ODBQueryInfo;
import nl.quarara.esp.util.CommonObjectDataReader;
import nl.quarara.esp.util.ObjectDataReader;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECTransactionDataBean;

public class TransactionSumQuery implements ODBQueryInfo {
	private static final long serialVersionUID = -6058473189862913806L;
	private String sql = null;
	private String filter;
	private String dimension;
	private String description;
	private String maxValue;
	
	private ObjectDataReader reader;
	private HashMap extraColumns = new HashMap();
	private HashMap parameters = new HashMap();
	
	/**
	 * Lists the groupable columns. DESCRIPTION holds, at the same index, the column whose value
	 * labels each group, so the two arrays must keep the same length and order.
	 */
	public static final String[] DIMENSION = {
			"preselectValue", "eCColumnCode1", "eCColumnCode2", "eCColumnCode3", "eCColumnCode4","eCColumnCode5","eCColumnCode6",
			"eCColumnCode7", "eCColumnCode8", "eCColumnCode9", "eCColumnCode10", "eCColumnCode11", "eCColumnCode12", "year", "period"
											};

	public static final String[] DESCRIPTION = {
			"preselectDescription", "eColumnDecription1", "eColumnDecription2", "eColumnDecription3", "eColumnDecription4","eColumnDecription5","eColumnDecription6",
			"eColumnDecription7", "eColumnDecription8", "eColumnDecription9", "eColumnDecription10", "eColumnDecription11", "eColumnDecription12", "year", "period"
											};
 	/**
 	 * Requires dimensions to hold more than level entries and bos to hold at least level beans.
 	 * Environment and unit are written into the condition as literals, while preselect and each
 	 * earlier level are bound as parameters. For example, dimensions [preselectValue, year,
 	 * period] at level 2 with beans holding "A" and "2020" add "AND preselectValue = ?_level0 AND
 	 * year = ?_level1" and group by period.
 	 */
 	public TransactionSumQuery(ArrayList bos, ArrayList dimensions, int level, int agency, String preselect, int unit, boolean preselectSelectable) throws Exception {
	    this.reader = new TransactionReader();
		sql = "environment = " + agency;
		sql += " AND " + "unit" + " = " + unit;
		
		if (!preselectSelectable) {
		  sql += " AND " + "preselectValue" + " = ?_preselect";
		  parameters.put("_preselect", preselect);
		}
		
		Object[] sorting = dimensions.toArray();
		for (int i = 0; i < level; i++) {
			sql += " AND " + sorting[i] + " = ?_level" + i;
			// Each bean carries its group's value in preselectValue, because fetchData stores it
			// there whatever the dimension.
			parameters.put("_level" + i, ((ECTransactionDataBean) bos.get(i)).getPreselectValue()); 
		}
		
		dimension = (String) sorting[level];
		
		// Finds the label column. A dimension absent from DIMENSION leaves description null, and
		// fetchData then labels each group with its own value.
		for (int i = 0; i < DIMENSION.length; i++) {
			if (dimension.equals(DIMENSION[i])) {
				description = DESCRIPTION[i];
				break;
			}
		}
	}

	public Collection fetchData(String search, String order, Map parameters, int maxObjects) throws Exception {

		
		filter = search;
	  	
		String boName = getBoClass().getName();
		boName = boName.substring(boName.lastIndexOf('.') + 1);  
	  	
		// Each row holds the group value, then the label when description is set, then the three
		// sums. The loop below walks the row with counter j in the same order.
		String query = "SELECT " + dimension; 
	  	
		if (description != null) {
			query += ", MAX(" + description + ")";
		}
		
		query += ", SUM(" + "total" +
				  "), SUM(" + "visit" + 
				  "), SUM(" + "visit2" + ")";
				
		query += " FROM " + boName;
		
		// a paging condition on preselectValue is applied to the current dimension instead
		if (search != null && !dimension.equals("preselectValue")) {
			int posPreselectval = search.indexOf("preselectValue" + " > '" + maxValue + "'");
			if (posPreselectval > -1) {
				search = search.substring(0, posPreselectval) + dimension + search.substring(posPreselectval + "preselectValue".length());
				filter = search;
			}			
		}
		
		query += getWhereClause(); 
		
		query += " GROUP BY " + dimension;
		query += " ORDER BY " + dimension;
		
	    FreeQuery freeQuery = QueryFactory.createFreeQuery(getBoClass(), query);
	    freeQuery.setCacheable(true);
	    HashMap queryParameters = getParameters();
	    if (parameters != null) {
	      queryParameters.putAll(parameters);
	    }
	    freeQuery.setParameters(queryParameters);
	    
	    freeQuery.setMaxObjects(maxObjects);
	    freeQuery.addImport(ECTransaction.class);
	    Object[][] result = freeQuery.getResultArray();
	    ArrayList newdata = new ArrayList(result.length);
	    ECTransactionDataBean bo = new ECTransactionDataBean();

	    for (int i = 0; i < result.length; i++)
	    {
	      int j = 0;
	      bo = new ECTransactionDataBean();
	      bo.setPreselectValue(result[i][j++].toString());
	      
	      if (description != null) {
	        bo.setPreselectDescription(result[i][j++].toString());
	      } else {
	      	bo.setPreselectDescription(bo.getPreselectValue());
	      }
	      bo.setTotal((BigDecimal) result[i][j++]);
	      bo.setVisit((BigDecimal) result[i][j++]);
	      bo.setVisit2((BigDecimal) result[i][j++]);
	      newdata.add(bo);
	    }
	    
	    // Holds the last group value of this page so the rewrite above can match it on the next
	    // call. On an empty result, the value comes from the bean created before the loop.
	    maxValue = bo.getPreselectValue();
	    return newdata; 
	} 

	
	public Class getBoClass() {
		return ECTransaction.class;
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// Parameters
	// ///////////////////////////////////////////////////////////////////////////////////
	
	public HashMap getParameters() {
		// Returns a copy, so binding call-specific values such as _cmpValue leaves the
		// constructor's parameters unchanged.
		return new HashMap(parameters);
	}

	/**
	 * Counts groups, not records, since the query returns one row per distinct dimension value.
	 * The filter is stored, so later where clauses use it.
	 */
	public int count(String filter) throws Exception {
	    this.filter = filter;
		String boName = getBoClass().getName();
		boName = boName.substring(boName.lastIndexOf('.') + 1);  
		String query = "SELECT " + dimension + " FROM " + boName + getWhereClause() + " GROUP BY " + dimension; 	    
	    FreeQuery freeQuery = QueryFactory.createFreeQuery(getBoClass(), query);
	    freeQuery.setParameters(getParameters());
	    Object[][] result = freeQuery.getResultArray();
	    return result.length;
	} 

	/**
	 * Reads ECTransactionDataBean, the type fetchData returns. Attributes in extraColumns are
	 * BigDecimal and come from their ComparedColumn or CalculatedColumn, while all others come
	 * from the common reader.
	 */
	private class TransactionReader extends CommonObjectDataReader {
		private static final long serialVersionUID = -569350964396221869L;

		public Class getType(String attribute) throws Exception {
			if (TransactionSumQuery.this.extraColumns.containsKey(attribute)) {
					return BigDecimal.class;
			} 
			
			return super.getType(attribute);
		}
	
		public Object getValue(Object bo, String attribute) throws Exception {
			if (TransactionSumQuery.this.extraColumns.containsKey(attribute)) {
				Object object = TransactionSumQuery.this.extraColumns.get(attribute);
				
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
			super(ECTransactionDataBean.class);
		}
	}
	
	/**
	 * Sums amount over bo's group within the current where clause, where bo's preselectValue holds
	 * the group's dimension value. It then narrows captionCol by "equals" or "between", and any
	 * other operand adds no condition. A null sum over no rows becomes zero.
	 */
	public Object getComparedValue(Object bo, String amount, String captionCol, String operand, String val1, String val2) throws Exception {
		String boName = getBoClass().getName();
		boName = boName.substring(boName.lastIndexOf('.') + 1);  
		String query = "SELECT SUM(" + amount + ") FROM " + boName;
		query += getWhereClause(); 
		HashMap parameters = getParameters();
		query += " AND " + dimension + " = ?_cmpValue";
		parameters.put("_cmpValue", ((ECTransactionDataBean) bo).getPreselectValue());
		
		if ("equals".equals(operand)) {
			query += " AND " + captionCol + " = ?_val1";
			parameters.put("_val1", val1);
		} 

		if ("between".equals(operand)) {
		    query += " AND " + captionCol + " BETWEEN ?_val1 AND ?_val2";
		    parameters.put("_val1", val1);
		    parameters.put("_val2", val2);
		}		
		
		FreeQuery freeQuery = QueryFactory.createFreeQuery(getBoClass(), query);
		freeQuery.setParameters(parameters);
		Object[][] result = freeQuery.getResultArray();
		return (result[0][0] == null) ? new BigDecimal(0) : result[0][0];    
	}

	public ObjectDataReader getReader() {
		return reader;
	}

	public HashMap getExtraColumns() {
		return extraColumns;
	}

	public String getDimension() {
		return dimension;
	}
	public String getDescription() {
		return description;
	}
	
	public Class[] getExtraImports() {
		return null;
	}

	public java.util.HashSet getColumnsDivideByHundred() {
		return null;
	}

	/**
	 * Returns the base condition, plus " AND (filter)" when fetchData, count or setFilter has
	 * stored a filter.
	 */
	public String getWhereClause() {
		String sqlLocal = " WHERE " + sql;;
			
		if (filter != null) {
			sqlLocal += " AND (" + filter + ")";
		}
				
		return sqlLocal;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

}
