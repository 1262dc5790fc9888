// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.language.TranslationHelperImpl;
import nl.quarara.esp.util.CommonObjectDataReader;
import nl.quarara.esp.util.ObjectDataReader;
import nl.quarara.esp.util.Transformer;

/**
 * Stand-in for the UI host: a table whose column values are read from its objects through a data
 * reader, with a search panel, ordering and CSV/PDF download actions.
 */
public class CommonTable extends AbstractTable
{
    private static final long serialVersionUID = 1L;

    protected ObjectDataReader reader;
    protected Class objectClass;
    protected String orderColumn;
    protected boolean descending;
    /** The search values of the search panel, per column. */
    protected final Map<String, String> searchValues = new LinkedHashMap<String, String>();

    protected CommonTable()
    {
    }

    protected CommonTable(ObjectDataReader reader)
    {
        this.reader = reader;
    }

    protected CommonTable(Class objectClass)
    {
        this.objectClass = objectClass;
        this.reader = new CommonObjectDataReader(objectClass);
    }

    protected Object getColumnValue(Object object, String column) throws Exception
    {
        return reader != null ? reader.getValue(object, column) : super.getColumnValue(object, column);
    }

    /** The search values as a filter on the objects the page was read from. */
    protected boolean matchesSearch(Object object) throws Exception
    {
        for (Map.Entry<String, String> entry : searchValues.entrySet())
        {
            String wanted = entry.getValue();
            if (wanted == null || wanted.trim().length() == 0)
                continue;
            Object value = getColumnValue(object, entry.getKey());
            if (value == null || !String.valueOf(value).toLowerCase().contains(wanted.trim().toLowerCase()))
                return false;
        }
        return true;
    }

    public void setSearchValues(Map<String, String> values) throws Exception
    {
        searchValues.clear();
        searchValues.putAll(values);
        reload();
    }

    /**
     * Stand-in for the UI host: the search inputs above a table; its search button filters the
     * table on the values given.
     */
    public class SearchPanel extends Panel
    {
        private static final long serialVersionUID = 1L;

        private final List<Field> fields = new ArrayList<Field>();

        SearchPanel(String[] names, String[] labels)
        {
            name = "search-panel";
            if (names != null)
                for (int i = 0; i < names.length; i++)
                {
                    Field field = new Field(labels != null && i < labels.length ? labels[i] : names[i], "text", names[i]);
                    fields.add(field);
                    addUIObject(field);
                }
            addUIObject(new Action("search")
            {
                private static final long serialVersionUID = 1L;

                public boolean execute(DataObject dataObject) throws Exception
                {
                    Map<String, String> values = new LinkedHashMap<String, String>();
                    for (Field field : fields)
                        values.put(field.getName(), field.getValue());
                    setSearchValues(values);
                    return false;
                }
            });
        }

        public void addAction(Action action)
        {
            addUIObject(action);
        }

        /** Puts the given search field first. */
        public void setDefaultSearchField(String name)
        {
            for (Field field : fields)
                if (field.getName() != null && field.getName().equals(name))
                {
                    children.remove(field);
                    children.add(0, field);
                }
        }
    }

    public SearchPanel createSearch(String[] names)
    {
        return new SearchPanel(names, names);
    }

    public SearchPanel createSearch(String[] names, String[] labels)
    {
        return new SearchPanel(names, labels);
    }

    public SearchPanel createSearch(String[] names, String[] labels, String[] types)
    {
        return new SearchPanel(names, labels);
    }

    public SearchPanel createSearch(String[] names, boolean a, boolean b, boolean c)
    {
        return new SearchPanel(names, names);
    }

    public SearchPanel createSearch(String[] names, String[] labels, boolean a, boolean b, boolean c)
    {
        return new SearchPanel(names, labels);
    }

    public SearchPanel createSearch(String[] names, String[] labels, String[] types, boolean a, boolean b, boolean c)
    {
        return new SearchPanel(names, labels);
    }

    public SearchPanel createSearchWithFilterPanel(String[] names, String[] labels, String[] filterNames, String[] filterLabels, boolean open)
    {
        return new SearchPanel(names, labels);
    }

    /** Orders the rows on a column; the same column again reverses the order. */
    public void orderByColumn(String column) throws Exception
    {
        descending = column != null && column.equals(orderColumn) && !descending;
        orderColumn = column;
        reload();
    }

    public void setDescending(boolean descending)
    {
        this.descending = descending;
    }

    public ArrayList getSelectedObjects() throws Exception
    {
        return new ArrayList(getSelectedObjectList());
    }

    public Object getFirstSelectedObject() throws Exception
    {
        List<Object> list = getSelectedObjectList();
        return list.isEmpty() ? null : list.get(0);
    }

