package comz.nipponpaint.icolor.model.rsp;

import java.io.Serializable;

/**
 * Category record. primaryKey and cate_id are separate fields, and neither setter touches the
 * other.
 */
public class CategoryBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String primaryKey = "";
	private String cate_id = "";
	private String cate_name = "";
	private String cate_twname = "";
	private String color_cate = "";
	private String cate_status = "";
	
	/**
	 * Starts as "" like the other fields, so an unset flag reads as empty rather than null.
	 */
	private String iscomm = "";
	/**
	 * @return the id
	 */
	public String getCate_id() {
		return cate_id;
	}
	/**
	 * @param id the id to set
	 */
	public void setCate_id(String id) {
		// The parameter is called id, but this sets cate_id.
		this.cate_id = id;
	}
	/**
	 * @return the name
	 */
	public String getCate_name() {
		return cate_name;
	}
	/**
	 * @param name the name to set
	 */
	public void setCate_name(String name) {
		this.cate_name = name;
	}
	/**
	 * @return the twname
	 */
	public String getCate_twname() {
		return cate_twname;
	}
	/**
	 * @param twname the twname to set
	 */
	public void setCate_twname(String twname) {
		this.cate_twname = twname;
	}
	/**
	 * @return the primaryKey
	 */
	public String getPrimaryKey() {
		return primaryKey;
	}
	/**
	 * @param primaryKey the primaryKey to set
	 */
	public void setPrimaryKey(String primaryKey) {
		this.primaryKey = primaryKey;
	}
	/**
	 * @return the color_cate
	 */
	public String getColor_cate() {
		return color_cate;
	}
	/**
	 * @param color_cate the color_cate to set
	 */
	public void setColor_cate(String color_cate) {
		this.color_cate = color_cate;
	}
	/**
	 * @return the cate_status
	 */
	public String getCate_status() {
		return cate_status;
	}
	/**
	 * @param cate_status the cate_status to set
	 */
	public void setCate_status(String cate_status) {
		this.cate_status = cate_status;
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
