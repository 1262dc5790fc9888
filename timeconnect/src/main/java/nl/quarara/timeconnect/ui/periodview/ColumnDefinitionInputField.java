/*
 * Common contract for column definition inputs: a position, the key of the column definition being
 * edited, and the field's current value and type.
 */
package nl.quarara.timeconnect.ui.periodview;

import nl.quarara.timeconnect.db.ECColumnDefinitionPK;

//implemented by: ColumnDefinitionField
//                ColumnDefinitionReferenceField
public interface ColumnDefinitionInputField {
    public int getPos();
    public void setPos(int pos);
    public ECColumnDefinitionPK getColumnPK();
    public void setColumnPK(ECColumnDefinitionPK columnPK);
    public String getValue();
    public String getType();
}
