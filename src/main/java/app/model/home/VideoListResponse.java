/*
 * Paged video reply: page holds one list of VideoItem entries plus the total page count.
 */
package app.model.home;

import java.io.Serializable;
import java.util.List;

import app.api.BaseResponse;

public class VideoListResponse extends BaseResponse{
	public class VideoPage implements Serializable {
		public List<VideoItem> list;
		public int totalPage;
	}
	public VideoPage page;
}
