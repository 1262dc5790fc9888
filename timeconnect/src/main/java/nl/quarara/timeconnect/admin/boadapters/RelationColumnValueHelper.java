package nl.quarara.timeconnect.admin.boadapters;

import java.io.Serializable;

/**
 * One row of the association screen: a column value of the related column definition, with the
 * code it is associated to (codeRelate), or null when it has no association yet. Filled by name
 * from the columns of the query in AssociationBOAdapter.
 */
public class RelationColumnValueHelper implements Serializable
{
	private static final long serialVersionUID = 4702581339176622417L;
	private String code;
	private String description;
	private String codeRelate;
	private int environment;
	private int columndefinition;

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getCodeRelate()
	{
		return codeRelate;
	}

	public void setCodeRelate(String codeRelate)
	{
		this.codeRelate = codeRelate;
	}

	public int getEnvironment()
	{
		return environment;
	}

	public void setEnvironment(int environment)
	{
		this.environment = environment;
	}

	public int getColumndefinition()
	{
		return columndefinition;
	}

	public void setColumndefinition(int columndefinition)
	{
		this.columndefinition = columndefinition;
	}
}
