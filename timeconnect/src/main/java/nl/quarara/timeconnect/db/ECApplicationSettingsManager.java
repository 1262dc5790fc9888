/*
 * Persistence operations for application settings. It creates a setting from key parts or from a
 * bean, and finds, finds-or-creates or removes one by ECApplicationSettingsPK. It also updates or
 * deletes in bulk from clause strings, and returns query results as one object, a collection or
 * DOM XML.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

public interface ECApplicationSettingsManager extends Manager {
	/**
	 * The two arguments are the same two fields that make up ECApplicationSettingsPK.
	 */
	public nl.quarara.timeconnect.db.ECApplicationSettings create(int environment, java.lang.String identifier) throws Exception;
	public nl.quarara.timeconnect.db.ECApplicationSettings create(nl.quarara.timeconnect.db.ECApplicationSettingsDataBean ecApplicationSettingsData) throws Exception;
	public nl.quarara.timeconnect.db.ECApplicationSettings findOrCreate(nl.quarara.timeconnect.db.ECApplicationSettingsPK pk) throws Exception;
	/**
	 * Unlike the key-based methods, these select records through a where string instead of an
	 * ECApplicationSettingsPK.
	 */
	public int generalUpdate(String set, String where) throws Exception;
	public int generalDelete(String where) throws Exception;
	public void add(nl.quarara.timeconnect.db.ECApplicationSettingsDataBean ecApplicationSettingsData) throws Exception;
	public nl.quarara.timeconnect.db.ECApplicationSettings findByPrimaryKey(nl.quarara.timeconnect.db.ECApplicationSettingsPK pk) throws Exception;
	public void removeByPrimaryKey(nl.quarara.timeconnect.db.ECApplicationSettingsPK pk) throws Exception;
	/**
	 * getFirstObject is typed, but getCollection and getDocumentFragmentArrayList return raw
	 * collections, so callers must cast each element.
	 */
	public nl.quarara.timeconnect.db.ECApplicationSettings getFirstObject(Query q) throws Exception;
	public java.util.Collection getCollection(Query q) throws Exception;
	public org.w3c.dom.Document getDocument(Query q) throws Exception;
	public org.w3c.dom.DocumentFragment getDocumentFragment(Query q) throws Exception;
	public ArrayList getDocumentFragmentArrayList(Query q) throws Exception;
}
