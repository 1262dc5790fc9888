/*
 * Wraps an ECColumnValuePK as a graph vertex whose identity is the key's code, environment and
 * column definition. It also carries two mutable group-code strings, which Relation.add moves into
 * the relation and Relation.setGroupCodes puts back.
 */
package nl.quarara.timeconnect.graph;

import java.io.Serializable;

import nl.quarara.timeconnect.db.ECColumnValuePK;

public class Node implements Serializable, Cloneable
{
	private static final long serialVersionUID = -3101432935628227537L;
	
	private ECColumnValuePK pk = null;
	private String groupCodeFor = null;
	private String groupCodeRelate = null;
	
	public Node (ECColumnValuePK pk)
	{
		this.pk = pk;
	}
	
	public Node (String code, int environment, int columnDefinition)
	{
		this.pk = new ECColumnValuePK ();
		this.pk.setCode (code);
		this.pk.setEnvironment (environment);
		this.pk.setColumndefinition (columnDefinition);
	}
	
	/**
	 * Makes a shallow copy: the new node shares this node's key object, so only the group codes
	 * are independent. StartNodeHelper clones nodes to keep a snapshot of those codes.
	 */
	public Object clone ()
	{
		Node resu = new Node (this.pk);
		resu.setGroupCodeFor (this.groupCodeFor);
		resu.setGroupCodeRelate (this.groupCodeRelate);
		return resu;
	}
	
	/**
	 * Compares the three key parts only and ignores group codes, so nodes that differ only in
	 * group codes are equal and meet as one key in Relation's maps.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof Node)
		{
			return this.pk.getCode ().equals (((Node) obj).getPk ().getCode ())
				   && this.pk.getColumndefinition () == ((Node) obj).getPk ().getColumndefinition ()
				   && this.pk.getEnvironment () == ((Node )obj).getPk ().getEnvironment ();
		}
		return false;
	}
	
	public ECColumnValuePK getPk ()
	{
		return this.pk;
	}
	
	/**
	 * Concatenates code, definition and environment into one string and hashes it. For example,
	 * code "A", definition 3 and environment 7 give "A37".
	 */
	public int hashCode ()
    {
        String tmp = new String (this.pk.getCode () + this.pk.getColumndefinition () + this.pk.getEnvironment ());
        return tmp.hashCode ();
    }
	
	public String getGroupCodeFor ()
	{
		return this.groupCodeFor;
	}
	
	public void setGroupCodeFor (String groupCodeFor)
	{
		this.groupCodeFor = groupCodeFor;
	}
	
	public String getGroupCodeRelate ()
	{
		return this.groupCodeRelate;
	}
	
	public void setGroupCodeRelate (String groupCodeRelate)
	{
		this.groupCodeRelate = groupCodeRelate;
	}
}
