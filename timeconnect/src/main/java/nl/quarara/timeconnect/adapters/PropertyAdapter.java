/*
 * Shows the name-value pairs of a properties file chosen in a combo box, lets the value of one
 * pair be edited and saved back to that file, and offers the list as a text download. show builds
 * the table lazily from the selected file and reuses it until FileChangeAction drops it. edit
 * stores the selected row in pair, and save writes the field's value into that same pair before
 * saving the whole table back to the file. The save therefore depends on edit having run first.
 */
package nl.quarara.timeconnect.adapters;

import java.util.List;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.Option;
import nl.quarara.util.NameValuePair;
import nl.quarara.util.PropertiesHelper;

public class PropertyAdapter extends Adapter
{
	private static final long serialVersionUID = -2447361432787112059L;

	public static final String PAGE = PropertyAdapter.class.getName();

	private FloatBar fbShow = new FloatBar();
	private FloatBar fbEdit = new FloatBar();
	/**
	 * Row and header menus for the table; download appears both there and in fbShow.
	 */
	private Action[] rowActions;
	private Action[] headerActions;

	private CollectionTable table = null;
	/**
	 * Label keys and pixel widths of the table columns, matched by position.
	 */
	private static final String[] LABELS = new String[] { "Label.Name", "Label.Value" };
	private static final short[] SIZES = new short[] { 200, 500 };
	/**
	 * Row chosen in edit; save writes the edited value into this same object.
	 */
	private NameValuePair pair;
	private Field name = new Field("Label.Name");
	private Field value = new Field("Label.Value");
	private HeaderPanel headerPanel = new HeaderPanel();
	/**
	 * Base names of the files offered; each option pairs the name with the name plus
	 * ".properties", e.g. "jeeLog" and "jeeLog.properties".
	 */
	private static final String[] FILES = { "jeeLog" };
	private ComboBox files;
	private static final int NUMBEROFTABLEROWS = 12;
	
	public PropertyAdapter(DataObject object) throws Exception
	{
		super(object);
		this.showTaskBar(false);
		
		// File combo box
		Option[] options = new Option[FILES.length];
		for (int i = 0; i < FILES.length; i++)
		{
			options[i] = new Option(FILES[i], FILES[i] + ".properties");
		}
		files = new ComboBox("PropertiesFile", options);
		files.setWidth("200");
		// Changing the selected file runs FileChangeAction, which rebuilds the table.
		FileChangeAction fileChangeAction = new FileChangeAction();
		files.add(fileChangeAction);
		headerPanel.addUIObject(files);

		// Value
		value.setLength(60);

		// Menu Show
		Action download = new Action("Button.Download", this, "download");
		download.setIsDownloadAction(true);
		fbShow.addAction(download);

		// Table menu
		Action edit = new Action("Button.Edit", this, "edit");
		rowActions = new Action[] { edit };
		headerActions = new Action[] { download };

		// Menu Edit
		Action save = new Action("Button.OK", this, "save");
		save.setDefault(true);
		// Cancel just shows the table again; neither pair nor the table is changed.
		Action cancel = new Action("Button.Cancel", this, "show");
		fbEdit.addAction(save);
		fbEdit.addAction(cancel);
	}

	public DataObject show(DataObject object) throws Exception
	{
		this.clearScreen(true, false, true);

		// Display
		object.addUIObject(new Header("Title.Properties", "screen_name", null));
		object.addUIObject(headerPanel);

		// The table is kept between calls so sorting and edits persist; it is rebuilt only after
		// FileChangeAction sets it to null.
		if (table == null)
		{
			createTable();
		}
		object.addUIObject(table);

		object.addUIObject(fbShow);
        return object;
	}

	private void createTable() throws Exception
	{
		// Rows are read from the file selected at the moment the table is built, showing
		// NUMBEROFTABLEROWS rows per page, ordered by name.
		table = new CollectionTable(NameValuePair.class, PropertiesHelper.getPropertyList(files.getSelectedOptionValue()),
				NUMBEROFTABLEROWS);
		table.setName(PAGE);
		table.setColumnNames(NameValuePair.NAMES);
		table.setColumnLabels(LABELS);
		table.setColumnSizes(SIZES);
		table.orderByColumn("name");
		table.setSortable(true);
		TableHelper.createMenu(table, headerActions, rowActions);
		table.reload();
	}

	public DataObject edit(DataObject object) throws Exception
	{
		// The selected row is kept in pair for the following save.
		pair = (NameValuePair) TableHelper.getSelectedItem(object);

		this.clearScreen(true, false, true);

		// Display
		object.addUIObject(new Header("Title.Properties", "screen_name", null));

		FieldGroup fg = new FieldGroup();
		name.setValue(pair.getName());
		// The name is read-only, so only the value is ever written back.
		name.setReadonly(true);
		value.setValue(pair.getValue());
		fg.add(name);
		fg.add(value);
		object.addUIObject(fg);
		object.addUIObject(fbEdit);
        return object;
	}

	public DataObject save(DataObject object) throws Exception
	{
		// The row is updated in the table first because the whole table collection, not just this
		// pair, is written to the selected file; a non-null result is shown as a message before
		// the table is redisplayed.
		pair.setValue(value.getValue());
		table.updateRow(pair);
		table.reloadPage();
		String message = PropertiesHelper.savePropertyList((List) table.getCollection(), files.getSelectedOptionValue());
		if (message != null)
		{
			object.addUIObject(new Message(message));
		}
		return this.show(object);
	}

	public DataObject download(DataObject object) throws Exception
	{
		// Serializes the table's current rows, including saved edits, and offers them under the
		// selected option value as file name.
		BinaryObject bobj = new BinaryObject(PropertiesHelper.getBytes((List) table.getCollection()), "text/plain", object);
		bobj.openSaveAsDialog(files.getSelectedOptionValue());
		return bobj;
	}

	public String getDescription()
	{
		return translate("Process.Properties");
	}

	public String getShortDescription()
	{
		return "Process.Properties.short";
	}

	private class FileChangeAction extends Action
	{
		private static final long serialVersionUID = -5754487294837754394L;

		/**
		 * Clears the screen and drops the table so show rebuilds it from the newly selected file.
		 */
		public boolean execute(DataObject dataObject) throws Exception
		{
			dataObject.clearScreen();
			table = null;
			show(dataObject);
			return true;
		}
	}
}
