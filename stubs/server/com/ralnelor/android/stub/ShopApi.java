// Stand-in for the app's HTTP backend (the URLs in util/CUrl.java), which can't be had here.
package com.ralnelor.android.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ralnelor.android.stub.StubServer.Api;
import com.ralnelor.android.stub.StubServer.Reply;
import com.ralnelor.android.stub.StubServer.Req;
import com.ralnelor.android.stub.State.CartRow;
import com.ralnelor.android.stub.State.Order;
import com.ralnelor.android.stub.State.User;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Goods, cart and orders (the goods/ URLs). Money is BigDecimal and goes out as "0.00" strings.
 *
 * <p>Order states: 10 submitted (may cancel), 30 shipped (may confirm receipt), 40 received,
 * 50 closed, 0 cancelled (0 and 50 may be deleted). The list's status filter -99 is all, 20 is
 * every open order (10 to 30) and 40 is every finished one (40, 50).
 */
final class ShopApi {
    private static final Map<Integer, String> STATUS = Map.of(
            0, "已取消", 10, "已提交", 15, "已提交", 16, "已提交", 20, "已付款", 30, "已发货", 40, "已完成", 50, "已关闭");

    private final State s;

    ShopApi(State s) {
        this.s = s;
    }

    void routes(Map<String, Api> r) {
        r.put("goods/getGoodsClassList", this::classes);
        r.put("goods/getGoodsList", this::goodsList);
        r.put("goods/getRecommendGoodsList", q -> Reply.page(q, s.goods.values().stream()
                .filter(g -> g.getBooleanValue("recommend")).toList(), this::goodsJson, ""));
        r.put("goods/getGoodsDetail", this::detail);
        r.put("goods/getMyGoodsCartList", this::cart);
        r.put("goods/saveToGoodsCart", this::addToCart);
        r.put("goods/saveDecreaseGoodsCart", this::decrease);
        r.put("goods/saveMoveFromGoodsCart", this::removeFromCart);
        r.put("goods/makeGoodsCartOrder", this::makeOrder);
        r.put("goods/submmitGoodsCartOrder", this::submitOrder);
        r.put("goods/getMyGoodsOrderList", this::orders);
        r.put("goods/getMyGoodsOrderDetail", this::orderDetail);
        r.put("goods/saveMyGoodsOrderCancle", q -> changeOrder(q, Set.of(10, 15, 16), 0, "订单已取消"));
        r.put("goods/saveMyGoodsOrderConfirmReceipt", q -> changeOrder(q, Set.of(30), 40, "已确认收货"));
        r.put("goods/saveMyGoodsOrderDelete", q -> changeOrder(q, Set.of(0, 50), -1, "订单已删除"));
        r.put("goods/getNearbyPickSiteList", q -> Reply.page(q, State.list(s.seed, "pickSites"), p -> p, ""));
    }

    // ---- goods ----

    private Reply classes(Req q) {
        List<JSONObject> rows = State.list(s.seed, "goodsClasses").stream()
                .filter(c -> q.get("cat_id").isEmpty() || q.get("cat_id").equals(c.getString("cat_id"))).toList();
        return Reply.page(q, rows, c -> c, "");
    }

    /** By class_id, or a search by keyWord in name and tag. */
    private Reply goodsList(Req q) {
        String classId = q.get("class_id");
        String word = q.get("keyWord");
        List<JSONObject> rows = s.goods.values().stream()
                .filter(g -> classId.isEmpty() || classId.equals(g.getString("class_id")))
                .filter(g -> (g.getString("goods_name") + " " + g.getString("goods_tag")).contains(word)).toList();
        return Reply.page(q, rows, this::goodsJson, "");
    }

    private JSONObject goodsJson(JSONObject g) {
        JSONObject o = new JSONObject(true);
        o.put("id", g.getString("id"));
        o.put("goods_name", g.getString("goods_name"));
        o.put("goods_tag", g.getString("goods_tag"));
        o.put("goods_price", g.getString("goods_price"));
        o.put("original_price", g.getString("original_price"));
        o.put("store_price", g.getString("goods_price"));
        o.put("mainphoto", g.getJSONArray("images").getString(0));
        o.put("goods_unit", g.getString("goods_unit"));
        o.put("goods_inventory", State.totalStock(g));
        o.put("goods_salenum", g.getIntValue("goods_salenum"));
        o.put("goods_click", g.getIntValue("goods_click"));
        o.put("goods_recommend", g.getBooleanValue("recommend"));
        o.put("goodsclass_id", g.getString("class_id"));
        o.put("goodsclass_name", State.list(s.seed, "goodsClasses").stream()
                .filter(c -> c.getString("id").equals(g.getString("class_id")))
                .map(c -> c.getString("class_name")).findFirst().orElse(""));
        return o;
    }

