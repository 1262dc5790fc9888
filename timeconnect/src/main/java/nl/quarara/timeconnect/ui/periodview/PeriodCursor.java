/*
 * Pages ECTransaction records for one environment, period, year and preselect value. The
 * constructor builds a cacheable query, reloadAll runs it into the in-memory list all, and
 * addCollection hands that list out one page at a time. The filter depends on whether the cursor's
 * unit is the type-B unit and on an optional project leader. setOrderCode and setOrderDescription
 * change the sort and reload, and clear resets the page counter.
 */
package nl.quarara.timeconnect.ui.periodview;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import nl.quarara.esp.util.AbstractCursorManager;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.admin.boadapters.UnitBOAdapter;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECTransaction;

public class PeriodCursor extends AbstractCursorManager {
	private static final long serialVersionUID = 2580656489171926333L;

	private static final String QRY = ""

	+ "environment=?_env"
			+ " AND period=?_prd"
			+ " AND year=?_yr"
			+ " AND preselectValue=?_pre "
	;

	private String preselectCode;

	private int period;

	private int year;

	private int environment;

	private int unit;

	/**
	 * Number of the type-B unit, or -1 when none exists; it is compared with unit to choose the
	 * filter.
	 */
	private int unit_B;

	private ExecutableQuery qry = null;

	private int ordering = 0;

	private boolean order = false;

	private boolean set = false;

	/**
	 * Index of the next page addCollection returns. Reloads keep it; only clear resets it.
	 */
	private int page = 0;

	private int projectleader = 0;

	private Vector all = new Vector();

	public PeriodCursor(int size, String preselectCode, int unit, int period, int year, int environment, int pl) throws Exception {
		super(size);
		this.preselectCode = preselectCode;
		this.period = period;
		this.year = year;
		this.environment = environment;
		this.unit = unit;
		this.unit_B = UnitBOAdapter.getUnit(ConstTimeConnect.UNIT_TYPE_B) == null ? -1 : UnitBOAdapter.getUnit(ConstTimeConnect.UNIT_TYPE_B).getNr();

		qry = QueryFactory.create(ECTransaction.class);
		qry.setOrdering("transactionNumber");
		qry.setCacheable(true);

		// Must be set before reloadAll, which reads it to add the project-leader condition.
		projectleader = pl;
		reloadAll(preselectCode, period, year, environment);
	}

	private void reloadAll(String preselectCode, int period, int year, int environment) throws Exception {
		all.clear();

		String filter = QRY + " AND "; // query filter

		// unit B only selects transactions whose type is neither ' ' nor 'F';
		// other units are filtered on unit with type ' ' or 'F'
		if (unit == unit_B) {
			filter += "transactionType" + " <> ' ' AND " + "transactionType" + " <> '" + "F" + "'";
		} else {
			filter += "unit" + "=?_unt AND (" + "transactionType" + " = ' ' OR " + "transactionType" + " = '" + "F" + "')";
		}

		if (projectleader > 0) {
			filter += " AND " + "projectleader" + " = ?_pl";
			qry.setParameter("_pl", projectleader);
		}


		// Sorted only by transaction number until an order setter runs. Afterwards index 3, for
		// example, yields eCColumnCode3, transactionNumber or eColumnDecription3,
		// transactionNumber.
		String orderfl = !set ? "transactionNumber"
				: order ? "eCColumnCode" + ordering + ", " + "transactionNumber"
						: "eColumnDecription" + ordering + ", " + "transactionNumber";

		qry.setFilter(filter);
		qry.setOrdering(orderfl);
		setParam(preselectCode, period, year, environment);

		Collection col = qry.getCollection();
		all.addAll(col);
	}

	private void setParam(String preselectCode, int period, int year, int environment) {
		qry.setParameter("_env", environment);
		qry.setParameter("_prd", period);
		qry.setParameter("_yr", year);
		qry.setParameter("_pre", preselectCode);
		qry.setParameter("_unt", unit);
	}

	/**
	 * Returns the next slice of all, or null when the list is empty, when everything fit on page
	 * 0, or when the start is past the end. With page size 10 and 25 rows, pages 0 to 2 give 0-10,
	 * 10-20 and 20-25, then 30 > 25 gives null. With exactly 20 rows, page 2 starts at 20, which
	 * is not past 20, so an empty list comes back once before null.
	 */
	protected Collection addCollection(Object obj) throws Exception {
		if (all.size() == 0) {
			return null;
		} else if (page >= 1 && all.size() < getPageSize()) {
			return null;
		} else if (page * getPageSize() > all.size()) {
			return null;
		}
		int actual = (page + 1) * getPageSize() > all.size() ? all.size() : (page + 1) * getPageSize();

		List list = all.subList(page * getPageSize(), actual);
		page++;
		return list;
	}

	protected Collection addCollectionBefore(Object obj) throws Exception {
		return null;
	}

	/**
	 * Keys match only when both objects are ECTransaction with the same environment, period, year,
	 * transaction number and unit. A getter exception counts as different.
	 */
	protected boolean hasSameKey(Object first, Object second) {
		if (!(first instanceof ECTransaction) || !(second instanceof ECTransaction)) {
			return false;
		} else {
			ECTransaction c = (ECTransaction) first;
			ECTransaction d = (ECTransaction) second;

			try {
				return (c.getEnvironment() == d.getEnvironment() && c.getPeriod() == d.getPeriod() && c.getYear() == d.getYear() && c.getTransactionNumber() == d.getTransactionNumber() && c.getECUnit().equals(d.getECUnit()));
			} catch (Exception e) {
				return false;
			}
		}
	}

	protected void addToCollection(Object obj) throws Exception {
		all.add(obj);
	}

	public void setOrderCode(int orderIndex) throws Exception {
		this.ordering = orderIndex;
		this.order = true;
		this.set = true;

		reloadAll(preselectCode, period, year, environment);
	}

	public void setOrderDescription(int orderIndex) throws Exception {
		this.ordering = orderIndex;
		this.order = false;
		this.set = true;

		reloadAll(preselectCode, period, year, environment);
	}

	public void clear() {
		super.clear();
		page = 0;
	}

	public int getProjectleader() {
		return projectleader;
	}

	/**
	 * Takes effect only at the next reload by an order setter.
	 */
	public void setProjectleader(int projectleader) {
		this.projectleader = projectleader;
	}

}
