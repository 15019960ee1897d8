/*
 * Turns order data into the quoted key=value string the Alipay mobile payment call expects, and
 * parses a server JSON reply into an AlipayOrder. parseOrder URL-encodes the sign once, and
 * buildOrderString inserts it unchanged, so the sign reaches the string encoded. notify_url is
 * encoded at build time instead. The class holds no per-order state, so one shared instance serves
 * every call.
 */
package app.pay.alipay;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayOrderBuilder {
    private AlipayOrderBuilder(){}
    private static AlipayOrderBuilder instance;
    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static AlipayOrderBuilder getInstance(){
        if(instance == null)
            instance = new AlipayOrderBuilder();
        return instance;
    }

    /**
     * 拼接订单信息
     * @param order 订单
     */
    public String buildOrderString(AlipayOrder order){
        // Each value is wrapped in double quotes. From service onward, each append opens with the
        // closing quote of the previous value, so these pieces only form valid pairs in this
        // order.
        StringBuilder sb = new StringBuilder();
        sb.append("partner=" + "\"" + AlipayConfig.PARTNER_ID + "\"");
        sb.append("&out_trade_no=" + "\"" + order.getTradeNo() + "\"");
        sb.append("&subject=" + "\"" + order.getSubject() + "\"");
        sb.append("&body=" + "\"" + order.getBody() + "\"");
        sb.append("&total_fee=" + "\"" + order.getFee() + "\"");
        // The single-argument URLEncoder.encode uses the platform default charset, while the
        // string declares UTF-8.
        sb.append("&notify_url=" + "\"" + URLEncoder.encode(order.getNotifyUrl()) + "\"");

        // 这里根据协议获取相应的常量值
        sb.append("&service=" + "\"mobile.securitypay.pay");
        sb.append("\"&_input_charset=" + "\"UTF-8");
        sb.append("\"&payment_type=" + "\"1");
        sb.append("\"&seller_id=" + "\"" + AlipayConfig.SELLER_EMAIL);
        sb.append("\"&it_b_pay=" + "\"15d");

        sb.append("\"&sign=" + "\"" + order.getSign()+ "\"");
        sb.append("&" + getSignType());

        return new String(sb);
    }

    /**
     * 由服务器端返回的JSON格式订单信息解析出订单
     * @param json 服务器端返回的商品订单信息
     * @return 订单，解析失败时为null
     */
    public AlipayOrder parseOrder(String json) {
    	// Stays null and is returned when the JSON cannot be parsed. Keys missing from valid JSON
    	// become empty strings through optString.
    	AlipayOrder order = null;
        try { 
        	JSONObject obj = new JSONObject(json);
        	String sign = obj.optString("sign");
        	sign = URLEncoder.encode(sign);          // 签名需要url转码
        	order = new AlipayOrder(obj.optString("tradeNo"), 
        			obj.optString("subject"), 
        			obj.optString("body"),
        			obj.optString("num"), 
        			obj.optString("fee"), 
        			sign,
        			obj.optString("notify_url"));
        } catch (JSONException e) {
        }
        return order;
    }

    private String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
