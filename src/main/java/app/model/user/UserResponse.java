/*
 * User-info reply that UserSession.fetchUserInfo copies into the session, including the nested
 * MemberInfo and the chat login credentials.
 */
package app.model.user;

import app.api.BaseResponse;

public class UserResponse extends BaseResponse {
	public MemberInfo userInfo;
	public String username;
	public String mobile;
	public String headPic;
	public String hBalance;
	public String hFrozen;
	public String hxUsername;
	public String hxPassword;
	public String starIcon;
	public String levelIcon;
}
