/*
 * Forwards each call unchanged to one TCSOapi_impl object created with the facade, and returns its
 * result as is. Every method except lg takes a handler string first and passes it through
 * untouched, so this class keeps no state beyond the impl field.
 */
import nl.quarara.timeconnect.soapi.TCSOapi_impl;

/**
 * Web service facade; each short operation name delegates to the
 * matching method of TCSOapi_impl.
 */
public class TCSOapi
{
	/**
	 * Created once per facade instance, so every call on the same facade object reaches the same
	 * impl.
	 */
	TCSOapi_impl impl = new TCSOapi_impl();
	
	/**
	 * This is the only operation that takes credentials instead of a handler.
	 */
	public String lg(String user, String password)
	{
		return impl.login(user, password);
	}

	public String pY(String handler)
	{
		return impl.periodYear(handler);
	}

	public String pW(String handler)
	{
		return impl.periodWeek(handler);
	}

	public String d(String handler)
	{
		return impl.getCurrentDescription(handler);
	}

	public String sCV(String handler, String value)
	{
		return impl.setCurrent(handler, value);
	}

	public String[] gPV(String handler)
	{
		return impl.getPossibleValues(handler);
	}

	public String acc(String handler)
	{
		return impl.accept(handler);
	}

	public String nt(String handler)
	{
		return impl.nextPeriod(handler);
	}

	public String pr(String handler)
	{
		return impl.previousPeriod(handler);
	}

	public String[] vl(String handler)
	{
		return impl.getCurrentValues(handler);
	}

	public boolean[] alw(String handler)
	{
		return impl.allowedDaysInCurrentPeriod(handler);
	}

	public String nVls(String handler, String[] values)
	{
		return impl.newValuesForCurrent(handler, values);
	}

	public String lo(String handler)
	{
		return impl.logoff(handler);
	}
	
	/**
	 * The short name n maps to hasNextCollumnDef, not to nextPeriod, which nt covers.
	 */
	public boolean n(String handler)
	{
		return impl.hasNextCollumnDef(handler);
	}

	public boolean iPA(String handler)
	{
		return impl.isPeriodAccepted(handler);
	}

	public String r(String handler) 
	{
		return impl.reset(handler);
	}
}
