package nl.quarara.timeconnect.ui.common;

import java.util.Vector;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.adapter.ProcessAwareAdapter;
import nl.quarara.esp.adapter.ProcessManager;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.ODBQueryReferenceField;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.timeconnect.adapters.PeriodViewProcess;
import nl.quarara.timeconnect.db.ECEnvironment;
import nl.quarara.timeconnect.session.SessionHelper;

/**
 * ODBRefField van ESP
 * 
 * Bevat de huidige default environment, de aanroepende adapter en redirect.
 * De redirect wordt gebruikt als er voortgezet moet worden met de juiste context. 
 */
public class EnvironmentODBRefField extends ODBQueryReferenceField {
	private static final long serialVersionUID = -4071811114539574872L;
	
	/*
	 * Actie die wordt gebruikt als de user de omgeving wijzigt.
	 */
	private RedirectAction redirect = null;
	private Adapter adapter;

	/**
	 * Starts with the session's current environment as its value and description.
	 */
	public EnvironmentODBRefField(DataObject object, RedirectAction redirect, Adapter adapter) throws Exception {
		super(new EnvironmentODBQuery());
		init();
		ECEnvironment sEnvironment = SessionHelper.getEnvironment(object);
		setValue(Integer.toString(sEnvironment.getEnvironment()));
		setDescription(sEnvironment.getDescription());
		this.redirect = redirect;
		this.adapter = adapter;
	}

	/**
	 * Helper method as super call
	 * @throws Exception
	 */
	private void init() throws Exception  {
		setLabel("environment");	
		setValueField("environment");
		setDescriptionField("description");
		
		setTableFields(new String[] { "environment", "description" });
		setTableKeys(new String[] { "environment" });
		setMandatory(true);
		setDescriptionLength("40");
		setSelectableOnly(true);
		setLength(3);
		addValidator(new EnvironmentValidator());
		setSearchFields(new String[] { "environment", "description" });
		setTableLength(15);
		setTableHeaderSizes(new short[] { 100, 500 });
		setSelectLabel("asearch");
	}


	/** (non-Javadoc)
	 * @see nl.quarara.esp.uiobjects.ODBQueryReferenceField#selectedValueExecuteHook(nl.quarara.esp.dataobject.DataObject)
	 */
	public boolean selectedValueExecuteHook(DataObject object) {
		// The result is true exactly when no redirect is configured, in both branches.
		if (multipleSelect && getValue().trim().length() == 0) {
			// Lege waarde: de default environment blijft op de oude waarde staan.
			return (redirect == null);
		} else {
			// Other processes are ended before the session environment is switched.
			int environment = Integer.parseInt(getValue());
			try {
				if (environment != SessionHelper.getEnvironmentPK(object).intValue()) {
					// Ga alleen door als de environment is gewijzigd!
					killActiveProcesses(adapter, object);
					SessionHelper.setEnvironment(environment, object);
				}
			} catch (Exception e) {
				// Checked exceptions are wrapped because this hook declares none.
				throw new RuntimeException(e);
			}
			return (redirect == null);
		}
	}

	/** 
	 * Kill alle processen, behalve 
	 * - de huidige,
	 * - process managers, PeriodViewProcess en het main proces
	 */
	private void killActiveProcesses(Adapter aAdapter, DataObject object) {
		Adapter adapter = null;
		// For process-aware adapters the owning process's id is compared, so the whole calling
		// process is kept.
		String id = aAdapter instanceof ProcessAwareAdapter 
			? ((ProcessAwareAdapter)aAdapter).getProcess().getESPProcessId()
			: aAdapter.getESPProcessId();
		Vector activeProcesses = object.getActiveProcesses().elements();
		// Walks backwards, so a removal from the list during destroyAdapter does not skip entries.
		for (int i = activeProcesses.size() - 1; i >= 0; i--) {
			adapter = (Adapter)activeProcesses.get(i);
			if (adapter instanceof ProcessManager
				|| adapter instanceof PeriodViewProcess
				|| adapter.getESPProcessId().equals(id)
				|| adapter.isMain(object))
				continue;
			else {
				adapter.destroyAdapter(object);
			}
		}
	}

	protected String getSelectActionMethod() {
		return (redirect == null) ? "" : redirect.getMethod();
	}

	protected String getSelectActionPage() {
		return (redirect == null) ? "" : redirect.getPageid();
	}

	/**
	 * Throws NumberFormatException when the value is empty or not a number.
	 */
	public int getEnvironment() {
		return Integer.parseInt(getValue());
	}
}
