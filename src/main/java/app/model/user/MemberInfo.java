/*
 * Serializable member record that UserSession stores from the userInfo field of a UserResponse.
 * Scores and balances are strings, while level, starLevel, tenantId, realAuth and isDelete are
 * ints. UserSession.isRealAuth treats realAuth equal to 1 as verified, and setUserInfo saves uid
 * to LocalStore.
 */
package app.model.user;

import java.io.Serializable;

public class MemberInfo implements Serializable {
	public String id;
	public String active;
	public String availableScore;   //可用积分
	public String husable;          //hb可用余额
	public String score;            //积分
	public String pidOfPath;        //所有上级
	public int level;               //会员等级
	public int starLevel;
	public String uid;
	public String contribute;
	public String tactive;
	public int tenantId;
	public int realAuth;            //实名认证(1:已实名认证)
	public String tcode;
	public String largeActive;
	public String smallActive;
	public String tpCode;
	public int isDelete;
	public String creatorId;
	public String creatorName;
	public String modifiedId;
	public String modifiedName;
	public String gmtCreate;
	public String gmtModified;
}
