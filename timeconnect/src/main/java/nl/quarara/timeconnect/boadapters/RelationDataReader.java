/*
 * Lets the generic CommonObjectDataReader read an ECRelationColumnDefinition. It adds four derived
 * name and description keys, computed by ECRelationColumnDefinitionHelper, and leaves every other
 * key to the superclass.
 */
package nl.quarara.timeconnect.boadapters;

import nl.quarara.esp.util.CommonObjectDataReader;
import nl.quarara.timeconnect.admin.boadapters.helpers.ECRelationColumnDefinitionHelper;
import nl.quarara.timeconnect.db.ECRelationColumnDefinition;

public class RelationDataReader	extends CommonObjectDataReader
{     
  private static final long serialVersionUID = 8336614463161712667L;

public RelationDataReader() throws Exception
  {
    super( ECRelationColumnDefinition.class );
  }

  @Override
  public Object getValue( Object object, String key ) throws Exception
  {
    ECRelationColumnDefinition relation = (ECRelationColumnDefinition)object;
    // A new helper is built on every call, so no derived value is kept between lookups.
    ECRelationColumnDefinitionHelper helper = new ECRelationColumnDefinitionHelper( relation );
    
    // Keys are matched by prefix, so a key that only begins with one of the four names, such as
    // one with a suffix, still returns the derived value.
    if( key.startsWith("columnDefinition1Name") )
    {
      return helper.getColumnDefinition1Name();
    }
    else if( key.startsWith("columnDefinition2Name") )
    {
      return helper.getColumnDefinition2Name();
    }
    else if( key.startsWith("columnDefinition1Description") )
    {
      return helper.getColumnDefinition1Description();
    }
    else if( key.startsWith("columnDefinition2Description") )
    {
      return helper.getColumnDefinition2Description();
    }

    return super.getValue( object, key );
  }
  
  @Override
  public Class getType(String key) throws Exception
  {
    // Any key with this prefix is typed as String, which covers all four derived keys handled in
    // getValue.
    if( key.startsWith("columnDefinition") )
      return String.class;
    return super.getType( key );
  }
}
