/*
 * Turns the relation graph held by StartNode into rows of ECColumnValue combinations and describes
 * the columns that show them. getRelatedValues walks the graph from one value, towards left or
 * right nodes, through the current column definitions of a period. It recurses while
 * StartNode.relationOk returns true for the growing combination and stores each finished path as
 * an ECColumnValuesHelper. getRelations with a relation column definition instead lists every pair
 * of one relation, with its group codes. Both entry methods fill the shared fields that getLabels
 * reads, and getLabels must run before getNames, getSizes and getNoWraps.
 */
package nl.quarara.timeconnect.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import nl.quarara.esp.language.TranslationHelperImpl;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.timeconnect.admin.boadapters.helpers.ECColumnValuesHelper;
import nl.quarara.timeconnect.boadapters.CurrentColumnDefinitionsBOAdapter;
import nl.quarara.timeconnect.boadapters.SetBOAdapter;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueManager;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECRelationColumnDefinition;
import nl.quarara.timeconnect.model.Period;

public class StartNodeHelper
{
	/**
	 * True when walking towards left nodes, that is, finding values whose connections point at the
	 * start value. getLabels uses it to choose the column layout.
	 */
	private boolean left;
	
	private ECColumnValueManager manager = ECColumnValueManagerFactory.getInstance ();
	
	/**
	 * Taken once at construction. Both entry methods call StartNode.getInstance with the
	 * environment, but they keep using this reference.
	 */
	private StartNode startNode = StartNode.getInstance ();
	
	/**
	 * Position of the start value's definition in definitions. In the two-definition mode it is
	 * -1, so that getLabels starts at position 0.
	 */
	private int startIndex;
	
	/**
	 * Highest definition position reached when walking right; getLabels lays out columns up to it.
	 */
	private int endIndex;
	
	/**
	 * Maps a column definition number to its position in definitions, both as strings, for example
	 * "20" to "1".
	 */
	private HashMap indexes;
	
	/**
	 * Per definition number string, the relation column definitions of the current set whose
	 * second definition is that definition. relationOk passes them to StartNode.relationOk.
	 */
	private HashMap relDefs;
	
	/**
	 * Rows collected by the current call; every recursion level returns and reassigns this same
	 * collection.
	 */
	private Collection result;
		
	/**
	 * Per definition number string, a cache from code to ECColumnValue. getColumnValue needs an
	 * entry here for every definition it meets.
	 */
	private HashMap cdMap;
	
	private ECColumnDefinition[] definitions;
	
	/**
	 * A non-null entry marks a position whose group-for code gets a column in getLabels.
	 * getRelatedValues creates these arrays empty.
	 */
	private String[] groupsFor;
	
	private String[] groupsRelate;
	
	private int env;
	
	private String[] names;
	
	private String defaultSearchField = null;
	
	private short[] sizes;
	
	boolean[] noWraps;
	
	private int set;
	
	/**
	 * Selects all values of one environment and definition. qry is built from it once per helper,
	 * and getColumnValues reuses it with new parameters.
	 */
	private String sql = "environment = ?_env AND columndefinition = ?_def";
	
	private ExecutableQuery qry = QueryFactory.create (ECColumnValue.class, sql, "code");
	
	public StartNodeHelper () throws Exception
	{
		super ();
	}
	
