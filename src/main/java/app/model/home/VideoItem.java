/*
 * Serializable feed entry that combines video metadata from the server with client-side fields: a
 * played flag, an isAd marker, and slots for a NativeUnifiedADData and an AdInitializer. Counts
 * such as likes, shares and comments are strings, while width, height and the ids are ints.
 */
package app.model.home;

import com.qq.e.ads.nativ.NativeUnifiedADData;

import lorveno.AdInitializer;

import java.io.Serializable;

public class VideoItem implements Serializable{
	 
	public String filename;
	public boolean played;
	public int videoId;
	public NativeUnifiedADData ad;
	public AdInitializer drawAd;
	public boolean isAd; 
	
	public String nickname;
	public String coverUrl;
	public int id;
	public String shareCount;
	public String videoDesc;
	public String createdAt;
	public String updatedAt;
	public String commentCount;
	public int width;
	public String fileTitle;
	public String downUrl;
	public String ossUrl;
	public String fileHash;
	public String musicTitle;
	public String musicAuthor;
	public String likeCount;
	public int height;
	public String icon;
}
