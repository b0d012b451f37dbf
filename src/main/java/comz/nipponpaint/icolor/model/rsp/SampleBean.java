/*
 * Serializable holder for one sample record: picture references, a primitive map, color type,
 * order number, color and category ids, an iscomm flag and a category name, all as strings, plus a
 * list of ColorBean entries. Each string starts as "" and the list as an empty ArrayList, so a
 * fresh instance never returns null from a getter; setters store whatever reference they are
 * given, null included.
 */
package comz.nipponpaint.icolor.model.rsp;

import java.io.Serializable;
import java.util.ArrayList;

public class SampleBean implements Serializable {

	/**
	 * Fixed stream ID: data serialized before a field is added or removed still reads back while
	 * this stays 1, and fields absent from the stream come back null rather than "" because field
	 * initializers do not run on deserialization.
	 */
	private static final long serialVersionUID = 1L;

	private String id = "";
	private String picture_original = "";
	private String picture_config_1 = "";
	private String picture_config_2 = "";
	private String primitive_map = "";
	private String color_type = "";
	private String order_num = "";
	private String color_id = "";
	private String category_id = "";
	private String iscomm = "";
	private String catename = "";
	/**
	 * @return the catename
	 */
	public String getCatename() {
		return catename;
	}

	/**
	 * @param catename the catename to set
	 */
	public void setCatename(String catename) {
		this.catename = catename;
	}

	/**
	 * The getter returns this live list and the setter keeps the caller's list itself, so later
	 * changes through either reference are seen by the bean.
	 */
	private java.util.List<ColorBean> colorList = new ArrayList<ColorBean>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPicture_original() {
		return picture_original;
	}

	public void setPicture_original(String picture_original) {
		this.picture_original = picture_original;
	}

	public String getPicture_config_1() {
		return picture_config_1;
	}

	public void setPicture_config_1(String picture_config_1) {
		this.picture_config_1 = picture_config_1;
	}

	public String getPicture_config_2() {
		return picture_config_2;
	}

	public void setPicture_config_2(String picture_config_2) {
		this.picture_config_2 = picture_config_2;
	}

	public String getPrimitive_map() {
		return primitive_map;
	}

	public void setPrimitive_map(String primitive_map) {
		this.primitive_map = primitive_map;
	}

	public String getColor_type() {
		return color_type;
	}

	public void setColor_type(String color_type) {
		this.color_type = color_type;
	}

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public String getColor_id() {
		return color_id;
	}

	public void setColor_id(String color_id) {
		this.color_id = color_id;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	/**
	 * @return the colorList
	 */
	public java.util.List<ColorBean> getColorList() {
		return colorList;
	}

	/**
	 * @param colorList
	 *            the colorList to set
	 */
	public void setColorList(java.util.List<ColorBean> colorList) {
		this.colorList = colorList;
	}

	/**
	 * @return the iscomm
	 */
	public String getIscomm() {
		return iscomm;
	}

	/**
	 * @param iscomm
	 *            the iscomm to set
	 */
	public void setIscomm(String iscomm) {
		this.iscomm = iscomm;
	}

}
