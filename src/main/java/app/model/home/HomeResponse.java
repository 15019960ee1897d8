package app.model.home;

import java.util.List;

import app.api.BaseResponse;

public class HomeResponse extends BaseResponse {
	/**
	 * header and list share the Banner2 item shape.
	 */
	public List<Banner2> header;
	public List<Banner2> list;
}
