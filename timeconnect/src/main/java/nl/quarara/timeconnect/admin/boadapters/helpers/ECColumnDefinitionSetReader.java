/*
 * Extends the generic object data reader for ECColumnDefinitionSet records with two computed
 * String properties, columnDefinitionDescription and columnDefinitionName. getType and getValue
 * handle those two keys and pass every other key to CommonObjectDataReader. Both values come from
 * the ECColumnDefinition that matches the set's environment and column definition. Each requested
 * value does its own lookup, and a failed lookup gives null.
 */
package nl.quarara.timeconnect.admin.boadapters.helpers;

import nl.quarara.esp.util.CommonObjectDataReader;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnDefinitionManagerFactory;
import nl.quarara.timeconnect.db.ECColumnDefinitionPK;
import nl.quarara.timeconnect.db.ECColumnDefinitionSet;

public class ECColumnDefinitionSetReader extends CommonObjectDataReader{

	private static final long serialVersionUID = -7491752832444875245L;

	public ECColumnDefinitionSetReader() {
		super(ECColumnDefinitionSet.class);
	}

	public String getColumnDefinitionDescription(ECColumnDefinitionSet columnDefinitionSet) throws Exception {
		ECColumnDefinition cd = getColumnDefinition(columnDefinitionSet);
		
		return cd != null ? cd.getDescription() : null;
	}

	/**
	 * Builds the key from the set's environment and column definition. Any exception from the
	 * manager lookup is swallowed and becomes null, so the public getters only need a null check.
	 */
	private ECColumnDefinition getColumnDefinition(ECColumnDefinitionSet columnDefinitionSet) throws Exception {
		ECColumnDefinitionPK cdPK = new ECColumnDefinitionPK();
		cdPK.setEnvironment(columnDefinitionSet.getEnvironment());
		cdPK.setColumndefinition(columnDefinitionSet.getColumndefinition());
		
		try {
			return ECColumnDefinitionManagerFactory.getInstance().findByPrimaryKey(cdPK);
		} catch (Exception e) {
			return null;
		}		
	}
	
	public String getColumnDefinitionName(ECColumnDefinitionSet columnDefinitionSet) throws Exception {
		ECColumnDefinition cd = getColumnDefinition(columnDefinitionSet);
		return cd != null ? cd.getName() : null;
	}	
	
	@Override
	public Class getType(String key) throws Exception {
		if("columnDefinitionDescription".equals(key)) {
            return String.class;
        }else if("columnDefinitionName".equals(key)){
        	return String.class;
        }

        return super.getType(key);
    }

	@Override
	public Object getValue(Object object, String key) throws Exception {
		// The object must be an ECColumnDefinitionSet for the two computed keys, or the cast
		// throws ClassCastException.
		if("columnDefinitionDescription".equals(key)) {
			return getColumnDefinitionDescription((ECColumnDefinitionSet)object);
        }else if("columnDefinitionName".equals(key)) {
			return getColumnDefinitionName((ECColumnDefinitionSet)object);
		}else{
			return super.getValue(object, key);
		}
	}
}
