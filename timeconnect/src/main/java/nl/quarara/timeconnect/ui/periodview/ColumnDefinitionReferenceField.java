/*
 * Reference input for one column definition. On each change it reformats the entered code, looks
 * up the matching column value and shows that value's description beside the input. The key given
 * to setColumnPK limits the lookup to one column definition and environment. It must be set before
 * a non-blank value is entered; otherwise the lookup fails and the description stays empty. The
 * NewRowHelper passed in formats the entry, and after a successful lookup it is told which column
 * changed.
 */
package nl.quarara.timeconnect.ui.periodview;

import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.uiobjects.ReferenceField;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.timeconnect.admin.boadapters.ColumnValueBOAdapter;
import nl.quarara.timeconnect.db.ECColumnDefinitionPK;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.ui.common.NewRowHelper;

public class ColumnDefinitionReferenceField extends ReferenceField implements ColumnDefinitionInputField{
    private static final long serialVersionUID = 1332170059143921535L;
    private ECColumnDefinitionPK columnPK;
    private int pos;
    /**
     * Lookup adapter owned by this field; the listener uses it to find the column value for the
     * entered code.
     */
    private ColumnValueBOAdapter boa = new ColumnValueBOAdapter();
    private NewRowHelper newRowHelper;
    
    public ColumnDefinitionReferenceField(String msg, NewRowHelper newRowHelper) {
        super(msg);
        this.newRowHelper=newRowHelper;
        addOnChangeListener(new MyListener());
    }
    
    /**
     * @return the columnPK
     */
    public ECColumnDefinitionPK getColumnPK() {
        return columnPK;
    }

    /**
     * @param columnPK the columnPK to set
     */
    public void setColumnPK(ECColumnDefinitionPK columnPK) {
        this.columnPK = columnPK;
    }

    /**
     * @return the pos
     */
    public int getPos() {
        return pos;
    }

    /**
     * @param pos the pos to set
     */
    public void setPos(int pos) {
        this.pos = pos;
    }

    private class MyListener implements EventListener {
        private static final long serialVersionUID = -5111277664093603261L;

        @Override
        public void event(UIObject object, String type) throws Exception {
            ColumnDefinitionReferenceField input = (ColumnDefinitionReferenceField) object;
            String value=newRowHelper.format(input);
            input.setValue(value);
            // A blank entry clears the description and skips both the lookup and the helper
            // update.
            if (value.trim().length()==0){
                setDescription("");
            } else {
                try {
                    ECColumnValue columnValue=boa.getColumnValue(value, columnPK.getColumndefinition(), columnPK.getEnvironment());
                    setDescription(columnValue.getDescription());
                    newRowHelper.update(columnPK);
                } catch (Exception e) {
                    setDescription("");
                }
            }
            
        }
    }

}
