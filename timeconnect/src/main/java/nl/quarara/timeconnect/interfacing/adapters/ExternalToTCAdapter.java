/*
 * Entry adapter that decides where a user coming from an outside application goes next. The
 * constructor reads the user's role and the license once, and records this adapter's switchTo as
 * the next target in the session. switchTo later reads that next target, the back target and the
 * backOrNext flag from the session, and then redirects. The class also names the session keys
 * shared with TimeConnectStartExternalProcess and ProjectAssociationAdapter.
 */
package nl.quarara.timeconnect.interfacing.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.timeconnect.adapters.TCProcessAwareAdapter;
import nl.quarara.timeconnect.boadapters.LicenseAS400BOAdapter;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserManager;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.session.SessionHelper;

/**
 * Deze Adapter verzorgt het starten van de tijd/project interface.
 *
 * Beheerders en managers met een geldige licentie worden naar de ProjectGroupAdapter gestuurd. Staat het sessie-attribuut
 * backOrNext op "B", dan wordt de gebruiker teruggestuurd naar de opgegeven backAdapterName/backAdapterMethod.
 *
 */
public class ExternalToTCAdapter extends TCProcessAwareAdapter {

	private static final long serialVersionUID = 8782355121966110309L;

	public final static String PAGE = ExternalToTCAdapter.class.getName();
	public final static String START_ACTION = "switchTo";
	public static final String BACK_ADAPTER = "backAdapterName";
	public static final String BACK_METHOD = "backAdapterMethod";
	public static final String NEXT_ADAPTER = "nextAdapterName";
	public static final String NEXT_METHOD = "nextAdapterMethod";
	public static final String BACK_OR_NEXT = "backOrNext";

	public static final String ENVIRONMENT_ID = "PROJECTS_ENVIRONMENT_ID";
	public static final String ENVIRONMENT_DESC = "PROJECTS_ENVIRONMENT_DESC";
	public static final String EXTERNAL_NAME = "EXTERNAL_NAME";
	public static final String COLVAL_CODE = "COLVAL_CODE";
	public static final String COLVAL_DESC = "COLVAL_DESC";
	public static final String COLVAL_STARTDATE = "COLVAL_STARTDATE";
	public static final String COLVAL_ENDDATE = "COLVAL_ENDDATE";
	public static final String EXTRA_ATTRIBUTES = "EXTRA_ATTRIBUTES";
	public static final String RELATION = "RELATION";
	public static final String NO_GROUPS_FOUND = "NO_GROUPS_FOUND";
	public static final String NO_RELATIONS_FOUND = "NO_RELATIONS_FOUND";

	public ExternalToTCAdapter(ESPProcess process, DataObject dataObject) throws Exception {
		super(process, dataObject);

		// Role and license are read only here, so a later change to either is seen only by a new
		// instance.
		ECUserPK usrPk = SessionHelper.getApplicationUser(dataObject);
		ECUserManager mgr = ECUserManagerFactory.getInstance();
		ECUser user = mgr.findByPrimaryKey(usrPk);
		int role = user.getRole();

		userIsAdminOrManager = (role == ConstTimeConnect.ADMIN_TYPE || role == ConstTimeConnect.MANAGER_TYPE);
		LicenseAS400BOAdapter boAdapterLicense = new LicenseAS400BOAdapter();
		tcLicense = boAdapterLicense.validateLicense().isOk();

		// Makes this adapter's own switchTo the stored next target. switchTo falls back to it when
		// neither the admin path nor the back flag applies.
		dataObject.setSessionAttribute(ExternalToTCAdapter.NEXT_ADAPTER, getProcessAdapterPageName(ExternalToTCAdapter.PAGE));
		dataObject.setSessionAttribute(ExternalToTCAdapter.NEXT_METHOD, ExternalToTCAdapter.START_ACTION);
	}

	private boolean userIsAdminOrManager;
	private boolean tcLicense;

	public DataObject switchTo(DataObject dataObject) throws Exception {
		// These defaults are replaced below only in the admin case and the back case.
		String adapter = (String) dataObject.getSessionAttribute(ExternalToTCAdapter.NEXT_ADAPTER);
		String method = (String) dataObject.getSessionAttribute(ExternalToTCAdapter.NEXT_METHOD);

		String backOrNext = (String) dataObject.getSessionAttribute(BACK_OR_NEXT);
		// With no flag set, an admin or manager who holds a valid license goes to the group
		// screen. Everyone else goes to the stored next target.
		if (backOrNext == null || backOrNext.trim().length() == 0) {
			if (userIsAdminOrManager && tcLicense) {
				adapter = getProcessAdapterPageName(ProjectGroupAdapter.PAGE);
				method = "initialShow";
			}
		} 
		else {
			// Any other non-empty value, for example "N", keeps the next target. The flag is
			// removed in both cases, so it affects a single switch only.
			if ("B".equals(backOrNext)) {
				adapter = (String) dataObject.getSessionAttribute(ExternalToTCAdapter.BACK_ADAPTER);
				method = (String) dataObject.getSessionAttribute(ExternalToTCAdapter.BACK_METHOD);
			}
			dataObject.removeSessionAttribute(BACK_OR_NEXT);
		}
		
		dataObject.addUIObject(new RedirectAction(adapter, method));
		return dataObject;
	}

} // class
