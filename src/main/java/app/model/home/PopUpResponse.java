/*
 * Reply that wraps one PopUpInfo record in its popUps field.
 */
package app.model.home;

import app.api.BaseResponse;

public class PopUpResponse extends BaseResponse{
	public PopUpInfo popUps;
}
