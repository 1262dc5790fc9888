/*
 * Lets the user browse log files in a sortable, searchable table, step into directories, download
 * files and delete a selection after a confirmation screen. Navigation state lives in three
 * fields. home is the directory being shown and is null at the top level. root is the parent of
 * the first directory opened. table is a cached view that each navigation, refresh or deletion
 * sets to null so that show rebuilds it from disk. Each row's context menu gets either the
 * download or the open action, and both call download, which again branches on whether the item is
 * a directory. confirmDelete stores the selection in files for delete to act on.
 */
package nl.quarara.timeconnect.adapters;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.ContextAction;
import nl.quarara.esp.uiobjects.ContextMenu;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.uiobjects.TableRowMethod;
import nl.quarara.timeconnect.LogFileHelper;
import nl.quarara.timeconnect.ReportFile;

public class LogFileAdapter extends Adapter {

    private static final long serialVersionUID = -1940050561719883600L;

    public final static String PAGE = LogFileAdapter.class.getName();

    /**
     * fbShow holds the buttons for the list screen and fbDelete the buttons for the confirmation
     * screen.
     */
    private FloatBar fbShow = new FloatBar();
    private FloatBar fbDelete = new FloatBar();

    private Action back;

    protected TableRowMethod tableRowMethod = new FileRowMethod();
    private Action[] rowActions;
    private Action[] headerActions;

    private CollectionTable table = null;
    private CommonTable.SearchPanel searchPanel;
    private static final String[] NAMES = {"name", "date", "time", "size", "directory"};
    private static final String[] LABELS = {"Label.Name", "Label.Date", "Label.Time", "Label.Size", "Label.Directory"};
    /**
     * Column widths line up by index with NAMES and LABELS.
     */
    private static final short[] SIZES = {250, 80, 70, 70, 70};

    private Object[] files;
    private String root; // the root (or parent's parent) home directory.
    private ReportFile home; // the parent.

    private static final int NUMBEROFTABLEROWS = 12;

    public LogFileAdapter(DataObject _do) throws Exception {
        super(_do);
        this.showTaskBar(false);
        back = new Action("Button.Back", this, "back");
        Action refresh = new Action("Button.Refresh", this, "refresh");

        Action confirmDelete = new Action("Button.Delete", this, "confirmDelete");

        fbShow.addAction(back);
        fbShow.addAction(refresh);
        fbShow.addAction(confirmDelete);

        // rowActions
        Action download = new Action("Button.Download", this, "download");
        download.setIsDownloadAction(true);

        // Open uses the same download method, which opens a directory instead of downloading it.
        Action open = new Action("Button.Open", this, "download");
        // FileRowMethod picks context action 0 for files and 1 for directories, which matches
        // download and then open here.
        rowActions = new Action[]{download, open, confirmDelete};
        headerActions = new Action[]{refresh};

        Action deleteOK = new Action("Button.OK", this, "delete");
        fbDelete.addAction(deleteOK);
        // Going back from confirmation shows the list again. files keeps the old selection until
        // the next confirmDelete overwrites it.
        fbDelete.addAction(new Action("Button.Back", this, "show"));
    }

    public DataObject show(DataObject _do) throws Exception {
        clearScreen(true, false, true);

        Header header;
        if (home != null) {
            // Inside a directory, the header adds the directory name to the translated title and
            // keeps the plain key as its help id.
            header = new Header(_do.translate("Title.LogFiles", _do.getLocale()) + " - " + home.getName(), "screen_name");
            header.setHelpId("Title.LogFiles");
        } else {
            header = new Header("Title.LogFiles", "screen_name");
        }
        _do.addUIObject(header);

        // Reusing the cached table means a redisplay does not read the directory again.
        if (table == null) {
            createTable();
        }
        _do.addUIObject(searchPanel);
        _do.addUIObject(table);

        // Back is hidden at the top level, where home is null and there is no parent to return to.
        back.setHidden(home == null);

        _do.addUIObject(fbShow);
        return _do;
    }

    private void createTable() throws Exception {
        File file = null;
        if (home != null) {
            file = home.getFile();
        }

        // The file list is read here, from home's directory, or with null at the top level.
        table = new CollectionTable(ReportFile.class, LogFileHelper.getFiles(file), NUMBEROFTABLEROWS);
        table.setName(PAGE);
        table.setColumnNames(NAMES);
        table.setColumnLabels(LABELS);
        table.orderByColumn(NAMES[0]);
        table.setColumnSizes(SIZES);
        table.setSortable(true);
        // Multiple selection is what confirmDelete reads through getSelectedItems.
        table.setMultipleSelectable();
        TableHelper.createMenu(table, headerActions, rowActions, tableRowMethod);

        searchPanel = table.createSearch(NAMES, LABELS);
        table.reload();
    } // createTable

    /**
     * Refresh to ensure a new list of files will be shown.
     *
     * @param _do
     * @return
     * @throws Exception
     */
    public DataObject refresh(DataObject _do) throws Exception {
        table = null;
        return show(_do);
    }

