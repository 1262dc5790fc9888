/*
 * Generates a PDF with TestPdf for the request and returns it as a download named after the
 * translated "about" text plus ".pdf".
 */
package nl.quarara.timeconnect.adapters;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.timeconnect.reports.TestPdf;

public class ReportTestAdapter extends Adapter
{
	private static final long serialVersionUID = 4409708160394193988L;

	public ReportTestAdapter(DataObject object) throws Exception
	{
		super(object);
	}

	public DataObject show(DataObject object) throws Exception
	{
		BinaryObject bobj = new BinaryObject(new TestPdf().createPdf(object).toByteArray(),"application/pdf",object);
		bobj.openSaveAsDialog(object.translate("about",object.getLocale()) + ".pdf");	
		return bobj;
	}
}
