/*
 * Keeps a server-side session for each logged-in user and serves week-based time entry against it:
 * login checks credentials, builds a Handler and stores it in a shared map under a random key.
 * Every other public method looks that Handler up by key, then reads or writes transactions for
 * the Handler's current period and preselected value. Column values are picked one at a time:
 * getPossibleValues lists and caches the choices for the current column definition, setCurrent
 * takes an index into that cached list and moves to the next definition, and reset or a period
 * change starts the chain again. The Handler also hands out a stable color for each distinct
 * combination of column codes, for charting the period's transactions.
 */
package nl.quarara.timeconnect.soapi;

import java.awt.Color;
import java.awt.Paint;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import nl.quarara.timeconnect.admin.boadapters.UnitBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UserBOAdapter;
import nl.quarara.timeconnect.boadapters.CheckAssociationBOAdapter;
import nl.quarara.timeconnect.boadapters.CurrentColumnDefinitionsBOAdapter;
import nl.quarara.timeconnect.boadapters.PreselectValuesBOAdapter;
import nl.quarara.timeconnect.boadapters.SetBOAdapter;
import nl.quarara.timeconnect.boadapters.TransactionBOAdapter;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnDefinitionPK;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECTransactionManagerFactory;
import nl.quarara.timeconnect.db.ECUnit;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.graph.StartNode;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.PeriodFactory;
import nl.quarara.timeconnect.model.StatusHandler;

import org.apache.batik.dom.util.HashTable;

public class TCSOapi_impl
{
	/**
	 * Maps each session key returned by login to its Handler; static, so every instance of this
	 * class shares one set of sessions until logoff removes a key.
	 */
	private static Hashtable clients = new Hashtable();

	private static final SecureRandom random = new SecureRandom();

	/**
	 * Eleven-color palette; each Handler clones it and darkens only its own copy, so this array is
	 * never changed.
	 */
	private static Color[] paints = { Color.blue, Color.black, Color.cyan, Color.green, Color.darkGray, Color.pink, Color.gray, Color.orange,
			Color.magenta, Color.yellow, Color.red };

