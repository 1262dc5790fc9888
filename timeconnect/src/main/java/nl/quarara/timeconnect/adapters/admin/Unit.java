/*
 * Maintains the list of units: show lists every unit in a sortable table with an add action above
 * it and change and delete actions on each row. newUnit and edit build a form into the
 * description, shrtDescription, mask and cbType fields, and addUnit or changeUnit read those same
 * fields, so a save only works after its form method has run on this instance. The unit to change
 * or delete is identified by unitPK, which getUnit takes from the table's selected row. A
 * successful save or delete redirects back to show; a failure adds the business adapter's messages
 * to the current screen.
 */
package nl.quarara.timeconnect.adapters.admin;

import java.util.Collection;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Option;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.timeconnect.admin.boadapters.UnitBOAdapter;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECUnit;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.ui.common.AutoCloseAdapter;

public class Unit extends AutoCloseAdapter {

    private static final long serialVersionUID  = -470431708438098985L;
    /**
     * Primary key of the last unit found by getUnit; kept between calls so changeUnit can use the
     * key read when edit opened the form.
     */
    private Integer           unitPK;
    private Field             description;
    private Field             shrtDescription;
    /**
     * One type combo serves both forms, so its three options are added once in the constructor;
     * each value is a unit type constant and each label a text code.
     */
    private ComboBox          cbType            = new ComboBox("type");
    private Field             mask;
    private Action            add               = new Action("add", this, "newUnit");
    private Action            edit              = new Action("change", this, "edit");
    private Action            delete            = new Action("delete", this, "deleteUnit");

    /**
     * Header actions go on the table menu and row actions on each row; the same delete action is
     * also placed on the edit form.
     */
    private Action[]          headerActions     = { add };
    private Action[]          rowActions        = { edit, delete };

    public Unit(DataObject _dataObject) throws Exception {
        super(_dataObject);
        cbType.addOption(new Option("hour", ConstTimeConnect.UNIT_TYPE_U));
        cbType.addOption(new Option("amount", ConstTimeConnect.UNIT_TYPE_B));
        cbType.addOption(new Option("number", ConstTimeConnect.UNIT_TYPE_A));
        cbType.setWidth("70");
    }

    @Override
    public String getShortDescription() {
        return "units";
    }

    public DataObject show(DataObject object) throws Exception {
        clearScreen(true, false, true);

        object.addUIObject(new Header("units", "screen_name", null));

        CollectionTable table = createUnitTable(object);
        object.addUIObject(table);

        FloatBar buttons = new FloatBar();
        Action back = new Action("back", this, "bye");
        back.setDefault(true);
        buttons.addAction(add);
        buttons.addAction(back);
        object.addUIObject(buttons);
        return object;
    }

    /**
     * Loads all units through UnitBOAdapter and shows them with the page length from the
     * environment properties, ordered by description.
     */
    private CollectionTable createUnitTable(DataObject object) throws Exception {
        Collection<?> units = (new UnitBOAdapter()).getUnits();
        CollectionTable table = new CollectionTable(ECUnit.class, (Collection) units, TimeConnectProperties.getInstance(object).getDefaultTableLength());
        table.setName(this.getClass().getName());
        TableHelper.createMenu(table, headerActions, rowActions);
        table.setSortable(true);
        table.setColumnNames(new String[] { "description", "type" });
        table.orderByColumn("description");
        table.setSortable(true);
        table.reloadPage();
        return table;
    }

    public DataObject newUnit(DataObject object) throws Exception {
        clearScreen(true, false, true);
        object.addUIObject(new Header("new_unit", "screen_name", null));
        FieldGroup fg = new FieldGroup();
        // Each call creates new, empty text fields, so no text from an earlier form carries over;
        // only the shared type combo keeps its last selection.
        description = new Field("description", "text", "Description", "");
        description.setMaxLength(35).setLength(35);
        description.setMandatory(true);
        description.setReadonly(false);
        description.setValue("");
        fg.add(description);
        shrtDescription = new Field("shrtDescription", "text", "ShortDescription", "");
        shrtDescription.setMaxLength(5).setLength(5);
        shrtDescription.setMandatory(true);
        shrtDescription.setReadonly(false);
        shrtDescription.setValue("");
        fg.add(shrtDescription);
        fg.add(cbType);
        mask = new Field("mask", "text", "Mask", "");
        mask.setMaxLength(25).setLength(25);
        mask.setMandatory(true);
        mask.setValue("");
        fg.add(mask);
        object.addUIObject(fg);

        FloatBar buttons = new FloatBar();
        // Validation is enabled so the mandatory fields are checked before addUnit runs.
        Action ok = new Action("OK", this, "addUnit");
        ok.setDefault(true);
        ok.setValidationEnabled(true);

        Action cancel = new Action("cancel", this, "show");
        buttons.addAction(ok);
        buttons.addAction(cancel);
        object.addUIObject(buttons);
        return object;
    }

