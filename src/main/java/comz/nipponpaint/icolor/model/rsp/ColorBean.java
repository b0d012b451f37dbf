package comz.nipponpaint.icolor.model.rsp;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One color or category node. nextclass holds further ColorBeans, so instances can form a tree of
 * any depth.
 */
public class ColorBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String cate_id = "";
	/**
	 * cateid and cate_id are two distinct fields with their own accessors. Setting one does not
	 * update the other.
	 */
	private String cateid = "";
	private String cate_name = "";
	private String cate_twname = "";
	private String color_cate = "";
	private String color_code = "";
	/**
	 * Held as text. Nothing here parses or checks its format.
	 */
	private String color_rgb = "";
	private String picture = "";
	private String picture_small = "";
	private String picture_big = "";
	private String cate_status = "";
	/**
	 * Stored only as text. No link to a parent object is kept or checked.
	 */
	private String parent_code = "";
	/**
	 * Starts empty so a leaf can be walked without a null check. setNextclass(null) removes that
	 * guarantee.
	 */
	private java.util.List<ColorBean> nextclass = new ArrayList<ColorBean>();

	/**
	 * @return the name
	 */
	public String getCate_name() {
		return cate_name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setCate_name(String name) {
		this.cate_name = name;
	}

	/**
	 * @return the twName
	 */
	public String getCate_twname() {
		return cate_twname;
	}

	/**
	 * @param twName
	 *            the twName to set
	 */
	public void setCate_twname(String twName) {
		this.cate_twname = twName;
	}

	/**
	 * @return the type
	 */
	public String getColor_cate() {
		return color_cate;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setColor_cate(String type) {
		this.color_cate = type;
	}

	/**
	 * @return the code
	 */
	public String getColor_code() {
		return color_code;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setColor_code(String code) {
		this.color_code = code;
	}

	/**
	 * @return the rgb
	 */
	public String getColor_rgb() {
		return color_rgb;
	}

	/**
	 * @param rgb
	 *            the rgb to set
	 */
	public void setColor_rgb(String rgb) {
		this.color_rgb = rgb;
	}

	/**
	 * @return the picture
	 */
	public String getPicture() {
		return picture;
	}

	/**
	 * @param picture
	 *            the picture to set
	 */
	public void setPicture(String picture) {
		this.picture = picture;
	}

	/**
	 * @return the picture_small
	 */
	public String getPicture_small() {
		return picture_small;
	}

	/**
	 * @param picture_small
	 *            the picture_small to set
	 */
	public void setPicture_small(String picture_small) {
		this.picture_small = picture_small;
	}

	/**
	 * @return the picture_big
	 */
	public String getPicture_big() {
		return picture_big;
	}

	/**
	 * @param picture_big
	 *            the picture_big to set
	 */
	public void setPicture_big(String picture_big) {
		this.picture_big = picture_big;
	}

	/**
	 * @return the cate_status
	 */
	public String getCate_status() {
		return cate_status;
	}

	/**
	 * @param cate_status
	 *            the cate_status to set
	 */
	public void setCate_status(String cate_status) {
		this.cate_status = cate_status;
	}

	/**
	 * @return the nextclass
	 */
	public java.util.List<ColorBean> getNextclass() {
		// Live list. Changes made through it show up in this node.
		return nextclass;
	}

	/**
	 * @param nextclass
	 *            the nextclass to set
	 */
	public void setNextclass(java.util.List<ColorBean> nextclass) {
		// Keeps the given list as is, without copying.
		this.nextclass = nextclass;
	}

	/**
	 * @return the parent_code
	 */
	public String getParent_code() {
		return parent_code;
	}

	/**
	 * @param parent_code
	 *            the parent_code to set
	 */
	public void setParent_code(String parent_code) {
		this.parent_code = parent_code;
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
	 * @return the cateid
	 */
	public String getCateid() {
		return cateid;
	}

	/**
	 * @param cateid the cateid to set
	 */
	public void setCateid(String cateid) {
		this.cateid = cateid;
	}

}