	/**
	 * Returns a session key, or null when the login name matches zero or several users, the
	 * password differs from the unscrambled stored one, or any step throws. On success the
	 * Handler's preselect is the first preselect value for its starting period.
	 */
	public String login(String loginName, String password)
	{
		UserBOAdapter uBOA = new UserBOAdapter();
		PreselectValuesBOAdapter psvBOA = new PreselectValuesBOAdapter();
		try
		{
			Collection candidates = uBOA.getUsersWithLogin(loginName);
			Iterator userIte = candidates.iterator();
			if (candidates.size() != 1)
			{
				return null;
			}
			ECUser user = (ECUser) userIte.next();
			if (!password.equals(UserBOAdapter.unscramble(user.getPassword())))
			{
				return null;
			}

			int userNumber = user.getUsernumber();
			Handler handlerObj = new Handler(userNumber);
			Collection preselectValues = psvBOA.getPreselectValues(handlerObj.getPeriod(), user);
			// Only the first preselect value is used; an empty collection throws here and login
			// returns null.
			ECColumnValue eCv = (ECColumnValue) preselectValues.toArray()[0];
			// This writes selectValues[0], which the Handler constructor allocates only when the
			// column definitions loaded; otherwise this throws and login returns null.
			handlerObj.setPreselect((ECColumnValuePK) eCv.getPrimaryKey());
			handlerObj.setUserPK((ECUserPK) user.getPrimaryKey());
			String sessionKey = newSessionKey();
			clients.put(sessionKey, handlerObj);
			return sessionKey;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Draws 160 random bits and renders them in base 32, drawing again while the key is already
	 * registered.
	 */
	private static synchronized String newSessionKey()
	{
		String key;
		do
		{
			// 160 bits give at most 32 base-32 digits (160 / 5); a leading zero digit is dropped,
			// so a key can be shorter.
			key = new BigInteger(160, random).toString(32);
		}
		while (clients.containsKey(key));
		return key;
	}

	public String periodYear(String handler)
	{
		Handler handlerObj = (Handler) clients.get(handler);
		return "" + handlerObj.getPeriod().getYear();
	}

	public String periodWeek(String handler)
	{
		Handler handlerObj = (Handler) clients.get(handler);
		return "" + handlerObj.getPeriod().getPeriodNumber();
	}

	public Handler getClientHandler(String handler)
	{
		return (Handler) clients.get(handler);
	}

	/**
	 * The position is an index into the values cached by the latest getPossibleValues call for
	 * this session.
	 */
	public String setCurrent(String handler, String position)
	{
		Handler handlerObj = (Handler) clients.get(handler);
		handlerObj.setCurrent(position);
		return "";
	}

	/**
	 * Returns up to eleven descriptions for the current column definition, or an empty array if
	 * the lookup throws.
	 */
	public String[] getPossibleValues(String handler)
	{
		Handler handlerObj = (Handler) clients.get(handler);
		try
		{
			return getDescriptions(handlerObj);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return new String[0];
		}
	}

	public String accept(String handler)
	{
		Handler handlerObj = (Handler) clients.get(handler);
		TransactionBOAdapter transactionBOAdapter = new TransactionBOAdapter();
		transactionBOAdapter.sendThruToManagerExternal(handlerObj.getPreselect(), handlerObj.getPeriod(), "", true, true);
		return "";
	}

	/**
	 * Moving the period reloads the column definitions and restarts the value chain at position 1,
	 * keeping the preselect.
	 */
	public String nextPeriod(String handler)
	{
		Handler handlerObj = (Handler) clients.get(handler);
		handlerObj.periodUp();
		return "";
	}

	public String previousPeriod(String handler)
	{
		Handler handlerObj = (Handler) clients.get(handler);
		handlerObj.periodDown();
		return "";
	}

	/**
	 * Makes sure the unit is known, fetches the current set for the period and environment, then
	 * asks StartNode for the values allowed for the current column definition given the unit, set
	 * number and values already chosen. The whole collection is cached on the Handler for
	 * setCurrent, but only the first eleven descriptions are returned: with 15 values the array
	 * has 11 entries.
	 */
	private String[] getDescriptions(Handler handlerObj) throws Exception
	{
		StartNode stNode = StartNode.getInstance();
		getUnitPk(handlerObj);
		SetBOAdapter setBOAdapter = new SetBOAdapter();
		SetBOAdapter.Result sResult = setBOAdapter.getCurrentSet(handlerObj.getPeriod(), handlerObj.getPreselect().getEnvironment());
		ECColumnDefinition coldef = handlerObj.getCurrentColumnDefinition();
		Collection values = stNode.getCollectionForDefinition((ECColumnDefinitionPK) coldef.getPrimaryKey(), handlerObj.getUnitPK(),
				sResult.pk.getNumber(), getValues(handlerObj), handlerObj.getPeriod(), 0).getResult();
		handlerObj.setSelectableValues(values);
		Iterator ite = values.iterator();
		String[] desc = new String[Math.min(values.size(), 11)];
		for (int i = 0; ite.hasNext() && i < 11; i++)
		{
			ECColumnValue colval = (ECColumnValue) ite.next();
			desc[i] = colval.getDescription();
		}
		return desc;
	}

	/**
	 * Runs only while the Handler has no unit: takes the first unit of type UNIT_TYPE_U in the
	 * preselect's environment. A found unit is kept for the session, period changes included; if
	 * none matches, unitPK stays null.
	 */
	protected void getUnitPk(Handler handlerObj) throws Exception
	{
		UnitBOAdapter unitBOAdapter = new UnitBOAdapter();
		Iterator ite = unitBOAdapter.getUnits(handlerObj.getPreselect().getEnvironment()).iterator();
		while (handlerObj.getUnitPK() == null && ite.hasNext())
		{
			ECUnit unit = (ECUnit) ite.next();
			if (unit.getType().equals(ConstTimeConnect.UNIT_TYPE_U))
			{
				handlerObj.setUnitPK((Integer) unit.getPrimaryKey());
			}
		}
	}

	private ECColumnValuePK[] getValues(Handler handlerObj)
	{
		return handlerObj.getSelectedColValPK();
	}

	public String getCurrentDescription(String handler)
	{
		Handler handlerObj = (Handler) clients.get(handler);
		return handlerObj.getCurrentDescription();
	}

	/**
	 * Returns the seven day amounts of the transaction matching the current chain of selected
	 * values, looking first for one in edit status and then for one rejected by the manager. If
	 * neither exists or the lookup throws, all seven entries stay "0".
	 */
	public String[] getCurrentValues(String handler)
	{
		Handler handlerObj = (Handler) clients.get(handler);
		ECColumnValuePK[] colval = getValues(handlerObj);
		TransactionBOAdapter transactionBOAdapter = new TransactionBOAdapter();
		String[] values = new String[7];
		for (int i = 0; i < 7; i++)
		{
			values[i] = "0";
		}
		try
		{
			ECTransaction transaction = transactionBOAdapter.extractTransactionByValues(colval, handlerObj.getPreselect().getEnvironment(),
					handlerObj.getPeriod().getYear(), handlerObj.getPeriod().getPeriodNumber(), handlerObj.getUnitPK(), StatusHandler.EDIT_STATUS);
			if (transaction == null)
			{
				transaction = transactionBOAdapter.extractTransactionByValues(colval, handlerObj.getPreselect().getEnvironment(), handlerObj
						.getPeriod().getYear(), handlerObj.getPeriod().getPeriodNumber(), handlerObj.getUnitPK(), StatusHandler.REJECTED_BY_MANAGER_PL);
			}
			if (transaction == null)
			{
				return values;
			}
			values[0] = transaction.getDay1().toString();
			values[1] = transaction.getDay2().toString();
			values[2] = transaction.getDay3().toString();
			values[3] = transaction.getDay4().toString();
			values[4] = transaction.getDay5().toString();
			values[5] = transaction.getDay6().toString();
			values[6] = transaction.getDay7().toString();
			return values;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return values;
		}
	}

	/**
	 * Builds one Paint per transaction in the period for the preselect's code. The color key is
	 * the twelve column codes joined together, so a transaction with the same codes keeps its
	 * color for the whole session. It uses the same query arguments as getAllValues and
	 * getTransactionDescriptions.
	 */
	public Paint[] getCurrentColors(String handler)
	{
		Handler handlerObj = (Handler) clients.get(handler);
		TransactionBOAdapter transactionBOAdapter = new TransactionBOAdapter();
		try
		{
			ArrayList transactions = transactionBOAdapter.getAllTransactionsInPeriod(handlerObj.getPreselect().getEnvironment(), handlerObj
					.getPreselect().getCode(), handlerObj.getPeriod().getPeriodNumber(), handlerObj.getPeriod().getYear());
			Paint[] paints = new Paint[transactions.size()];
			for (int t = 0; t < transactions.size(); t++)
			{
				ECTransaction transaction = (ECTransaction) transactions.get(t);
				StringBuffer buffer = new StringBuffer();
				buffer.append(transaction.getECColumnCode1());
				buffer.append(transaction.getECColumnCode2());
				buffer.append(transaction.getECColumnCode3());
				buffer.append(transaction.getECColumnCode4());
				buffer.append(transaction.getECColumnCode5());
				buffer.append(transaction.getECColumnCode6());
				buffer.append(transaction.getECColumnCode7());
				buffer.append(transaction.getECColumnCode8());
				buffer.append(transaction.getECColumnCode9());
				buffer.append(transaction.getECColumnCode10());
				buffer.append(transaction.getECColumnCode11());
				buffer.append(transaction.getECColumnCode12());
				paints[t] = handlerObj.getColor(buffer.toString());
			}
			return paints;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return new Paint[0];
		}
	}

	/**
	 * One row per transaction, with the seven day amounts as columns. If the query throws, the
	 * result is an empty array. If a later step throws, the rows already filled are returned and
	 * the rest stay zero.
	 */
	public double[][] getAllValues(String handler)
	{
		Handler handlerObj = (Handler) clients.get(handler);
		TransactionBOAdapter transactionBOAdapter = new TransactionBOAdapter();
		double[][] values = new double[0][0];
		try
		{
			ArrayList transactions = transactionBOAdapter.getAllTransactionsInPeriod(handlerObj.getPreselect().getEnvironment(), handlerObj
					.getPreselect().getCode(), handlerObj.getPeriod().getPeriodNumber(), handlerObj.getPeriod().getYear());
			values = new double[transactions.size()][7];
			for (int t = 0; t < transactions.size(); t++)
			{
				ECTransaction transaction = (ECTransaction) transactions.get(t);
				values[t][0] = transaction.getDay1().doubleValue();
				values[t][1] = transaction.getDay2().doubleValue();
				values[t][2] = transaction.getDay3().doubleValue();
				values[t][3] = transaction.getDay4().doubleValue();
				values[t][4] = transaction.getDay5().doubleValue();
				values[t][5] = transaction.getDay6().doubleValue();
				values[t][6] = transaction.getDay7().doubleValue();
			}
			return values;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return values;
		}
	}

	/**
	 * Checks each of the seven days of the current period against the preselect and the selected
	 * values, excluding index 0. Exceptions from the check are not caught here.
	 */
	public boolean[] allowedDaysInCurrentPeriod(String handler)
	{
		Handler handlerObj = (Handler) clients.get(handler);
		CheckAssociationBOAdapter checkAssoBoa = new CheckAssociationBOAdapter();
		boolean[] days = new boolean[7];

		// Index 0 holds the preselect, which is passed on its own; with four selected slots, slots
		// 1 to 3 are copied to positions 0 to 2.
		ECColumnValuePK[] values = new ECColumnValuePK[handlerObj.getSelectedColValPK().length - 1];
		for (int i = 1; i < handlerObj.getSelectedColValPK().length; i++)
		{
			values[i - 1] = handlerObj.getSelectedColValPK(i);
		}
		for (int i = 0; i < 7; i++)
		{
			days[i] = checkAssoBoa.checkAssociationForDate(i, handlerObj.getPeriod().getPeriodNumber(), handlerObj.getPeriod().getYear(),
					handlerObj.getPreselect(), values).isOk();
		}
		return days;
	}

	/**
	 * Twelve column descriptions per transaction in the period; an empty array if the query
	 * throws.
	 */
	public String[][] getTransactionDescriptions(String handler)
	{
		Handler handlerObj = (Handler) clients.get(handler);
		TransactionBOAdapter transactionBOAdapter = new TransactionBOAdapter();
		try
		{
			ArrayList all = transactionBOAdapter.getAllTransactionsInPeriod(handlerObj.getPreselect().getEnvironment(), handlerObj.getPreselect()
					.getCode(), handlerObj.getPeriod().getPeriodNumber(), handlerObj.getPeriod().getYear());
			String[][] result = new String[all.size()][12];
			for (int i = 0; i < all.size(); i++)
			{
				ECTransaction transaction = (ECTransaction) all.get(i);
				result[i][0] = transaction.getEColumnDecription1();
				result[i][1] = transaction.getEColumnDecription2();
				result[i][2] = transaction.getEColumnDecription3();
				result[i][3] = transaction.getEColumnDecription4();
				result[i][4] = transaction.getEColumnDecription5();
				result[i][5] = transaction.getEColumnDecription6();
				result[i][6] = transaction.getEColumnDecription7();
				result[i][7] = transaction.getEColumnDecription8();
				result[i][8] = transaction.getEColumnDecription9();
				result[i][9] = transaction.getEColumnDecription10();
				result[i][10] = transaction.getEColumnDecription11();
				result[i][11] = transaction.getEColumnDecription12();
			}
			return result;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return new String[0][0];
		}
	}

	/**
	 * Writes the seven amounts into the transaction for the current value chain, only while the
	 * period is not accepted. It looks for an edit-status transaction, then a rejected one, and
	 * otherwise creates one. Returns "" on success or when the period is accepted, and null if
	 * anything throws, such as fewer than seven entries, a non-numeric amount, or no unit yet.
	 */
	public String newValuesForCurrent(String handler, String[] values)
	{
		Handler handlerObj = (Handler) clients.get(handler);
		TransactionBOAdapter transactionBOAdapter = new TransactionBOAdapter();
		ECColumnValuePK[] colval = getValues(handlerObj);
		try
		{
			if (!isPeriodAccepted(handler))
			{
				ECTransaction transaction = transactionBOAdapter.extractTransactionByValues(colval, handlerObj.getPreselect().getEnvironment(),
						handlerObj.getPeriod().getYear(), handlerObj.getPeriod().getPeriodNumber(), handlerObj.getUnitPK(), StatusHandler.EDIT_STATUS);

				if (transaction == null)
				{
					transaction = transactionBOAdapter.extractTransactionByValues(colval, handlerObj.getPreselect().getEnvironment(), handlerObj
							.getPeriod().getYear(), handlerObj.getPeriod().getPeriodNumber(), handlerObj.getUnitPK(), StatusHandler.REJECTED_BY_MANAGER_PL);
				}
				if (transaction == null)
				{
					// A new transaction needs the unit, which getPossibleValues sets, together
					// with the logged-in user's key; it is then reloaded by its key so the day
					// setters below act on a stored transaction.
					TransactionBOAdapter.Result trR = transactionBOAdapter.createTransaction(colval, "", "", handlerObj.getUnitPK().intValue(),
							handlerObj.getUserPK(), handlerObj.getPreselect().getEnvironment(), handlerObj.getPeriod(), true, true);
					transaction = ECTransactionManagerFactory.getInstance().findByPrimaryKey(trR.getPk());
				}

				transaction.setDay1(new BigDecimal(values[0]));
				transaction.setDay2(new BigDecimal(values[1]));
				transaction.setDay3(new BigDecimal(values[2]));
				transaction.setDay4(new BigDecimal(values[3]));
				transaction.setDay5(new BigDecimal(values[4]));
				transaction.setDay6(new BigDecimal(values[5]));
				transaction.setDay7(new BigDecimal(values[6]));
				// The total is recomputed after all seven days are set, by transaction number.
				transactionBOAdapter.updateTransactionTotal(handlerObj.getPreselect().getEnvironment(), transaction.getTransactionNumber());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		return "";
	}

	/**
	 * True only when acceptedTransactionsInPeriod reports true and no editable transactions remain
	 * in the period; false if either call throws.
	 */
	public boolean isPeriodAccepted(String handler)
	{
		Handler handlerObj = (Handler) clients.get(handler);
		TransactionBOAdapter transBOA = new TransactionBOAdapter();
		try
		{
			return transBOA.acceptedTransactionsInPeriod(handlerObj.getPreselect().getEnvironment(), handlerObj.getPreselect().getCode(),
					handlerObj.getPeriod(), false)
					&& transBOA.getEditableTransactionsInPeriod(handlerObj.getPreselect().getEnvironment(), handlerObj.getPreselect().getCode(),
							handlerObj.getPeriod(), false).size() == 0;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public boolean hasNextCollumnDef(String handler)
	{
		Handler handlerObj = (Handler) clients.get(handler);
		return handlerObj.hasMoreColdefThenCurrent();
	}

	public String reset(String handler)
	{
		Handler handlerObj = (Handler) clients.get(handler);
		handlerObj.resetColdefThenCurrent();
		return "";
	}

	/**
	 * Removes the session; later calls with this key find no Handler.
	 */
	public String logoff(String handler)
	{
		clients.remove(handler);
		return "";
	}

	/**
	 * Per-session state: the user, period, unit, loaded column definitions, the chain of chosen
	 * values and the color assignments.
	 */
	public class Handler
	{
		/**
		 * The user number; used to reload that user's column definitions when the period changes.
		 */
		private int handler = -1;

		/**
		 * Index into columnDefinitions of the definition being chosen; it starts at 1 because slot
		 * 0 belongs to the preselect.
		 */
		private int currentPosition = 1;

		private ECColumnDefinition[] columnDefinitions = null;

		/**
		 * Parallel to columnDefinitions: slot 0 is the preselect, slots 1 to currentPosition-1 are
		 * chosen values, and later slots are null.
		 */
		private ECColumnValuePK[] selectValues = null;

		/**
		 * The collection cached by the latest getPossibleValues; setCurrent indexes into it.
		 */
		private Collection selectableValues = null;

		private ECUserPK userPK = null;

		/**
		 * A week period that periodUp and periodDown move in place.
		 */
		private Period period = PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD);

		private Integer unitPK = null;

		private int colorPointer = 0;

		/**
		 * Private copy of the palette, so darkening on wrap-around affects only this session.
		 */
		private Color[] paints = TCSOapi_impl.paints.clone();

		/**
		 * Maps a joined column-code key to the Paint it was given.
		 */
		private HashTable colors = new HashTable();

		public Handler(int handler)
		{
			this.handler = handler;
			getNewColvalues(handler);
		}

		/**
		 * Loads the column definitions for the user's environment and this period. When the result
		 * is ok, it reallocates selectValues to their count and carries over the old preselect,
		 * which is null on the first call. On failure the previous arrays are kept.
		 */
		private void getNewColvalues(int handler)
		{
			try
			{
				ECUser user = new UserBOAdapter().getUser(handler);
				CurrentColumnDefinitionsBOAdapter colBoa = new CurrentColumnDefinitionsBOAdapter();
				CurrentColumnDefinitionsBOAdapter.Result result = colBoa.getCurrentColumnDefinitions(user.getEnvironment(), period, true);
				if (result.isOk())
				{
					ECColumnValuePK preselect = null;
					if (selectValues != null)
					{
						preselect = selectValues[0];
					}
					selectValues = new ECColumnValuePK[result.getDefs().length];
					selectValues[0] = preselect;
					columnDefinitions = result.getDefs();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		/**
		 * With five definitions this is true at positions 1 to 3; at position 4 the last
		 * definition is current.
		 */
		public boolean hasMoreColdefThenCurrent()
		{
			return currentPosition < columnDefinitions.length - 1;
		}

		/**
		 * Clears every choice after the preselect and drops the cached selectable values, so
		 * getPossibleValues must run before the next setCurrent.
		 */
		public void resetColdefThenCurrent()
		{
			currentPosition = 1;
			ECColumnValuePK preselect = selectValues[0];
			selectValues = new ECColumnValuePK[columnDefinitions.length];
			selectValues[0] = preselect;
			selectableValues = null;
		}

		public ECColumnDefinition getCurrentColumnDefinition()
		{
			return columnDefinitions[currentPosition];
		}

		/**
		 * Parsing and indexing happen outside the try, so a non-numeric or out-of-range position
		 * throws to the caller without moving currentPosition.
		 */
		public void setCurrent(String position)
		{
			int pos = Integer.parseInt(position);
			ECColumnValue selected = (ECColumnValue) getSelectableValues().toArray()[pos];
			try
			{
				selectValues[currentPosition] = (ECColumnValuePK) selected.getPrimaryKey();
				currentPosition++;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		/**
		 * Returns "" once currentPosition runs past the last definition, or when no definitions
		 * loaded.
		 */
		public String getCurrentDescription()
		{
			try
			{
				return columnDefinitions[currentPosition].getDescription();
			}
			catch (Exception e)
			{
				return "";
			}
		}

		public void setPreselect(ECColumnValuePK valuePK)
		{
			selectValues[0] = valuePK;
		}

		public ECColumnValuePK getPreselect()
		{
			return selectValues[0];
		}

		public int getHandler()
		{
			return handler;
		}

		public void setHandler(int handler)
		{
			this.handler = handler;
		}

		public Collection getSelectableValues()
		{
			return selectableValues;
		}

		public void setSelectableValues(Collection selectableValues)
		{
			this.selectableValues = selectableValues;
		}

		public ECColumnValuePK getSelectedColValPK(int n)
		{
			return selectValues[n];
		}

		/**
		 * Returns the live array, so changes made by a caller alter this Handler's chain.
		 */
		public ECColumnValuePK[] getSelectedColValPK()
		{
			return selectValues;
		}

		public Period getPeriod()
		{
			return period;
		}

		public void setPeriod(Period period)
		{
			this.period = period;
		}

		/**
		 * The period moves first, so the definitions load for the new week; the reset then clears
		 * choices made under the old one.
		 */
		public void periodUp()
		{
			period.periodUp();
			getNewColvalues(handler);
			resetColdefThenCurrent();
		}

		public void periodDown()
		{
			period.periodDown();
			getNewColvalues(handler);
			resetColdefThenCurrent();
		}

		public ECColumnValuePK[] getSelectValues()
		{
			return selectValues;
		}

		public ECUserPK getUserPK()
		{
			return userPK;
		}

		public void setUserPK(ECUserPK userPK)
		{
			this.userPK = userPK;
		}

		public Integer getUnitPK()
		{
			return unitPK;
		}

		public void setUnitPK(Integer unitPK)
		{
			this.unitPK = unitPK;
		}

		public void setColors(String row, Paint color)
		{
			colors.put(row, color);
		}

		/**
		 * Returns the stored color for a row, or assigns the next palette color. With eleven
		 * colors, the first eleven new rows get palette entries 0 to 10. The twelfth finds the
		 * pointer wrapped to 0 with every entry darkened, so it gets a darker blue. Rows that
		 * already have a color keep it.
		 */
		public Paint getColor(String row)
		{
			Paint tmp = (Paint) colors.get(row);
			if (tmp == null)
			{
				tmp = paints[colorPointer];
				colors.put(row, tmp);
				// wrap around to the first color once all colors are used
				if (++colorPointer > paints.length - 1)
				{
					// Here colorPointer equals paints.length, so this always sets it back to 0.
					colorPointer = colorPointer % paints.length;
					for (int i = 0; i < paints.length; i++)
					{
						paints[i] = paints[i].darker();
					}
				}
			}
			return tmp;
		}

	}
}
