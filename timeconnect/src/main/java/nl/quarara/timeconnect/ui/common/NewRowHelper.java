/*
 * Helps fill in a new row: it holds the row's input fields, their column definitions in the same
 * order, and a preselected value. When a field changes, update fills each later required reference
 * field that has exactly one candidate value. Candidates come from the start node, using the set
 * current for the period and environment and the row's values as built by getValues and format.
 */
package nl.quarara.timeconnect.ui.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.esp.uiobjects.Field;
import nl.quarara.timeconnect.boadapters.SetBOAdapter;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnDefinitionManagerFactory;
import nl.quarara.timeconnect.db.ECColumnDefinitionPK;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.graph.StartNode;
import nl.quarara.timeconnect.model.BOABase;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.ui.periodview.ColumnDefinitionInputField;
import nl.quarara.timeconnect.ui.periodview.ColumnDefinitionReferenceField;

public class NewRowHelper implements Serializable
{
   private static final long serialVersionUID = 3739169420406409094L;
   private ECColumnValuePK preSelect;
   private Period          period;
   private int             unitNr;
   /**
    * Indexed in step with definitions, so both must list the same columns in the same order.
    */
   private ArrayList       inputs;
   private ECColumnDefinition[] definitions;
   private SetBOAdapter.Result setResult;
   private StartNode       startnode;

   public NewRowHelper(ECColumnValuePK preSelect, Period period, int unitNr, ArrayList inputs, ECColumnDefinition[] definitions)
                throws Exception
   {
      this.preSelect = preSelect;
      this.period = period;
      this.unitNr = unitNr;
      this.inputs = inputs;
      this.definitions = definitions;
      // Looked up once; if the set is not ok, getCollection returns null for this helper's whole
      // lifetime.
      setResult = new SetBOAdapter().getCurrentSet(period, preSelect.getEnvironment());
      startnode = StartNode.getInstance();
   }

   public void update(ECColumnDefinitionPK pk) throws Exception
   {
      ECColumnDefinition definition =  ECColumnDefinitionManagerFactory.getInstance().findByPrimaryKey(pk);
      int i = 0;
      for (; i < inputs.size(); i++)
      {
         Field input = (Field)inputs.get(i);
         if (definition.getName().equals(input.getName()))
         {
            break;
         }
      }
      // Moves past the changed field; if no input matches its name, i is already inputs.size() and
      // the next loop does not run.
      i++;
      for (; i < inputs.size(); i++)
      {
         // Required fields that are not reference fields are passed over; the walk stops at the
         // first required reference field whose candidates are not exactly one.
         if (definitions[i].getRequired())
         {
            Field input = (Field)inputs.get(i);
            if (input instanceof ColumnDefinitionReferenceField)
            {
               ColumnDefinitionReferenceField refField = (ColumnDefinitionReferenceField)input;
               // Two is enough to tell a single match from several; null, from a failed set
               // lookup, also ends the walk.
               Collection values = getCollection(refField.getColumnPK(), 2);
               if (values != null && values.size() == 1)
               {
                  ECColumnValue columnValue = (ECColumnValue)values.iterator().next();
                  refField.setValue(columnValue.getCode());
                  refField.setDescription(columnValue.getDescription());
               }
               else
               {
                  break;
               }
            }
         }
      }
   }

   public Collection getCollection(ECColumnDefinitionPK pk, int maxObjects) throws Exception
   {
      if (setResult.isOk())
      {
         return startnode.getCollectionForDefinition(   pk, unitNr,
                                                      setResult.pk.getNumber(),
                                                      getValues(),
                                                      period,
                                                      maxObjects ).getResult();
      }
      return null;
   }

   public ECColumnValuePK[] getValues() throws Exception
   {
      // Slot 0 holds the preselected value, and each input fills the slot given by its getPos.
      // Positions are expected in 1..inputs.size(), and slots no input claims stay null.
      ECColumnValuePK[] result = new ECColumnValuePK[inputs.size()+1];
      result[0] = preSelect;
      for (int i = 0; i < inputs.size();i++)
      {
         ColumnDefinitionInputField input = (ColumnDefinitionInputField)inputs.get(i);
         result[input.getPos()] = new ECColumnValuePK();
         result[input.getPos()].setColumndefinition(input.getColumnPK().getColumndefinition());
         result[input.getPos()].setEnvironment(input.getColumnPK().getEnvironment());
         result[input.getPos()].setCode(format(input));
      }
      return result;
   }

   public String format(ColumnDefinitionInputField input) throws Exception
   {
      String value = input.getValue();
      ECColumnDefinition definition =  ECColumnDefinitionManagerFactory.getInstance().findByPrimaryKey(input.getColumnPK());
      
      // Numeric columns pass their value through rightAlign29 before it is used as a code; other
      // types keep the raw text.
      if (ConstTimeConnect.NUM_COLDEF.equals(definition.getType()))
      {
         value = BOABase.rightAlign29(value);
      }
      return value;
   }
}
