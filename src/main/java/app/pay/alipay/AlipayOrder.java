/*
 * Mutable holder for one order. It is filled either by the seven-argument constructor, as
 * AlipayOrderBuilder.parseOrder does, or by the no-argument constructor followed by setters. Every
 * value is a string, including num and fee. buildOrderString reads tradeNo, subject, body, fee,
 * sign and notifyUrl but not num, so setting num has no effect on the order string.
 */
package app.pay.alipay;

public class AlipayOrder {
    
    public AlipayOrder() {
	}
	private String tradeNo;
    private String subject;
    private String body;
    private String num;
    private String fee;
    private String sign;
    private String notifyUrl;
    
    public AlipayOrder(String tradeNo, String subject, String body, String num, String fee, String sign,
			String notifyUrl) {
		super();
		this.tradeNo = tradeNo;
		this.subject = subject;
		this.body = body;
		this.num = num;
		this.fee = fee;
		this.sign = sign;
		this.notifyUrl = notifyUrl;
	}
	public String getTradeNo() {
		return tradeNo;
	}
	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getFee() {
		return fee;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getNotifyUrl() {
		return notifyUrl;
	}
	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}
	/**
	 * Prints every field, sign included, and labels notifyUrl as notify_url, the key used in the
	 * order string.
	 */
	@Override
	public String toString() {
		return "AlipayOrder [tradeNo=" + tradeNo + ", subject=" + subject
				+ ", body=" + body + ", num=" + num + ", fee=" + fee
				+ ", sign=" + sign + ", notify_url=" + notifyUrl + "]";
	}
}
