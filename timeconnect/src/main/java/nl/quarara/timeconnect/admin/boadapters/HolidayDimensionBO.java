/*
 * Stores and reads each environment's holiday dimensions: one code per column definition, where
 * the code may be empty. save replaces all of an environment's rows, deleting them first and then
 * creating one row per column definition. getHolidayDimensions returns the codes keyed by column
 * definition, and hasHolidayDimensions tells whether any stored code is non-empty.
 */
package nl.quarara.timeconnect.admin.boadapters;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECHolidayDimension;
import nl.quarara.timeconnect.db.ECHolidayDimensionDataBean;
import nl.quarara.timeconnect.db.ECHolidayDimensionManager;
import nl.quarara.timeconnect.db.ECHolidayDimensionManagerFactory;
import nl.quarara.timeconnect.model.BOABase;

public abstract class HolidayDimensionBO extends BOABase {
	private static final long serialVersionUID = 7636066852996702753L;
	
	/**
	 * Saves the holiday dimensions in the database
	 * 
	 * @param env
	 * @param columnDefinitions
	 * @param codes
	 * @return
	 */
	public static Object[] save(int env, ECColumnDefinition[] columnDefinitions, String[] codes) throws Exception {
		// Slot 0 holds the last record created and slot 1 an error message. Exceptions are caught
		// into slot 1 rather than thrown.
		Object[] result = new Object[2];
		
		try {
			ECHolidayDimensionManager manager = ECHolidayDimensionManagerFactory.getInstance();
			// This method begins no transaction of its own; the delete and the creates that follow
			// run under the caller's transaction handling.
			manager.generalDelete("environment" + " = " + env);
			
			// One bean is reused for every row. Its code is reset to "" on each pass, so a null
			// entry in codes is stored as an empty code.
			ECHolidayDimensionDataBean bean = new ECHolidayDimensionDataBean();
			bean.setEnvironment(env);
			
			// codes must be at least as long as columnDefinitions; a shorter array throws inside
			// the try, and its message lands in slot 1.
			for(int i = 0; i < columnDefinitions.length; i++) {
				bean.setColumndefinition(columnDefinitions[i].getColumndefinition());
				bean.setCode("");
				
				if(codes[i] != null) {
					if("N".equals(columnDefinitions[i].getType())) {
						// Codes of type "N" are right-aligned through rightAlign29 and written
						// back into the caller's array.
						codes[i] = ColumnValueBOAdapter.rightAlign29(codes[i]);
					}
					bean.setCode(codes[i]);
				}
					
					result[0] = manager.create(bean);
			}
		}catch(Exception e) {
			result[1] = e.getMessage();
		}
		
		return result;
		
	}
	
	/**
	 * Get the holiday dimensions and puts them in a map
	 * 	Map Key: columndefinition
	 * 	Map value: code
	 * 
	 * @return
	 * @throws Exception
	 */
	public static Map getHolidayDimensions(int env) throws Exception {
		ECHolidayDimensionManager manager = ECHolidayDimensionManagerFactory.getInstance();
		ExecutableQuery qry = QueryFactory.create(ECHolidayDimension.class);
		qry.setFilter("environment" + " = " + env);
		Collection collection = manager.getCollection(qry);
		Map result = new HashMap(collection.size());
		
		for(Iterator iterator = collection.iterator(); iterator.hasNext();) {
			ECHolidayDimension dimension = (ECHolidayDimension) iterator.next();
			// The key is the column definition as a string, so definition 12 is stored under "12".
			result.put("" + dimension.getColumndefinition(), dimension.getCode());
		}
	
		return result;
	}	
	
	/**
	 * Whether the environment has a holiday dimension with a non-empty code
	 * 
	 * @param env
	 * @return
	 * @throws Exception
	 */
	public static boolean hasHolidayDimensions(int env) throws Exception {
		ECHolidayDimensionManager manager = ECHolidayDimensionManagerFactory.getInstance();
		ExecutableQuery qry = QueryFactory.create(ECHolidayDimension.class);
		// Rows with an empty code do not count, so an environment saved with all codes null
		// returns false.
		qry.setFilter("environment" + " = " + env + " AND " + "code" + " <> ''");
		Object dimension = manager.getFirstObject(qry);
		
		return dimension != null;
	}
}
