// Stand-in for the UI host (the ESP host and its dispatcher).
package nl.quarara.esp.host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.language.TranslationHelperImpl;
import nl.quarara.esp.uiobjects.AbstractTable;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.ContextMenu;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Image;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.Label;
import nl.quarara.esp.uiobjects.LinkAction;
import nl.quarara.esp.uiobjects.LoginPanel;
import nl.quarara.esp.uiobjects.Menu;
import nl.quarara.esp.uiobjects.MenuBar;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.ODBTotalTable;
import nl.quarara.esp.uiobjects.Option;
import nl.quarara.esp.uiobjects.OutputField;
import nl.quarara.esp.uiobjects.ReferenceField;
import nl.quarara.esp.uiobjects.Separator;
import nl.quarara.esp.uiobjects.Tab;
import nl.quarara.esp.uiobjects.TabbedPanel;
import nl.quarara.esp.uiobjects.TableHeader;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.uiobjects.TextArea;
import nl.quarara.esp.uiobjects.TreeNode;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.esp.util.AbstractCursorManager;

/**
 * Stand-in for the UI host: renders the menu bar of the session and the screen of an adapter as
 * one plain HTML form. Every action becomes a submit button (or link) naming the action by id;
 * every input is named by its name. The inputs and actions shown are kept for the next request.
 */
public class HtmlRenderer
{
    /** DataObject attribute of a message that has no screen to go on. */
    public static final String LOOSE_MESSAGE = "esp_loose_message";
    /** DataObject attribute of the text of the last refusal or failure. */
    public static final String LAST_ERROR = "esp_last_error";

    private final String baseUrl;
    private final StringBuilder html = new StringBuilder();
    private final List<InputComponent> inputs = new ArrayList<InputComponent>();
    private final Map<String, Object> actions = new LinkedHashMap<String, Object>();

    public HtmlRenderer(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }

    public List<InputComponent> getInputs()
    {
        return inputs;
    }

    public Map<String, Object> getActions()
    {
        return actions;
    }

    /** The name under which an input's value is read from a request. */
    public static String inputName(InputComponent input)
    {
        return input.getName() != null ? input.getName() : input.getId();
    }

    /** The tables the last page of a session showed. */
    public static List<AbstractTable> shownTables(HostSession session)
    {
        List<AbstractTable> tables = new ArrayList<AbstractTable>();
        for (Object shown : session.getShownActions().values())
            if (shown instanceof AbstractTable)
                tables.add((AbstractTable) shown);
        return tables;
    }

    public String render(HostSession session, Adapter adapter, DataObject dataObject) throws Exception
    {
        String title = adapter == null ? "" : text(adapter.getDescription());
        html.append("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>").append(escape(title)).append("</title></head>\n<body>\n");
        html.append("<form method=\"post\" action=\"").append(escape(baseUrl)).append("\">\n");
        if (session.getApplicationIdentifyingString() != null && session.getApplicationIdentifyingString().trim().length() > 0)
            html.append("<p class=\"identification\">").append(escape(session.getApplicationIdentifyingString())).append("</p>\n");
        if (session.getMenuBar() != null)
            renderMenuBar(session.getMenuBar());
        Object loose = dataObject == null ? null : dataObject.getAttribute(LOOSE_MESSAGE);
        if (loose instanceof Message)
            renderObject((Message) loose);
        if (adapter != null)
        {
            html.append("<div class=\"screen\" data-page=\"").append(escape(adapter.getPageName())).append("\">\n");
            for (UIObject object : new ArrayList<UIObject>(adapter.getScreen().getChildren()))
                renderObject(object);
            html.append("</div>\n");
        }
        html.append("</form>\n<p class=\"host\"><a href=\"").append(escape(baseUrl)).append("?").append(EspHost.PAGE).append("=")
            .append(ApplicationInfoAdapter.class.getName()).append("\">application info</a></p>\n");
        html.append("</body></html>\n");
        return html.toString();
    }

    private void renderMenuBar(MenuBar bar) throws Exception
    {
        html.append("<div class=\"menu-bar\"><ul>\n");
        for (UIObject child : bar.getChildren())
        {
            if (child.isHidden())
                continue;
            html.append("<li>");
            if (child instanceof Menu)
            {
                html.append(escape(text(child.getLabel()))).append("<ul>");
                for (UIObject item : child.getChildren())
                    if (!item.isHidden())
                    {
                        html.append("<li>");
                        renderMenuItem(item);
                        html.append("</li>");
                    }
                html.append("</ul>");
            }
            else
                renderMenuItem(child);
            html.append("</li>\n");
        }
        html.append("</ul></div>\n");
    }

