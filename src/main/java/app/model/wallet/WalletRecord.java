/*
 * Serializable wallet ledger entry in which amounts, ids and timestamps are strings and sourceType
 * is the only int.
 */
package app.model.wallet;

import java.io.Serializable;

public class WalletRecord implements Serializable{
	public String id;
	public String record;
	public String op;
	public String value;
	public String extra;
	public String uid;
	public int sourceType;
	public String content;
	public String gmtCreate;
	public String gmtModified;
	public String tenantId;
}