    private Reply detail(Req q) {
        JSONObject g = s.goods.get(q.get("id"));
        if (g == null) {
            return Reply.error("商品不存在");
        }
        g.put("goods_click", g.getIntValue("goods_click") + 1);
        JSONObject o = goodsJson(g);
        o.put("images", g.getJSONArray("images"));
        JSONArray properties = new JSONArray();
        for (JSONObject p : State.list(g, "properties")) {
            JSONObject row = new JSONObject(true);
            row.putAll(p);
            row.put("goods_id", g.getString("id"));
            properties.add(row);
        }
        o.put("properties", properties);
        o.put("detailUrl", "/toutiao/page/goods/" + g.getString("id") + ".htm");
        o.put("shareUrl", "/toutiao/page/goods/" + g.getString("id") + ".htm");
        o.put("service_url", "/toutiao/page/service.htm");
        o.put("favorited", false);
        return Reply.ok("", o);
    }

    // ---- cart ----

    /** The whole cart on page 1 (EXPGoodsCart); code -3 when it is empty. */
    private Reply cart(Req q) {
        User u = q.user;
        if (u == null) {
            return Reply.needLogin();
        } else if (u.cart.isEmpty() || q.page() > 1) {
            return Reply.fail(-3, u.cart.isEmpty() ? "购物车是空的" : "没有更多数据了");
        }
        JSONArray items = new JSONArray();
        BigDecimal total = BigDecimal.ZERO;
        int count = 0;
        for (CartRow row : u.cart) {
            JSONObject g = s.goods.get(row.goodsId);
            JSONObject spec = s.spec(g, row.specId);
            BigDecimal price = State.price(g, spec);
            JSONObject o = new JSONObject(true);
            o.put("id", row.id);
            o.put("cart_id", u.id);
            o.put("goods_id", row.goodsId);
            o.put("goods_name", g.getString("goods_name"));
            o.put("spec_id", row.specId);
            o.put("spec_info", spec == null ? "" : spec.getString("value"));
            o.put("count", row.count);
            o.put("price", State.money(price));
            o.put("goods_image", g.getJSONArray("images").getString(0));
            o.put("checked", false);
            items.add(o);
            total = total.add(price.multiply(BigDecimal.valueOf(row.count)));
            count += row.count;
        }
        JSONObject o = new JSONObject(true);
        o.put("id", u.id);
        o.put("user_id", u.id);
        o.put("total_price", State.money(total));
        o.put("total_count", count);
        o.put("items", items);
        return Reply.ok("", o);
    }

    /** The goods and spec a request names; error is set when they don't fit. */
    private record Line(JSONObject g, JSONObject spec, String error) {
    }

    private Line line(String goodsId, String specId) {
        JSONObject g = s.goods.get(goodsId);
        if (g == null) {
            return new Line(null, null, "商品不存在");
        }
        JSONObject spec = s.spec(g, specId);
        return new Line(g, spec, State.hasSpecs(g) && spec == null ? "请选择规格" : null);
    }

