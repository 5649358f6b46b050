package stub.server;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The payment service under /base/payment: the goods and their prices are held here, orders are placed and
 * queried, and the Alipay and WeChat provider step is answered from the held order, unsigned; a PayPal order is
 * sent to a plain page of this server in place of PayPal's checkout. No payment provider can be reached from here,
 * so nothing pays: every order stays unpaid (status 0), and only a paid order would count as bought.
 */
class Payment {
    static final String BASE = "/base/payment";
    static final int UNPAID = 0;
    static final int PAID = 1;

    /** One of the goods on sale: id, licence, period, whether it renews, price in US dollars and in yuan. */
    private static final Object[][] GOODS = {
            // goods_id, license_type, period_type, is_subscribe, display_name, usd, usd before, cny, cny before
            {"lightpdf_personal_monthly", "personal", "monthly", 1, "Monthly", "9.99", "14.99", "38.00", "58.00"},
            {"lightpdf_personal_yearly", "personal", "yearly", 1, "Yearly", "39.99", "119.88", "168.00", "456.00"},
            {"lightpdf_personal_yearly_once", "personal", "yearly", 0, "One year", "29.99", "39.99", "128.00", "168.00"},
            {"lightpdf_personal_lifetime", "personal", "lifetime", 0, "Lifetime", "79.99", "129.99", "298.00", "498.00"},
            {"lightpdf_commercial_yearly", "commercial", "yearly", 1, "Business yearly", "69.99", "99.99", "298.00", "398.00"},
    };

    /** An order as placed: whose, which goods, how many, how it is to be paid, and its state. */
    static class Order {
        String id;
        long userId;
        Object[] goods;
        int quantity;
        String providerType;
        boolean mainland;
        int status = UNPAID;
    }

    /** Where a PayPal order's page is served, under this server's own address, and where it sends the user back. */
    private static final String PAYPAL_PAGE = BASE + "/v2/providers/paypal/checkout";
    private static final String PAYPAL_JUMPER = BASE + "/v2/providers/paypal/jumper";

    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final String baseUrl;