    /** The object of the row on which the executed row action was used. */
    public static Object getClickedTableRowObject(DataObject dataObject)
    {
        return getRowObject(dataObject);
    }

    public void removeObject(Object object) throws Exception
    {
        reloadPage();
    }

    public void updateRow(Object object) throws Exception
    {
        reloadPage();
    }

    public void setPointer(String column, Object value, boolean select) throws Exception
    {
        reloadPage();
    }

    public void addDownloadCSVContextAction(String fileName)
    {
        contextMenu.addContextMenuItem(new DownloadAction("download_csv", fileName, false));
    }

    public void addDownloadPDFContextAction(String fileName)
    {
        contextMenu.addContextMenuItem(new DownloadAction("download_pdf", fileName, true));
    }

    /** The rows shown, as CSV text: a header line and one line per row. */
    public byte[] getCSV(boolean header, boolean allPages, boolean quote, boolean translate) throws Exception
    {
        StringBuilder text = new StringBuilder();
        String[] columns = getDisplayedColumns();
        if (columns == null)
            return new byte[0];
        if (header)
        {
            for (int i = 0; i < columns.length; i++)
                text.append(i > 0 ? ";" : "").append(columns[i]);
            text.append("\r\n");
        }
        for (TableRow row : getRows())
        {
            for (int i = 0; i < columns.length; i++)
            {
                Object value = getColumnValue(row.getObject(), columns[i]);
                Transformer transformer = getTransformer(columns[i]);
                if (transformer != null)
                    value = transformer.transform(value);
                String cell = value == null ? "" : String.valueOf(value);
                text.append(i > 0 ? ";" : "").append(quote ? "\"" + cell.replace("\"", "\"\"") + "\"" : cell);
            }
            text.append("\r\n");
        }
        return text.toString().getBytes("UTF-8");
    }

    /** The rows shown as a PDF document with a title. */
    public byte[] getPDF(String title) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String[] columns = getDisplayedColumns();
        com.lowagie.text.Document document = new com.lowagie.text.Document(com.lowagie.text.PageSize.A4.rotate());
        com.lowagie.text.pdf.PdfWriter.getInstance(document, out);
        document.open();
        document.add(new com.lowagie.text.Paragraph(title));
        if (columns != null && columns.length > 0)
        {
            com.lowagie.text.pdf.PdfPTable pdfTable = new com.lowagie.text.pdf.PdfPTable(columns.length);
            TableHeader header = getTableHeader();
            for (UIObject field : header.getChildren())
                pdfTable.addCell(TranslationHelperImpl.getInstance().translate(field.getLabel()));
            for (TableRow row : getRows())
                for (int i = 0; i < columns.length; i++)
                {
                    Object value = getColumnValue(row.getObject(), columns[i]);
                    Transformer transformer = getTransformer(columns[i]);
                    if (transformer != null)
                        value = transformer.transform(value);
                    pdfTable.addCell(value == null ? "" : String.valueOf(value).trim());
                }
            document.add(pdfTable);
        }
        document.close();
        return out.toByteArray();
    }

    /** The download actions of a table's context menu. */
    private class DownloadAction extends ContextAction
    {
        private static final long serialVersionUID = 1L;

        private final String fileName;
        private final boolean pdf;

        DownloadAction(String label, String fileName, boolean pdf)
        {
            super(label);
            this.fileName = fileName;
            this.pdf = pdf;
            setIsDownloadAction(true);
        }

        public boolean execute(DataObject dataObject) throws Exception
        {
            byte[] data = pdf ? getPDF(fileName) : getCSV(true, true, true, true);
            BinaryObject binary = new BinaryObject(data, pdf ? "application/pdf" : "text/csv", dataObject);
            binary.openSaveAsDialog(fileName + (pdf ? ".pdf" : ".csv"));
            dataObject.setBinaryResult(binary);
            return false;
        }
    }

    protected Collection applySearchAndOrder(Collection objects) throws Exception
    {
        List<Object> result = new ArrayList<Object>();
        for (Object object : objects)
            if (matchesSearch(object))
                result.add(object);
        if (orderColumn != null)
        {
            final String column = orderColumn;
            java.util.Collections.sort(result, new java.util.Comparator<Object>()
            {
                public int compare(Object a, Object b)
                {
                    try
                    {
                        Object x = getColumnValue(a, column);
                        Object y = getColumnValue(b, column);
                        int c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : x instanceof Comparable && x.getClass().isInstance(y) ? ((Comparable) x).compareTo(y) : String.valueOf(x).compareTo(String.valueOf(y));
                        return descending ? -c : c;
                    }
                    catch (Exception e)
                    {
                        return 0;
                    }
                }
            });
        }
        return result;
    }
}
