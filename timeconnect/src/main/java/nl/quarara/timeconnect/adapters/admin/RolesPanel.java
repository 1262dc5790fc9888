/*
 * Panel for editing the names of five roles (user, project leader, approver, manager,
 * administrator) and a preselect-selectable flag for each. The constructor reads the current
 * values from a RoleBOAdapter into a two-column grid, and save copies the edited values back into
 * that same adapter instance.
 */
package nl.quarara.timeconnect.adapters.admin;

import nl.quarara.esp.layout.ESPGridLayout;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.Label;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.timeconnect.admin.boadapters.RoleBOAdapter;

public class RolesPanel extends Panel
{
	private static final long serialVersionUID = -7084418454096449235L;
	/**
	 * Both the source of the initial values in the constructor and the target of save, so a panel
	 * always writes back to the instance it read from.
	 */
	private RoleBOAdapter roleBOAdapter = new RoleBOAdapter();

	private Field user;
	private Field projectleader;
	private Field manager;
	private Field approver;
	private Field administrator;

	private CheckBox userPreselectSelectable;
	private CheckBox projectleaderPreselectSelectable;
	private CheckBox managerPreselectSelectable;
	private CheckBox approverPreselectSelectable;
	private CheckBox administratorPreselectSelectable;

	 /**
	 * @throws Exception
	 */
	public RolesPanel() throws Exception
	{
		FieldGroup fg = new FieldGroup("roles");
		ESPGridLayout gl = new ESPGridLayout();
		gl.setWidth(600);
		// The two columns, 400 and 200, fill the 600 width exactly; row 0 holds the headings and
		// each role takes its own row below.
		gl.setColumnWidths(new short[]
		{ 400, 200 });
		gl.add(new Label("role"), 0, 0);
		gl.add(new Label("preselect_selectable"), 0, 1);

		// Each role name field is mandatory, is filled from the adapter's current value and has
		// its check box beside it in column 1.
		user = new Field("user", "text", null, roleBOAdapter.getUser());
		user.setMandatory(true);
		user.setLabelWidth(300);
		userPreselectSelectable = new CheckBox(roleBOAdapter.getUserPreselectSelectable());
		gl.add(user, 1, 0);
		gl.add(userPreselectSelectable, 1, 1);

		// The remaining roles follow the same pattern in rows 2 to 5, in the order project leader,
		// approver, manager, administrator.
		projectleader = new Field("projectleader", "text", null, roleBOAdapter.getProjectleader());
		projectleader.setMandatory(true);
		projectleader.setLabelWidth(300);
		projectleaderPreselectSelectable = new CheckBox(roleBOAdapter.getProjectleaderPreselectSelectable());
		gl.add(projectleader, 2, 0);
		gl.add(projectleaderPreselectSelectable, 2, 1);

		approver = new Field("approver", "text", null, roleBOAdapter.getApprover());
		approver.setMandatory(true);
		approver.setLabelWidth(300);
		approverPreselectSelectable = new CheckBox(roleBOAdapter.getApproverPreselectSelectable());
		gl.add(approver, 3, 0);
		gl.add(approverPreselectSelectable, 3, 1);

		manager = new Field("manager", "text", null, roleBOAdapter.getManager());
		manager.setMandatory(true);
		manager.setLabelWidth(300);
		managerPreselectSelectable = new CheckBox(roleBOAdapter.getManagerPreselectSelectable());
		gl.add(manager, 4, 0);
		gl.add(managerPreselectSelectable, 4, 1);

		administrator = new Field("administrator", "text", null, roleBOAdapter.getAdminName());
		administrator.setMandatory(true);
		administrator.setLabelWidth(300);
		administratorPreselectSelectable = new CheckBox(roleBOAdapter.getAdminPreselectSelectable());
		gl.add(administrator, 5, 0);
		gl.add(administratorPreselectSelectable, 5, 1);

		fg.add(gl);

		addUIObject(fg);
	}
	 /**
	 * @throws Exception
	 */
	public void save() throws Exception
	{
		roleBOAdapter.setAdminName(administrator.getValue());
		roleBOAdapter.setAdminPreselectSelectable(administratorPreselectSelectable.getValueAsBoolean());
		roleBOAdapter.setUser(user.getValue());
		roleBOAdapter.setUserPreselectSelectable(userPreselectSelectable.getValueAsBoolean());
		roleBOAdapter.setManager(manager.getValue());
		roleBOAdapter.setManagerPreselectSelectable(managerPreselectSelectable.getValueAsBoolean());
		roleBOAdapter.setProjectleader(projectleader.getValue());
		roleBOAdapter.setProjectleaderPreselectSelectable(projectleaderPreselectSelectable.getValueAsBoolean());
		roleBOAdapter.setApprover(approver.getValue());
		roleBOAdapter.setApproverPreselectSelectable(approverPreselectSelectable.getValueAsBoolean());
	}
}
