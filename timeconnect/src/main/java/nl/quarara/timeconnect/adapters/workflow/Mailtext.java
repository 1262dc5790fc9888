/*
 * Maintains the mail texts of an environment, each keyed by environment and mail type, with a
 * one-line header and an HTML body, stored through MailBOAdapter. show lists the texts, newText
 * and addText create one, edit and changeText update one, and deleteMailtext removes one. The key
 * of the text being handled is carried between requests in the env and mailtype fields, and
 * mailtext holds the record opened in edit until show clears it. Every MailBOAdapter is built with
 * the email server and port from TimeConnectProperties, and successful changes redirect to show
 * while failures add the result's messages.
 */
package nl.quarara.timeconnect.adapters.workflow;

import java.util.Collection;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.HTMLEditor;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.Option;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECMailtext;
import nl.quarara.timeconnect.model.MailTextDataReader;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.ui.common.AutoCloseAdapter;
import nl.quarara.timeconnect.ui.common.EnvironmentODBRefField;
import nl.quarara.timeconnect.workflow.boadapters.MailBOAdapter;

public class Mailtext extends AutoCloseAdapter
{
	private static final long serialVersionUID = -5317364319128505391L;

	private Field				header		= new Field("header_text").setLength(90);
	private HTMLEditor			body		= new HTMLEditor("e-mail");
	private CollectionTable		ctText		= null;
	private ComboBox			cbType		= new ComboBox("texttype");
	/**
	 * Key of the text being handled. addText and changeText set it from the screen, while edit and
	 * deleteMailtext set it from the selected ECMailtext.
	 */
	private int					env			= 0;
	private int					mailtype	= 0;
	/**
	 * The only column; createMailtextTable also sorts by it and gives it the single column size.
	 */
	private static final String []	
								NAMES		= new String [] {"type"};
	private Action				add			= new Action("add").setAdapter(Mailtext.class.getName()).setMethod("newText");
	private Action				edit		= new Action("change").setAdapter(Mailtext.class.getName()).setMethod("edit");
	private Action				delete		= new Action("delete").setAdapter(Mailtext.class.getName()).setMethod("deleteMailtext");
	private Action []			headerActions = new Action [] {add};
	private Action []			rowActions	= new Action [] {edit, delete};
	/**
	 * The record opened in edit; show sets it to null, and deleteMailtext uses that to choose
	 * between this record and the row selection.
	 */
	private ECMailtext			mailtext;
	private EnvironmentODBRefField	environment 	= null;

	public Mailtext(DataObject _dataObject) throws Exception
	{
		super(_dataObject);
		// fill mailtype list
		cbType.addOption(new Option("rejection_user", "" + ConstTimeConnect.MAIL_REJECT_TYPE_USER));
		cbType.addOption(new Option("rejection_manager", "" + ConstTimeConnect.MAIL_REJECT_TYPE_MANAGER));
		cbType.addOption(new Option("reminder_user", "" + ConstTimeConnect.MAIL_REMINDER_TYPE_USER));
		cbType.addOption(new Option("expenses_accept", "" + ConstTimeConnect.MAIL_EXPENSE_ACCEPT));
		cbType.addOption(new Option("expenses_reject", "" + ConstTimeConnect.MAIL_EXPENSE_REJECT));
		cbType.addOption(new Option("mail_login_data", "" + ConstTimeConnect.MAIL_LOGIN_DATA));
		add.setIcon("add.png");
		edit.setIcon("pencil.png");
		delete.setIcon("delete.png");
		environment = new EnvironmentODBRefField(_dataObject, new RedirectAction(Mailtext.class.getName(), "show"), this);
		body.setHeight(20);
		body.setLength(80);
		// The editor shows no label of its own; newText and edit label its FieldGroup body_text
		// instead.
		body.setDiscardLabel(true);
	}

