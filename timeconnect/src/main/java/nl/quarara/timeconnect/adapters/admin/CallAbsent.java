/*
 * Lets a user report themselves absent and send a reason to their managers. showScreen shows a
 * text area with call_absent, back and close actions. absent records the absence as of the current
 * moment, and only if that succeeds mails the text area's content to the managers. The area field
 * keeps the typed text between the two requests.
 */
package nl.quarara.timeconnect.adapters.admin;

import java.util.Date;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.TextArea;
import nl.quarara.timeconnect.admin.boadapters.UserBOAdapter;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.session.SessionHelper;
import nl.quarara.timeconnect.ui.common.AutoCloseAdapter;

public class CallAbsent extends AutoCloseAdapter {

  private static final long serialVersionUID = -3976891829613813292L;
  
  /**
   * Kept as a field so absent can read the text typed on the screen that showScreen built.
   */
  private TextArea area = new TextArea("reason_for_manager", "plain");
  
  
  public CallAbsent(DataObject _dataObject) throws Exception {
    super(_dataObject);
    area.setLength(50);
    area.setHeight(20);
  }
  
  @Override
  public void pre(String action, DataObject _dataObject) throws Exception {
    // Sets the application identifying string from the user's environment before the requested
    // action runs.
    _dataObject.setApplicationIdentifyingString(SessionHelper.getUserEnvironmentIdentifier(_dataObject));
  }
  
  public DataObject showScreen(DataObject object) throws Exception {
    clearScreen(true, false, true);
    object.addUIObject(new Header("calling_in_absent", "screen_name", null));
    FieldGroup group = new FieldGroup("reason");
    FloatBar bar = new FloatBar();
    bar.addAction(new Action("call_absent", this, "absent"));
    bar.addAction(new Action("back", Absent.class, "showScreen"));
    bar.addAction(new Action("close", this, "bye"));
    group.add(area);
    group.add(bar);
    object.addUIObject(group);
    return object;
  }
  
  public DataObject absent(DataObject object) throws Exception {
    UserBOAdapter userBOAdapter = new UserBOAdapter();
    // Records the user as absent from now on; the mail is attempted only after this succeeds.
    UserBOAdapter.Result result = userBOAdapter.userAbsent(SessionHelper.getApplicationUser(object), new Date(), null);
    if (result.isOk()) {
      // If the mail fails, the absence stays recorded, the messages are shown and there is no
      // redirect to Absent.
      result = userBOAdapter.sendMailtoManagers(SessionHelper.getPreselectedECColumnValuePK(object), area.getValue());
      if (result.isNOTOk()) {
        DefaultResult.addMessagesToDataObject(object, result);
        return object;
      } else {
        object.addUIObject(new RedirectAction(Absent.class.getName(), "showScreen"));
      }
    } else {
      DefaultResult.addMessagesToDataObject(object, result);
    }
    return object;
  }
  
  @Override
  public String getDefaultAction() {
    return "showScreen";
  }
  
  @Override
  public String getShortDescription() {
    return "absent";
  }

}
