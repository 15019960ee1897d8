/*
 * Serializable goods entry holding image, title and price, all as strings.
 */
package app.model.home;

import java.io.Serializable;

public class GoodsItem implements Serializable{
	public String img;
	public String title;
	public String price;
}