    private void renderMenuItem(UIObject item) throws Exception
    {
        if (item instanceof Action)
            renderAction((Action) item);
        else if (item instanceof Separator)
            html.append("<hr>");
        else
        {
            if (item.getLabel() != null && item.getChildren().isEmpty())
                html.append(escape(text(item.getLabel())));
            for (UIObject child : item.getChildren())
                renderMenuItem(child);
        }
    }

    private void renderObject(UIObject object) throws Exception
    {
        if (object == null || object.isHidden())
            return;
        if (object instanceof Header)
        {
            Header header = (Header) object;
            html.append("<h1>").append(escape(text(header.getLabel())));
            if (header.getExtra() != null)
                html.append(" ").append(escape(text(header.getExtra())));
            html.append("</h1>\n");
        }
        else if (object instanceof Message)
        {
            Message message = (Message) object;
            html.append("<p class=\"message").append(message.getType() == null ? "" : " " + escape(message.getType())).append("\">")
                .append(escape(text(message.getLanguageCode()))).append("</p>\n");
        }
        else if (object instanceof Label)
            html.append("<span class=\"label\">").append(escape(text(object.getLabel()))).append("</span>\n");
        else if (object instanceof LinkAction)
            html.append("<a href=\"").append(escape(((LinkAction) object).getUrl())).append("\">").append(escape(text(object.getLabel()))).append("</a>\n");
        else if (object instanceof Action)
            renderAction((Action) object);
        else if (object instanceof InputComponent)
            renderInput((InputComponent) object);
        else if (object instanceof AbstractTable)
            renderTable((AbstractTable) object);
        else if (object instanceof LoginPanel)
            renderLoginPanel((LoginPanel) object);
        else if (object instanceof TabbedPanel)
        {
            for (Tab tab : ((TabbedPanel) object).getTabs())
                if (!tab.isHidden())
                {
                    html.append("<fieldset class=\"tab").append(tab == ((TabbedPanel) object).getActiveTab() ? " active" : "").append("\"><legend>")
                        .append(escape(text(tab.getLabel()))).append("</legend>\n");
                    if (tab != ((TabbedPanel) object).getActiveTab())
                        renderAction(new TabAction((TabbedPanel) object, tab));
                    renderChildren(tab);
                    html.append("</fieldset>\n");
                }
        }
        else if (object instanceof Image)
            html.append("<img src=\"").append(escape(((Image) object).getSource())).append("\" alt=\"").append(escape(text(object.getLabel()))).append("\">\n");
        else if (object instanceof Separator)
            html.append("<hr>\n");
        else if (object instanceof TreeNode)
        {
            html.append("<li>");
            if (((TreeNode) object).getAction() != null)
                renderAction(((TreeNode) object).getAction());
            else
                html.append(escape(text(object.getLabel())));
            if (!object.getChildren().isEmpty())
            {
                html.append("<ul>");
                renderChildren(object);
                html.append("</ul>");
            }
            html.append("</li>\n");
        }
        else if (object instanceof ContextMenu)
            renderChildren(object);
        else
        {
            String kind = object instanceof Window ? "window" : object.getClass().getSimpleName().toLowerCase();
            html.append("<fieldset class=\"").append(escape(kind)).append("\"");
            if (object.getName() != null)
                html.append(" data-name=\"").append(escape(object.getName())).append("\"");
            html.append(">");
            if (object.getLabel() != null)
                html.append("<legend>").append(escape(text(object.getLabel()))).append("</legend>");
            html.append("\n");
            boolean tree = object.getClass().getSimpleName().equals("Tree");
            if (tree)
                html.append("<ul>");
            renderChildren(object);
            if (tree)
                html.append("</ul>");
            html.append("</fieldset>\n");
        }
    }

    private void renderChildren(UIObject object) throws Exception
    {
        for (UIObject child : new ArrayList<UIObject>(object.getChildren()))
            renderObject(child);
    }

    private void renderLoginPanel(LoginPanel panel) throws Exception
    {
        html.append("<fieldset class=\"login-panel\">");
        if (panel.getHeader() != null)
            renderObject(panel.getHeader());
        if (panel.getMessage() != null)
            renderObject(panel.getMessage());
        for (UIObject child : new ArrayList<UIObject>(panel.getChildren()))
            if (child != panel.getHeader())
                renderObject(child);
        if (panel.getVersionInfo() != null)
            html.append("<p class=\"version\">").append(escape(panel.getVersionInfo())).append("</p>");
        html.append("</fieldset>\n");
    }

