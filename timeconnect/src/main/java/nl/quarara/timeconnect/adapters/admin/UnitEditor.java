/*
 * Fits the generic DefaultEditor to unit records from ECUnitManager, with a default screen holding
 * description, short description, type and mask inputs in one group. getNewInputComponent gives
 * those four attributes fixed-length text fields and a type combo, and leaves any other attribute
 * to the base editor. A new unit is created through UnitBOAdapter rather than the manager, and the
 * stored record is then fetched through the manager by the key the adapter returns. The create and
 * update screens both mark description, short description and mask as mandatory.
 */
package nl.quarara.timeconnect.adapters.admin;

import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.Option;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.timeconnect.admin.boadapters.UnitBOAdapter;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECUnitManager;
import nl.quarara.vegas.meta.AttributeMeta;

public class UnitEditor extends DefaultEditor {
    private static final long   serialVersionUID = 1L;
    private UnitBOAdapter       unitBO           = new UnitBOAdapter();
    private ECUnitManager unitManager;
    /**
     * cmp and fld only hold the component most recently made by getNewInputComponent; each call
     * overwrites them.
     */
    private InputComponent      cmp;
    private Field               fld;

    public UnitEditor(ECUnitManager unitManager) throws Exception {
        super(unitManager);
        this.unitManager = unitManager;
        setDefaultScreen(createDefaultPanel());
    }

    private Panel createDefaultPanel() throws Exception {
        Panel panel = new Panel();
        FieldGroup fg1 = new FieldGroup();
        fg1.add((InputComponent) getInputComponent("description"));
        fg1.add((InputComponent) getInputComponent("shrtDescription"));
        fg1.add((InputComponent) getInputComponent("type"));
        fg1.add((InputComponent) getInputComponent("mask"));
        panel.addUIObject(fg1);
        return panel;
    }

    public Object getCreatedObject(UIObject createScreen) throws Exception {
        String mask = getInputComponent("mask").getValue().trim();
        String type = ((ComboBox) getInputComponent("type")).getSelectedOptionValue();
        String desc = getInputComponent("description").getValue().trim();
        String descShort = getInputComponent("shrtDescription").getValue().trim();

        UnitBOAdapter.Result result = unitBO.create(mask, type, desc, descShort);
        if (result.isNOTOk()) {
            // Any failed create is reported with the nothing_selected message code, whatever the
            // adapter's own messages were.
            throw new UserMessageException("nothing_selected");
        }

        return unitManager.findByPrimaryKey(result.getPk());
    }

    @Override
    protected UIObject getScreenForCreate() throws Exception {
        // Mandatory flags are set after the base class builds the screen; type is not marked
        // mandatory.
        UIObject screen = super.getScreenForCreate();
        getInputComponent("description").setMandatory(true);
        getInputComponent("shrtDescription").setMandatory(true);
        getInputComponent("mask").setMandatory(true);
        return screen;
    }

    @Override
    protected UIObject getScreenForUpdate(Object object) throws Exception {
        UIObject screen = super.getScreenForUpdate(object);
        getInputComponent("description").setMandatory(true);
        getInputComponent("shrtDescription").setMandatory(true);
        getInputComponent("mask").setMandatory(true);
        return screen;
    }

    @Override
    protected InputComponent getNewInputComponent(AttributeMeta am) throws Exception {
        if ("description".equals(am.getName())) {
            fld = new Field("description");
            // Lengths match the Unit form: 35 for description, 5 for short description, 25 for
            // mask.
            fld.setLength(35).setMaxLength(35);
            cmp = fld;
        } else if ("shrtDescription".equals(am.getName())) {
            fld = new Field("shrtDescription");
            fld.setLength(5).setMaxLength(5);
            cmp = fld;
        } else if ("mask".equals(am.getName())) {
            fld = new Field("mask");
            fld.setLength(25).setMaxLength(25);
            cmp = fld;
        } else if ("type".equals(am.getName())) {
            // Same three type options as the Unit screen, with unit type constants as values and
            // text codes as labels.
            ComboBox cbType = new ComboBox("type");
            cbType.addOption(new Option("hour", ConstTimeConnect.UNIT_TYPE_U));
            cbType.addOption(new Option("amount", ConstTimeConnect.UNIT_TYPE_B));
            cbType.addOption(new Option("number", ConstTimeConnect.UNIT_TYPE_A));
            cbType.setWidth("70");
            cmp = cbType;
        } else {
            cmp = super.getNewInputComponent(am);
        }
        return cmp;
    }

}
