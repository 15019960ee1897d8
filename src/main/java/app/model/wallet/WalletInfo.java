/*
 * Wallet settings reply with member level, transfer fee and amount as floats, a pay-password flag
 * and string amounts.
 */
package app.model.wallet;

import app.api.BaseResponse;

public class WalletInfo extends BaseResponse{
	public int level;              //会员等级
	public String mobile;
	public float transferFee;      // 转币手续费
	public boolean hasPayPassword; // 是否设置过支付密码
	public float transferHendouAmount;
	public String moneyMd5;
	public String hengdouAmount;
}