	private CollectionTable createMailtextTable(DataObject object) throws Exception
	{
		// This local shadows the env field, so building the list never changes the key used by
		// deleteMailtext.
		int env	= environment.getEnvironment();
		Collection mailtexts = new MailBOAdapter(TimeConnectProperties.getInstance(object).getEmailServer(), TimeConnectProperties.getInstance(object).getEmailServerPort()).getTexts(env);
		CollectionTable table = new CollectionTable(new MailTextDataReader(), mailtexts, TimeConnectProperties.getInstance(object).getDefaultTableLength());
		table.setName(this.getClass().getName());
		TableHelper.createMenu(table, headerActions, rowActions); 
		table.setColumnNames(NAMES);
		table.setColumnSizes(new short[]{1000});
		// Rows are sorted by type at the start and can be re-sorted by the user.
		table.orderByColumn(Mailtext.NAMES[0]);
		table.setSortable(true);
		table.setSelectable(false);
		table.reloadPage();		
		return table;
	}
	
	public DataObject show(DataObject object) throws Exception
	{
		// Clearing the record here makes a later delete from a list row read that row, not the
		// text last edited.
		mailtext = null;
		clearScreen(true, false, true);
		object.addUIObject(new Header("mailtexts", "screen_name", null));
		HeaderPanel panel = new HeaderPanel();
		environment.setReadonly(false);
		panel.addUIObject(environment);
		object.addUIObject(panel);
		ctText = createMailtextTable(object);
		object.addUIObject(ctText);
		FloatBar	buttons	= new FloatBar();
		Action		close	= new Action("close").setAdapter(Mailtext.class.getName()).setMethod("bye");
		close.setDefault(true);
		// The shared add action appears both in the table header and in this bar.
		buttons.addAction(add);
		buttons.addAction(close);
		object.addUIObject(buttons);
		return object;
	}

	public DataObject newText (DataObject object) throws Exception
	{
		clearScreen(true, false, true);
		object.addUIObject(new Header("new_text", "screen_name", null));
		HeaderPanel panel = new HeaderPanel();
		// Read-only while creating, so addText stores the text under the environment shown here.
		environment.setReadonly(true);
		panel.addUIObject(environment);
		object.addUIObject(panel);
		FieldGroup fg1 = new FieldGroup();
		// Editable and mandatory for a new text; edit sets it read-only, so the type part of the
		// key can't change there.
		cbType.setReadonly(false);
		cbType.setMandatory(true);
		fg1.add(cbType);
		FieldGroup fg2 = new FieldGroup();
		fg2.add(header);
		FieldGroup fg3 = new FieldGroup();
		fg3.setLabel("body_text");
		fg3.add(body);
		object.addUIObject(fg1);
		object.addUIObject(fg2);
		object.addUIObject(fg3);
		FloatBar buttons	= new FloatBar();
		Action ok	= new Action("OK").
						setAdapter(Mailtext.class.getName()).
						setMethod("addText");
		ok.setValidationEnabled(true);
		ok.setIcon("tick.png");
		Action cancel	= new Action("cancel").
						setAdapter(Mailtext.class.getName()).
						setMethod("show");
		cancel.setIcon("cancel.png");
		buttons.addAction(ok);
		buttons.addAction(cancel);
		object.addUIObject(buttons);
		return object;
	}

	public DataObject addText (DataObject object) throws Exception
	{
		env	= environment.getEnvironment();
		// The selected option's value is parsed back to the int mail type used as part of the key.
		mailtype = Integer.parseInt(cbType.getSelectedOptionValue().trim());
		MailBOAdapter mailtextBO = new MailBOAdapter(TimeConnectProperties.getInstance(object).getEmailServer(), TimeConnectProperties.getInstance(object).getEmailServerPort());
		MailBOAdapter.Result result	= mailtextBO.create(env, mailtype, header.getValue(), body.getValue(), "");
		if (result.isNOTOk())
			DefaultResult.addMessagesToDataObject(object, result);
		else
			object.addUIObject(new RedirectAction(Mailtext.class.getName(), "show"));
		return object;
	}

