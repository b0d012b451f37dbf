package comz.nipponpaint.icolor.model.rsp;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Response item. Every String field starts as "" and every list starts empty, so a new instance
 * returns no nulls until a setter is given null.
 */
public class CaseList implements Serializable {

	/**
	 * Deserialization does not run field initializers, so a field missing from the stream comes
	 * back null, not "".
	 */
	private static final long serialVersionUID = 1L;
	private String ID = "";
	private String picture_original = "";
	private String picture_config_1 = "";
	private String picture_config_2 = "";
	private String primitive_map = "";
	private String color_type = "";
	private String order_num = "";
	/**
	 * The three category lists are separate. Setting one leaves the others as they were.
	 */
	private java.util.List<ColorBean> category1 = new ArrayList<ColorBean>();
	private java.util.List<ColorBean> category2 = new ArrayList<ColorBean>();
	private java.util.List<ColorBean> category3 = new ArrayList<ColorBean>();
	/**
	 * @return the iD
	 */
	public String getID() {
		return ID;
	}
	/**
	 * @param iD the iD to set
	 */
	public void setID(String iD) {
		ID = iD;
	}
	/**
	 * @return the picture_original
	 */
	public String getPicture_original() {
		return picture_original;
	}
	/**
	 * @param picture_original the picture_original to set
	 */
	public void setPicture_original(String picture_original) {
		this.picture_original = picture_original;
	}
	/**
	 * @return the picture_config_1
	 */
	public String getPicture_config_1() {
		return picture_config_1;
	}
	/**
	 * @param picture_config_1 the picture_config_1 to set
	 */
	public void setPicture_config_1(String picture_config_1) {
		this.picture_config_1 = picture_config_1;
	}
	/**
	 * @return the picture_config_2
	 */
	public String getPicture_config_2() {
		return picture_config_2;
	}
	/**
	 * @param picture_config_2 the picture_config_2 to set
	 */
	public void setPicture_config_2(String picture_config_2) {
		this.picture_config_2 = picture_config_2;
	}
	/**
	 * @return the primitive_map
	 */
	public String getPrimitive_map() {
		return primitive_map;
	}
	/**
	 * @param primitive_map the primitive_map to set
	 */
	public void setPrimitive_map(String primitive_map) {
		this.primitive_map = primitive_map;
	}
	/**
	 * @return the color_type
	 */
	public String getColor_type() {
		return color_type;
	}
	/**
	 * @param color_type the color_type to set
	 */
	public void setColor_type(String color_type) {
		this.color_type = color_type;
	}
	/**
	 * @return the order_num
	 */
	public String getOrder_num() {
		return order_num;
	}
	/**
	 * @param order_num the order_num to set
	 */
	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}
	/**
	 * @return the category1
	 */
	public java.util.List<ColorBean> getCategory1() {
		// Returns the live list, so adding to it changes this object.
		return category1;
	}
	/**
	 * @param category1 the category1 to set
	 */
	public void setCategory1(java.util.List<ColorBean> category1) {
		// Keeps the caller's list itself. Passing null makes getCategory1 return null.
		this.category1 = category1;
	}
	/**
	 * @return the category2
	 */
	public java.util.List<ColorBean> getCategory2() {
		return category2;
	}
	/**
	 * @param category2 the category2 to set
	 */
	public void setCategory2(java.util.List<ColorBean> category2) {
		this.category2 = category2;
	}
	/**
	 * @return the category3
	 */
	public java.util.List<ColorBean> getCategory3() {
		return category3;
	}
	/**
	 * @param category3 the category3 to set
	 */
	public void setCategory3(java.util.List<ColorBean> category3) {
		this.category3 = category3;
	}
	
	
}