    private static int count(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private CartRow row(User u, JSONObject g, JSONObject spec) {
        String specId = spec == null ? "" : spec.getString("id");
        return u.cart.stream().filter(r -> r.goodsId.equals(g.getString("id")) && r.specId.equals(specId))
                .findFirst().orElse(null);
    }

    private Reply addToCart(Req q) {
        if (q.user == null) {
            return Reply.needLogin();
        }
        Line line = line(q.get("goodId"), q.get("propertyId"));
        int count = count(q.get("count"));
        if (line.error() != null) {
            return Reply.error(line.error());
        } else if (count < 1) {
            return Reply.error("数量至少为1");
        }
        JSONObject g = line.g();
        JSONObject spec = line.spec();
        CartRow row = row(q.user, g, spec);
        int total = (row == null ? 0 : row.count) + count;
        if (total > State.stock(g, spec)) {
            return Reply.error("库存不足");
        }
        if (row == null) {
            row = new CartRow();
            row.id = s.newId();
            row.goodsId = g.getString("id");
            row.specId = spec == null ? "" : spec.getString("id");
            q.user.cart.add(row);
        }
        row.count = total;
        return Reply.ok("已加入购物车", row.id);
    }

    private Reply decrease(Req q) {
        if (q.user == null) {
            return Reply.needLogin();
        }
        Line line = line(q.get("goodId"), q.get("propertyId"));
        if (line.error() != null) {
            return Reply.error(line.error());
        }
        CartRow row = row(q.user, line.g(), line.spec());
        int count = Math.max(1, count(q.get("count")));
        if (row == null) {
            return Reply.error("购物车中没有该商品");
        } else if (row.count - count < 1) {
            return Reply.error("数量至少为1");
        }
        row.count -= count;
        return Reply.ok("", row.id);
    }

    /** Removes the rows itemIds; ids no longer in the cart are fine. */
    private Reply removeFromCart(Req q) {
        if (q.user == null) {
            return Reply.needLogin();
        }
        List<String> ids = List.of(q.get("itemIds").split(","));
        q.user.cart.removeIf(r -> ids.contains(r.id));
        return Reply.ok("已移出购物车", q.get("itemIds"));
    }

    // ---- orders ----

    /** The lines of the "goods" field as order items, or an error text. */
    private Object orderItems(String goodsJson) {
        JSONArray goods;
        try {
            goods = JSON.parseArray(goodsJson);
        } catch (JSONException e) {
            return "商品信息有误";
        }
        if (goods == null || goods.isEmpty()) {
            return "请选择商品";
        }
        JSONArray items = new JSONArray();
        for (int i = 0; i < goods.size(); i++) {
            JSONObject want = goods.getJSONObject(i);
            String specId = "null".equals(want.getString("propertyId")) ? "" : want.getString("propertyId");
            Line line = line(want.getString("goodId"), specId);
            int count = count(want.getString("count"));
            if (line.error() != null) {
                return line.error();
            } else if (count < 1) {
                return "数量至少为1";
            }
            JSONObject g = line.g();
            JSONObject spec = line.spec();
            if (count > State.stock(g, spec)) {
                return g.getString("goods_name") + " 库存不足";
            }
            items.add(s.orderItem("", g, spec == null ? "" : spec.getString("id"), count));
        }
        return items;
    }

    private static BigDecimal total(JSONArray items) {
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            total = total.add(item.getBigDecimal("price").multiply(BigDecimal.valueOf(item.getIntValue("count"))));
        }
        return total;
    }

    /** The confirm page (EXPMakeGoodsOrder) for the lines in "goods". */
    private Reply makeOrder(Req q) {
        User u = q.user;
        if (u == null) {
            return Reply.needLogin();
        }
        Object items = orderItems(q.get("goods"));
        if (items instanceof String error) {
            return Reply.error(error);
        }
        JSONObject address = u.address;
        if (address == null) {
            address = new JSONObject(true);
            address.put("trueName", u.trueName == null || u.trueName.isEmpty() ? u.nickName : u.trueName);
            address.put("mobile", u.mobile);
            address.put("address", "");
        }
        JSONObject o = new JSONObject(true);
        o.put("total_price", State.money(total((JSONArray) items)));
        o.put("ship_price", State.money(s.shipPrice));
        o.put("address", address);
        o.put("goodItems", items);
        return Reply.ok("", o);
    }

    /** Places the order: stock goes down and the lines leave the cart. */
    private Reply submitOrder(Req q) {
        User u = q.user;
        if (u == null) {
            return Reply.needLogin();
        }
        boolean express = q.get("shippingType").equals("express");
        JSONObject site = State.list(s.seed, "pickSites").stream()
                .filter(p -> p.getString("id").equals(q.get("picksite_id"))).findFirst().orElse(null);
        Object items = orderItems(q.get("goods"));
        if (items instanceof String error) {
            return Reply.error(error);
        } else if (q.get("trueName").isEmpty()) {
            return Reply.error("请填写收货人姓名");
        } else if (q.get("telephone").isEmpty()) {
            return Reply.error("请填写收货人手机号");
        } else if (!express && !q.get("shippingType").equals("pickedup")) {
            return Reply.error("请选择配送方式");
        } else if (express && q.get("address").isEmpty()) {
            return Reply.error("请填写收货人地址");
        } else if (!express && site == null) {
            return Reply.error("请选择取货地址");
        }
        Order order = new Order();
        order.id = s.newId();
        order.orderNo = "NO" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"))
                + order.id;
        order.userId = u.id;
        order.status = 10;
        order.shippingType = express ? "express" : "pickedup";
        order.picksiteId = express ? null : site.getString("id");
        order.addTime = State.now();
        order.items = (JSONArray) items;
        order.goodsTotal = total(order.items);
        order.shipPrice = express ? s.shipPrice : BigDecimal.ZERO;
        order.address = new JSONObject(true);
        order.address.put("trueName", q.get("trueName"));
        order.address.put("mobile", q.get("telephone"));
        order.address.put("address", express ? q.get("address") : site.getString("address"));
        if (express) {
            u.address = order.address;
        }
        for (int i = 0; i < order.items.size(); i++) {
            JSONObject item = order.items.getJSONObject(i);
            item.put("order_id", order.id);
            JSONObject g = s.goods.get(item.getString("goods_id"));
            JSONObject spec = s.spec(g, item.getString("spec_id"));
            int count = item.getIntValue("count");
            State.addStock(g, spec, -count);
            g.put("goods_salenum", g.getIntValue("goods_salenum") + count);
            CartRow row = row(u, g, spec);
            if (row != null) {
                row.count -= count;
                if (row.count <= 0) {
                    u.cart.remove(row);
                }
            }
        }
        s.orders.put(order.id, order);
        s.addMessage(u, "订单已提交", "您的订单" + order.orderNo + "已提交，共"
                + State.money(order.goodsTotal.add(order.shipPrice)) + "元。", "", order.addTime);
        JSONObject pay = new JSONObject(true);
        pay.put("order_id", order.id);
        pay.put("outTradNo", order.orderNo);
        pay.put("total_fee", State.money(order.goodsTotal.add(order.shipPrice)));
        pay.put("body", order.items.getJSONObject(0).getString("goods_name"));
        return Reply.ok("订单提交成功", pay);
    }

