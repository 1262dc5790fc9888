// Replacement for the ORM runtime: what the generated metadata of a business object tells about its
// table, columns, keys and relations.
package nl.quarara.jsql.sql;

import java.util.Set;

public interface PersistenceMetaData
{
   String getBusinessObjectName();

   String getTableName( String objectName, ConnectionProvider provider );

   String getTableName( ConnectionProvider provider );

   String getTableDescription();

   String getFieldDescription( String name );

   String getFieldName( String fieldName, String objectName, ConnectionProvider provider );

   /** The column of a business-object field name. */
   String getFieldName( String name, ConnectionProvider provider );

   /** The column of a Java field name (or dotted relation path), or null when unknown. */
   String getFieldNameForJavaField( String javaFieldName, ConnectionProvider provider );

   String getTableDefinition( ConnectionProvider provider );

   String[][] getRelationColomnPairs( String javaFieldName, ConnectionProvider provider );

   String[][] getManyToManyColomnPairs( String javaFieldName, ConnectionProvider provider, String type );

   PersistenceMetaData getRelationPersistenceMetaData( String javaFieldName );

   String getRelationType( String javaVariableNameOfRelation );

   String getRelationMultiplicity( String javaVariableNameOfRelation );

   String getAssociationTableName( String javaVariableNameOfRelation, ConnectionProvider provider );

   boolean isBackwardReference( String javaVariableNameOfRelation );

   Set getJavaVariableNames();

   Set getJavaPKFieldNames();

   boolean containsJavaVariable( String javaFieldName );

   boolean definesTable();

   boolean isPersistable( Object object );

   String getClassNameConstraint( ConnectionProvider provider );
}
