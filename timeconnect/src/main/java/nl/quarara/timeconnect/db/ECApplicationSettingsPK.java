/*
 * Serializable two-part key, environment and identifier, passed to the manager's findByPrimaryKey,
 * findOrCreate and removeByPrimaryKey. Until it is set, identifier stays null.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public  class ECApplicationSettingsPK implements Serializable{
	   private int environment;
	   private String identifier;
	public ECApplicationSettingsPK(){}
	public void  setEnvironment(int _environment){
	   environment = _environment;
	}
	public void  setIdentifier(String _identifier){
	   identifier = _identifier;
	}
	public int  getEnvironment(){
	   return environment;
	}
	public String  getIdentifier(){
	   return identifier;
	}
}
