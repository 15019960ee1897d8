/*
 * Login reply with the session token, username, mobile number and a long expire value.
 */
package app.model.user;

import app.api.BaseResponse;

public class LoginResponse extends BaseResponse{
	public String token;
	public String username;
	public String mobile;
	public long expire;
}
