package comz.nipponpaint.icolor.model.rsp;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Top-level category that holds its child colors in nextclass.
 */
public class ColorList implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String cate_id = "";
	private String cate_name = "";
	private String cate_twname = "";
	private String color_cate = "";
	private java.util.List<ColorBean> nextclass = new ArrayList<ColorBean>();
	/**
	 * @return the cate_id
	 */
	public String getCate_id() {
		return cate_id;
	}
	/**
	 * @param appid the cate_id to set
	 */
	public void setCate_id(String appid) {
		// Despite the parameter name, this sets cate_id.
		this.cate_id = appid;
	}
	/**
	 * @return the cate_name
	 */
	public String getCate_name() {
		return cate_name;
	}
	/**
	 * @param curTime the cate_name to set
	 */
	public void setCate_name(String curTime) {
		// Sets cate_name. The parameter name says nothing about the value.
		this.cate_name = curTime;
	}
	/**
	 * @return the cate_twname
	 */
	public String getCate_twname() {
		return cate_twname;
	}
	/**
	 * @param sign the cate_twname to set
	 */
	public void setCate_twname(String sign) {
		// Sets cate_twname.
		this.cate_twname = sign;
	}
	/**
	 * @return the color_cate
	 */
	public String getColor_cate() {
		return color_cate;
	}
	/**
	 * @param result the color_cate to set
	 */
	public void setColor_cate(String result) {
		// Sets color_cate.
		this.color_cate = result;
	}
	
	/**
	 * @return the nextclass
	 */
	public java.util.List<ColorBean> getNextclass() {
		return nextclass;
	}
	/**
	 * @param nextclass the nextclass to set
	 */
	public void setNextclass(java.util.List<ColorBean> nextclass) {
		this.nextclass = nextclass;
	}
	
	
}
