/*
 * Builds and keeps one in-memory graph of allowed value pairs, with one Relation per relation
 * sequence, filled from ECAssociationValues rows. It answers which column values may be chosen and
 * whether a set of chosen values fits together. getInstance() creates the shared instance: it
 * records each environment's timestamp and then calls makeNewGraph, which passes every association
 * row through addValuesToRelation. getInstance(env) later applies only the rows changed since the
 * recorded timestamp. The static busy and dirty flags coordinate rebuilds: setDirty forces the
 * next getInstance() to build again, and getInstance() waits while a build runs.
 * getCollectionForDefinition intersects the right-hand nodes of all relations that end in one
 * definition, while collectionOk and the relationOk overloads test chosen pairs against the graph.
 */
package nl.quarara.timeconnect.graph;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.admin.boadapters.AssociationBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.EnvironmentBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.RelationColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UnitBOAdapter;
import nl.quarara.timeconnect.db.ECAssociationValues;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnDefinitionPK;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueGroup;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECEnvironment;
import nl.quarara.timeconnect.db.ECEnvironmentManagerFactory;
import nl.quarara.timeconnect.db.ECRelationColumnDefinition;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.vegas.ExecutableQuery;

/**
 * Graph of all association values, grouped per relation sequence.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class StartNode implements Serializable
{
    private static final long   serialVersionUID = -6666972629415209212L;
    // Maps an Integer relation sequence to its Relation. makeNewGraph replaces it with a fresh map
    // on each full build, and createRelation fills it lazily.
    private HashMap             relations        = null;
    // The single shared instance returned by every getInstance overload. It is replaced when it is
    // absent or the dirty flag is set.
    private static StartNode    startNode        = null;
    private NodeFactory         nodeFactory      = NodeFactory.getInstance();
    // Set by setDirty or by a failed build, so that the next getInstance() discards the instance
    // and builds a new one. It is volatile because isDirty and setDirty read or write it outside
    // the synchronized getInstance().
    private static volatile boolean dirty        = false;
    // True only while makeNewGraph runs. getInstance() polls it, and setDirty refuses to mark the
    // graph while it is set.
    private static volatile boolean busy         = false;
    // Maps an environment number to the environment timestamp last applied to this graph.
    // getInstance(ECEnvironment) compares against it to decide whether newer changes must be
    // loaded.
    private HashMap             timestamps       = new HashMap();
    // Growth of used heap in bytes measured around the last successful build.
    private long                memorySize;
    // Wall-clock milliseconds taken by the last successful build, measured from just after the
    // first series of gc calls.
    private long                timeToBuild;

    // Private, so instances come only from getInstance().
    private StartNode()
    {
    }

    // Rebuilds every relation from all ECAssociationValues rows. If a transaction is already
    // active it joins it; otherwise it begins one and commits it. On error it prints the
    // exception, rolls back only a transaction it began itself, and returns false, leaving dirty
    // unchanged. The busy flag is cleared on both the success and the failure path.
    public boolean makeNewGraph()
    {
        // The repeated gc calls before and after the build settle the heap so that the difference
        // in used memory roughly reflects the graph. For example, 40 MB used before and 55 MB
        // after gives a memorySize of 15 MB.
        Runtime runtime = Runtime.getRuntime();
        runtime.gc();
        runtime.gc();
        runtime.gc();
        runtime.gc();
        runtime.gc();
        runtime.gc();
        long starttime = System.currentTimeMillis();
        long startMemory = runtime.totalMemory() - runtime.freeMemory();
        // Busy is raised before the old map and nodes are dropped, so getInstance() and setDirty
        // see the build as running from this point on.
        busy = true;
        // A fresh map and a cleared NodeFactory mean no connection from the previous graph carries
        // over. The capacity of 1 simply grows as sequences appear.
        relations = new HashMap(1);
        nodeFactory.clear();
        DBTransaction transaction = null;
        // Starts as true so that, if getCurrentTransaction itself throws, the rollback test
        // short-circuits before it touches the still-null transaction.
        boolean alreadyBegined = true;
        try
        {
            transaction = DBPersistenceManager.getCurrentTransaction();
            alreadyBegined = transaction.isActive();
            if (!alreadyBegined)
            {
                transaction.begin();
            }

            FreeQuery valsQry = QueryFactory.createFreeQuery(ECAssociationValues.class);
            // Each row goes to the Relation for its sequence, which is created the first time that
            // sequence appears. Passing a null codeList lets addValuesToRelation look up group
            // members itself.
            for (Iterator iterator = valsQry.getCollection().iterator(); iterator.hasNext();)
            {
                ECAssociationValues eCAssociationsValue = (ECAssociationValues) iterator.next();
                addValuesToRelation(eCAssociationsValue, createRelation(eCAssociationsValue.getSequence()), null);
            }
            if (!alreadyBegined)
            {
                transaction.commit();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            try
            {
                if (!alreadyBegined && transaction.isActive())
                {
                    transaction.rollback();
                }
            }
            catch (Exception re)
            {
                re.printStackTrace();
            }
            busy = false;
            return false;
        }
        // Timing, the dirty reset and the memory figure are reached only after a successful
        // commit.
        timeToBuild = System.currentTimeMillis() - starttime;
        dirty = false;
        busy = false;
        runtime.gc();
        runtime.gc();
        runtime.gc();
        runtime.gc();
        runtime.gc();
        runtime.gc();
        long endMemory = runtime.totalMemory() - runtime.freeMemory();
        memorySize = endMemory - startMemory;
        return true;
    }

    /**
     * addValuesToRelation
     * 
     * @param eCAssociationsValue
     * @param relation
     * @param codeList can be null
     * @throws Exception 
     */
    public synchronized void addValuesToRelation(ECAssociationValues eCAssociationsValue, Relation relation, ArrayList codeList) throws Exception
    {
        // Expands one association row into concrete node pairs. TypeFor and TypeRelate are "V" for
        // a single value or "G" for a group whose members are read from ECColumnValueGroup. A
        // CodeRelate of "*all" means every ECColumnValue of the related column definition. Left
        // nodes use the set 1 column definition of the row's relation definition, and right nodes
        // use set 2. For example, a G row whose group holds codes A and B, related to V code X,
        // adds A–X and B–X and marks A and B with the group code.
        ECRelationColumnDefinition reldef = eCAssociationsValue.getOwnedByECRelationColumnDefinitionAsAssociations();
        // The same group query object is reused in each branch, with its three parameters set
        // again before every getCollection call.
        FreeQuery qry = QueryFactory.createFreeQuery(ECColumnValueGroup.class);
        qry.setQuery("SELECT * FROM ECColumnValueGroup WHERE ECColumnValueGroup.columndefinitionid = ?_coldef AND ECColumnValueGroup.environment= ?_env AND ECColumnValueGroup.grpcode = ?_code");
        qry.setCacheable(true);
        FreeQuery valQry = QueryFactory.createFreeQuery(ECColumnValue.class);
        valQry.setQuery("SELECT ECColumnValue.* FROM ECColumnValue WHERE ECColumnValue.environment = ?_env AND ECColumnValue.columndefinition = ?_def ");
        valQry.setCacheable(true);
        // A single "for" value has three cases, and "*all" is tested first, so it wins whatever
        // TypeRelate holds.
        if (eCAssociationsValue.getTypeFor().equals("V"))
        {
            Node left = nodeFactory.get(eCAssociationsValue.getCodeFor(), eCAssociationsValue.getEnvironment(), reldef.getColumnDefinitionSet1().getColumndefinition());
            if (eCAssociationsValue.getCodeRelate().equals("*all"))
            {
                valQry.setParameter("_env", eCAssociationsValue.getEnvironment());
                valQry.setParameter("_def", eCAssociationsValue.getColumndefinitionRelate());
                for (Iterator iteV = valQry.getCollection().iterator(); iteV.hasNext();)
                {
                    ECColumnValue col = (ECColumnValue) iteV.next();
                    // For "*all", the right node takes its environment and column definition from
                    // the value row itself rather than from the relation definition.
                    Node right = nodeFactory.get(col.getCode(), col.getEnvironment(), col.getColumndefinition());
                    relation.add(left, right);
                }
            }
            else if (eCAssociationsValue.getTypeRelate().equals("V"))
            {
                Node right = nodeFactory.get(eCAssociationsValue.getCodeRelate(), eCAssociationsValue.getEnvironment(), reldef.getColumnDefinitionSet2()
                        .getColumndefinition());
                relation.add(left, right);
            }
            else if (eCAssociationsValue.getTypeRelate().equals("G"))
            {
                qry.setParameter("_coldef", reldef.getColumnDefinitionSet2().getColumndefinition());
                qry.setParameter("_env", eCAssociationsValue.getEnvironment());
                qry.setParameter("_code", eCAssociationsValue.getCodeRelate());
                // A codeList supplied by the caller replaces the group lookup. Its elements must
                // be ECColumnValueGroup objects, because each one is cast.
                if (codeList == null)
                {
                    codeList = (ArrayList) qry.getCollection();
                }
                for (Iterator ite = codeList.iterator(); ite.hasNext();)
                {
                    ECColumnValueGroup colgrp = (ECColumnValueGroup) ite.next();
                    Node right = nodeFactory.get(colgrp.getCode(), eCAssociationsValue.getEnvironment(), reldef.getColumnDefinitionSet2().getColumndefinition());
                    // The right node records the group it was reached through, so the group code
                    // can be traced from the node later.
                    right.setGroupCodeRelate(eCAssociationsValue.getCodeRelate());
                    relation.add(left, right);
                }
            }
        }
        else if (eCAssociationsValue.getTypeFor().equals("G") && eCAssociationsValue.getTypeRelate().equals("V")
                && !eCAssociationsValue.getCodeRelate().equals("*all"))
        {
            Node right = nodeFactory.get(eCAssociationsValue.getCodeRelate(), eCAssociationsValue.getEnvironment(), reldef.getColumnDefinitionSet2().getColumndefinition());
            qry.setParameter("_coldef", reldef.getColumnDefinitionSet1().getColumndefinition());
            qry.setParameter("_env", eCAssociationsValue.getEnvironment());
            qry.setParameter("_code", eCAssociationsValue.getCodeFor());
            if (codeList == null)
            {
                codeList = (ArrayList) qry.getCollection();
            }
            for (Iterator ite = codeList.iterator(); ite.hasNext();)
            {
                ECColumnValueGroup colgrp = (ECColumnValueGroup) ite.next();
                Node left = nodeFactory.get(colgrp.getCode(), eCAssociationsValue.getEnvironment(), reldef.getColumnDefinitionSet1().getColumndefinition());
                left.setGroupCodeFor(eCAssociationsValue.getCodeFor());
                relation.add(left, right);
            }
        }
        else if (eCAssociationsValue.getTypeFor().equals("G") && eCAssociationsValue.getTypeRelate().equals("G"))
        {
            qry.setParameter("_coldef", reldef.getColumnDefinitionSet1().getColumndefinition());
            qry.setParameter("_env", eCAssociationsValue.getEnvironment());
            qry.setParameter("_code", eCAssociationsValue.getCodeFor());
            if (codeList == null)
            {
                codeList = (ArrayList) qry.getCollection();
            }
            for (Iterator ite = codeList.iterator(); ite.hasNext();)
            {
                ECColumnValueGroup colgrp = (ECColumnValueGroup) ite.next();
                Node left = nodeFactory.get(colgrp.getCode(), eCAssociationsValue.getEnvironment(), reldef.getColumnDefinitionSet1().getColumndefinition());
                // The same query object is set to the relate group inside the outer loop. The
                // outer loop walks codeList, which was fetched before this change, and the relate
                // group is queried again for each left node.
                qry.setParameter("_coldef", reldef.getColumnDefinitionSet2().getColumndefinition());
                qry.setParameter("_env", eCAssociationsValue.getEnvironment());
                qry.setParameter("_code", eCAssociationsValue.getCodeRelate());
                for (Iterator fite = qry.getCollection().iterator(); fite.hasNext();)
                {
                    colgrp = (ECColumnValueGroup) fite.next();
                    Node right = nodeFactory.get(colgrp.getCode(), eCAssociationsValue.getEnvironment(), reldef.getColumnDefinitionSet2().getColumndefinition());
                    left.setGroupCodeFor(eCAssociationsValue.getCodeFor());
                    right.setGroupCodeRelate(eCAssociationsValue.getCodeRelate());
                    relation.add(left, right);
                }
            }
        }
        else if (eCAssociationsValue.getTypeFor().equals("G") && eCAssociationsValue.getCodeRelate().equals("*all"))
        {
            qry.setParameter("_coldef", reldef.getColumnDefinitionSet1().getColumndefinition());
            qry.setParameter("_env", eCAssociationsValue.getEnvironment());
            qry.setParameter("_code", eCAssociationsValue.getCodeFor());
            if (codeList == null)
            {
                codeList = (ArrayList) qry.getCollection();
            }
            for (Iterator ite = codeList.iterator(); ite.hasNext();)
            {
                ECColumnValueGroup colgrp = (ECColumnValueGroup) ite.next();
                Node left = nodeFactory.get(colgrp.getCode(), eCAssociationsValue.getEnvironment(), reldef.getColumnDefinitionSet1().getColumndefinition());
                valQry.setParameter("_env", eCAssociationsValue.getEnvironment());
                valQry.setParameter("_def", eCAssociationsValue.getColumndefinitionRelate());
                for (Iterator iteV = valQry.getCollection().iterator(); iteV.hasNext();)
                {
                    ECColumnValue col = (ECColumnValue) iteV.next();
                    Node right = nodeFactory.get(col.getCode(), col.getEnvironment(), col.getColumndefinition());
                    left.setGroupCodeFor(eCAssociationsValue.getCodeFor());
                    relation.add(left, right);
                }
            }
        }
    }

    // Mirrors addValuesToRelation with the same branch choice, but it removes each pair through
    // relation.deleteValue. Caching is turned off on both queries, so group members and values are
    // read as the database holds them now. In two branches the relate group mark on the right
    // nodes is set back to null.
    public void deleteValuesForRelation(ECAssociationValues eCAssociationsValue, Relation relation, ArrayList codeList) throws Exception
    {
        ECRelationColumnDefinition reldef = eCAssociationsValue.getOwnedByECRelationColumnDefinitionAsAssociations();
        FreeQuery qry = QueryFactory.createFreeQuery(ECColumnValueGroup.class);
        qry.setQuery("SELECT * FROM ECColumnValueGroup WHERE ECColumnValueGroup.columndefinitionid = ?_coldef AND ECColumnValueGroup.environment= ?_env AND ECColumnValueGroup.grpcode = ?_code");
        qry.setCacheable(false);
        FreeQuery valQry = QueryFactory.createFreeQuery(ECColumnValue.class);
        valQry.setQuery("SELECT ECColumnValue.* FROM ECColumnValue WHERE ECColumnValue.environment = ?_env AND ECColumnValue.columndefinition = ?_def ");
        valQry.setCacheable(false);
        if (eCAssociationsValue.getTypeFor().equals("V"))
        {
            Node left = nodeFactory.get(eCAssociationsValue.getCodeFor(), eCAssociationsValue.getEnvironment(), reldef.getColumnDefinitionSet1().getColumndefinition());
            if (eCAssociationsValue.getCodeRelate().equals("*all"))
            {
                valQry.setParameter("_env", eCAssociationsValue.getEnvironment());
                valQry.setParameter("_def", eCAssociationsValue.getColumndefinitionRelate());
                for (Iterator iteV = valQry.getCollection().iterator(); iteV.hasNext();)
                {
                    ECColumnValue col = (ECColumnValue) iteV.next();
                    Node right = nodeFactory.get(col.getCode(), col.getEnvironment(), col.getColumndefinition());
                    relation.deleteValue(left, right);
                }
            }
            else if (eCAssociationsValue.getTypeRelate().equals("V"))
            {
                Node right = nodeFactory.get(eCAssociationsValue.getCodeRelate(), eCAssociationsValue.getEnvironment(), reldef.getColumnDefinitionSet2()
                        .getColumndefinition());
                relation.deleteValue(left, right);
            }
            else if (eCAssociationsValue.getTypeRelate().equals("G"))
            {
                qry.setParameter("_coldef", reldef.getColumnDefinitionSet2().getColumndefinition());
                qry.setParameter("_env", eCAssociationsValue.getEnvironment());
                qry.setParameter("_code", eCAssociationsValue.getCodeRelate());
                if (codeList == null)
                {
                    codeList = (ArrayList) qry.getCollection();
                }
                for (Iterator ite = codeList.iterator(); ite.hasNext();)
                {
                    ECColumnValueGroup colgrp = (ECColumnValueGroup) ite.next();
                    Node right = nodeFactory.get(colgrp.getCode(), eCAssociationsValue.getEnvironment(), reldef.getColumnDefinitionSet2().getColumndefinition());
                    relation.deleteValue(left, right);
                }
            }
        }
        else if (eCAssociationsValue.getTypeFor().equals("G") && eCAssociationsValue.getTypeRelate().equals("V")
                && !eCAssociationsValue.getCodeRelate().equals("*all"))
        {
            Node right = nodeFactory.get(eCAssociationsValue.getCodeRelate(), eCAssociationsValue.getEnvironment(), reldef.getColumnDefinitionSet2().getColumndefinition());
            // The relate group code on the single right node is cleared before its pairs with the
            // group members are removed.
            right.setGroupCodeRelate(null);
            qry.setParameter("_coldef", reldef.getColumnDefinitionSet1().getColumndefinition());
            qry.setParameter("_env", eCAssociationsValue.getEnvironment());
            qry.setParameter("_code", eCAssociationsValue.getCodeFor());
            if (codeList == null)
            {
                codeList = (ArrayList) qry.getCollection();
            }
            for (Iterator ite = codeList.iterator(); ite.hasNext();)
            {
                ECColumnValueGroup colgrp = (ECColumnValueGroup) ite.next();
                Node left = nodeFactory.get(colgrp.getCode(), eCAssociationsValue.getEnvironment(), reldef.getColumnDefinitionSet1().getColumndefinition());
                relation.deleteValue(left, right);
            }
        }
        else if (eCAssociationsValue.getTypeFor().equals("G") && eCAssociationsValue.getTypeRelate().equals("G"))
        {
            qry.setParameter("_coldef", reldef.getColumnDefinitionSet1().getColumndefinition());
            qry.setParameter("_env", eCAssociationsValue.getEnvironment());
            qry.setParameter("_code", eCAssociationsValue.getCodeFor());
            if (codeList == null)
            {
                codeList = (ArrayList) qry.getCollection();
            }
            for (Iterator ite = codeList.iterator(); ite.hasNext();)
            {
                ECColumnValueGroup colgrp = (ECColumnValueGroup) ite.next();
                Node left = nodeFactory.get(colgrp.getCode(), eCAssociationsValue.getEnvironment(), reldef.getColumnDefinitionSet1().getColumndefinition());
                qry.setParameter("_coldef", reldef.getColumnDefinitionSet2().getColumndefinition());
                qry.setParameter("_env", eCAssociationsValue.getEnvironment());
                qry.setParameter("_code", eCAssociationsValue.getCodeRelate());
                for (Iterator fite = qry.getCollection().iterator(); fite.hasNext();)
                {
                    colgrp = (ECColumnValueGroup) fite.next();
                    Node right = nodeFactory.get(colgrp.getCode(), eCAssociationsValue.getEnvironment(), reldef.getColumnDefinitionSet2().getColumndefinition());
                    right.setGroupCodeRelate(null);
                    relation.deleteValue(left, right);
                }
            }
        }
        else if (eCAssociationsValue.getTypeFor().equals("G") && eCAssociationsValue.getCodeRelate().equals("*all"))
        {
            qry.setParameter("_coldef", reldef.getColumnDefinitionSet1().getColumndefinition());
            qry.setParameter("_env", eCAssociationsValue.getEnvironment());
            qry.setParameter("_code", eCAssociationsValue.getCodeFor());
            // In this branch the group members are always queried, and a passed codeList is not
            // consulted.
            for (Iterator ite = qry.getCollection().iterator(); ite.hasNext();)
            {
                ECColumnValueGroup colgrp = (ECColumnValueGroup) ite.next();
                Node left = nodeFactory.get(colgrp.getCode(), eCAssociationsValue.getEnvironment(), reldef.getColumnDefinitionSet1().getColumndefinition());
                valQry.setParameter("_env", eCAssociationsValue.getEnvironment());
                valQry.setParameter("_def", eCAssociationsValue.getColumndefinitionRelate());
                for (Iterator iteV = valQry.getCollection().iterator(); iteV.hasNext();)
                {
                    ECColumnValue col = (ECColumnValue) iteV.next();
                    Node right = nodeFactory.get(col.getCode(), col.getEnvironment(), col.getColumndefinition());
                    relation.deleteValue(left, right);
                }
            }
        }
    }

    // Clears one Relation and refills it from the association rows with the same sequence. The
    // rows are fetched before clear(), so a failing query leaves the relation as it was. A failure
    // during refilling leaves it partly filled.
    public void rebuildRelation(Relation relation) throws Exception
    {
        FreeQuery qry = QueryFactory.createFreeQuery(ECAssociationValues.class);
        qry.setQuery("SELECT * FROM ECAssociationValues WHERE ECAssociationValues.sequence = ?_seq");
        qry.setParameter("_seq", relation.getSequence());
        Iterator iter = qry.getCollection().iterator();
        relation.clear();
        while (iter.hasNext())
        {
            ECAssociationValues asv = (ECAssociationValues) iter.next();
            addValuesToRelation(asv, relation, null);
        }
    }

    // Returns the Relation for a sequence, creating and registering an empty one if none exists.
    // As a result, getRelation never returns null, and looking up an unknown sequence adds an
    // empty entry to relations.
    private Relation createRelation(int sequence)
    {
        // The key is boxed as an Integer so it matches the Integer keys already in the map under
        // HashMap equality.
        Object key = new Integer(sequence);
        if (relations.containsKey(key))
        {
            return (Relation) relations.get(key);
        }

        Relation relation = new Relation(sequence);
        relations.put(key, relation);
        return relation;
    }

    public Relation getRelation(int sequence)
    {
        return createRelation(sequence);
    }

    // Synchronized on the class, so only one caller at a time can decide to build. It waits in 500
    // ms steps while busy is set. It builds a new graph when there is none yet or when dirty is
    // set. When the build fails, dirty is set so that the next call tries again, and the exception
    // "graph_build_failed" is thrown.
    public static synchronized StartNode getInstance() throws Exception
    {
        while (busy)
        {
            Thread.sleep(500);
        }
        if ((startNode == null) || dirty)
        {
            startNode = new StartNode();
            // Timestamps are taken before the build, so an environment stamped later compares as
            // newer in getInstance(ECEnvironment).
            startNode.updateTimestamps();
            if (!startNode.makeNewGraph())
            {
                dirty = true;
                throw new Exception("graph_build_failed");
            }
        }
        return startNode;
    }

    // Records each environment's current timestamp, keyed by its environment number, for later
    // comparison.
    private void updateTimestamps() throws Exception
    {
        EnvironmentBOAdapter boAdapter = new EnvironmentBOAdapter();
        Collection environments = boAdapter.getEnvironments();
        Iterator iterator = environments.iterator();
        while (iterator.hasNext())
        {
            ECEnvironment env = (ECEnvironment) iterator.next();
            timestamps.put(env.getEnvironment(), new Long(env.getTimestamp()));
        }
    }

    // Looks up the environment by its primary key and delegates to the ECEnvironment overload.
    public static StartNode getInstance(int env) throws Exception
    {
        ECEnvironment environment = ECEnvironmentManagerFactory.getInstance().findByPrimaryKey(Integer.valueOf(env));

        return getInstance(environment);
    }
    
    // Updates the existing graph incrementally instead of rebuilding it, and expects startNode to
    // be built already. An environment with no recorded timestamp counts as 0, so all of its rows
    // apply. For example, with 100 recorded and 130 current, rows stamped after 100 are processed
    // and 130 is recorded. A second call with 130 then does nothing.
    public static StartNode getInstance(ECEnvironment env) throws Exception
    {
        long newTimestamp = env.getTimestamp();
        Integer key = env.getEnvironment();
        Long oldTimestamp = (Long) startNode.timestamps.get(key);
        if (oldTimestamp == null)
        {
            oldTimestamp = new Long(0);
        }
        if (newTimestamp > oldTimestamp.longValue())
        {
            // Column values are handled before associations, and the new timestamp is stored only
            // after both calls return without an exception.
            startNode.updateColumnValues(key, oldTimestamp);
            startNode.updateAssociations(key, oldTimestamp);
            startNode.timestamps.put(key, new Long(newTimestamp));
        }
        return startNode;
    }

    // Finds ECColumnValue rows of the environment changed after the timestamp and calls
    // AssociationBOAdapter.updateAll once for each distinct column definition. The order by
    // environment, column definition and code keeps equal definitions together, so comparing with
    // the previous row is enough. For example, definitions 5, 5, 7 lead to two calls.
    private void updateColumnValues(Integer key, Long timestamp) throws Exception
    {
        String sql = "environment = ?_env AND timestamp > ?_timestamp";
        ExecutableQuery qry = QueryFactory.create(ECColumnValue.class, sql, "environment, columndefinition, code");
        HashMap parameters = new HashMap();
        parameters.put("_env", key);
        parameters.put("_timestamp", timestamp);
        qry.setParameters(parameters);
        // Starts at -1 so that the first row always triggers a call.
        int cdOld = -1;
        int cd;
        AssociationBOAdapter assBO = new AssociationBOAdapter();
        for (Iterator iterator = qry.getCollection().iterator(); iterator.hasNext();)
        {
            ECColumnValue cv = (ECColumnValue) iterator.next();
            cd = cv.getColumndefinition();
            if (cd != cdOld)
            {
                cdOld = cd;
                assBO.updateAll(key, cd, true);
            }
        }
    }

    // Adds the pairs of association rows of the environment stamped after the timestamp, each to
    // the Relation of its sequence. It only adds pairs and removes none.
    private void updateAssociations(Integer key, Long timestamp) throws Exception
    {
        String sql = "environment = ?_env AND timestamp > ?_timestamp";
        ExecutableQuery qry = QueryFactory.create(ECAssociationValues.class, sql);
        HashMap parameters = new HashMap();
        parameters.put("_env", key);
        parameters.put("_timestamp", timestamp);
        qry.setParameters(parameters);
        for (Iterator iterator = qry.getCollection().iterator(); iterator.hasNext();)
        {
            ECAssociationValues assv = (ECAssociationValues) iterator.next();
            addValuesToRelation(assv, getRelation(assv.getSequence()), null);
        }
    }

    // Returns the ECColumnValue rows that may be chosen for definition pk in the given set, given
    // the values already chosen, the unit and the period. Each relation definition whose set 2 is
    // pk contributes the right nodes linked to the chosen left value. The intersection of these
    // nodes is then fetched with batched IN queries. Errors give ok=false and the exception
    // message instead of being thrown.
    public CollectionResult getCollectionForDefinition(ECColumnDefinitionPK pk, int unitPK, int set, ECColumnValuePK[] values, Period period, int maxObjects)
    {
        CollectionResult result = new CollectionResult();
        String expensesTab = "";
        // For an expenses unit, rows flagged as expenses also pass the unit test built in
        // runQuery.
        if (UnitBOAdapter.isExpensesUnit(unitPK))
        {
            expensesTab = " OR (expenses = 'true')";
        }

        try
        {
            FreeQuery relQry = QueryFactory.createFreeQuery(ECRelationColumnDefinition.class);
            relQry.setQuery("SELECT ECRelationColumnDefinition.* FROM ECRelationColumnDefinition WHERE ECRelationColumnDefinition.environment = ?_env AND ECRelationColumnDefinition.eCColumnDefSet2 = ?_def AND ECRelationColumnDefinition.setNumber = ?_set");
            relQry.setParameter("_def", pk.getColumndefinition());
            relQry.setParameter("_env", pk.getEnvironment());
            relQry.setParameter("_set", set);
            relQry.setCacheable(true);
            Collection tmpCol = relQry.getCollection();
            Iterator ite = tmpCol.iterator();
            // One slot for each relation definition, holding the right nodes it allows.
            Collection[] all = new Collection[tmpCol.size()];
            // With no relation definitions the result is an empty list, not every value.
            if (tmpCol.size() == 0)
            {
                result.ok = true;
                result.result = new ArrayList(0);
                return result;
            }
            FreeQuery valQry = QueryFactory.createFreeQuery(ECColumnValue.class);
            valQry.setMaxObjects(maxObjects);
            int i = 0;
            while (ite.hasNext())
            {
                ECRelationColumnDefinition reldef = (ECRelationColumnDefinition) ite.next();
                // The transaction index of the left column selects the chosen value in values, so
                // values must be ordered by transaction index.
                int index = reldef.getColumnDefinitionSet1().getTransactionIndex();
                Relation relation = getRelation(reldef.getSequence());
                Node left = nodeFactory.get(values[index].getCode(), reldef.getEnvironment(), reldef.getColumnDefinitionSet1().getColumndefinition());
                Collection rights = relation.getNodesFor(left);
                // Omdat we mogelijk dingen uit rights gaan verwijderen maken we van de gevonden rights een nieuwe Collection
                rights = new ArrayList(rights);
                // If any relation allows no right node, the intersection is empty, so the method
                // returns at once.
                if (rights.size() == 0)
                { // in this case, the result should be empty
                    result.ok = true;
                    result.result = new ArrayList(0);
                    return result;
                }
                all[i] = rights;
                i++;
            }
            // Keep only the nodes that occur in every relation
            for (i = all.length - 1; i > 0; i--)
            {
                // all[0] is filtered in place against each other list, from the last down to index
                // 1. For example, {A,B,C} checked against {B,C} and {C,D} leaves {C}. Because
                // all[0] is a copy, the Relation's own collection is untouched.
                ite = all[0].iterator();
                while (ite.hasNext())
                {
                    Object tmp = ite.next();
                    if (!all[i].contains(tmp))
                    {
                        ite.remove();
                    }
                }
            }
            ite = all[0].iterator();
            Vector allCV = new Vector(all[0].size());
            Node node = null;
            int count = 0;
            int env = 0;
            int savedEnv = 0;
            int def = 0;
            int savedDef = 0;
            StringBuffer sb = null;
            while (ite.hasNext())
            {
                node = (Node) ite.next();
                env = node.getPk().getEnvironment();
                def = node.getPk().getColumndefinition();
                // The first node of a batch fixes the environment and definition that the batch is
                // queried with.
                if (count == 0)
                {
                    savedEnv = env;
                    savedDef = def;
                }
                // A batch is flushed when it holds maxObjects codes, when it holds more than 2000
                // codes, or when the environment or definition changes. For example, with
                // maxObjects 0 and 2500 nodes of one definition, the first query carries 2001
                // codes and the final one 499.
                if ((maxObjects > 0 && count == maxObjects) || count > 2000 || env != savedEnv || def != savedDef)
                {
                    runQuery(valQry, savedEnv, savedDef, period, unitPK, expensesTab, sb, allCV);
                    // The limit is checked only after a whole batch, so allCV can hold more than
                    // maxObjects rows when several batches contribute.
                    if (maxObjects > 0 && allCV.size() >= maxObjects)
                    {
                        result.ok = true;
                        result.result = allCV;
                        return result;
                    }
                    count = 0;
                    savedEnv = env;
                    savedDef = def;
                    // A null buffer makes the next node start a new list without a leading comma.
                    sb = null;
                }
                if (sb == null)
                {
                    sb = new StringBuffer();
                }
                else
                {
                    sb.append(",");
                }
                sb.append("'");
                // Quotes in the code are doubled so it stays one SQL literal
                sb.append(String.valueOf(node.getPk().getCode()).replace("'", "''"));
                sb.append("'");
                count++;
            }
            // The last batch uses the last node's env and def, which equal the saved ones because
            // a change would already have flushed. If the intersection is empty, sb is still null
            // and runQuery adds nothing.
            runQuery(valQry, env, def, period, unitPK, expensesTab, sb, allCV);
            result.ok = true;
            result.result = allCV;
        }
        catch (Exception e)
        {
            result.ok = false;
            result.message = e.getMessage();
        }
        return result;
    }

    // Appends the rows of one batch to allCV. A row must have the batch's env and def and a code
    // in the list, and its unit must be unitPK or -1, or the row must pass the expenses flag. Its
    // start to until range must also overlap the period. For example, for a period of 1 to 31
    // March, a row valid from 15 February to 2 March passes, because its start is on or before 31
    // March and its until is on or after 1 March.
    private void runQuery(FreeQuery valQry, int env, int def, Period period, int unitPK, String expensesTab, StringBuffer sb, Vector allCV) throws Exception
    {
        // Nothing is queried when no code has been collected.
        if (sb == null)
        {
            return;
        }
        String inClause = sb.toString();
        if (inClause.length() == 0)
        {
            return;
        }
        valQry.setQuery("SELECT ECColumnValue.* FROM ECColumnValue WHERE ECColumnValue.environment = ?_env AND ECColumnValue.columndefinition = ?_def AND " + "ECColumnValue.code IN ("
                + inClause +" ) AND "+
                "(ECColumnValue." + "unit" + " = " + unitPK + expensesTab + " OR ECColumnValue." + "unit" + " = -1 ) AND "
                + "" + "ECColumnValue." + "start" + " <= '" + period.getEndAsSQLDate().toString() + "' AND " + "ECColumnValue." + "until"
                + " >= '" + period.getStartAsSQLDate().toString() + "'");

        valQry.setParameter("_env", env);
        valQry.setParameter("_def", def);
        allCV.addAll(valQry.getCollection());
    }

    public boolean collectionOk(int set, ECColumnValuePK[] values)
    {
        // Checks the chosen values from last to first and stops at the first failure. Only column
        // definitions that use a value set are checked. Any exception makes the whole check return
        // false.
        boolean allOk = true;
        for (int i = values.length - 1; i >= 0 && allOk; i--)
        {
            try
            {
                FreeQuery qry = QueryFactory.createFreeQuery(ECColumnDefinition.class,
                        "SELECT COUNT(*) FROM ECColumnDefinition WHERE columndefinition = ?_cold AND environment = ?_env AND valueSet = ?_valset ");
                qry.setParameter("_cold", values[i].getColumndefinition());
                qry.setParameter("_env", values[i].getEnvironment());
                qry.setParameter("_valset", Boolean.TRUE.toString());
                qry.setCacheable(true);
                // The COUNT sits in the first row and first column. A non-zero count means this
                // column definition uses a value set.
                Object[][] rslt = qry.getResultArray();

                FreeQuery mqry = QueryFactory.createFreeQuery(ECColumnDefinition.class,
                        "SELECT COUNT(*) FROM ECColumnDefinition WHERE columndefinition = ?_cold AND environment = ?_env AND required = ?_req ");
                mqry.setParameter("_cold", values[i].getColumndefinition());
                mqry.setParameter("_env", values[i].getEnvironment());
                mqry.setParameter("_req", Boolean.FALSE.toString());
                mqry.setCacheable(true);
                // A non-zero count here means the definition is not required.
                Object[][] man = mqry.getResultArray();

                if (((Number) rslt[0][0]).intValue() != 0)
                {
                    // The relation constraint may be ignored when the valueset is not mandatory.
                    if (((Number) man[0][0]).intValue() != 0)
                    {
                        // No value is required => only check when it is filled in
                        if (values[i].getCode().length() > 0)
                        { // in this case, we have to check the relations
                            allOk = relationOk(set, values, i);
                        }
                    }
                    else
                    { // A value is required, so the relations are always checked.
                        allOk = relationOk(set, values, i);
                    }
                }
            }
            catch (Exception e)
            {
                return false;
            }
        }
        return allOk;
    }

    // Gets the relation definitions that involve the column definition of values[i] in the given
    // set, and checks them against all chosen values.
    private boolean relationOk(int set, ECColumnValuePK[] values, int i) throws Exception
    {
        RelationColumnDefinitionBOAdapter adapter = new RelationColumnDefinitionBOAdapter();
        Collection relationColumnDefinitions = adapter.getRelationColumnDefinitions(values[i].getColumndefinition(), values[i].getEnvironment(), set);
        return relationOk(values, relationColumnDefinitions);
    }

    public boolean relationOk(ECColumnValuePK[] values, Collection relationColumnDefinitions) throws Exception
    {
        // Each relation definition must contain the pair formed by the chosen values of its two
        // column definitions. An empty collection returns true. Both column definitions must occur
        // in values, since getValue returns null for a missing one.
        boolean rOk = true;
        Iterator ite = relationColumnDefinitions.iterator();
        while (ite.hasNext() && rOk)
        { // only go into the loop while this relation applies
            ECRelationColumnDefinition reldef = (ECRelationColumnDefinition) ite.next();
            Relation relation = getRelation(reldef.getSequence());
            Node left = nodeFactory.get(getValue(values, reldef.getColumnDefinitionSet1().getColumndefinition()).getCode(), reldef.getEnvironment(), reldef.getColumnDefinitionSet1()
                    .getColumndefinition());
            Node right = nodeFactory.get(getValue(values, reldef.getColumnDefinitionSet2().getColumndefinition()).getCode(), reldef.getEnvironment(), reldef
                    .getColumnDefinitionSet2().getColumndefinition());
            rOk = relation.isInRelation(left, right);
        }
        return rOk;
    }

    // Returns the first entry with the given column definition, found by linear search, or null if
    // there is none.
    private ECColumnValuePK getValue(ECColumnValuePK[] values, int columndefinition)
    {
        for (int i = 0; i < values.length; i++)
        {
            if (values[i].getColumndefinition() == columndefinition)
            {
                return values[i];
            }
        }
        return null;
    }

    /**
     * @param relDefs
     * @param values
     * @return true als een relatie-check wordt gepasseerd.
     * @throws Exception 
     */
    public boolean relationOk(Collection relDefs, ECColumnValue[] values) throws Exception
    {
        // Here values is indexed by transaction index. A null entry on either side skips that
        // relation definition, so a missing value never fails the check.
        boolean rOk = true;
        Iterator ite = relDefs.iterator();
        while (ite.hasNext() && rOk)
        {  // only go into the loop while this relation applies
            ECRelationColumnDefinition reldef = (ECRelationColumnDefinition) ite.next();
            Relation relation = getRelation(reldef.getSequence());
            ECColumnValue valueLeft = values[reldef.getColumnDefinitionSet1().getTransactionIndex()];
            if (valueLeft == null)
            {
                continue;
            }
            Node left = nodeFactory.get(valueLeft.getCode(), reldef.getEnvironment(), reldef.getColumnDefinitionSet1().getColumndefinition());
            ECColumnValue valueRight = values[reldef.getColumnDefinitionSet2().getTransactionIndex()];
            if (valueRight == null)
            {
                continue;
            }
            Node right = nodeFactory.get(valueRight.getCode(), reldef.getEnvironment(), reldef.getColumnDefinitionSet2().getColumndefinition());
            rOk = relation.isInRelation(left, right);
        }
        return rOk;
    }

    // Result holder filled only by getCollectionForDefinition, which sets its private fields
    // directly. ok is false and message holds the exception text when the lookup fails.
    public class CollectionResult
    {
        private Collection result  = null;
        private boolean    ok      = false;
        private String     message = "";

        public Collection getResult()
        {
            return result;
        }

        public boolean isOk()
        {
            return ok;
        }

        public String getMessage()
        {
            return message;
        }
    }

    public static boolean isDirty()
    {
        return dirty;
    }

    // Refuses to mark the graph while a build runs and throws instead. makeNewGraph resets dirty
    // to false when it ends, so a mark set during the build would be lost.
    public static void setDirty() throws Exception
    {
        if (busy)
        {
            throw new Exception("rebuild_in_progess");
        }
        dirty = true;
    }

    public HashMap getRelations()
    {
        return relations;
    }

    public long getMemorySize()
    {
        return memorySize;
    }

    public int getNumberOfNodes()
    {
        // Counts the nodes held by the NodeFactory, which makeNewGraph clears at the start of each
        // full build.
        return nodeFactory.size();
    }

    public int getNumberOfConnections()
    {
        // Adds up the sizes of every Vector in each relation's connections map. It reads the
        // static startNode rather than this instance. For example, two relations with lists of
        // sizes 3 and 2, and 4, give 9.
        int size = 0;
        Iterator iter = startNode.getRelations().entrySet().iterator();
        // Count the connections of all relations
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry) iter.next();
            Relation relation = (Relation) entry.getValue();
            Iterator iter2 = relation.getConnections().entrySet().iterator();
            // Add the number of connections of this relation to the total
            while (iter2.hasNext())
            {
                entry = (Map.Entry) iter2.next();
                Vector nodes = (Vector) entry.getValue();
                size += nodes.size();
            }
        }
        return size;
    }

    public long getTimeToBuild()
    {
        // Milliseconds taken by the last successful full build.
        return timeToBuild;
    }
}