	/**
	 * The value must belong to one of the period's current definitions; otherwise parseInt of a
	 * null index throws. Positions are limited to 0 through 11 by the 12-slot arrays.
	 */
	public Collection getRelatedValues (ECColumnValue value, Period period, boolean left) throws Exception
    {
        this.left = left;
        this.env = value.getEnvironment ();
        StartNode.getInstance (this.env);
        SetBOAdapter setBoa = new SetBOAdapter ();
        // The set number in force for the period decides which relation column definitions
        // getRelationColumnDefinitions loads.
        SetBOAdapter.Result setResult = setBoa.getCurrentSet (period, this.env);
        this.set = setResult.getPk ().getNumber ();
        this.indexes = new HashMap (12);
        this.relDefs = new HashMap (12);
        this.cdMap = new HashMap (12);
        this.groupsFor = new String[12];
        this.groupsRelate = new String[12];
        CurrentColumnDefinitionsBOAdapter currentDefsBoa = new CurrentColumnDefinitionsBOAdapter ();
        this.definitions = currentDefsBoa.getCurrentColumnDefinitions (this.env, period, true).getDefs ();
        // For example, current definitions 10, 20 and 30 give indexes "10"->"0", "20"->"1" and
        // "30"->"2", each with its relation definitions and an empty value cache.
        for (int i = 0; i < this.definitions.length; i++)
        {
            int cd = this.definitions[i].getColumndefinition ();
            String key = String.valueOf (cd);
            this.relDefs.put (key, getRelationColumnDefinitions (cd));
            this.indexes.put (key, String.valueOf (i));
            this.cdMap.put (key, new HashMap ());
        }
        this.result = new ArrayList ();
        ECColumnValuePK cvPk = new ECColumnValuePK ();
        cvPk.setEnvironment (this.env);
        cvPk.setColumndefinition (value.getColumndefinition ());
        cvPk.setCode (value.getCode ());
        // In that example, a start value of definition 20 makes startIndex and endIndex both 1 and
        // puts the value into slot 1.
        this.startIndex = Integer.parseInt ((String) this.indexes.get (String.valueOf (value.getColumndefinition ())));
        this.endIndex = this.startIndex;
        ECColumnValue[] values = new ECColumnValue[12];
        values[this.startIndex] = value;
        // Level -1 makes the first successful step level 0. The level only lets getRelations tell
        // whether it recursed.
        return getRelations (cvPk, values, -1);
    }

	/**
	 * Loads the relation column definitions of the current environment and set whose second
	 * definition equals the given one. set must be filled first, as getRelatedValues does.
	 */
	private Collection getRelationColumnDefinitions (int columnDefinition) throws Exception
    {
        FreeQuery relQry = QueryFactory.createFreeQuery (ECRelationColumnDefinition.class);
        relQry.setQuery ("SELECT ECRelationColumnDefinition.* FROM ECRelationColumnDefinition " +
                         "WHERE ECRelationColumnDefinition.environment = ?_env " +
                         "AND ECRelationColumnDefinition.eCColumnDefSet2 = ?_def " +
                         "AND ECRelationColumnDefinition.setNumber = ?_set");
        relQry.setParameter ("_def", columnDefinition);
        relQry.setParameter ("_env", this.env);
        relQry.setParameter ("_set", this.set);
        return relQry.getCollection ();
    }
	
