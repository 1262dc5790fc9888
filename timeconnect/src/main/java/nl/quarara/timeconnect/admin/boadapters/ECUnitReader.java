/*
 * Data reader for ECUnit objects that adds a virtual Boolean key, PRESENT, to the inherited keys.
 * Its value is true when ECUnitEnvironment has at least one row linking the unit's number to the
 * environment given at construction. One prepared count query is re-parameterised on every read of
 * that key.
 */
package nl.quarara.timeconnect.admin.boadapters;

import nl.quarara.esp.util.CommonObjectDataReader;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.db.ECUnit;
import nl.quarara.timeconnect.db.ECUnitEnvironment;

public class ECUnitReader extends CommonObjectDataReader{

    private static final long serialVersionUID = 7239719210523582934L;
    public static final String PRESENT = "present";
	private int environment = -1;
	private FreeQuery qry = null;

	@Override
    public Class getType(String key) throws Exception {
        if (key.equals(PRESENT)) {
            return Boolean.class;
        }
        return super.getType(key);
    }

    @Override
	public Object getValue(Object object, String key) throws Exception {
		// Sets the environment and the unit number on the shared query, then reads the single
		// COUNT(*) cell; for example, a count of 2 gives true and 0 gives false.
		if (key.equals(PRESENT)) {
			ECUnit unit = (ECUnit)object;
			qry.setParameter("_env", environment);
			qry.setParameter("_nr", unit.getNr());
			Object[][] result = qry.getResultArray();
			return ((Number)result[0][0]).intValue() > 0;
        }
		return super.getValue(object, key);
	}

	/**
	 * The count query is built once here and reused for every unit read.
	 */
	protected ECUnitReader(int environment) throws Exception {
		super(ECUnit.class);
		qry = QueryFactory.createFreeQuery(ECUnitEnvironment.class,
				"SELECT COUNT(*) FROM ECUnitEnvironment WHERE ECUnitEnvironment.environment = ?_env AND ECUnitEnvironment.unitnumber = ?_nr");
		this.environment = environment;
	}

}
