/*
 * Builds a sortable, multi-select table of workflow absence records showing user number, a
 * computed description, start and until. The factory holds one query, and its inner query object
 * sets that query's filter, order, parameters and limit again on each fetch. The same inner object
 * also counts rows for paging. An inner reader supplies the description column from the name
 * returned by the absence's manager link and hands every other column to the standard reader.
 */
package nl.quarara.timeconnect.ui.common;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.util.CommonObjectDataReader;
import nl.quarara.esp.util.ODBCounter;
import nl.quarara.esp.util.ODBCounterImpl;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.db.ECWorkflowAbsent;
import nl.quarara.timeconnect.db.ECWorkflowAbsentManager;
import nl.quarara.timeconnect.db.ECWorkflowAbsentManagerFactory;
import nl.quarara.timeconnect.properties.TimeConnectProperties;

/*
 * Helper class to build a table of absent users
 */
public class AbsentTableFactory implements Serializable {
	private static final long serialVersionUID = -3553797886944230628L;

	/**
	 * Column name shared with AbsentTable; it marks the computed column in ordering, typing and
	 * reading.
	 */
	public static final String DESCRIPTION  = "description";
	
	/**
	 * Shared by every query object this factory creates; each fetch overwrites its filter,
	 * ordering, parameters and limit.
	 */
	private ExecutableQuery absentQuery;

	/**
	 * NAMES, LABELS and the column sizes in createTable are parallel arrays of four entries and
	 * must keep the same length and order.
	 */
	private static final String[] NAMES = new String[] { "usernumber", DESCRIPTION, "start", "until" };
	private static final String[] LABELS = new String[] { "usernr", "name", "start", "until" };

	/**
	 * Key columns for the table; the computed description is left out.
	 */
	private String[] keys = new String[] { "usernumber", "start", "until" };

	public AbsentTableFactory() throws Exception {
		super();
		absentQuery = QueryFactory.create(ECWorkflowAbsent.class); 

	}

	/**
	 * Create a table with all absents
	 * 
	 * @param sEnvironment
	 * @return
	 * @throws Exception
	 */
	public ODBTable createTable(int sEnvironment) throws Exception {
		ODBQuery odb = new AbsentODBQuery();
        // Page length comes from the properties of the given environment.
        ODBTable table = new AbsentTable(new Reader(), odb, keys, TimeConnectProperties.getInstance(sEnvironment).getDefaultTableLength());
        // The query object also serves as the counter, since AbsentODBQuery implements both
        // ODBQuery and ODBCounter.
        table.setCounter((ODBCounter)odb);	
		table.setSortable(true);
		table.setMultipleSelect(true);
		table.setColumnNames(NAMES);
		table.setColumnLabels(LABELS);
		table.setColumnSizes(new short[] { 100, 700, 100, 100 });
		// Loads the first page so the returned table already holds rows.
		table.reloadPage(); 
		return table;
	}

	private class AbsentODBQuery implements ODBQuery, ODBCounter {
		private static final long serialVersionUID = -5168631992965740666L;
		
		private ECWorkflowAbsentManager manager;
		private ODBCounter counter;

		public AbsentODBQuery() {
			super();
			manager = ECWorkflowAbsentManagerFactory.getInstance();
			counter = new ODBCounterImpl(manager);
		}

		public Collection fetchData(String filter, String order, Map parameters, int maxObjects) throws Exception {
			if (filter != null) {
				absentQuery.setFilter(filter);
			} else
				absentQuery.setFilter("");

			// Determine if ordering contains our description field
			if (order.indexOf(DESCRIPTION) > -1) {	
				// remove from ordering, we cannot sort on a dynamic field
				order = order.substring(0, order.indexOf(DESCRIPTION))
					+ order.substring(order.indexOf(',') + 1);
			}
			// Example: the ordering "description,start" becomes "" + "start" = "start", the text
			// before the description field plus the text after the first comma.
			absentQuery.setOrdering(order);
			absentQuery.setParameters(parameters);
			absentQuery.setMaxObjects(maxObjects);
			return manager.getCollection(absentQuery);
		}



		/**
		 * A null or blank filter is passed on as an empty string, so the counter never receives
		 * null.
		 */
		public long count(String filter, Map parameters) throws Exception {
			if (filter != null && filter.trim().length() > 0)
				return counter.count(filter, parameters);
			else {
				return counter.count("", parameters);
			}
		}
	}

	/**
	 * Reader for ECWorkflowAbsent that adds the computed description column.
	 */
	private class Reader extends CommonObjectDataReader {
		private static final long serialVersionUID = 3214073305601757548L;

		protected Reader() {
			super(ECWorkflowAbsent.class);
		}

		/**
		 * The description column is typed as String because it has no stored field to take a type
		 * from.
		 */
		public Class getType(String key) throws Exception {
			if (DESCRIPTION.equals(key))
				return String.class;
			// else
			return super.getType(key);
		}

		public Object getValue(Object object, String key) throws Exception {
			if (DESCRIPTION.equals(key)) {
				// The description is the name returned by the absence record's getManager(), not a
				// field stored on the record.
				ECWorkflowAbsent absent = (ECWorkflowAbsent) object;
				// return some dynamic value: the name of the absent user
				return absent.getManager().getName();
			}
			// else
			return super.getValue(object, key);
		}
	}
}
