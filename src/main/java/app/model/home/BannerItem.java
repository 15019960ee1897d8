/*
 * Plain Serializable holder of a banner's fields with no methods; being Serializable, it can be
 * put whole into an Intent or Bundle extra.
 */
package app.model.home;

import java.io.Serializable;

/**
 * Ids are mostly strings, but creatorId and tenantId are ints; keep the types matching the
 * payload.
 */
public class BannerItem implements Serializable{
	public int sort;
	public int isDelete;
	public String gmtCreate;
	public String title;
	public String id;
	public String image;
	public String scene;
	public int creatorId;
	public String creatorName;
	public String modifiedId;
	public String modifiedName;
	public String gmtModified;
	public int tenantId;
	public int redirectType;
	public String redirectLink;
}
