/*
 * Shows a setup screen for the AS400 database connection: system, user, password and library, each
 * prefilled from DBPropertiesHelper. save first proves the credentials by getting a connection
 * from AS400ConnectionManager and returning it. Only if that works does it rewrite the host and
 * package library inside the stored JDBC URL. It then stores the user, password and schema in
 * TcDBConfigProperties and marks the settings valid. download returns the current property list as
 * a jsql_config.properties text file.
 */
package nl.quarara.timeconnect.adapters;

import java.net.UnknownHostException;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.timeconnect.DBPropertiesHelper;
import nl.quarara.timeconnect.TcDBConfigProperties;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.timeconnect.session.ApplicationLifeCycleListener;
import nl.quarara.util.AS400ConnectionManager;
import nl.quarara.util.AS400Enhanced;

public class DBConfigAdapter extends Adapter {

    private static final long serialVersionUID = 2493095792082411240L;
    public static final String PAGE = DBConfigAdapter.class.getName();
    public static final String SHOW = "show";

    private FieldGroup fg = new FieldGroup();
    private Field system = new Field("Label.System");
    private Field userId = new Field("Label.User", "upper");
    private Field password = new Field("Label.Password", "password");
    private Field library = new Field("Label.Library", "upper");

    private FloatBar fb = new FloatBar();

    public DBConfigAdapter(DataObject _do) throws Exception {
        super(_do);
        showTaskBar(false);

        // The returned properties are discarded. The call is made before the getters below read
        // the system, user, password and library values.
        DBPropertiesHelper.getProperties();

        system.setLength(10);
        system.setMandatory(true);
        system.setValue(DBPropertiesHelper.getSystem());
        fg.add(system);

        // User and library are limited to 10 characters and use upper-case input. The system field
        // only gets a display length of 10.
        userId.setLength(10);
        userId.setMaxLength(10);
        userId.setMandatory(true);
        userId.setValue(DBPropertiesHelper.getDatabaseUser());
        fg.add(userId);

        password.setLength(10);
        password.setMandatory(true);
        password.setValue(DBPropertiesHelper.getDatabasePassword());
        fg.add(password);

        library.setLength(10);
        library.setMaxLength(10);
        library.setMandatory(true);
        library.setValue(DBPropertiesHelper.getLibrary());
        fg.add(library);

        Action save = new Action("Button.OK", this, "save");
        save.setDefault(true);
        // Validation makes the four mandatory fields required before save runs.
        save.setValidationEnabled(true);
        fb.addAction(save);

        Action download = new Action("Button.Download", this, "download");
        download.setIsDownloadAction(true);
        fb.addAction(download);
    } // DBConfigAdapter

    public DataObject show(DataObject _dataObject) throws Exception {
        clearScreen(false, false, true);
        // Voeg alles toe
        _dataObject.addUIObject(new Header("Title.DBConfig", "screen_name"));
        _dataObject.addUIObject(fg);
        _dataObject.addUIObject(fb);
        return _dataObject;
    }

    public DataObject save(DataObject _do) throws Exception {
        String errorMessage = null;
        
        // Verify the entered credentials by opening a connection
        try {
            // Each value is trimmed here and again below, so surrounding spaces never reach the
            // connection or the stored configuration.
            AS400Enhanced as400 = AS400ConnectionManager.instance().getNonNullConnection(system.getValue().trim(), userId.getValue().trim(), password.getValue().trim());
            AS400ConnectionManager.instance().returnConnection(as400, password.getValue().trim());
        } catch (UnknownHostException uhe) {
            // An unknown host gets a translated message that names the system. Any other failure
            // shows the exception message, or its toString when the message is null.
            errorMessage = LanguageHelper.getString("nl.quarara.timeconnect.language", "unknow_host") + ": " + system.getValue().trim();
        } catch (Exception e) {
            errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        
        // On any error the stored configuration is left untouched and only the message is shown.
        if (errorMessage != null) {
        	_do.addUIObject(new Message(errorMessage));
            return _do;
        }

        String url = TcDBConfigProperties.getURL();
        // Replaces the text between "as400:" (6 characters) and the next ';', or the end of the
        // URL, with the system name. For example, "jdbc:as400:OLD;naming=sql" with system NEW
        // becomes "jdbc:as400:NEW;naming=sql".
        int b = url.indexOf("as400:");
        if (b > -1) {
            int e = url.indexOf(';', b);
            if (e == -1) {
                e = url.length();
            }
            url = url.substring(0, b + 6) + system.getValue().trim() + url.substring(e);
        }
        // Does the same splice after "package library=" (16 characters). If the URL has no such
        // key, its library part stays as it was.
        b = url.indexOf("package library=");
        if (b > -1) {
            int e = url.indexOf(';', b);
            if (e == -1) {
                e = url.length();
            }
            url = url.substring(0, b + 16) + library.getValue().trim() + url.substring(e);
        }
        TcDBConfigProperties.setURL(url);
        TcDBConfigProperties.setUser(userId.getValue().trim());
        TcDBConfigProperties.setPassword(password.getValue().trim());
        TcDBConfigProperties.setSchema(library.getValue().trim());
        
        // The settings are only marked valid after the tested values have been stored.
        ApplicationLifeCycleListener.settingsValid(true);
        
        // The confirmation message includes the path of jsql_config.properties as resolved through
        // the class loader.
        _do.addUIObject(new Message(_do.translate("config_is_saved", _do.getLocale()) + ": " + TcDBConfigProperties.class.getClassLoader().getResource("jsql_config.properties").getPath()));
        return _do;
    }

    public DataObject download(DataObject _do) throws Exception {
        // Ophalen properties
        BinaryObject bobj = new BinaryObject(DBPropertiesHelper.getBytes(DBPropertiesHelper.getPropertyList(), false), "text/plain", _do);
        bobj.openSaveAsDialog("jsql_config.properties");
        return bobj;
    }
}