    /**
     * Back to parent directory.
     *
     * @param _do
     * @return
     * @throws Exception
     */
    public DataObject back(DataObject _do) throws Exception {
        // Suppose root is "/logs" and home is "/logs/app/old". The parent is "/logs/app", which is
        // not root, so home becomes "/logs/app". Going back again gives the parent "/logs", which
        // equals root, so home becomes null and the top level shows.
        String parent = home.getFile().getParent();
        if (parent.equals(root)) {
            home = null;
        } else {
            home = new ReportFile(new File(parent));
        }
        table = null;
        return show(_do);
    } // back

    /**
     * Download the selected log file, or open the selected directory.
     *
     * @param _do
     * @return
     * @throws Exception
     */
    public DataObject download(DataObject _do) throws Exception {

        ReportFile reportFile = (ReportFile) TableHelper.getSelectedItem(_do);
        Action action = _do.getExecutedActionObject();
        if (reportFile.getFile().isDirectory()) {
            home = reportFile;
            // root is set only on the first descent, so later back steps always compare against
            // that same directory.
            if (root == null) {
                root = home.getFile().getParent();
            }
            // The executed action's download flag is set on every call. Opening a directory
            // therefore renders a screen, while choosing a file returns a download.
            action.setIsDownloadAction(false);
            table = null;
            return show(_do);
        }

        action.setIsDownloadAction(true);
        // The file's bytes are served as text/plain under the file's own name.
        BinaryObject bobj = new BinaryObject(LogFileHelper.getBytes(reportFile.getFile()), "text/plain", _do);
        bobj.openSaveAsDialog(reportFile.getName());
        return bobj;
    }

    /**
     * Confirm the deletion of log files
     *
     * @param _do
     * @return
     * @throws Exception
     */
    public DataObject confirmDelete(DataObject _do) throws Exception {
        files = TableHelper.getSelectedItems(table, _do);
        clearScreen(true, false, true);
        _do.addUIObject(new Header("Title.DeleteLogFiles", "screen_name"));
        _do.addUIObject(createConfirmationTable());
        _do.addUIObject(fbDelete);
        return _do;
    }

    /**
     * Create a table of all log files to be deleted.
     *
     * @return
     * @throws Exception
     */
    private CollectionTable createConfirmationTable() throws Exception {
        // Copies the selected items into a list for a separate read-only table. It has no menu or
        // multiple selection and only shows what will be deleted.
        ArrayList<Object> list = new ArrayList<Object>(files.length);
        for (int i = 0; i < files.length; i++) {
            list.add(files[i]);
        }
        CollectionTable table = new CollectionTable(ReportFile.class, list, NUMBEROFTABLEROWS);
        table.setName(PAGE);
        table.setColumnNames(NAMES);
        table.setColumnLabels(LABELS);
        table.orderByColumn(NAMES[0]);
        table.setColumnSizes(SIZES);
        table.setSortable(true);

        table.reload();
        return table;
    } // createConfirmationTable

    /**
     * Delete log files.
     *
     * @param _do
     * @return
     * @throws Exception
     */
    public DataObject delete(DataObject _do) throws Exception {
        for (int i = 0; i < files.length; i++) {
            ReportFile reportFile = (ReportFile) files[i];
            // Each failed deletion adds its own error message and does not stop the remaining
            // files. The list is then rebuilt from disk.
            if (!LogFileHelper.delete(reportFile.getFile())) {
                _do.addUIObject(new Message(reportFile.getName() + " " + _do.translate("deletion_failed", _do.getLocale()), "error"));
            }
        }
        table = null;
        return show(_do);
    }

    /**
     * TableRow Methods for listing context menu items belonging to this row.
     */
    private class FileRowMethod implements TableRowMethod, Serializable {
        private static final long serialVersionUID = 5587843220765380751L;

        public void postprocesCreatedRow(TableRow _row, ContextAction[] _contextActions) throws Exception {
            ReportFile reportFile = (ReportFile) _row.getObject();

            // Files get the download action, directories the open action
            int i = 0;
            // i indexes _contextActions: 0 (download) for files and 1 (open) for directories.
            if (reportFile.getFile().isDirectory()) {
                i = 1;
            }

            ContextMenu rowMenu = new ContextMenu();
            // A new ContextAction is built for each row from the shared one's name, page and
            // method. Setting the download flag below therefore affects only this row.
            ContextAction action1 = new ContextAction(_contextActions[i].getName());
            action1.setAdapter(_contextActions[i].getPageid());
            action1.setMethod(_contextActions[i].getMethod());
            // Only file rows are flagged as downloads. Directory rows open a new screen.
            if (i == 0) {
                action1.setIsDownloadAction(true);
            }
            rowMenu.addContextMenuItem(action1);

            _row.setContextMenu(rowMenu);
        }
    }

    /**
     * Add a description to navigation.
     */
    public String getDescription() {
        return translate("Process.LogFiles");
    }

    @Override
    public String getShortDescription() {
        return "Process.LogFiles.short";
    }
} // LogFileAdapter
