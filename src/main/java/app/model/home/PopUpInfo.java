package app.model.home;

import java.io.Serializable;

/**
 * isDelete and isOpen are strings here, while BannerItem and MemberInfo keep isDelete as an int.
 */
public class PopUpInfo implements Serializable{
	public String tenantId;
	public String id;
	public String name;
	public String content;
	public String isDelete;
	public String isOpen;
	public String creatorName;
}
