/*
 * Holds the product list and the user's VIP status for the store screens. loadList fetches the
 * list from ApiClient.listSkus once, and findById searches it until the list is replaced. Later
 * loadList calls succeed at once while the list is non-empty. getVipStatus reads the account held
 * by AccountManager.
 */
package com.priratra.globallibs.business;

import gb.ProductInfo;
import gb.VipInfo;

import java.util.List;

import callback.Callback;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductRepository
{
    private static ProductRepository instance;
    List<ProductInfo> items;
    int loadCount = 0;

    public static ProductRepository getInstance()
    {
        if (instance == null)
        {
            instance = new ProductRepository();
        }
        return instance;
    }

    /**
     * Returns 2 for a VIP, and 1 both for a non-VIP and when no user info is loaded.
     */
    public int getVipStatus()
    {
        VipInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null)
        {
            return 1;
        }
        else
        {
            if (userInfo.isVip())
            {
                return 2;
            }
            else
            {
                return 1;
            }
        }
    }

    /**
     * Needs a successful loadList first, because items stays null until then. Returns the first
     * product with a matching id, or null if none matches.
     */
    public ProductInfo findById(int id)
    {
        for (int i = 0; i < items.size(); i++)
        {
            ProductInfo info = items.get(i);
            if (info.id == id)
            {
                return info;
            }
        }
        return null;
    }

    public void loadList(int[] vipIds, Callback<Boolean> callback)
    {
        // An empty list does not count as cached, so the next call asks the server again.
        if (items != null && items.size() > 0)
        {
            callback.onSuccess(true);
            return;
        }
        ApiClient.getInstance().listSkus(vipIds, new Callback<JSONObject>()
        {
            @Override
            public void onSuccess(JSONObject data)
            {
                JSONArray list = data.optJSONArray("list");
                // Each fetch builds a new list, replacing any earlier one, and adds one
                // ProductInfo per element of "list".
                items = new java.util.ArrayList<>();
                for (int i = 0; i < list.length(); i++)
                {
                    JSONObject productJson = list.optJSONObject(i);
                    ProductInfo product = new ProductInfo(productJson);
                    items.add(product);
                }

                callback.onSuccess(true);
            }

            @Override
            public void onError(Object obj)
            {
                callback.onError(obj);
            }
        });
    }
}
