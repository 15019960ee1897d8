/*
 * Real-name verification reply carrying the status code, card number and name.
 */
package app.model.auth;

import app.api.BaseResponse;

public class RealNameResponse extends BaseResponse{
	public int realAuth;
	public String cardNo;
	public String realName;
}