	public DataObject edit (DataObject object) throws Exception
	{
		mailtext = (ECMailtext)TableHelper.getSelectedItem(object);
		// The key comes from the record itself, so changeText and a delete from this screen
		// address this text.
		env		= mailtext.getEnvironment();
		mailtype	= mailtext.getType();
		clearScreen(true, false, true);
		object.addUIObject(new Header("edit_mailtext", "screen_name", null));
		HeaderPanel panel = new HeaderPanel();
		environment.setReadonly(true);
		panel.addUIObject(environment);
		object.addUIObject(panel);
		FieldGroup fg1 = new FieldGroup();
		String stType = Integer.toString(mailtext.getType());
		// The combo is set to the option whose value equals the stored type.
		cbType.setSelectedOptionValue(stType);
		cbType.setReadonly(true);
		fg1.add(cbType);
		FieldGroup fg2 = new FieldGroup();
		// Line breaks become spaces for the one-line field, e.g. "Dear\nuser" is shown as "Dear
		// user".
		header.setValueAsString(mailtext.getHeader().replaceAll("\n"," "));
		fg2.add(header);
		FieldGroup fg3 = new FieldGroup();
		String value = mailtext.getBody();
		// A non-blank closing text is appended after "\n\r". A body "Hi" with closing "Regards"
		// shows "Hi\n\rRegards", and changeText saves the whole editor content as the body.
		if (mailtext.getClose().trim().length() > 0)
			value += "\n\r" + mailtext.getClose();
		body.setValueAsString(value);
		fg3.setLabel("body_text");
		fg3.add(body);
		object.addUIObject(fg1);
		object.addUIObject(fg2);
		object.addUIObject(fg3);
		FloatBar buttons	= new FloatBar();
		Action ok			= new Action("OK").
								setAdapter(Mailtext.class.getName()).
								setMethod("changeText");
		ok.setValidationEnabled(true);
		ok.setIcon("tick.png");
		Action cancel		= new Action("cancel").
								setAdapter(Mailtext.class.getName()).
								setMethod("show");
		cancel.setIcon("cancel.png");
		Action bye			= new Action("close").
								setAdapter(Mailtext.class.getName()).
								setMethod("bye");
		buttons.addAction(ok);
		// The shared delete action runs deleteMailtext while mailtext is set, so it removes this
		// text.
		buttons.addAction(delete);
		buttons.addAction(cancel);
		buttons.addAction(bye);
		object.addUIObject(buttons);
		return object;
	}

	public DataObject changeText(DataObject object) throws Exception
	{
		// Environment and type come from the read-only controls filled by edit. Header and body
		// are trimmed, which addText doesn't do.
		env	= environment.getEnvironment();
		mailtype = Integer.parseInt(cbType.getSelectedOptionValue().trim());

		MailBOAdapter mailtextBO = new MailBOAdapter(TimeConnectProperties.getInstance(object).getEmailServer(),TimeConnectProperties.getInstance(object).getEmailServerPort());
		MailBOAdapter.Result result	= mailtextBO.change(env, mailtype, header.getValue().trim(), body.getValue().trim(), "");
		if (result.isNOTOk())
			DefaultResult.addMessagesToDataObject(object, result);
		else
			object.addUIObject(new RedirectAction(Mailtext.class.getName(), "show"));
		return object;
	}

	public DataObject deleteMailtext (DataObject object) throws Exception
	{
		// From a list row, show has cleared mailtext, so the row selection is read. From the edit
		// screen, the key set by edit is used as it is.
		if (mailtext == null)
		{
			mailtext = (ECMailtext)TableHelper.getSelectedItem(object);
			// delete the text of the selected row, not the last one handled
			if (mailtext != null)
			{
				env		= mailtext.getEnvironment();
				mailtype	= mailtext.getType();
			}
		}
		MailBOAdapter mailtextBO = new MailBOAdapter(TimeConnectProperties.getInstance(object).getEmailServer(),TimeConnectProperties.getInstance(object).getEmailServerPort());
		// The text is addressed only by environment and type, not by a record id.
		MailBOAdapter.Result result	= mailtextBO.delete(env, mailtype);
		if (result.isNOTOk())
			DefaultResult.addMessagesToDataObject(object, result);
		else
			object.addUIObject(new RedirectAction(Mailtext.class.getName(), "show"));
		return object;
	}

	@Override
	public String getShortDescription()
	{
		// Short text code for this adapter.
		return "Mail";
	}
	
}