    private void renderAction(Action action)
    {
        if (action.isHidden())
            return;
        actions.put(action.getId(), action);
        html.append("<button type=\"submit\" name=\"").append(EspHost.ACTION).append("\" value=\"").append(action.getId()).append("\"");
        if (action.getName() != null)
            html.append(" data-name=\"").append(escape(action.getName())).append("\"");
        if (!action.getEnabled())
            html.append(" disabled");
        html.append(">").append(escape(text(action.getLabel() != null ? action.getLabel() : action.getName()))).append("</button>\n");
    }

    private void renderInput(InputComponent input) throws Exception
    {
        String value = input.getValueAsString() == null ? "" : input.getValueAsString();
        if (input instanceof OutputField && (input.getLabel() == null || input.isDiscardLabel()))
        {
            html.append("<output>").append(escape(value)).append("</output>");
            return;
        }
        boolean editable = !input.isReadonly() && !(input instanceof OutputField);
        html.append("<label class=\"input").append(input.isInvalid() ? " invalid" : "").append("\">");
        if (!input.isDiscardLabel() && input.getLabel() != null)
            html.append("<span>").append(escape(text(input.getLabel()))).append(input.isMandatory() ? " *" : "").append("</span> ");
        String name = escape(inputName(input));
        if (input instanceof OutputField)
            html.append("<output>").append(escape(value)).append("</output>");
        else if (input instanceof CheckBox)
        {
            html.append("<input type=\"checkbox\" name=\"").append(name).append("\" value=\"").append(countOf(input)).append("\"")
                .append(((CheckBox) input).getValueAsBoolean() ? " checked" : "").append(editable ? "" : " disabled").append(">");
        }
        else if (input instanceof ComboBox)
        {
            html.append("<select name=\"").append(name).append("\"").append(editable ? "" : " disabled")
                .append(input.getChangeListeners().isEmpty() ? "" : " onchange=\"this.form.submit()\"").append(">");
            for (Option option : ((ComboBox) input).getOptions())
                html.append("<option value=\"").append(escape(option.getValue())).append("\"")
                    .append(option.getValue() != null && option.getValue().equals(input.getValueAsString()) ? " selected" : "").append(">")
                    .append(escape(text(option.getLabel()))).append("</option>");
            html.append("</select>");
            for (Action action : ((ComboBox) input).getChangeActions())
                renderAction(action);
        }
        else if (input instanceof TextArea)
            html.append("<textarea name=\"").append(name).append("\"").append(editable ? "" : " readonly").append(">").append(escape(value)).append("</textarea>");
        else
        {
            String type = "password".equals(input.getType()) ? "password" : "text";
            html.append("<input type=\"").append(type).append("\" name=\"").append(name).append("\" value=\"")
                .append("password".equals(type) ? "" : escape(value)).append("\"");
            if (input.getMaxLength() > 0)
                html.append(" maxlength=\"").append(input.getMaxLength()).append("\"");
            html.append(editable ? "" : " readonly").append(" id=\"").append(input.getId()).append("\">");
            if (input instanceof ReferenceField && ((ReferenceField) input).isDescriptionShown() && ((ReferenceField) input).getDescription() != null)
                html.append(" <span class=\"description\">").append(escape(((ReferenceField) input).getDescription())).append("</span>");
        }
        if (input.getAction() != null)
            renderAction(input.getAction());
        html.append("</label>\n");
        if (editable)
            inputs.add(input);
    }

    /** The number of the input among the inputs of the same name shown before it. */
    private int countOf(InputComponent input)
    {
        int count = 0;
        for (InputComponent shown : inputs)
            if (inputName(shown).equals(inputName(input)))
                count++;
        return count;
    }