	/**
	 * Depth-first search over every relation in StartNode. Each step matches cvPk against node
	 * keys by definition, environment and code. It then places the neighbour's value in a copy of
	 * values at its definition's position and recurses from the neighbour only when relationOk
	 * accepts the copy. When no step recursed, values is a finished path and is added to result.
	 */
	private Collection getRelations (ECColumnValuePK cvPk, ECColumnValue[] values, int level) throws Exception
    {
        int current = -1;
        Iterator iter = this.startNode.getRelations ().entrySet ().iterator ();
        while (iter.hasNext ())
        {
            Map.Entry entry = (Map.Entry) iter.next ();
            Relation relation = (Relation) entry.getValue ();
            Iterator iter2 = relation.getConnections ().entrySet ().iterator ();
            while (iter2.hasNext ())
            {
                entry = (Map.Entry) iter2.next ();
                Node node = (Node) entry.getKey ();
                // Walking left: find connections whose right-node list contains the current key,
                // and continue from their left node.
                if (this.left)
                {
                    Vector nodes = (Vector) entry.getValue ();
                    Iterator iter3 = nodes.iterator ();
                    while (iter3.hasNext ())
                    {
                        Node right = (Node) iter3.next ();
                        ECColumnValuePK rightPk = right.getPk ();
                        if (rightPk.getColumndefinition () == cvPk.getColumndefinition () && rightPk.getEnvironment () == cvPk.getEnvironment ()
                            && rightPk.getCode ().equals (cvPk.getCode ()))
                        {
                        	ECColumnValuePK leftPk = node.getPk ();
                            ECColumnValue columnValue = getColumnValue (leftPk);
                            if (columnValue == null)
                            {
                                continue;
                            }
                            String cd = String.valueOf (leftPk.getColumndefinition ());
                            // Each branch gets its own copy of the array, so sibling branches do
                            // not see each other's slots; the ECColumnValue objects themselves are
                            // shared.
                            ECColumnValue[] curValues = values.clone ();
                            curValues[Integer.parseInt ((String) this.indexes.get (cd))] = columnValue;
                            if (relationOk (curValues))
                            {
                                current = level + 1;
                                this.result = getRelations (leftPk, curValues, current);
                            }
                        }
                    }
                }
                else
                {
                    // Walking right: the current key must be a left node, and each of its right
                    // nodes is a candidate.
                    ECColumnValuePK leftPk = node.getPk ();
                    if (leftPk.getColumndefinition () == cvPk.getColumndefinition () && leftPk.getEnvironment () == cvPk.getEnvironment ()
                        && leftPk.getCode ().equals (cvPk.getCode ()))
                    {
                        Iterator iter3 = relation.getNodesFor (node).iterator ();
                        while (iter3.hasNext ())
                        {
                            Node right = (Node) iter3.next ();
                            ECColumnValuePK rightPk = right.getPk ();
                            ECColumnValue columnValue = getColumnValue (rightPk);
                            if (columnValue == null)
                            {
                                continue;
                            }
                            String cd = String.valueOf (rightPk.getColumndefinition ());
                            int index = Integer.parseInt ((String) this.indexes.get (cd));
                            // endIndex grows even for candidates that are later rejected, so
                            // getLabels may reserve columns for positions that no row fills.
                            if (index > this.endIndex)
                            {
                                this.endIndex = index;
                            }
                            ECColumnValue[] curValues = values.clone ();
                            curValues[index] = columnValue;
                            // Recursion happens only once the position right after the start is
                            // filled. With startIndex 1, a candidate of definition 30 in slot 2
                            // qualifies, while one in slot 0 leaves slot 2 empty and the path
                            // ends. The length check keeps a start in the last slot from indexing
                            // past the array.
                            if (this.startIndex + 1 < curValues.length && curValues[this.startIndex + 1] != null)
                            {
                                if (relationOk (curValues))
                                {
                                    current = level + 1;
                                    this.result = getRelations (rightPk, curValues, current);
                                }
                            }
                        }
                    }
                }
            }
        }
        // No neighbour led further, so values is a finished row. When walking left, it counts only
        // if slots 1 through startIndex-1 are all filled.
        if (current == -1)
        {
        	boolean allOk = true;
        	if (this.left)
        	{
                for (int i = 1; i < this.startIndex; i++)
                {
                	if (values[i] == null)
                	{
                		allOk = false;
                		break;
                	}
                }
        	}
        	if (allOk)
        	{
                ECColumnValuesHelper helper = new ECColumnValuesHelper (values);
                // A row equal to one already collected, by ECColumnValuesHelper equality, is added
                // only once.
                if (!this.result.contains (helper))
                {
                    this.result.add (helper);
                }
        	}
        }
        return this.result;
    }

	/**
	 * Checks each filled slot from last to first against the relation definitions of that slot's
	 * definition, stopping at the first false. Empty slots are skipped, so an all-null array
	 * passes.
	 */
	private boolean relationOk (ECColumnValue[] values) throws Exception
    {
        boolean allOk = true;
        for (int i = values.length - 1; i >= 0 && allOk; i--)
        {
            if (values[i] != null)
            {
                allOk = this.startNode.relationOk (
                    ((Collection) this.relDefs.get (String.valueOf (values[i].getColumndefinition ()))), values);
            }
        }
        return allOk;
    }

