package nl.quarara.timeconnect.boadapters;

import java.io.Serializable;
import java.util.Collection;

import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.exceptions.NoManagerException;
import nl.quarara.timeconnect.model.BOABase;

public class ManagerListBOAdapter extends BOABase implements Serializable
{
	private static final long serialVersionUID = -3952864015971946906L;

	/**
	 * Returns the managers of one environment ordered by user number; the query is cacheable, so
	 * repeated calls may be served from the cache.
	 */
	public Collection getManagersAsCollection(int env) throws NoManagerException, Exception
	{
		FreeQuery qry = QueryFactory.createFreeQuery(
			ECUser.class,
			"SELECT ECUser.* FROM ECUser WHERE ECUser.environment=?_env AND ECUser.role = ?_role ORDER BY ECUser.usernumber ");

		qry.setCacheable(true);
		qry.setParameter("_env", env);
		qry.setParameter("_role", ConstTimeConnect.MANAGER_TYPE);
		return qry.getCollection();
	}
}