    private void renderTable(AbstractTable table) throws Exception
    {
        actions.put(table.getId(), table);
        html.append("<div class=\"table\"");
        if (table.getName() != null)
            html.append(" data-name=\"").append(escape(table.getName())).append("\"");
        html.append(">\n");
        if (table.getContextMenu() != null)
            for (Object action : table.getContextMenu().getActions(false))
                renderAction((Action) action);
        html.append("<table>\n");
        TableHeader header = table.getHeader();
        html.append("<tr>");
        if (table.isSelectable())
            html.append("<th></th>");
        if (header != null)
            for (UIObject field : header.getChildren())
            {
                html.append("<th>");
                if (field instanceof nl.quarara.esp.uiobjects.TableHeaderField && ((nl.quarara.esp.uiobjects.TableHeaderField) field).getAction() != null)
                    renderAction(((nl.quarara.esp.uiobjects.TableHeaderField) field).getAction());
                else
                    html.append(escape(text(field.getLabel())));
                html.append("</th>");
            }
        html.append("<th></th></tr>\n");
        List<TableRow> rows = table.getRows();
        for (int i = 0; i < rows.size(); i++)
        {
            TableRow row = rows.get(i);
            html.append("<tr>");
            if (table.isSelectable())
            {
                html.append("<td>");
                if (row.isSelectable())
                    html.append("<input type=\"").append(table.isMultipleSelect() ? "checkbox" : "radio").append("\" name=\"").append(EspHost.SELECTION)
                        .append(table.getId()).append("\" value=\"").append(i).append("\"").append(row.isSelected() ? " checked" : "").append(">");
                html.append("</td>");
            }
            for (UIObject cell : new ArrayList<UIObject>(row.getChildren()))
            {
                html.append("<td>");
                renderObject(cell);
                html.append("</td>");
            }
            html.append("<td>");
            if (table.getRowAction() != null)
                renderRowAction(table.getRowAction(), row);
            if (row.getContextMenu() != null)
                for (Object action : row.getContextMenu().getActions(false))
                    renderAction((Action) action);
            html.append("</td></tr>\n");
        }
        TableRow last = table.getTableRowAsLast();
        if (last != null)
        {
            html.append("<tr class=\"last\">");
            if (table.isSelectable())
                html.append("<td></td>");
            for (UIObject cell : new ArrayList<UIObject>(last.getChildren()))
            {
                html.append("<td>");
                renderObject(cell);
                html.append("</td>");
            }
            html.append("<td></td></tr>\n");
        }
        if (table instanceof ODBTotalTable && !rows.isEmpty())
        {
            html.append("<tr class=\"totals\"><td colspan=\"99\">");
            for (Object total : ((ODBTotalTable) table).getTotals())
                html.append(escape(String.valueOf(total))).append(" ");
            html.append("</td></tr>\n");
        }
        html.append("</table>\n");
        AbstractCursorManager cursor = table.getCursor();
        if (cursor != null && (cursor.hasPreviousPage() || cursor.hasNextPage()))
        {
            renderAction(new PageAction(table, false));
            renderAction(new PageAction(table, true));
        }
        html.append("</div>\n");
    }

    private void renderRowAction(Action rowAction, TableRow row)
    {
        nl.quarara.esp.uiobjects.ContextAction copy = new nl.quarara.esp.uiobjects.ContextAction(rowAction.getLabel() != null ? rowAction.getLabel() : "open");
        copy.setAdapter(rowAction.getAdapter()).setMethod(rowAction.getMethod());
        copy.setContextedUIObject(row);
        copy.putObject(TableRow.ROW_OBJECT, row.getObject());
        renderAction(copy);
    }

    /** Makes a tab the active one of its panel (named esp-tab- and the tab's label). */
    private static class TabAction extends Action
    {
        private static final long serialVersionUID = 1L;

        private final TabbedPanel panel;
        private final Tab tab;

        TabAction(TabbedPanel panel, Tab tab)
        {
            super("esp-tab-" + tab.getLabel());
            this.panel = panel;
            this.tab = tab;
        }

        public boolean execute(DataObject dataObject) throws Exception
        {
            panel.setActiveTab(tab);
            return false;
        }
    }

    /** Moves a table a page on or back. */
    private static class PageAction extends Action
    {
        private static final long serialVersionUID = 1L;

        private final AbstractTable table;
        private final boolean next;

        PageAction(AbstractTable table, boolean next)
        {
            super(next ? "esp-next-page" : "esp-previous-page");
            this.table = table;
            this.next = next;
        }

        public boolean execute(DataObject dataObject) throws Exception
        {
            if (next)
                table.getCursor().nextPage();
            else
                table.getCursor().previousPage();
            table.clear();
            return false;
        }
    }

    private static String text(String code)
    {
        return code == null ? "" : TranslationHelperImpl.getInstance().translate(code);
    }

    static String escape(String text)
    {
        if (text == null)
            return "";
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray())
            switch (c)
            {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                default: out.append(c);
            }
        return out.toString();
    }
}
