/*
 * Signs the user off, first offering to save when the session holds a "save_period" entry. logout
 * either shows the signed-off screen at once or opens a confirmation window. "yes" calls show,
 * "no" removes the session entry and then calls show, and "back" redirects to the period view
 * start page. show clears the screen, shows a signed-off panel that keeps the first message
 * already on the screen, removes the user from ActiveUsers and closes the top window after one
 * second.
 */
package nl.quarara.timeconnect.adapters;

import java.util.ArrayList;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.layout.ESPGridLayout;
import nl.quarara.esp.renderer.JavaScriptInstructionSet;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.session.ActiveUsers;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Label;
import nl.quarara.esp.uiobjects.LoginPanel;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.session.SessionHelper;

public class Logout extends TCAdapter
{
	private static final long serialVersionUID = 952745559781695187L;

	public static final String PAGE = Logout.class.getName();
	public static final String SETNOSAVE = "setNosave";
	public static final String GOBACK = "goBack";

	/**
	 * Hides the adapter and its task bar, and sets the identifying string on the data object to
	 * blanks.
	 */
	public Logout(DataObject _dataObject) throws Exception
	{
		super(_dataObject);

		showTaskBar(false);
		setHidden(true);
		_dataObject.setApplicationIdentifyingString("   ");
	}

	/***********************************************************
	 * Methods for Logout processing
	 ***********************************************************/
	public String getDefaultAction()
	{
		return "logout";
	}

	public DataObject logout(DataObject object) throws Exception
	{
		// A non-null "save_period" session attribute leads to the save confirmation instead of an
		// immediate logoff.
		if (ESPSessionContext.getSessionAttribute("save_period") != null)
		{
			return confirmSave(object);
		}
		else
		{
			return show(object);
		}
	}

	public DataObject show(DataObject object) throws Exception
	{
		// Ends other running processes before the user is removed and the logoff is completed.
		killOtherProcesses();

		clearScreen(false, false);
		LoginPanel panel = new LoginPanel();
		panel.setHeader(new Header("SignedOff", "screen_name"));
		object.addUIObject(panel);

		// If a message is already on the screen, the code of the first one is moved onto the
		// signed-off panel so it stays visible.
		ArrayList messages = object.getScreen().getUIObjects("message", false);
		if (!messages.isEmpty())
		{
			Message message = (Message) messages.iterator().next();
			panel.setMessage(message.getLanguageCode());
		}

		ActiveUsers.removeUser(object);
		logoffCompleted();

		// The browser calls closeTop after 1000 ms, once the signed-off page has been shown.
		JavaScriptInstructionSet.addInstruction("setTimeout(closeTop, 1000);");
		return object;
	}

	/**
	 * The window's own close is routed to goBack on this adapter, like the back button.
	 */
	public DataObject confirmSave(DataObject object) throws Exception
	{
		Window confirm = new Window(PAGE, GOBACK);
		confirm.setLabel("save");

		FieldGroup fg = new FieldGroup();
		fg.forceBorder(false);

		ESPGridLayout gl = new ESPGridLayout();

		Period period = SessionHelper.getPeriod(object);

		// Builds the text from the session period, e.g. name code "week", number 12 and the
		// translated "not_saved" give "week 12 …".
		Label label = new Label(period.getPeriodNameCode() + " " + period.getPeriodNumber() + " " + object.translate("not_saved", object.getLocale()));
		label.setHelpId(null);
		gl.add(label, 4, 1);
		Label label2 = new Label(period.getPeriodNameCode() + " " + object.translate("save?", object.getLocale()));
		label2.setHelpId(null);
		gl.add(label2, 5, 1);
		gl.add(new Label(""), 8, 1);
		fg.add(gl);

		FloatBar bar = new FloatBar();

		Action yes = new Action("yes").setAdapter(PAGE).setMethod("show").setDefault(true);
		Action no = new Action("no").setAdapter(PAGE).setMethod(SETNOSAVE);
		Action back = new Action("back").setAdapter(PAGE).setMethod(GOBACK);

		bar.addAction(yes);
		bar.addAction(no);
		bar.addAction(back);
		fg.add(bar);

		confirm.add(fg);

		object.addUIObject(confirm);
		return object;
	}

	public DataObject setNosave(DataObject object) throws Exception
	{
		// Removing the attribute means a later logout goes straight to show.
		ESPSessionContext.setSessionAttribute("save_period", null);
		return show(object);
	}

	public DataObject goBack(DataObject object) throws Exception
	{
		// Redirects to the PeriodView adapter inside PeriodViewProcess with the "show" action.
		object.addUIObject(new RedirectAction(PeriodViewProcess.getStartPage(), PeriodViewProcess.START_ACTION));
		return object;
	}
}
