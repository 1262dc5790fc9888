/*
 * Stores one free-text note per environment and transaction number through ECNoteManager. Text is
 * URL-encoded with the JVM's file.encoding before it is stored and URL-decoded when it is read
 * back. setNote deletes the note when the text is blank; otherwise it finds or creates the row and
 * then sets the encoded text. Both write paths join the thread's current DBTransaction when it is
 * already active, and begin and commit their own transaction when it is not.
 */
package nl.quarara.timeconnect.boadapters;

import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;

import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.timeconnect.db.ECNote;
import nl.quarara.timeconnect.db.ECNoteManager;
import nl.quarara.timeconnect.db.ECNoteManagerFactory;
import nl.quarara.timeconnect.db.ECNotePK;
import nl.quarara.timeconnect.model.BOABase;

public class NoteBOAdapter extends BOABase  implements Serializable
{
	private static final long	serialVersionUID	= -5495757900692815488L;
	private ECNoteManager		manager				= null;
	/**
	 * The same encoding name is used for encoding and decoding, so stored notes only decode as
	 * written while this property is unchanged.
	 */
	private static String		dfltEncName			= System.getProperty("file.encoding");


	public NoteBOAdapter()
	{
		super();
		manager = ECNoteManagerFactory.getInstance();
	}


	/**
	 * The row is created only when findByPrimaryKey throws FinderException. Any other failure goes
	 * to rollback, and the Result is then left without a pk.
	 */
	private Result findOrCreate(int environment, long transactionnumber)
	{
		Result result = new Result();
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		ECNotePK notePK = new ECNotePK();
		notePK.setEnvironment(environment);
		notePK.setTransactionnumber(transactionnumber);

		try
		{
			// This records whether the caller already owns the transaction, so that only the code
			// that began it commits it.
			boolean alreadyBegined = transaction.isActive();

			if (!alreadyBegined)
			{
				transaction.begin();
			}
			try
			{
				manager.findByPrimaryKey(notePK);
			}
			catch (FinderException e1)
			{
				// Note that create takes the transaction number first and the environment second,
				// the reverse of this method's parameters.
				manager.create(transactionnumber, environment);
			}
			if (!alreadyBegined)
			{
				transaction.commit();
			}
			result.setOk(true);
			// The key is set only on success; setNote uses it to reload the row.
			result.pk = notePK;
		}
		catch (Exception e)
		{
			rollback(transaction, result, e);
		}
		return result;
	}


	/**
	 * Returns null both when no note exists and when the lookup fails for any other reason.
	 */
	private ECNote find(int environment, long transactionnumber)
	{
		ECNote eCNote = null;
		ECNotePK notePK = new ECNotePK();
		notePK.setEnvironment(environment);
		notePK.setTransactionnumber(transactionnumber);

		try
		{
			eCNote = manager.findByPrimaryKey(notePK);
		}
		catch (Exception e)
		{}

		return eCNote;
	}


	public Result getNote(int environment, long transactionnumber)
	{
		Result result = new Result();
		ECNote eCNote = find(environment, transactionnumber);
		if (eCNote != null)
		{
			try
			{
				// When there is no note, or decoding fails, note keeps its empty-string default.
				result.note = URLDecoder.decode(eCNote.getNote(), dfltEncName);
			}
			catch (Exception e)
			{
			} // mag je nooit gezet hebben
		}
		return result;
	}


	public Result setNote(int environment, long transactionnumber, String what)
	{
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();

		// The limit applies to the raw text before URL encoding, which can lengthen it (one
		// non-ASCII character may become several %XX groups). what must be non-null.
		if (what.length() > 2048)
		{
			throw new IllegalArgumentException("max_length_2048");
		}
		Result result = new Result();
		try
		{
			boolean alreadyBegined = transaction.isActive();

			if (!alreadyBegined)
			{
				transaction.begin();
			}
			// Whitespace-only text counts as empty and deletes the note; when no note exists this
			// still reports ok.
			if (what.trim().length() == 0)
			{
				ECNote eCNote = find(environment, transactionnumber);
				if (eCNote != null)
				{
					manager.removeByPrimaryKey((ECNotePK) eCNote.getPrimaryKey());
				}
				result.setOk();
			}
			else
			{
				// The local result is replaced by findOrCreate's result so that its pk can be used
				// to reload the row.
				result = findOrCreate(environment, transactionnumber);
				if (result.isOk())
				{
					ECNote eCNote = manager.findByPrimaryKey(result.pk);
					// The caller gets the plain text back, while the row gets the URL-encoded
					// form.
					result.note = what;

					eCNote.setNote(URLEncoder.encode(what, dfltEncName));
				}
			}

			if (!alreadyBegined)
			{
				transaction.commit();
			}
		}
		catch (Exception e)
		{
			rollback(transaction, result, e);
		}
		return result;
	}


	/**
	 * The outer adapter sets the private pk and note fields directly; callers can read only the
	 * note.
	 */
	public class Result extends DefaultResult
	{
		private static final long	serialVersionUID	= -3759605117285281227L;
		private ECNotePK			pk					= null;
		private String				note				= "";


		public String getNote()
		{
			return note;
		}
	}
}
