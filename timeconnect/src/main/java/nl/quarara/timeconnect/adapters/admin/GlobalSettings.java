/*
 * A settings screen with three tabs: common login and rebuild checkboxes, unit maintenance and
 * roles. All components are built once by initialize during construction and then reused by show.
 * The checkbox values are read from the properties of environment 0 at that point. The save method
 * writes the checkboxes back for environment 0 through TimeConnectConstBOAdapter, saves the roles
 * panel, resets the cached properties and redirects to bye.
 */
package nl.quarara.timeconnect.adapters.admin;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.MaintenancePanel;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.Tab;
import nl.quarara.esp.uiobjects.TabbedPanel;
import nl.quarara.esp.util.Transformer;
import nl.quarara.timeconnect.admin.boadapters.TimeConnectConstBOAdapter;
import nl.quarara.timeconnect.db.ECUnit;
import nl.quarara.timeconnect.db.ECUnitManager;
import nl.quarara.timeconnect.db.ECUnitManagerFactory;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.ui.common.AutoCloseAdapter;

public class GlobalSettings extends AutoCloseAdapter
{
  private static final long    serialVersionUID       = -5240449006208390581L;

  private TabbedPanel          tabbedPanel            = new TabbedPanel();

  private Tab                  mainTab                = new Tab("common");
  private Tab                  unitTab                = new Tab("units");
  private Tab                  roleTab                = new Tab("roles");

  private FloatBar             bar                    = new FloatBar();
  private Action               close                  = new Action("close").setAdapter(GlobalSettings.class.getName()).setMethod("bye");
  private Action               ok                     = new Action("confirm").setAdapter(GlobalSettings.class.getName()).setMethod("save");

  private CheckBox             loginSaveEnabled       = new CheckBox("saveornottosaveLogin");
  private CheckBox             emailLogin             = new CheckBox("emailLogin");
  private CheckBox             automaticRebuild       = new CheckBox("automatic_rebuild");

  // service unit settings
  private ECUnitManager        unitManager            = ECUnitManagerFactory.getInstance();

  // roles
  private RolesPanel           rolesPanel             = new RolesPanel();

  /**
   * Environment number used when reading the initial checkbox values; save uses its own local
   * value of 0.
   */
  private int                  environment            = 0;

  public GlobalSettings(final DataObject object) throws Exception
  {
    super(object);
    // The panels and their initial values are built here once, so show displays the state loaded
    // when the adapter was created plus any edits since.
    initialize(object);
  }

  public void initialize(final DataObject object) throws Exception
  {
    FieldGroup fg = new FieldGroup();
    // Each checkbox is loaded from the properties of environment 0.
    loginSaveEnabled.setValue(TimeConnectProperties.getInstance(environment).saveEnabled());
    fg.add(loginSaveEnabled);
    emailLogin.setValue(TimeConnectProperties.getInstance(environment).getEmailLogin());
    fg.add(emailLogin);
    automaticRebuild.setValue(TimeConnectProperties.getInstance(environment).getAutomaticRebuild());
    fg.add(automaticRebuild);
    mainTab.add(fg);

    // The unit table's page length comes from the properties for the request object, unlike the
    // checkboxes above.
    ODBTable table = new ODBTable(unitManager, TimeConnectProperties.getInstance(object).getDefaultTableLength());
    table.setName("UnitAdapter");
    table.setColumnNames(new String[] { "description", "type" });
    table.setColumnLabels(new String[] { "description", "type" });
    table.setColumnSizes(new short[] { 150, 60 });
    // One transformer entry per column, matching the two column names.
    table.setDisplayTransformers(new Transformer[] { null, null });
    table.orderByColumn("description");
    table.setSortable(true);

    UnitEditor editor = new UnitEditor(unitManager);
    // The maintenance panel combines the unit table with a UnitEditor on the same manager,
    // labelled "unit"/"units" and opened in windows.
    MaintenancePanel maintenancePanel = new MaintenancePanel(ECUnit.class, "unit", "units", table, editor, null);
    maintenancePanel.setHeaderForMainScreen(new Header());
    maintenancePanel.setUseWindows(true);

    unitTab.add(maintenancePanel);

    roleTab.add(rolesPanel);

    tabbedPanel.add(mainTab);
    tabbedPanel.add(unitTab);
    tabbedPanel.add(roleTab);
    bar.addAction(ok);
    bar.addAction(close);

    // Confirm validates the form and is the default action; close calls bye.
    ok.setValidationEnabled(true);
    ok.setDefault(true);
    ok.setIcon("tick.png");
  }

  public DataObject show(final DataObject object) throws Exception
  {
    clearScreen(true, false, true);
    object.setUIObject(new Header("globalsettings", "screen_name", null));
    object.addUIObject(tabbedPanel);
    object.addUIObject(bar);
    return object;
  }

  public DataObject save(final DataObject object) throws Exception
  {
    int env = 0;
    // Settings are written for environment 0, the same environment the checkboxes were loaded
    // from.
    TimeConnectConstBOAdapter boa = new TimeConnectConstBOAdapter(env);

    boolean error = false;

    if (error)
    {
      return object;
    }

    // Each checkbox is stored as a boolean for environment 0.
    boa.setSaveEnabled(loginSaveEnabled.getValueAsBoolean(), env);
    boa.setEmailLogin(emailLogin.getValueAsBoolean(), env);
    boa.setAutomaticRebuild(automaticRebuild.getValueAsBoolean(), env);

    // roles
    rolesPanel.save();

    // reset cached properties
    TimeConnectProperties.getInstance(env).reset();

    // By this point the settings and roles are stored and the cached properties reset, so later
    // reads for environment 0 see the new values; the screen then redirects to bye.
    RedirectAction action = new RedirectAction(GlobalSettings.class.getName(), "bye");
    object.addUIObject(action);
    return object;
  }

  @Override
  public String getShortDescription()
  {
    return "globalsettings";
  }
}
