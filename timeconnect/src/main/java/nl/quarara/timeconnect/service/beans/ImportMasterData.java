/*
 * Carries one master-data record as a plain mutable bean: private fields with one getter and one
 * setter each, and no checks or derived values. In the shown code the test driver fills it and the
 * client sends it. Mappings binds it to the XML element name ImportMasterData, and ServiceHandler
 * recognises it by type after the servlet has parsed the request body.
 */
package nl.quarara.timeconnect.service.beans;

import java.math.BigDecimal;
import java.util.Date;

public class ImportMasterData {

	/**
	 * A primitive int, so it reads 0 on a record where environment was never set.
	 */
	private int environment;
	private String source;
	private String fieldnaam;
	private String ownedby;
	private String value;
	private String description;
	/**
	 * The dates and the BigDecimal values stay null until set. The getters return the stored Date
	 * object itself, so a caller that changes a returned Date also changes this bean.
	 */
	private Date startdate;
	private Date enddate;
	private String code;
	private BigDecimal standardhours;
	private String mailadres;
	private String projectleader;
	private String visit;
	private BigDecimal vatpercentage;
	/**
	 * A primitive boolean, so it reads false unless set and cannot show an absent value the way
	 * the object-typed fields can.
	 */
	private boolean hourregistration;
	private String principal;
	private String nickname;

	public int getEnvironment() {
		return environment;
	}

	public void setEnvironment(int environment) {
		this.environment = environment;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getFieldnaam() {
		return fieldnaam;
	}

	public void setFieldnaam(String fieldnaam) {
		this.fieldnaam = fieldnaam;
	}

	public String getOwnedby() {
		return ownedby;
	}

	public void setOwnedby(String ownedby) {
		this.ownedby = ownedby;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getStartdate() {
		return startdate;
	}

	public void setStartdate(Date startdate) {
		this.startdate = startdate;
	}

	public Date getEnddate() {
		return enddate;
	}

	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public BigDecimal getStandardhours() {
		return standardhours;
	}

	public void setStandardhours(BigDecimal standardhours) {
		this.standardhours = standardhours;
	}

	public String getMailadres() {
		return mailadres;
	}

	public void setMailadres(String mailadres) {
		this.mailadres = mailadres;
	}

	public String getProjectleader() {
		return projectleader;
	}

	public void setProjectleader(String projectleader) {
		this.projectleader = projectleader;
	}

	public String getVisit() {
		return visit;
	}

	public void setVisit(String visit) {
		this.visit = visit;
	}

	public BigDecimal getVatpercentage() {
		return vatpercentage;
	}

	public void setVatpercentage(BigDecimal vatpercentage) {
		this.vatpercentage = vatpercentage;
	}

	public boolean isHourregistration() {
		return hourregistration;
	}

	public void setHourregistration(boolean hourregistration) {
		this.hourregistration = hourregistration;
	}

	public String getPrincipal() {
		return principal;
	}

	public void setPrincipal(String principal) {
		this.principal = principal;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

}