    /**
     * Text values are trimmed before creation, so a description typed as "  Hours " is passed on
     * as "Hours".
     */
    public DataObject addUnit(DataObject object) {
        UnitBOAdapter unitBO = new UnitBOAdapter();
        UnitBOAdapter.Result result = unitBO.create(mask.getValue().trim(),
                                                    cbType.getSelectedOptionValue(),
                                                    description.getValue().trim(),
                                                    shrtDescription.getValue().trim());
        if (result.isNOTOk()) {
            DefaultResult.addMessagesToDataObject(object, result);
        } else {
            // Redirecting to show rebuilds the table, so the new unit appears in the list.
            object.addUIObject(new RedirectAction(Unit.class.getName(), "show"));
        }
        return object;
    }

    public DataObject edit(DataObject object) throws Exception {
        // The selected row is read before the screen is cleared, and its key is stored in unitPK
        // for changeUnit.
        ECUnit unit = getUnit(object);
        clearScreen(true, false, true);
        object.addUIObject(new Header("edit_unit", "screen_name", null));
        FieldGroup fg = new FieldGroup();
        description = new Field("description", "text", "Description", "");
        description.setValue(unit.getDescription());
        description.setMaxLength(35).setLength(35);
        description.setMandatory(true);

        fg.add(description);
        shrtDescription = new Field("shrtDescription", "text", "ShortDescription", "");
        shrtDescription.setValue(unit.getShrtDescription());
        shrtDescription.setMaxLength(5).setLength(5);
        shrtDescription.setMandatory(true);
        fg.add(shrtDescription);
        // Selects the combo option whose value equals the unit's stored type.
        cbType.setSelectedOptionValue(unit.getType());
        fg.add(cbType);
        mask = new Field("mask", "text", "Mask", "");
        mask.setValue(unit.getMask());
        mask.setMaxLength(25).setLength(25);
        mask.setMandatory(true);
        fg.add(mask);
        object.addUIObject(fg);

        FloatBar buttons = new FloatBar();
        Action ok = new Action("OK", this, "changeUnit");
        ok.setDefault(true);
        ok.setValidationEnabled(true);
        Action cancel = new Action("cancel", this, "show");
        Action close = new Action("close", this, "bye");
        buttons.addAction(ok);
        // This delete action calls deleteUnit, which keeps the unitPK set here if getUnit finds no
        // selected row.
        buttons.addAction(delete);
        buttons.addAction(cancel);
        buttons.addAction(close);
        object.addUIObject(buttons);
        return object;
    }

    /**
     * Returns the selected table item or null; unitPK is overwritten only when an item is found,
     * so a missing selection leaves the earlier key in place.
     */
    private ECUnit getUnit(DataObject object) throws Exception {
        ECUnit unit = (ECUnit) TableHelper.getSelectedItem(object);
        if (unit != null) {
            unitPK = (Integer) unit.getPrimaryKey();
        }
        return unit;
    }

    /**
     * Uses unitPK from the last getUnit call together with the trimmed form values.
     */
    public DataObject changeUnit(DataObject object) throws Exception {
        UnitBOAdapter unitBO = new UnitBOAdapter();
        UnitBOAdapter.Result result = unitBO.change(unitPK, mask.getValue().trim(), cbType.getSelectedOptionValue(), description.getValue().trim(), shrtDescription
            .getValue().trim());
        if (result.isNOTOk()) {
            DefaultResult.addMessagesToDataObject(object, result);
        } else {
            object.addUIObject(new RedirectAction(Unit.class.getName(), "show"));
        }
        return object;
    }

    /**
     * Called only to refresh unitPK; the returned unit is not needed.
     */
    public DataObject deleteUnit(DataObject object) throws Exception {
        getUnit(object);
        UnitBOAdapter unitBO = new UnitBOAdapter();
        UnitBOAdapter.Result result = unitBO.delete(unitPK);
        if (result.isNOTOk()) {
            DefaultResult.addMessagesToDataObject(object, result);
        } else {
            object.addUIObject(new RedirectAction(Unit.class.getName(), "show"));
        }
        return object;
    }
}
