/*
 * Fetches the first page of the goods cart and reports its total_count to a listener. Network and
 * system errors never call the listener, and a server error calls it only for code -3.
 */
package com.ralnelor.android.ui.activity;

import com.ralnelor.android.entity.EXPGoodsCart;
import com.ralnelor.android.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class GoodsTools {

    /**
     * Receives the cart count. The listener may be null; every call site checks for that.
     */
    public interface RefreshGoodsCartLinstener{
        void  refreshCart(int count);
    }

    public static void refreshGoodsCart(final RefreshGoodsCartLinstener linstener){
        final String url = CUrl.getMyGoodsCartList;
        final Map<String, String> post = new HashMap<>();
        // Only page 1 is requested, because the count comes from the response's total_count field,
        // not from the items on that page.
        post.put("currentPage", "1");

        HttpUtil.post(post, url, new BaseParser<EXPGoodsCart>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, EXPGoodsCart goodsCart) {
                if(linstener != null)
                    linstener.refreshCart(goodsCart.total_count);
            }

            @Override
            public void pareserNetWorkError(String message) {

            }

            @Override
            public void pareserSystemError(String message) {

            }

            @Override
            public void pareserError(CoreDomain obj, String message) {
                // Code -3 empties the cart badge
                if(linstener != null && obj != null && obj.getCode() == -3)
                    linstener.refreshCart(0);
            }
        });
    }
}
