/*
 * Reply holding one page of WalletRecord entries with current and total page numbers, plus usable,
 * frozen and total balance strings.
 */
package app.model.wallet;

import java.io.Serializable;
import java.util.List;

import app.api.BaseResponse;

public class WalletRecordResponse extends BaseResponse {
	public class RecordPage implements Serializable {
		public List<WalletRecord> list;
		public int totalPage;
		public int currPage;
	}
	public RecordPage page;
	public String hUsable; //可用余额
	public String hFrozen; //冻结余额
	public String hBalance;//余额
}
