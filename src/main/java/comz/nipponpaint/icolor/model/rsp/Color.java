package comz.nipponpaint.icolor.model.rsp;

import java.io.Serializable;

/**
 * One palette colour. rgb is "r,g,b" text and may be empty, in which case thumb names the swatch
 * image.
 */
public class Color implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code = "";
	private String name = "";
	private String rgb = "";
	private String thumb = "";
	/**
	 * The plist key the colour was read under, such as "red".
	 */
	private String type = "";

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRgb() {
		return rgb;
	}

	public void setRgb(String rgb) {
		this.rgb = rgb;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Same code and name, whatever the type: a colour listed under two plist keys is two objects,
	 * and the colour search shows it once.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Color))
			return false;
		Color c = (Color) o;
		return code.equals(c.code) && name.equals(c.name);
	}

	@Override
	public int hashCode() {
		return code.hashCode();
	}
}
