package comz.nipponpaint.icolor.model.rsp;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Groups the CaseList entries of one category with that category's id, names and iscomm flag.
 */
public class HomeCaseSimpleList implements Serializable {
	private static final long serialVersionUID = 1L;
	private java.util.List<CaseList> caselist = new ArrayList<CaseList>();
	private String cate_id = "";
	private String cate_name = "";
	private String cate_twname = "";
	private String iscomm = "";
	/**
	 * @return the caselist
	 */
	public java.util.List<CaseList> getCaselist() {
		// Live list, not a copy, so changes by the caller alter this object.
		return caselist;
	}
	/**
	 * @param caselist the caselist to set
	 */
	public void setCaselist(java.util.List<CaseList> caselist) {
		// Keeps the given list as is. Passing null makes getCaselist return null.
		this.caselist = caselist;
	}
	/**
	 * @return the cate_id
	 */
	public String getCate_id() {
		return cate_id;
	}
	/**
	 * @param cate_id the cate_id to set
	 */
	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}
	/**
	 * @return the cate_name
	 */
	public String getCate_name() {
		return cate_name;
	}
	/**
	 * @param cate_name the cate_name to set
	 */
	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}
	/**
	 * @return the cate_twname
	 */
	public String getCate_twname() {
		return cate_twname;
	}
	/**
	 * @param cate_twname the cate_twname to set
	 */
	public void setCate_twname(String cate_twname) {
		this.cate_twname = cate_twname;
	}
	/**
	 * @return the iscomm
	 */
	public String getIscomm() {
		return iscomm;
	}
	/**
	 * @param iscomm the iscomm to set
	 */
	public void setIscomm(String iscomm) {
		this.iscomm = iscomm;
	}
	
}