    private JSONObject orderJson(Order o) {
        JSONObject j = new JSONObject(true);
        j.put("id", o.id);
        j.put("order_id", o.orderNo);
        j.put("status", o.status);
        j.put("status_str", "<font color=\"#e4393c\">" + STATUS.getOrDefault(o.status, "处理中") + "</font>");
        j.put("goodItems", o.items);
        j.put("goods_amount", o.items.stream().mapToInt(i -> ((JSONObject) i).getIntValue("count")).sum());
        j.put("totalPrice", State.money(o.goodsTotal.add(o.shipPrice)));
        j.put("ship_price", State.money(o.shipPrice));
        j.put("payment_name", "货到付款");
        j.put("shippingType", o.shippingType.equals("express") ? "快递配送" : "门店自提");
        j.put("addTime", o.addTime);
        j.put("finishTime", o.finishTime);
        j.put("address", o.address);
        if (o.picksiteId != null) {
            j.put("picksite_id", o.picksiteId);
            j.put("picksite_name", State.list(s.seed, "pickSites").stream()
                    .filter(p -> p.getString("id").equals(o.picksiteId)).map(p -> p.getString("name"))
                    .findFirst().orElse(""));
        }
        if (o.ship != null) {
            j.putAll(o.ship);
        }
        j.put("service_url", "/toutiao/page/service.htm");
        j.put("service_phone", s.seed.getString("servicePhone"));
        j.put("expressUrl", "/toutiao/page/express/" + o.id + ".htm");
        return j;
    }

    private Reply orders(Req q) {
        if (q.user == null) {
            return Reply.needLogin();
        }
        int filter = q.get("status").isEmpty() ? -99 : count(q.get("status"));
        List<Order> rows = s.orders.values().stream().filter(o -> o.userId.equals(q.user.id))
                .filter(o -> switch (filter) {
                    case -99 -> true;
                    case 20 -> o.status >= 10 && o.status <= 30;
                    case 40 -> o.status >= 40;
                    default -> o.status == filter;
                })
                .sorted(Comparator.comparing((Order o) -> o.addTime).thenComparing(o -> Integer.parseInt(o.id))
                        .reversed())
                .toList();
        return Reply.page(q, rows, this::orderJson, "");
    }

    private Order myOrder(Req q) {
        Order o = s.orders.get(q.get("orderId"));
        return o != null && o.userId.equals(q.user.id) ? o : null;
    }

    private Reply orderDetail(Req q) {
        if (q.user == null) {
            return Reply.needLogin();
        }
        Order o = myOrder(q);
        return o == null ? Reply.error("订单不存在") : Reply.ok("", orderJson(o));
    }

    /** Moves an order from one of the states to another (-1 deletes it); cancelling restocks. */
    private Reply changeOrder(Req q, Set<Integer> from, int to, String message) {
        if (q.user == null) {
            return Reply.needLogin();
        }
        Order o = myOrder(q);
        if (o == null) {
            return Reply.error("订单不存在");
        } else if (!from.contains(o.status)) {
            return Reply.error("当前订单状态不能执行该操作");
        }
        if (to < 0) {
            s.orders.remove(o.id);
            return Reply.ok(message, o.id);
        }
        if (to == 0) {
            for (int i = 0; i < o.items.size(); i++) {
                JSONObject item = o.items.getJSONObject(i);
                JSONObject g = s.goods.get(item.getString("goods_id"));
                State.addStock(g, s.spec(g, item.getString("spec_id")), item.getIntValue("count"));
            }
        } else {
            o.finishTime = State.now();
        }
        o.status = to;
        return Reply.ok(message, o.id);
    }
}
