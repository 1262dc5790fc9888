/*
 * Hands out one shared Node per code, environment and definition triple from a lazily created
 * singleton. Each node is cached under a string key, so later requests return the same object.
 * Every method is synchronized and works on the static instance's map, whichever instance it is
 * called on.
 */
package nl.quarara.timeconnect.graph;

import java.io.Serializable;
import java.util.Hashtable;

public final class NodeFactory implements Serializable
{
	private static final long serialVersionUID = -1708782195100226399L;
	
	private Hashtable nodes = new Hashtable ();
	private static NodeFactory nodeFactory;
	
	private NodeFactory ()
	{
		
	}

	public synchronized void clear ()
	{
		NodeFactory.nodeFactory.nodes.clear ();
	}
	
	private synchronized Node create (String code, int environment, int columnDefinition)
	{
		Node node = new Node (code, environment, columnDefinition);
		NodeFactory.nodeFactory.nodes.put (createKey (code, environment, columnDefinition), node);
		return node;
	}
	
	/**
	 * After this call the shared map is null, and getInstance keeps returning the same instance,
	 * so clear, get and size must not be called afterwards.
	 */
	public synchronized void delete ()
	{
		clear ();
		NodeFactory.nodeFactory.nodes = null;
	}
	
	/**
	 * Returns the cached node, or creates one; create also stores it. A second call with the same
	 * triple therefore returns the identical object.
	 */
	public synchronized Node get (String code, int environment, int columnDefinition)
	{
		Object key = createKey (code, environment, columnDefinition);
		Node resu = null;
		if (NodeFactory.nodeFactory.nodes.containsKey (key))
		{
			resu = (Node) NodeFactory.nodeFactory.nodes.get (key);
		}
		else
		{
			resu = create (code, environment, columnDefinition);
		}
		return resu;
	}
	
	/**
	 * The key order is code + environment + definition, e.g. "A" with environment 7 and definition
	 * 3 gives "A|7|3". This differs from the order used in Node.hashCode.
	 */
	public synchronized Object createKey (String code, int environment, int columnDefinition)
	{
		return code + "|" + environment + "|" + columnDefinition;
	}
	
	public final static synchronized NodeFactory getInstance ()
	{
		if (NodeFactory.nodeFactory == null)
		{
			NodeFactory.nodeFactory = new NodeFactory ();
		}
		return NodeFactory.nodeFactory;
	}
	
	public synchronized int size ()
	{
		return NodeFactory.nodeFactory.nodes.size ();
	}
}