	/**
	 * Looks in the per-definition cache first, then in the database. A value that is not found is
	 * not cached, so each later request for it queries again; the method returns null and callers
	 * skip that neighbour.
	 */
	private ECColumnValue getColumnValue (ECColumnValuePK cvPk) throws Exception
    {
        String cd = String.valueOf (cvPk.getColumndefinition ());
        HashMap mapOfValues = (HashMap) this.cdMap.get (cd);
        ECColumnValue columnValue = (ECColumnValue) mapOfValues.get (cvPk.getCode ());
        if (columnValue == null)
        {
            try
            {
                columnValue = this.manager.findByPrimaryKey (cvPk);
                mapOfValues.put (cvPk.getCode (), columnValue);
            }
            catch (FinderException e)
            {
                // Bestaat geen columnValue
            }
        }
        return columnValue;
    }

    
	/**
	 * Builds the header texts and fills names, sizes and noWraps in parallel, one entry per
	 * column. Each definition gets a code column of width 100 and a description column of width
	 * 300; group-code columns of width 100 are added only when walking right.
	 */
	public String[] getLabels () throws Exception
	{
		String[] result;
		int j = 0;
		// Walking left covers positions 0 to startIndex-1 with exactly two columns each, so
		// startIndex 2 gives four columns.
		if (this.left)
		{
			int length = 2 * this.startIndex;
			result = new String[length];
			this.names = new String[length];
			this.sizes = new short[length];
			this.noWraps = new boolean[length];
			for (int i = 0; i < this.startIndex; i++)
			{
				result[j] = this.definitions[i].getDescription ();
				this.names[j] = "trimmedCode" + i;
				this.sizes[j] = 100;
				this.noWraps[j] = true;
				j++;
                result[j] = TranslationHelperImpl.getInstance ().translate ("description") + "  "
                            + this.definitions[i].getDescription ();
                this.names[j] = "description" + i;
                // defaultSearchField keeps the first description column name ever set on this
                // helper; later calls do not reset it.
                if (this.defaultSearchField == null)
                {
                	this.defaultSearchField = this.names[j];
                }
                this.sizes[j] = 300;
                this.noWraps[j] = true;
                j++;
			}
		}
		else
		{
			// Up to four columns per position are reserved, and unused trailing slots stay null
			// for getNames to trim. In the two-definition mode, startIndex -1 and endIndex 1 give
			// 8 slots. With both group flags set, the columns are groupFor, code and description
			// of position 0, then groupRelate, code and description of position 1, leaving two
			// null slots.
			int length = 4 * (this.endIndex - this.startIndex);
			result = new String[length];
			this.names = new String[length];
			this.sizes = new short[length];
			this.noWraps = new boolean[length];
			for (int i = this.startIndex + 1; i <= this.endIndex; i++)
			{
				// A group-for column goes before the first position's columns and a group-relate
				// column before each later position's. A trailing group-for column follows each
				// middle position's columns.
				if (i == this.startIndex + 1 && this.groupsFor[i] != null)
				{
					result[j] = "groupFor";
					this.names[j] = "node" + i + ".groupCodeFor";
					this.sizes[j] = 100;
					this.noWraps[j] = true;
					j++;
				}
				if (i > this.startIndex + 1 && this.groupsRelate[i] != null)
				{
					result[j] = "groupRelate";
					this.names[j] = "node" + i + ".groupCodeRelate";
					this.sizes[j] = 100;
					this.noWraps[j] = true;
					j++;
				}
				
				result[j] = this.definitions[i].getDescription ();
				this.names[j] = "trimmedCode" + i;
				this.sizes[j] = 100;
				this.noWraps[j] = true;
				j++;
                result[j] = TranslationHelperImpl.getInstance ().translate ("description") + "  "
                            + this.definitions[i].getDescription ();
                this.names[j] = "description" + i;
                if (this.defaultSearchField == null)
                {
                	this.defaultSearchField = this.names[j];
                }
                this.sizes[j] = 300;
                this.noWraps[j] = true;
                j++;
				if (i != this.startIndex + 1 && i != this.endIndex && this.groupsFor[i] != null)
				{
					result[j] = "groupFor";
					this.names[j] = "node" + i + ".groupCodeFor";
					this.sizes[j] = 100;
					this.noWraps[j] = true;
					j++;
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns the names up to the first null, dropping reserved but unused slots, while getSizes
	 * and getNoWraps return their full arrays including those slots. getLabels must have run
	 * first.
	 */
	public String[] getNames ()
	{
		int i;
		for (i = 0; i < this.names.length && this.names[i] != null; i++);
		String[] result = new String[i];
		for (i = 0; i < this.names.length && this.names[i] != null; i++)
		{
			result[i] = this.names[i];
		}
		return result;
	}
	
	public short[] getSizes ()
	{
		return this.sizes;
	}
	
	public boolean[] getNoWraps ()
	{
		return this.noWraps;
	}

	/**
	 * Lists every connected pair of the relation whose sequence matches the definition as two-slot
	 * rows: slot 0 from the first definition set, slot 1 from the second. All values of both
	 * definitions are loaded up front, and a code missing from that load leaves its slot null.
	 */
	public Collection getRelations (ECRelationColumnDefinition relationColumnDefinition) throws Exception
    {
        int seq = relationColumnDefinition.getSequence ();
        this.env = relationColumnDefinition.getColumnDefinitionSet1 ().getEnvironment ();
        StartNode.getInstance (this.env);
        this.definitions = new ECColumnDefinition[2];
        this.definitions[0] = relationColumnDefinition.getColumnDefinitionSet1 ().getColumndefinitionset ();
        this.definitions[1] = relationColumnDefinition.getColumnDefinitionSet2 ().getColumndefinitionset ();
        this.cdMap = new HashMap (2);
        this.cdMap.put (String.valueOf (this.definitions[0].getColumndefinition ()), new HashMap ());
        this.cdMap.put (String.valueOf (this.definitions[1].getColumndefinition ()), new HashMap ());
        getColumnValues (this.definitions[0].getColumndefinition ());
        getColumnValues (this.definitions[1].getColumndefinition ());
        this.groupsFor = new String[2];
        this.groupsRelate = new String[2];
        // startIndex -1 and endIndex 1 make getLabels' right-walking layout cover positions 0 and
        // 1. left is not set here, so that layout applies only while left is false.
        this.startIndex = -1;
        this.endIndex = 1;
        this.result = new ArrayList ();
        ECColumnValue[] values = new ECColumnValue[2];
        Iterator iter = this.startNode.getRelations ().entrySet ().iterator ();
        while (iter.hasNext ())
        {
        	Map.Entry entry = (Map.Entry) iter.next ();
            Relation relation = (Relation) entry.getValue ();
            if (relation.getSequence () != seq)
            {
                continue;
            }
            Iterator iter2 = relation.getConnections ().entrySet ().iterator ();
            while (iter2.hasNext ())
            {
                entry = (Map.Entry) iter2.next ();
                Node left = (Node) entry.getKey ();
                ECColumnValuePK leftPk = left.getPk ();
                String cd = String.valueOf (leftPk.getColumndefinition ());
                HashMap mapOfValues = (HashMap) this.cdMap.get (cd);
                values[0] = (ECColumnValue) mapOfValues.get (leftPk.getCode ());
                Iterator iter3 = relation.getNodesFor (left).iterator ();
                while (iter3.hasNext ())
                {
                    Node right = (Node) iter3.next ();
                    ECColumnValuePK rightPk = right.getPk ();
                    cd = String.valueOf (rightPk.getColumndefinition ());
                    mapOfValues = (HashMap) this.cdMap.get (cd);
                    values[1] = (ECColumnValue) mapOfValues.get (rightPk.getCode ());
                    // setGroupCodes writes this pair's codes onto nodes that other pairs may
                    // share, so the clones keep this pair's codes after the next pair overwrites
                    // them. values is cloned because the same array is reused for every pair.
                    relation.setGroupCodes (left, right);
                    Node[] nodes = new Node[2];
                    nodes[0] = (Node) left.clone ();
                    nodes[1] = (Node) right.clone ();
                    // The first pair carrying a code sets an empty-string flag, so that getLabels
                    // adds the group column; the flag stays set for the rest of the call.
                    if (this.groupsFor[0] == null && nodes[0].getGroupCodeFor () != null)
                    {
                        this.groupsFor[0] = "";
                    }
                    if (this.groupsRelate[1] == null && nodes[1].getGroupCodeRelate () != null)
                    {
                        this.groupsRelate[1] = "";
                    }
                    ECColumnValuesHelper helper = new ECColumnValuesHelper (values.clone (), nodes);
                    this.result.add (helper);
                }
            }
        }
        return this.result;
    }
	
	/**
	 * Loads every value of one definition in the current environment into that definition's cache,
	 * keyed by code, and re-parameterises the shared query on each call. cdMap must already hold
	 * the definition's map.
	 */
	private void getColumnValues (int cd) throws Exception
    {
        HashMap parameters = new HashMap ();
        parameters.put ("_env", new Integer (this.env));
        parameters.put ("_def", new Integer (cd));
        this.qry.setParameters (parameters);
        HashMap mapOfValues = (HashMap) this.cdMap.get (String.valueOf (cd));
        Iterator iter = this.manager.getCollection (this.qry).iterator ();
        while (iter.hasNext ())
        {
            ECColumnValue cv = (ECColumnValue) iter.next ();
            mapOfValues.put (cv.getCode (), cv);
        }
    }
	
	/**
	 * Null until getLabels has produced a description column.
	 */
	public String getDefaultSearchField ()
	{
		return this.defaultSearchField;
	}
}