    private Payment(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    static void register(StubServer server) {
        Payment payment = new Payment(server.baseUrl());
        Store store = server.store;
        server.route("GET", BASE + "/v2/products/{proId}/goods", request ->
                payment.goods(request.token == null ? null : store.user(request), request.param("region")));
        server.route("POST", BASE + "/v2/transactions", request -> payment.place(store.user(request), request));
        server.route("GET", BASE + "/v2/transactions/{id}", request ->
                Map.of("transaction", payment.order(store.user(request), request.vars.get("id"))));
        server.route("POST", BASE + "/v2/providers/alipay/app", request ->
                alipayOrder(payment.order(store.user(request), request.require("transaction_id"))));
        server.route("POST", BASE + "/v2/providers/wechat/app", request -> {
            Map<String, Object> transaction = payment.order(store.user(request), request.require("transaction_id"));
            Map<String, Object> pay = new LinkedHashMap<>();
            pay.put("app_id", request.param("wechat_app_id"));
            pay.put("prepay_id", transaction.get("transaction_id"));
            pay.put("nonce_str", UUID.randomUUID().toString().replace("-", ""));
            pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            pay.put("package", "Sign=WXPay");
            pay.put("sign", "");
            return pay;
        });
        server.route("GET", PAYPAL_PAGE + "/{id}", request -> {
            throw new StubServer.Reply(payment.payPalPage(request.vars.get("id")), "text/html; charset=utf-8");
        });
        server.route("POST", BASE + "/v2/providers/googleplay/transactions", request -> {
            store.user(request);
            throw new StubServer.Reply(400, "A Google Play purchase can't be verified here");
        });
    }

    /**
     * The order as Alipay's app payment reads it, left unsigned: no merchant key is held here, so no provider
     * takes it and it stays unpaid.
     */
    private static String alipayOrder(Map<String, Object> transaction) {
        Map<String, Object> biz = new LinkedHashMap<>();
        biz.put("out_trade_no", transaction.get("transaction_id"));
        biz.put("total_amount", transaction.get("invoice_amount"));
        biz.put("subject", transaction.get("display_name"));
        return "method=alipay.trade.app.pay&charset=utf-8&biz_content="
                + URLEncoder.encode(new Gson().toJson(biz), StandardCharsets.UTF_8);
    }

    /**
     * The page a PayPal order is sent to: PayPal can't be reached from here, so it says that the order can't be paid
     * and links back to the app's jumper address as a checkout left without paying (status 0).
     */
    private synchronized byte[] payPalPage(String id) {
        Order order = orders.get(id);
        if (order == null) {
            throw new StubServer.Reply(404, "transaction not found: " + id);
        }
        Map<String, Object> transaction = transaction(order);
        String back = baseUrl + PAYPAL_JUMPER + "?transaction_id=" + order.id + "&amp;status=0";
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>PayPal</title></head><body>"
                + "<p>PayPal can't be reached from here, so no payment can be made for this order ("
                + transaction.get("display_name") + ", " + transaction.get("invoice_amount_text") + ").</p>"
                + "<p><a href=\"" + back + "\">Back to the app</a></p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** The goods by licence type, priced in yuan for the mainland ("cn") and in dollars elsewhere. */
    synchronized Map<String, Object> goods(Store.User user, String region) {
        boolean mainland = "cn".equals(region);
        Map<String, Object> goods = new LinkedHashMap<>();
        int buyStatus = 0;
        for (int i = 0; i < GOODS.length; i++) {
            Map<String, Object> item = goodsItem(GOODS[i], mainland);
            item.put("sort", i);
            item.put("selected", "yearly".equals(GOODS[i][2]) && "personal".equals(GOODS[i][1]) && GOODS[i][3].equals(1) ? 1 : 0);
            int hasBuy = user != null && bought(user, (String) GOODS[i][0]) ? 1 : 0;
            item.put("has_buy", hasBuy);
            buyStatus |= hasBuy;
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) goods.computeIfAbsent((String) GOODS[i][1], k -> new ArrayList<>());
            list.add(item);
        }
        Map<String, Object> tab = new LinkedHashMap<>();
        tab.put("personal", Map.of("name", "Personal", "sales", 0));
        tab.put("commercial", Map.of("name", "Business", "sales", 0));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("goods", goods);
        data.put("tab", tab);
        data.put("provider_types", mainland ? List.of(1, 4) : List.of(2, 3));
        data.put("buy_status", buyStatus);
        return data;
    }

    private static Map<String, Object> goodsItem(Object[] goods, boolean mainland) {
        String price = (String) goods[mainland ? 7 : 5];
        String originPrice = (String) goods[mainland ? 8 : 6];
        String unit = mainland ? "¥" : "$";
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("goods_id", goods[0]);
        item.put("license_type", goods[1]);
        item.put("period_type", goods[2]);
        item.put("is_subscribe", goods[3]);
        item.put("short_name", goods[4]);
        item.put("display_name", goods[4]);
        item.put("price", price);
        item.put("origin_price", originPrice);
        item.put("price_text", unit + price);
        item.put("origin_price_text", unit + originPrice);
        item.put("currency", mainland ? "CNY" : "USD");
        item.put("currency_unit", unit);
        return item;
    }

    private boolean bought(Store.User user, String goodsId) {
        for (Order order : orders.values()) {
            if (order.userId == user.id && order.goods[0].equals(goodsId) && order.status == PAID) {
                return true;
            }
        }
        return false;
    }

    /** Places an order for one of the goods held here; it starts, and here stays, unpaid. */
    synchronized Map<String, Object> place(Store.User user, StubServer.Request request) {
        String goodsId = request.require("goods_id");
        Order order = new Order();
        for (Object[] goods : GOODS) {
            if (goods[0].equals(goodsId)) {
                order.goods = goods;
            }
        }
        if (order.goods == null) {
            throw new StubServer.Reply(400, "goods not found: " + goodsId);
        }
        order.id = UUID.randomUUID().toString().replace("-", "");
        order.userId = user.id;
        order.quantity = Math.max(1, parseInt(request.param("quantity")));
        order.providerType = request.param("provider_type");
        order.mainland = "cn".equals(request.param("region"));
        orders.put(order.id, order);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("transaction", transaction(order));
        // Only PayPal is paid on a page; its checkout can't be had here, so the order goes to this server's own page.
        data.put("pay_url", "2".equals(order.providerType) ? baseUrl + PAYPAL_PAGE + "/" + order.id : "");
        return data;
    }

    /** A user's own order; another user's or an unknown one is not found. */
    synchronized Map<String, Object> order(Store.User user, String id) {
        Order order = orders.get(id);
        if (order == null || order.userId != user.id) {
            throw new StubServer.Reply(404, "transaction not found: " + id);
        }
        return transaction(order);
    }

    private static Map<String, Object> transaction(Order order) {
        Map<String, Object> goods = goodsItem(order.goods, order.mainland);
        String unit = (String) goods.get("currency_unit");
        String amount = new java.math.BigDecimal((String) goods.get("price"))
                .multiply(java.math.BigDecimal.valueOf(order.quantity)).toPlainString();
        Map<String, Object> transaction = new LinkedHashMap<>();
        transaction.put("transaction_id", order.id);
        transaction.put("display_name", goods.get("display_name"));
        transaction.put("quantity", order.quantity);
        transaction.put("goods_id", goods.get("goods_id"));
        transaction.put("period_type", goods.get("period_type"));
        transaction.put("license_type", goods.get("license_type"));
        transaction.put("invoice_amount", amount);
        transaction.put("invoice_amount_text", unit + amount);
        transaction.put("origin_price", goods.get("origin_price"));
        transaction.put("origin_price_text", goods.get("origin_price_text"));
        transaction.put("provider_type", order.providerType);
        transaction.put("status", order.status);
        return transaction;
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 1;
        }
    }
}
