package gb;

import org.json.JSONObject;

/**
 * One SKU as /user/ListSku2 sends it: id, name, price, original price and coupon amount (yuan).
 */
public class ProductInfo {
    public int id;
    public String name;
    public float price;
    public float originalPrice;
    public int couponAmount;

    public ProductInfo(JSONObject json) {
        id = json.optInt("id");
        name = json.optString("name");
        price = (float) json.optDouble("price", 0);
        originalPrice = (float) json.optDouble("originalPrice", 0);
        couponAmount = json.optInt("couponAmount");
    }
}
