/*
 * Serializable six-part key: environment, setNumber, sequence and columndefinitionRelate as ints,
 * and codeRelate and codeFor as strings. It is passed to findByPrimaryKey, findOrCreate and
 * removeByPrimaryKey of ECAssociationValuesManager.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public  class ECAssociationValuesPK implements Serializable{
	   private int environment;
	   private int setNumber;
	   private int sequence;
	   private int columndefinitionRelate;
	   /**
	    * Both codes start as null and the ints as 0, so a partly filled key carries null codes and
	    * zero numbers for the parts that were never set.
	    */
	   private String codeRelate;
	   private String codeFor;
	public ECAssociationValuesPK(){}
	public void  setEnvironment(int _environment){
	   environment = _environment;
	}
	public void  setSetNumber(int _setNumber){
	   setNumber = _setNumber;
	}
	public void  setSequence(int _sequence){
	   sequence = _sequence;
	}
	public void  setColumndefinitionRelate(int _columndefinitionRelate){
	   columndefinitionRelate = _columndefinitionRelate;
	}
	public void  setCodeRelate(String _codeRelate){
	   codeRelate = _codeRelate;
	}
	public void  setCodeFor(String _codeFor){
	   codeFor = _codeFor;
	}
	public int  getEnvironment(){
	   return environment;
	}
	public int  getSetNumber(){
	   return setNumber;
	}
	public int  getSequence(){
	   return sequence;
	}
	public int  getColumndefinitionRelate(){
	   return columndefinitionRelate;
	}
	public String  getCodeRelate(){
	   return codeRelate;
	}
	public String  getCodeFor(){
	   return codeFor;
	}
}
