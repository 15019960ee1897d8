/*
 * Constants for Alipay orders. AlipayOrderBuilder copies PARTNER_ID into the partner field and
 * SELLER_EMAIL into the seller_id field of each order string it builds. The class is final and
 * holds only static fields.
 */
package app.pay.alipay;

public final class AlipayConfig
{
    /**
     * 合作者身份ID
     * 签约的支付宝账号对应的支付宝唯一用户号。
     */
    public static final String PARTNER_ID = "YOUR_PARTNER_ID";

    /**
     * 卖家支付宝帐户
     * 作账号全称、邮箱地址或手机号码，收款支付宝账号。
     */
    public static final String SELLER_EMAIL = "seller@shop.example";

    /**
     * 支付宝的公钥，负责验证签名
     */
    public static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GN"
    		+ "ADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRA" 
    		+ "FljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKB"
    		+ "oLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8Oo"
    		+ "M8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2"
    		+ "UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxp"
    		+ "LQIDAQAB";
}
