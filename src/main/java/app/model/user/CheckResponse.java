/*
 * Reply whose data field carries a boolean success flag and a name string.
 */
package app.model.user;

import java.io.Serializable;

import app.api.BaseResponse;

public class CheckResponse extends BaseResponse {
	public class CheckData implements Serializable {
		public boolean success;
		public String name;
	}
	public CheckData data;
}
