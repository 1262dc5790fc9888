/*
 * Holds one relation as an adjacency map from each left node to a Vector of distinct right nodes.
 * Group codes are kept per left/right code pair. add records a pair and moves any group codes off
 * the nodes into the relation, and setGroupCodes copies them back onto a pair before use.
 */
package nl.quarara.timeconnect.graph;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import nl.quarara.jeelog.Log;

public class Relation implements Serializable
{
	private static final long serialVersionUID = 4454971408120275119L;
	
	private HashMap connections = new HashMap (1);
	private HashMap groupCodesFor = new HashMap (1);
	private HashMap groupCodesRelate = new HashMap (1);
	private int sequence;
	private static int count = 0;
	
	public Relation (int sequence)
	{
		this.sequence = sequence;
	}
	
	public synchronized void clear ()
	{
		this.connections.clear ();
		this.groupCodesFor.clear ();
		this.groupCodesRelate.clear ();
	}
	
	/**
	 * A right node already in the list is not added again. Group codes are cleared on the nodes
	 * after being stored, so a node shared by several pairs does not carry one pair's code into
	 * the next add.
	 */
	public synchronized void add (Node left, Node right)
	{
		if (this.connections.containsKey (left))
		{
			// bestaat relatie al?
			Vector nodes = (Vector) this.connections.get (left);
			if (!nodes.contains (right))
			{
				nodes.add (right);
			}
			this.connections.put (left, nodes);
		}
		else
		{
			Vector nodes = new Vector (1);
			nodes.add (right);
			this.connections.put (left, nodes);
		}
		if (left.getGroupCodeFor () != null)
		{
			this.groupCodesFor.put (createKey (left, right), left.getGroupCodeFor ());
			left.setGroupCodeFor (null);
		}
		if (right.getGroupCodeRelate () != null)
		{
			this.groupCodesRelate.put (createKey (left, right), right.getGroupCodeRelate ());
			right.setGroupCodeRelate (null);
		}
	}
	
	/**
	 * Keys group codes by the two codes only, joined by a newline: "A" and "B" give "A\nB".
	 * Definition and environment are not part of the key.
	 */
	private String createKey (Node left, Node right)
	{
		return left.getPk ().getCode () + "\n" + right.getPk ().getCode ();
	}
	
	/**
	 * Returns the stored Vector itself, so changes made by the caller alter this relation. An
	 * unknown left node gives a fresh empty Vector.
	 */
	public synchronized Collection getNodesFor (Node left)
	{
		Vector tmpNodes = new Vector (1);
		if (this.connections != null && this.connections.containsKey (left))
		{
			tmpNodes = (Vector) this.connections.get (left);
		}
		return tmpNodes;
	}
	
	public synchronized boolean isInRelation (Node left, Node right)
	{
		Vector tmpNodes = new Vector (1);
		if (this.connections != null && this.connections.containsKey (left))
		{
			tmpNodes = (Vector) this.connections.get (left);
		}
		return tmpNodes.contains (right);
	}
	
	/**
	 * Overwrites both codes on the nodes, setting null when the pair has none stored.
	 */
	public void setGroupCodes (Node left, Node right)
	{
		left.setGroupCodeFor ((String) this.groupCodesFor.get (createKey (left, right)));
		right.setGroupCodeRelate ((String) this.groupCodesRelate.get (createKey (left, right)));
	}
	
	/**
	 * Removing the last right node also drops the left key from connections.
	 */
	public synchronized void deleteValue (Node left, Node right)
	{
		Vector tmpNodes = new Vector (1);
		if (this.connections != null && this.connections.containsKey (left))
		{
			tmpNodes = (Vector) this.connections.get (left);
			tmpNodes.remove (right);
			if (tmpNodes.isEmpty ())
			{
				this.connections.remove (left);
			}
		}
		// With debug logging on, every thousandth call across all relations, counted in the static
		// counter, logs the count and prints a stack trace.
		if (Log.debug ())
		{
			count = ++count;
			int k = count % 1000;
			if (k == 0)
			{
				Log.debug ("" + count);
				Exception ex = new Exception ();
				ex.printStackTrace ();
			}
		}
	}
	
	public HashMap getConnections ()
	{
		return this.connections;
	}
	
	public int getSequence ()
	{
		return this.sequence;
	}
}
