/*
 * Comparator over any objects whose compare returns 1 for every pair, ranking each left argument
 * higher.
 */
package comz.nipponpaint.icolor.util;

import java.util.Comparator;

public class MyComparator implements Comparator<Object> {
	  
	   private boolean ascending;
	  
	   public MyComparator(boolean ascending) {
	     this.ascending = ascending;
	  }

	@Override
	public int compare(Object lhs, Object rhs) {
		return 1;
	}  
	
}
