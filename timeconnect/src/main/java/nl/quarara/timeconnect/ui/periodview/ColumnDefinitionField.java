package nl.quarara.timeconnect.ui.periodview;

import nl.quarara.esp.uiobjects.Field;
import nl.quarara.timeconnect.db.ECColumnDefinitionPK;

/**
 * Plain text input for one column of a period row. pos and columnPK stay unset until their setters
 * are called, so callers must set both before reading them.
 */
public class ColumnDefinitionField extends Field implements ColumnDefinitionInputField{
    private static final long serialVersionUID = -6359806598227975667L;
    private ECColumnDefinitionPK columnPK;
    private int pos;
    
    /**
     * @return the pos
     */
    @Override
    public int getPos() {
        return pos;
    }

    /**
     * @param pos the pos to set
     */
    @Override
    public void setPos(int pos) {
        this.pos = pos;
    }

    public ColumnDefinitionField(String msg) {
        super(msg);
    }

    /**
     * @return the columnPK
     */
    @Override
    public ECColumnDefinitionPK getColumnPK() {
        return columnPK;
    }

    /**
     * @param columnPK the columnPK to set
     */
    @Override
    public void setColumnPK(ECColumnDefinitionPK columnPK) {
        this.columnPK = columnPK;
    }
    
}
