/*
 * Exposes RelationColumnValueHelper rows as named columns for a generic data reader: getType
 * reports the class of each key and getValue reads the matching getter. The two methods accept the
 * same four keys, and any other key yields null from both.
 */
package nl.quarara.timeconnect.adapters.admin;

import nl.quarara.esp.util.CommonObjectDataReader;
import nl.quarara.esp.util.Null;
import nl.quarara.timeconnect.admin.boadapters.RelationColumnValueHelper;

/**
 * Supplies the column types and values of RelationColumnValueHelper rows, looked up by key.
 */
public class AssociationColValDatahelper extends CommonObjectDataReader
{
	private static final long serialVersionUID = 1540813377380333707L;

	public AssociationColValDatahelper()
	{
		// Binds the base reader to the row class that getValue casts to.
		super(RelationColumnValueHelper.class);
	}

	@Override
	public Class<?> getType(String key) throws Exception
	{
		Class<?> value = null;
		// A null key throws here, since equals is called on it.
		if (key.equals("code") || key.equals("description"))
		{
			value = String.class;
		}
		else if (key.equals("environment"))
		{
			value = Integer.class;
		}
		else if (key.equals("codeRelate"))
		{
			// codeRelate is declared with the Null type rather than a value type.
			value = Null.class;
		}
		return value;
	}

	@Override
	public Object getValue(Object object, String key) throws Exception
	{
		Object value = null;
		// Rows of any other class fail this cast with a ClassCastException.
		final RelationColumnValueHelper h = (RelationColumnValueHelper) object;
		if (key.equals("code"))
		{
			value = h.getCode();
		}
		else if (key.equals("description"))
		{
			value = h.getDescription();
		}
		else if (key.equals("environment"))
		{
			value = h.getEnvironment();
		}
		else if (key.equals("codeRelate"))
		{
			value = h.getCodeRelate();
		}
		return value;
	}

}
