/*
 * Builds, for each transaction row of a database table, a context menu of block, unblock and
 * status-change actions handled by BlockPeriod. Whether each action is enabled depends on the
 * row's status and blocked flag. Monthly periods whose start day is after the first of the month
 * get two groups, A and B, split by a separator and driven by the first and second status and
 * blocked fields. Any other row gets one group that uses the first fields and the A methods.
 */
package nl.quarara.timeconnect.ui.common;

import nl.quarara.esp.uiobjects.CommonRow;
import nl.quarara.esp.uiobjects.ContextAction;
import nl.quarara.esp.uiobjects.ContextMenu;
import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.Separator;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.util.ObjectDataReader;
import nl.quarara.timeconnect.adapters.admin.BlockPeriod;
import nl.quarara.timeconnect.db.ECTransactionDataBean;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.PeriodFactory;
import nl.quarara.timeconnect.model.StatusHandler;
import nl.quarara.vegas.persistence.Manager;

/**
 * Toont per regel acties om een periode te blokkeren, deblokkeren of van status te wijzigen.
 * Bij maandperiodes die niet op de eerste dag van de maand beginnen zijn er acties voor beide delen.
 */

public class BlockODBTable extends ODBTable
{
	private static final long serialVersionUID = 1754595598065675356L;

	/**
	 * Set only by the five-argument constructor; the other constructors leave it false, so their
	 * rows always get the single action group.
	 */
	private boolean monthlyPeriods;
	/**
	 * Recomputed per row only while monthlyPeriods is true; it is kept in a field between rows.
	 */
	private boolean periodHasTwoParts;
	/**
	 * Scratch period reused for every row; it is read only after setPeriod has been called with
	 * the row's period and year.
	 */
	private Period tmpPeriod = PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD);

	public BlockODBTable(Manager _resource, int defaultTableLength) throws Exception {
		super(_resource, defaultTableLength);
	}

	public BlockODBTable(Class clss, ODBQuery _odbqry, String[] keyFilterPage, int tableLength) throws Exception {
		super(clss, _odbqry, keyFilterPage, tableLength);
	}

	public BlockODBTable(ObjectDataReader _reader, ODBQuery _odbqry, String[] searchFilterTextField, int tableLength,
			boolean aMonthlyPeriods) throws Exception {
		super(_reader, _odbqry, searchFilterTextField, tableLength);
		monthlyPeriods = aMonthlyPeriods;
	}

	/**
	 * Called for each created row. Rows that are not CommonRow get no menu, and a CommonRow
	 * without a transaction object gets an empty menu.
	 */
	protected void postprocesCreatedRow(TableRow aRow) throws Exception {
		if (aRow instanceof CommonRow) {
			ContextMenu menu = new ContextMenu();
			CommonRow cRow = (CommonRow) aRow;
			if (cRow.getObject() != null && cRow.getObject() instanceof ECTransactionDataBean) {
				ECTransactionDataBean transaction = (ECTransactionDataBean) cRow.getObject();
				if (monthlyPeriods) {
					// Example: a period that starts on day 15 gives a start day above 1, so the
					// row shows groups A and B; a period that starts on day 1 shows one group.
					tmpPeriod.setPeriod(transaction.getPeriod(), transaction.getYear());
					// Per maand zitten in diverse periodes meer dan 1 dagdeel
					periodHasTwoParts = tmpPeriod.getStartDayOfMonth() > 1;
				}

				// Menu: Block
				if (monthlyPeriods && periodHasTwoParts) {
					ContextAction blockA = new ContextAction("blockA", BlockPeriod.class, "blockPeriodA");
					// Blocking needs at least ACCORDED_BY_MANAGER_PL and an empty blocked flag;
					// unblocking needs the same status and the flag "J", so at most one of the two
					// is enabled.
					blockA.setEnabled( transaction.getStatus() >= StatusHandler.ACCORDED_BY_MANAGER_PL
									   && "".equals(transaction.getBlocked()) );
					menu.addContextMenuItem(blockA);
					ContextAction unblockA = new ContextAction("unblockA", BlockPeriod.class, "unblockPeriodA");
					unblockA.setEnabled( transaction.getStatus() >= StatusHandler.ACCORDED_BY_MANAGER_PL
									     && "J".equals(transaction.getBlocked()) );
					menu.addContextMenuItem(unblockA);
					ContextAction to2A = new ContextAction("changeTo2A", BlockPeriod.class, "periodToStat2A");
					// changeTo2A is enabled only at exactly ACCORDED_BY_MANAGER_PL, while
					// changeTo10A is enabled only at EDIT_STATUS or REJECTED_BY_MANAGER_PL.
					to2A.setEnabled(transaction.getStatus() == StatusHandler.ACCORDED_BY_MANAGER_PL);
					menu.addContextMenuItem(to2A);
					ContextAction to10A = new ContextAction("changeTo10A", BlockPeriod.class, "periodToStat10A");
					to10A.setEnabled( transaction.getStatus() == StatusHandler.EDIT_STATUS
													   || transaction.getStatus() == StatusHandler.REJECTED_BY_MANAGER_PL );
					menu.addContextMenuItem(to10A);
	
					// Part B repeats the same rules using getStatus2 and getBlocked2 and the B
					// methods of BlockPeriod.
					menu.addContextMenuItem(new Separator());
					ContextAction blockB = new ContextAction("blockB", BlockPeriod.class, "blockPeriodB");
					blockB.setEnabled( transaction.getStatus2() >= StatusHandler.ACCORDED_BY_MANAGER_PL
									   && "".equals(transaction.getBlocked2()) );
					menu.addContextMenuItem(blockB);
					ContextAction unblockB = new ContextAction("unblockB", BlockPeriod.class, "unblockPeriodB");
					unblockB.setEnabled( transaction.getStatus2() >= StatusHandler.ACCORDED_BY_MANAGER_PL
									     && "J".equals(transaction.getBlocked2()) );
					menu.addContextMenuItem(unblockB);
					ContextAction to2B = new ContextAction("changeTo2B", BlockPeriod.class, "periodToStat2B");
					to2B.setEnabled(transaction.getStatus2() == StatusHandler.ACCORDED_BY_MANAGER_PL);
					menu.addContextMenuItem(to2B);
					ContextAction to10B = new ContextAction("changeTo10B", BlockPeriod.class, "periodToStat10B");
					to10B.setEnabled( transaction.getStatus2() == StatusHandler.EDIT_STATUS
													   || transaction.getStatus2() == StatusHandler.REJECTED_BY_MANAGER_PL );
					menu.addContextMenuItem(to10B);
				} else {
					// Single-part rows use the A methods under action names without a suffix.
					ContextAction block = new ContextAction("block", BlockPeriod.class, "blockPeriodA");
					block.setEnabled( transaction.getStatus() >= StatusHandler.ACCORDED_BY_MANAGER_PL
									  && "".equals(transaction.getBlocked()) );
					menu.addContextMenuItem(block);
					ContextAction unblock = new ContextAction("unblock", BlockPeriod.class, "unblockPeriodA");
					unblock.setEnabled( transaction.getStatus() >= StatusHandler.ACCORDED_BY_MANAGER_PL
					                    && "J".equals(transaction.getBlocked()) );
					menu.addContextMenuItem(unblock);
					ContextAction to2 = new ContextAction("changeTo2", BlockPeriod.class, "periodToStat2A");
					to2.setEnabled(transaction.getStatus() == StatusHandler.ACCORDED_BY_MANAGER_PL);
					menu.addContextMenuItem(to2);
					ContextAction to10 = new ContextAction("changeTo10", BlockPeriod.class, "periodToStat10A");
					to10.setEnabled( transaction.getStatus() == StatusHandler.EDIT_STATUS
									 || transaction.getStatus() == StatusHandler.REJECTED_BY_MANAGER_PL );
					menu.addContextMenuItem(to10);
				}

			}
			// The menu is attached even when it has no items.
			aRow.setContextMenu(menu);
		}	
	}

}
