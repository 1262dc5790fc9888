/*
 * Serializable four-part key: environment, user or group id, column definition and column value
 * code. It is passed to findByPrimaryKey, findOrCreate and removeByPrimaryKey.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public  class ECAuthorisationPK implements Serializable{
	   private int environment;
	   private int usrGrpid;
	   private int columndefinition;
	   /**
	    * columnvaluecode starts as null here, whereas the data bean starts it as an empty string.
	    */
	   private String columnvaluecode;
	public ECAuthorisationPK(){}
	public void  setEnvironment(int _environment){
	   environment = _environment;
	}
	public void  setUsrGrpid(int _usrGrpid){
	   usrGrpid = _usrGrpid;
	}
	public void  setColumndefinition(int _columndefinition){
	   columndefinition = _columndefinition;
	}
	public void  setColumnvaluecode(String _columnvaluecode){
	   columnvaluecode = _columnvaluecode;
	}
	public int  getEnvironment(){
	   return environment;
	}
	public int  getUsrGrpid(){
	   return usrGrpid;
	}
	public int  getColumndefinition(){
	   return columndefinition;
	}
	public String  getColumnvaluecode(){
	   return columnvaluecode;
	}
}
