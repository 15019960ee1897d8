package app.model.home;

import java.util.List;

import app.api.BaseResponse;

public class HomeResponse extends BaseResponse {
	/**
	 * header and list share the BannerItem shape.
	 */
	public List<BannerItem> header;
	public List<BannerItem> list;
}
