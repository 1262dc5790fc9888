// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.util.ObjectValues;

/**
 * Stand-in for the UI host: a reference input whose objects come from a query. The value is the
 * value field of the chosen object; the chosen object is read back through the query.
 */
public class ODBQueryReferenceField extends ReferenceField
{
    private static final long serialVersionUID = 1L;

    protected ODBQuery query;
    protected Class objectClass;
    protected boolean multipleSelect;
    protected String valueField;
    protected String descriptionField;
    protected String[] tableFields;
    protected String[] tableHeaderLabels;
    protected short[] tableHeaderSizes;
    protected String[] tableKeys;
    protected String[] searchFields;
    protected String[] searchFieldLabels;
    protected int tableLength;
    protected String selectLabel;
    protected boolean showAction = true;
    private Object selectedObject;
    private Object[] selectedObjects;

    public ODBQueryReferenceField(ODBQuery query)
    {
        this(null, query);
    }

    public ODBQueryReferenceField(String labelText, ODBQuery query)
    {
        super(labelText);
        this.query = query;
    }

    public ODBQueryReferenceField(String labelText, String fieldMetaName, ODBQuery query, Class objectClass)
    {
        super(labelText, fieldMetaName);
        this.query = query;
        this.objectClass = objectClass;
    }

    public void setValueField(String valueField)
    {
        this.valueField = valueField;
    }

    public void setDescriptionField(String descriptionField)
    {
        this.descriptionField = descriptionField;
    }

    public void setTableFields(String[] tableFields)
    {
        this.tableFields = tableFields;
    }

    public void setTableHeaderLabels(String[] tableHeaderLabels)
    {
        this.tableHeaderLabels = tableHeaderLabels;
    }

    public void setTableHeaderSizes(short[] tableHeaderSizes)
    {
        this.tableHeaderSizes = tableHeaderSizes;
    }

    public void setTableKeys(String[] tableKeys)
    {
        this.tableKeys = tableKeys;
    }

    public void setTableLength(int tableLength)
    {
        this.tableLength = tableLength;
    }

    public void setSearchFields(String[] searchFields)
    {
        this.searchFields = searchFields;
    }

    public void setSearchFieldLabels(String[] searchFieldLabels)
    {
        this.searchFieldLabels = searchFieldLabels;
    }

    public void setSelectLabel(String selectLabel)
    {
        this.selectLabel = selectLabel;
    }

    public void setMultipleSelect(boolean multipleSelect)
    {
        this.multipleSelect = multipleSelect;
    }

    public void showAction(boolean show)
    {
        this.showAction = show;
    }

    /** The table of the query to choose from. */
    public ODBTable getTable()
    {
        ODBTable table = new ODBTable(objectClass != null ? objectClass : Object.class, query, tableKeys, tableLength);
        table.setColumnNames(tableFields);
        table.setColumnLabels(tableHeaderLabels != null ? tableHeaderLabels : tableFields);
        table.setColumnSizes(tableHeaderSizes);
        return table;
    }

    public void setSelectedObject(Object object) throws Exception
    {
        this.selectedObject = object;
        this.selectedObjects = object == null ? null : new Object[] { object };
        if (object != null && valueField != null)
        {
            Object key = ObjectValues.get(object, valueField);
            value = key == null ? null : String.valueOf(key);
            if (descriptionField != null)
            {
                Object text = ObjectValues.get(object, descriptionField);
                description = text == null ? null : String.valueOf(text);
            }
        }
    }

    public void setSelectedObjects(Object[] objects) throws Exception
    {
        setSelectedObject(objects == null || objects.length == 0 ? null : objects[0]);
        this.selectedObjects = objects;
    }

    /** The chosen object: the one set, else the one the query finds for the value. */
    public Object getSelectedObject() throws Exception
    {
        if (selectedObject != null && sameValue(selectedObject))
            return selectedObject;
        List<Object> found = find();
        selectedObject = found.isEmpty() ? null : found.get(0);
        return selectedObject;
    }

    public List<Object> getSelectedObjects() throws Exception
    {
        if (selectedObjects != null && selectedObjects.length > 0 && sameValue(selectedObjects[0]))
        {
            List<Object> list = new ArrayList<Object>();
            for (Object object : selectedObjects)
                list.add(object);
            return list;
        }
        return find();
    }

    private boolean sameValue(Object object) throws Exception
    {
        if (valueField == null)
            return true;
        Object key = ObjectValues.get(object, valueField);
        return key != null && String.valueOf(key).equals(value);
    }

    /** The objects of the query whose value field holds the value. */
    private List<Object> find() throws Exception
    {
        List<Object> result = new ArrayList<Object>();
        if (query == null || value == null || value.trim().length() == 0)
            return result;
        Map<String, Object> parameters = new HashMap<String, Object>();
        String filter = null;
        if (valueField != null)
        {
            filter = valueField + " = ?" + "value";
            parameters.put("value", value.trim());
        }
        Collection collection = query.fetchData(filter, null, parameters, 0);
        if (collection == null)
            return result;
        for (Iterator i = collection.iterator(); i.hasNext();)
        {
            Object object = i.next();
            if (sameValue(object))
                result.add(object);
        }
        return result;
    }

    /**
     * Called by the host after a value was chosen; returns false when the host must run the
     * select action (getSelectActionPage/Method) instead of staying on the screen.
     */
    protected boolean selectedValueExecuteHook(DataObject object) throws Exception
    {
        return true;
    }

    /** Lets the host run the hook after a value was chosen. */
    public boolean runSelectedValueHook(DataObject object) throws Exception
    {
        return selectedValueExecuteHook(object);
    }

    public String getSelectPage()
    {
        return getSelectActionPage();
    }

    public String getSelectMethod()
    {
        return getSelectActionMethod();
    }

    protected String getSelectActionMethod()
    {
        return "";
    }

    protected String getSelectActionPage()
    {
        return "";
    }
}
