package comz.nipponpaint.icolor.model.rsp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One saved favourite: the image file and the ids of its colours, comma-separated. colorList is
 * filled by the favourites screen from those ids; it is not stored.
 */
public class FavoriteBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String primaryKey = "";
	private String imgPath = "";
	private String colors = "";
	private List<ColorBean> colorList = new ArrayList<ColorBean>();

	public String getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(String primaryKey) {
		this.primaryKey = primaryKey;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getColors() {
		return colors;
	}

	public void setColors(String colors) {
		this.colors = colors;
	}

	/**
	 * Live list. Changes made through it show up in this bean.
	 */
	public List<ColorBean> getColorList() {
		return colorList;
	}
}
