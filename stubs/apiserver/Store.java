// Stand-in for the app's server: its in-memory state and every endpoint, computed from the request and that state.
package apiserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/** The state (loaded from apiserver/data.json) and the endpoints. Callers hold the lock on this object. */
final class Store {
    /** A refusal: answered as {"code": code, "msg": message}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private enum Check { SIGN, TOKEN, NONE }

    private static final class Route {
        final Check check;
        final Function<ApiServer.Req, Object> fn;

        Route(Check check, Function<ApiServer.Req, Object> fn) {
            this.check = check;
            this.fn = fn;
        }
    }

    private static final String V3 = "/api/V3/";
    private static final SecureRandom RANDOM = new SecureRandom();

    final Data data;
    final Map<String, String> captchas = new HashMap<>();   // email (lower case) -> code
    final Map<String, Integer> tokens = new HashMap<>();    // token -> account id
    final Map<String, byte[]> uploads = new HashMap<>();    // file name -> bytes
    private final Map<String, Route> routes = new HashMap<>();
    private int nextAccount, nextAddress, nextParcel, nextOrder, nextTopup, nextMsg, nextUpload = 1;

    private Store(Data data) {
        this.data = data;
        for (Data.Account a : data.accounts) {
            nextAccount = Math.max(nextAccount, a.id);
            for (Data.Address x : a.addresses) nextAddress = Math.max(nextAddress, x.id);
            for (Data.Order x : a.orders) nextOrder = Math.max(nextOrder, x.id);
            for (Data.Topup x : a.topups) nextTopup = Math.max(nextTopup, x.id);
            for (Data.Msg x : a.messages) nextMsg = Math.max(nextMsg, x.id);
            for (Data.Parcel p : a.parcels) {
                nextParcel = Math.max(nextParcel, p.id);
                if (p.days_ago >= 0) p.date = fmt(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(p.days_ago)));
            }
        }
        routes();
    }

    static Store load() throws IOException {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream("apiserver/data.json")) {
            if (in == null) throw new IOException("apiserver/data.json is not on the classpath");
            return new Store(ApiServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class));
        }
    }

    /** Runs the route for the request, or answers null for an unknown path. */
    Object call(ApiServer.Req r) {
        Route route = routes.get(r.path);
        if (route == null) return null;
        Check check = route.check;
        // /deleteAddress has a legacy form: no sign, common params plus customer_id and token.
        if (r.path.equals(V3 + "deleteAddress") && !r.params.containsKey("sign")) check = Check.TOKEN;
        if (check == Check.SIGN && !sign(r.params).equals(r.p("sign"))) throw new Fail(401, "簽名錯誤");
        if (check == Check.TOKEN) {
            Integer id = tokens.get(r.p("token"));
            if (id == null || !String.valueOf(id).equals(r.p("customer_id"))) throw new Fail(401, "登入已失效，請重新登入");
        }
        return route.fn.apply(r);
    }

    /** md5 of the fields but sign, sorted by key as k=v joined with &, then &key=PACKAGE; lower-case hex. */
    String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey().equals("sign")) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(sb.append("&key=").append(data.sign_package).toString());
    }

    private void on(String path, Check check, Function<ApiServer.Req, Object> fn) {
        routes.put(V3 + path, new Route(check, fn));
    }

    private void routes() {
        Check S = Check.SIGN;
        // ---- account
        on("login", S, r -> {
            Data.Account a = byEmail(r.p("email"));
            if (a == null || !a.password.equals(r.params.get("password"))) throw new Fail(400, "郵箱或密碼錯誤");
            // Tokens in this stub never expire and nothing removes them, so every login adds
            // another valid token for the account.
            String token = hex(16);
            tokens.put(token, a.id);
            return ok("登入成功", map("id", a.id, "customer_id", String.valueOf(a.id), "token", token,
                    "name", a.name, "email", a.email, "telephone", a.telephone));
        });
        on("register", S, r -> {
            String name = r.p("name"), email = r.p("email"), tel = r.p("telephone");
            String pw = str(r.params.get("password")), pw2 = str(r.params.get("password_confirmation"));
            if (name.isEmpty() || email.isEmpty() || tel.isEmpty() || pw.isEmpty()) throw new Fail(400, "請填寫完整資料");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "郵箱格式不正確");
            if (pw.length() < 6) throw new Fail(400, "密碼至少6位");
            if (!pw.equals(pw2)) throw new Fail(400, "兩次輸入的密碼不一致");
            if (byEmail(email) != null) throw new Fail(400, "該郵箱已註冊");
            Data.Account a = new Data.Account();
            a.id = ++nextAccount;
            a.name = name;
            a.email = email;
            a.telephone = tel;
            a.password = pw;
            a.rec_code = r.p("rec_code");
            a.sex = 1;
            data.accounts.add(a);
            return ok("註冊成功", map("id", a.id, "email", a.email));
        });
        on("profile", S, r -> {
            Data.Account a = cust(r.p("customer_id"));
            return ok("", map("id", a.id, "name", a.name, "telephone", a.telephone, "email", a.email, "sex", a.sex));
        });
        on("update", S, r -> {
            Data.Account a = cust(r.p("id"));
            if (r.p("name").isEmpty() || r.p("telephone").isEmpty()) throw new Fail(400, "請填寫姓名及電話");
            a.name = r.p("name");
            a.telephone = r.p("telephone");
            if (r.p("sex").equals("1") || r.p("sex").equals("2")) a.sex = Integer.parseInt(r.p("sex"));
            return ok("修改成功", map());
        });
        on("resetPassword", S, r -> {
            Data.Account a = cust(r.p("customer_id"));
            if (!a.password.equals(r.params.get("old_password"))) throw new Fail(400, "原密碼不正確");
            setPassword(a, str(r.params.get("password")), str(r.params.get("password_confirmation")));
            return ok("修改成功", map());
        });
        on("captcha", S, r -> {
            Data.Account a = byEmail(r.p("email"));
            if (a == null) throw new Fail(400, "該郵箱尚未註冊");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            captchas.put(a.email.toLowerCase(), code);
            // No email is sent in this stub, even though the reply says one was; the code is only
            // stored in captchas and printed, and tests read it through ApiServer.lastCaptcha.
            System.out.println("apiserver: captcha for " + a.email + ": " + code);
            return ok("驗證碼已發送至郵箱", map());
        });
        on("updatePassword", S, r -> {
            Data.Account a = byEmail(r.p("email"));
            if (a == null) throw new Fail(400, "該郵箱尚未註冊");
            String code = captchas.get(a.email.toLowerCase());
            if (code == null || !code.equals(r.p("code"))) throw new Fail(400, "驗證碼不正確");
            setPassword(a, str(r.params.get("password")), str(r.params.get("password_confirmation")));
            captchas.remove(a.email.toLowerCase());
            return ok("密碼已重設", map());
        });
        // ---- content
        on("version", S, r -> {
            for (Data.Version v : data.versions)
                if (v.platform.equals(r.p("platform")) && v.website.equals(r.p("website"))) return ok("", v);
            throw new Fail(404, "暫無版本資料");
        });
        on("versionUpdate", S, r -> {
            Data.Version v = null;
            for (Data.Version x : data.versions)
                if (x.platform.equals(r.p("platform")) && x.website.equals(r.p("website"))) v = x;
            if (v == null) data.versions.add(v = new Data.Version());
            v.name = r.p("name");
            v.platform = r.p("platform");
            v.website = r.p("website");
            v.version_name = r.p("version_name");
            v.url = r.p("url");
            v.content = r.p("content");
            v.version = (int) num(r.p("version"));
            v.isChecked = (int) num(r.p("isChecked"));
            return ok("版本已更新", map());
        });
        on("notice", S, r -> ok("", map("notice", data.notice.notice, "whatsapp_number", data.notice.whatsapp_number,
                "whatsapp_notice", data.notice.whatsapp_notice, "message", data.notice.message, "pointRule", data.point_rule)));
        on("banner", S, r -> {
            List<String> urls = new ArrayList<>();
            for (String b : data.banners) urls.add(r.base + "/files/" + b);
            return ok("", urls);
        });
        on("shippingRule", S, r -> ok("", map("shipping_rule", r.base + "/files/" + data.shipping_rule)));
        on("pointRule", S, r -> ok("", map("pointRule", data.point_rule)));
        on("area", S, r -> {
            List<Object> zones = new ArrayList<>();
            for (Data.Zone z : data.zones) {
                List<Object> child = new ArrayList<>();
                for (Data.Area a : z.child) child.add(map("id", a.id, "area2", a.area2));
                zones.add(map("name", z.name, "child", child));
            }
            return ok("", zones);
        });
        on("express", S, r -> {
            List<Object> list = new ArrayList<>();
            for (Data.Courier c : data.couriers) list.add(map("id", c.id, "name", c.name));
            return ok("", list);
        });
        on("paymentMethod", S, r -> {
            cust(r.p("customer_id"));
            List<Object> list = new ArrayList<>();
            for (Data.PayMethod m : data.payment_methods)
                list.add(map("id", m.id, "name", m.name, "remark", m.remark, "image", r.base + "/files/" + m.image));
            return ok("", list);
        });
        on("warehouse", S, r -> {
            Data.Account a = cust(r.p("id"));
            List<Object> list = new ArrayList<>();
            for (Data.Warehouse w : data.warehouses)
                list.add(map("id", w.id, "title", w.title, "province", w.province, "city", w.city, "region", w.region,
                        "address", w.address, "post_code", w.post_code, "name", w.name + " " + a.id, "telephone", w.telephone));
            return ok("", list);
        });
        // ---- wallet and points
        on("amount", S, r -> ok("", map("amount", f2(cust(r.p("customer_id")).balance))));
        on("points", S, r -> ok("", map("points", cust(r.p("customer_id")).points)));
        on("pointsRecord", S, r -> ok("", newestFirst(cust(r.p("customer_id")).points_records)));
        on("pointsSelection", S, r -> {
            Data.Account a = cust(r.p("customer_id"));
            double total;
            try {
                total = Double.parseDouble(r.p("total").replaceAll("[^0-9.]", ""));
            } catch (NumberFormatException e) {
                throw new Fail(300, "請先選擇地址計算運費");
            }
            Data.PriceRule pr = data.price_rule;
            int max = Math.min(a.points, (int) Math.floor(total * pr.points_max_ratio * pr.points_per_hkd + 1e-9));
            List<Object> options = new ArrayList<>();
            for (int p = pr.points_step; p <= max; p += pr.points_step)
                options.add(map("points", p, "amount", hk((double) p / pr.points_per_hkd)));
            return ok("", options);
        });
        on("topup", S, r -> {
            Data.Account a = cust(r.p("customer_id"));
            String status = r.p("status");
            List<Object> list = new ArrayList<>();
            for (Data.Topup t : a.topups) {
                if (!inMonth(t.date, r.p("year"), r.p("month"))) continue;
                if (!status.isEmpty() && !status.equals("3") && !status.equals(String.valueOf(t.status))) continue;
                list.add(map("id", String.valueOf(t.id), "order_id", t.order_id, "status", t.status,
                        "status_name", t.status == 1 ? "待審批" : "已充值", "amount", f2(t.amount), "date", t.date,
                        "color", t.status == 1 ? "#FF9800" : "#4CAF50", "img_status", t.img.isEmpty() ? "0" : "1",
                        "img", t.img));
            }
            Collections.reverse(list);
            return ok("", list);
        });
        on("topup/add", S, r -> {
            Data.Account a = cust(r.p("customer_id"));
            double amount;
            try {
                amount = Double.parseDouble(r.p("amount"));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (amount <= 0) throw new Fail(400, "請輸入充值金額");
            Data.PayMethod m = method(r.p("payment_method"));
            if (m == null || m.id == 6) throw new Fail(400, "請選擇支付方式");
            Data.Topup t = new Data.Topup();
            t.id = ++nextTopup;
            t.order_id = "T" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", t.id % 10000);
            t.date = now();
            t.amount = round2(amount);
            // No endpoint here ever moves a top-up past status 1, so top-ups are never credited
            // and a balance only comes from data.json, going down through payByWallet.
            t.status = 1;
            t.payment_method = m.id;
            a.topups.add(t);
            return ok(m.id == 7 ? "充值申請已提交，請完成支付" : "充值申請已提交，請上傳付款憑證", map("id", t.id));
        });
        on("topup/alipayCheck", S, r -> {
            Data.Account a = cust(r.p("customer_id"));
            Data.Topup t = topup(a, r.p("id"));
            if (t == null || t.status != 1) throw new Fail(400, "充值記錄不存在或已處理");
            // The pay_info built by alipayInfo is a local query string with app_id fixed and a
            // plain md5 signature over the body and sign_package; no payment service is contacted,
            // and this call never marks anything paid.
            return ok("", map("pay_info", alipayInfo(t.order_id, t.amount, "易取幣充值", r.p("ip"))));
        });
        on("topup/delete", S, r -> {
            for (Data.Account a : data.accounts) {
                Data.Topup t = topup(a, r.p("id"));
                if (t == null) continue;
                if (t.status != 1) throw new Fail(400, "已充值的記錄不能刪除");
                a.topups.remove(t);
                return ok("刪除成功", map());
            }
            throw new Fail(404, "充值記錄不存在");
        });
        on("topup/deduct", S, r -> {
            List<Object> list = new ArrayList<>();
            for (Data.Deduct d : cust(r.p("customer_id")).deductions)
                if (inMonth(d.date, r.p("year"), r.p("month"))) list.add(d);
            Collections.reverse(list);
            return ok("", list);
        });
        on("wallet", S, r -> {
            List<Object> list = new ArrayList<>();
            for (Data.WalletRec w : cust(r.p("customer_id")).wallet_records)
                if (inMonth(w.date, r.p("year"), r.p("month"))) list.add(w);
            Collections.reverse(list);
            return ok("", list);
        });
        // ---- addresses and stations
        on("address", S, r -> {
            Data.Account a = cust(r.p("customer_id"));
            Set<String> wanted = new HashSet<>(Arrays.asList(r.p("status").split(",")));
            List<Object> list = new ArrayList<>();
            for (Data.Address x : a.addresses)
                if (r.p("status").isEmpty() || wanted.contains(String.valueOf(x.status))) list.add(addressJson(x));
            return ok("", list);
        });
        on("setDefault", S, r -> {
            Data.Account a = cust(r.p("customer_id"));
            Data.Address x = address(a, r.p("address_id"));
            if (x.status != 2) throw new Fail(400, "地址審核中，不能設為默認");
            for (Data.Address y : a.addresses) y.default_address = y == x ? 1 : 0;
            return ok("設置成功", new ArrayList<>());
        });
        on("deleteAddress", S, r -> {
            Data.Account a = cust(r.p("customer_id"));
            a.addresses.remove(address(a, r.p("address_id")));
            return r.params.containsKey("sign") ? ok("刪除成功", new ArrayList<>()) : map("code", 1, "msg", "刪除成功");
        });
        on("addAddress", S, r -> {
            Data.Account a = cust(r.p("customer_id"));
            if (r.p("name").isEmpty() || r.p("telephone").isEmpty() || r.p("address").isEmpty())
                throw new Fail(400, "請填寫收件人、電話及詳細地址");
            Data.Area area = area(r.p("region"));
            if (area == null) throw new Fail(400, "請選擇地區");
            if (!r.p("category").equals("1") && !r.p("category").equals("2")) throw new Fail(400, "請選擇地址類型");
            Data.Address x = new Data.Address();
            x.id = ++nextAddress;
            x.name = r.p("name");
            x.telephone = r.p("telephone");
            x.address = r.p("address");
            x.region = area.id;
            x.category = Integer.parseInt(r.p("category"));
            // New addresses skip review in this stub: status is set to 2 at once, and no endpoint
            // here ever sets it to 1, so "under review" addresses only come from data.json.
            x.status = 2;
            boolean hasDefault = false;
            for (Data.Address y : a.addresses) hasDefault |= y.default_address == 1;
            x.default_address = hasDefault ? 0 : 1;
            a.addresses.add(x);
            return ok("新增地址成功", map("id", x.id));
        });
        on("address/editAddress.php", Check.TOKEN, r -> {
            Data.Account a = cust(r.p("customer_id"));
            Data.Address x = address(a, r.p("address_id"));
            if (!r.p("name").isEmpty()) x.name = r.p("name");
            if (!r.p("telephone").isEmpty()) x.telephone = r.p("telephone");
            if (!r.p("address").isEmpty()) x.address = r.p("address");
            if (area(r.p("area_code")) != null) x.region = area(r.p("area_code")).id;
            if (r.p("default").equals("1") && x.status == 2)
                for (Data.Address y : a.addresses) y.default_address = y == x ? 1 : 0;
            return map("code", 100, "msg", "修改成功");
        });
        on("pickUpStation", S, r -> { // open to guests: no member, no default
            Data.Account a = null;
            for (Data.Account x : data.accounts) if (String.valueOf(x.id).equals(r.p("customer_id"))) a = x;
            String q = r.p("search");
            List<Object> list = new ArrayList<>();
            for (Data.Station s : data.stations) {
                if (!r.p("area").isEmpty() && !r.p("area").equals(String.valueOf(s.area))) continue;
                if (!q.isEmpty() && !s.region.contains(q) && !s.address.contains(q)) continue;
                list.add(map("id", s.id, "region", s.region, "address", s.address, "telephone", s.telephone,
                        "area", s.area, "status", a != null && s.id == a.station ? 1 : 0));
            }
            return ok("", list);
        });
        on("pickUpStation/default", S, r -> {
            Data.Account a = cust(r.p("customer_id"));
            a.station = station(r.p("address_id")).id;
            return ok("已設為默認自提點", map());
        });
        // ---- parcels and claims
        on("packages", S, r -> {
            Data.Account a = cust(r.p("customer_id"));
            List<Object> claimed = new ArrayList<>(), stored = new ArrayList<>();
            for (Data.Parcel p : a.parcels) {
                if (p.status == 1) claimed.add(parcelJson(p));
                if (p.status == 2) stored.add(parcelJson(p));
            }
            Collections.reverse(claimed);
            return ok("", map("1", claimed, "2", stored));
        });
        on("claim", S, r -> {
            Data.Account a = cust(r.p("customer_id"));
            Data.Parcel p = new Data.Parcel();
            editClaim(p, r);
            p.id = ++nextParcel;
            // Claimed parcels never reach the warehouse in this stub: nothing here changes status
            // 1 to 2, so only parcels loaded from data.json with status 2 can be put in an order.
            p.status = 1;
            p.date = now();
            a.parcels.add(p);
            return ok("認領成功，貨物入倉後會顯示在倉庫列表", map("id", p.id));
        });
        on("claimUpdate", S, r -> {
            editClaim(parcel(cust(r.p("customer_id")), r.p("id"), 1), r);
            return ok("修改成功", map());
        });
        on("claimDelete", S, r -> {
            Data.Account a = cust(r.p("customer_id"));
            a.parcels.remove(parcel(a, r.p("id"), 1));
            return ok("刪除成功", map());
        });
        on("packageUpdate", S, r -> {
            Data.Parcel p = parcel(cust(r.p("customer_id")), r.p("id"), 2);
            if (r.p("description").isEmpty()) throw new Fail(400, "請填寫貨物簡介");
            if (!r.p("express").isEmpty()) p.express = r.p("express");
            p.description = r.p("description");
            p.remark = r.p("remark");
            return ok("修改成功", map());
        });
        // ---- prices, orders and payment
        on("calculateExample", S, r -> {
            Data.PriceRule pr = data.price_rule;
            String delivery = r.p("delivery");
            if (!delivery.equals("1") && !delivery.equals("2")) throw new Fail(400, "請選擇派送或自提");
            if (delivery.equals("1") && !r.p("category").equals("1") && !r.p("category").equals("2"))
                throw new Fail(400, "請選擇住宅或工商業區");
            double kg = num(r.p("weight"));
            double vol = num(r.p("length")) * num(r.p("width")) * num(r.p("height")) / pr.volume_divisor;
            if (kg <= 0 && vol <= 0) throw new Fail(400, "請輸入重量或尺寸");
            double fee = fee(delivery.equals("1") ? pr.delivery : pr.pickup, Math.max(kg, vol));
            double extra = delivery.equals("1") && r.p("category").equals("2") ? pr.commercial_extra : 0;
            Data.Area area = delivery.equals("1") ? area(r.p("region")) : null;
            return ok("", map("total", hk(fee + extra + (area == null ? 0 : area.extra))));
        });
        on("calculate", S, r -> {
            Quote q = quote(cust(r.p("customer_id")), r, false);
            return ok("", map("total", hk(q.total), "shipping_fee", hk(q.fee), "extra", hk(q.extra),
                    "point", "-" + hk(q.pointAmount)));
        });
        on("addOrder", S, r -> {
            Data.Account a = cust(r.p("customer_id"));
            Quote q = quote(a, r, true);
            Data.PayMethod m = method(r.p("payment_method_id"));
            if (m == null) throw new Fail(400, "請選擇支付方式");
            if (m.id == 6 && a.balance + 1e-9 < q.total) throw new Fail(300, "易取幣餘額不足，請先充值");
            Data.Order o = new Data.Order();
            o.id = ++nextOrder;
            o.express_number = "ET" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", o.id % 10000);
            o.date = o.status_time = now();
            // Orders made here only ever reach status 1, or status 2 through payByWallet; the
            // later names in statusName appear only for orders loaded from data.json.
            o.status = 1;
            o.delivery = Integer.parseInt(r.p("delivery"));
            o.address_id = q.addressId;
            o.to_name = q.toName;
            o.to_telephone = q.toTelephone;
            o.to_address = q.toAddress;
            for (Data.Parcel p : q.parcels) {
                o.packages.add(p.id);
                p.status = 3;
            }
            o.weight_total = q.chargeable; // summed as SureOrderActivity sums it
            o.weight = q.billed;
            o.shipping_fee = q.fee;
            o.extra = q.extra;
            o.point_amount = q.pointAmount;
            o.total = q.total;
            o.points_used = q.points;
            o.payment_method_id = m.id;
            o.payment_method = m.name;
            a.orders.add(o);
            if (q.points > 0) {
                a.points -= q.points;
                pointRec(a, o.express_number, "訂單使用積分抵扣", "-" + q.points, 1);
            }
            selfMessage(a, "訂單已建立", "訂單" + o.express_number + "已建立，應付" + hk(o.total) + "。");
            if (m.id == 6) payByWallet(a, o);
            return ok(m.id == 6 ? "下單成功，已使用易取幣付款" : "下單成功", map("order_id", o.id));
        });
        on("alipayCheck", S, r -> {
            Data.Order o = unpaid(order(cust(r.p("customer_id")), r.p("order_id")));
            return ok("", map("pay_info", alipayInfo(o.express_number, o.total, "易取集運運費", r.p("ip"))));
        });
        on("wechatCheck", S, r -> {
            Data.Order o = unpaid(order(cust(r.p("customer_id")), r.p("order_id")));
            String nonce = hex(8), ts = String.valueOf(System.currentTimeMillis() / 1000), prepay = "wx" + o.express_number;
            // appid and partnerid are fixed strings, and the prepay id is derived from the order
            // number; no prepay order is created with WeChat, and this call leaves the order
            // unpaid.
            Map<String, Object> info = map("appid", "YOUR_WECHAT_APP_ID", "partnerid", "1900000109", "prepayid", prepay,
                    "noncestr", nonce, "timestamp", ts, "sign", md5(prepay + nonce + ts + f2(o.total)).toUpperCase());
            return ok("", map("pay_info", ApiServer.GSON.toJson(info)));
        });
        on("updatePayment", S, r -> {
            for (Data.Account a : data.accounts) {
                for (Data.Order o : a.orders) {
                    if (!String.valueOf(o.id).equals(r.p("id"))) continue;
                    unpaid(o);
                    Data.PayMethod m = method(r.p("payment_method_id"));
                    if (m == null) throw new Fail(400, "請選擇支付方式");
                    if (m.id == 6 && a.balance + 1e-9 < o.total) throw new Fail(300, "易取幣餘額不足，請先充值");
                    o.payment_method_id = m.id;
                    o.payment_method = m.name;
                    return ok("已更新支付方式為" + m.name, map());
                }
            }
            throw new Fail(404, "訂單不存在");
        });
        on("checkout", S, r -> {
            Data.Account a = cust(r.p("customer_id"));
            Data.Order o = unpaid(order(a, r.p("order_id")));
            if (a.balance + 1e-9 < o.total) throw new Fail(300, "易取幣餘額不足，請先充值");
            payByWallet(a, o);
            return ok("付款成功，已扣除易取幣" + f2(o.total), map());
        });
        on("orders", S, r -> {
            Data.Account a = cust(r.p("customer_id"));
            String q = r.p("search");
            List<Object> list = new ArrayList<>();
            for (Data.Order o : a.orders) {
                boolean hit = q.isEmpty() || o.express_number.contains(q) || String.valueOf(o.id).equals(q);
                for (Data.Parcel p : parcels(a, o)) hit |= p.express_number.contains(q);
                if (hit) list.add(map("id", o.id, "express_number", o.express_number, "date", o.date,
                        "packages", o.packages.size(), "weight_total", f2(o.weight_total), "weight", f2(o.weight),
                        "total", hk(o.total), "payment_method", o.payment_method,
                        "delivery", o.delivery == 1 ? "派送" : "自提", "status", o.status, "status_name", statusName(o.status),
                        "img_status", o.img.isEmpty() ? 0 : 1, "image", o.img, "img", o.img));
            }
            Collections.reverse(list);
            return ok("", list);
        });
        on("orderDetail", S, r -> {
            Data.Account a = cust(r.p("customer_id"));
            Data.Order o = null;
            for (Data.Order x : a.orders) if (String.valueOf(x.id).equals(r.p("order_id"))) o = x;
            if (o == null) return ok("訂單不存在", new ArrayList<>());
            List<Object> pk = new ArrayList<>();
            for (Data.Parcel p : parcels(a, o))
                pk.add(map("express_number", p.express_number, "weight", f2(p.weight), "vwk", f2(vwk(p)),
                        "description", p.description));
            Data.PayMethod m = method(String.valueOf(o.payment_method_id));
            return ok("", Collections.singletonList(map("id", o.id, "status", o.status, "status_name", statusName(o.status),
                    "status_time", o.status_time, "express_number", o.express_number, "date", o.date,
                    "name", o.to_name, "telephone", o.to_telephone, "address", o.to_address, "delivery", o.delivery,
                    "payment_method", o.payment_method, "payment_method_desc", m == null ? o.payment_method : m.remark,
                    "packages_count", o.packages.size(), "weight_total", f2(o.weight_total), "weight", f2(o.weight),
                    "shipping_fee", hk(o.shipping_fee), "extra", hk(o.extra), "points", "-" + hk(o.point_amount),
                    "total", hk(o.total), "img", o.img, "packages", pk)));
        });
        on("logistics", S, r -> {
            Data.Account a = cust(r.p("customer_id"));
            Data.Order o = order(a, r.p("order_id"));
            List<Object> pk = new ArrayList<>();
            for (Data.Parcel p : parcels(a, o))
                pk.add(map("express_number", p.express_number, "weight", f2(p.weight), "vwk", f2(vwk(p)),
                        "description", p.description));
            return ok("", Collections.singletonList(map("bill_no", o.express_number,
                    "status", statusName(o.status), "qty", pk.size(), "packages", pk)));
        });
        on("certImg", S, r -> {
            Data.Account a = cust(r.p("customer_id"));
            List<String> img = new ArrayList<>();
            for (String s : r.p("img").split(",")) if (!s.trim().isEmpty()) img.add(s.trim());
            if (img.isEmpty()) throw new Fail(400, "請上傳付款憑證");
            for (Data.Order o : a.orders)
                if (String.valueOf(o.id).equals(r.p("order_id"))) {
                    o.img = img;
                    return ok("付款憑證已提交", map());
                }
            for (Data.Topup t : a.topups)
                if (t.order_id.equals(r.p("order_id"))) {
                    t.img = img;
                    return ok("充值憑證已提交", map());
                }
            throw new Fail(404, "訂單不存在");
        });
        // Unlike the other V3 routes, this one takes neither sign nor token, so any request with a
        // file part is stored.
        on("certUpload", Check.NONE, r -> {
            if (r.file == null || r.file.length == 0) throw new Fail(400, "沒有收到圖片");
            String ext = r.fileName != null && r.fileName.contains(".") ? r.fileName.substring(r.fileName.lastIndexOf('.')) : ".jpg";
            if (!ext.matches("\\.[A-Za-z0-9]{1,5}")) ext = ".jpg";
            String name = "cert" + (nextUpload++) + "_" + hex(4) + ext;
            // Uploaded images stay only in this in-memory map and are served back by ApiServer
            // under /uploads/; they are lost when the server stops.
            uploads.put(name, r.file);
            return ok("上傳成功", map("name", r.base + "/uploads/" + name));
        });
        // ---- messages
        on("message", S, r -> {
            Data.Account a = cust(r.p("customer_id"));
            List<Object> common = new ArrayList<>(), self = new ArrayList<>();
            for (Data.Msg m : data.messages)
                common.add(map("id", m.id, "title", m.title, "content", m.content, "created_at", m.created_at,
                        "read", a.read_common.contains(m.id) ? 1 : 0));
            for (Data.Msg m : a.messages) self.add(m);
            Collections.reverse(common);
            Collections.reverse(self);
            return ok("", map("common", common, "self", self));
        });
        on("message_read", S, r -> {
            Data.Account a = cust(r.p("customer_id"));
            List<Data.Msg> list = r.p("type").equals("2") ? data.messages : r.p("type").equals("1") ? a.messages : null;
            if (list != null)
                for (Data.Msg m : list)
                    if (String.valueOf(m.id).equals(r.p("msg_id"))) {
                        if (list == a.messages) m.read = 1;
                        else a.read_common.add(m.id);
                        return ok("已讀", map());
                    }
            throw new Fail(404, "消息不存在");
        });
        // ---- legacy (.php): no sign; customer_id + token
        on("account/getAccount.php", Check.TOKEN, r -> {
            Data.Account a = cust(r.p("customer_id"));
            return map("status", 1, "msg", "", "data", map("name", a.name, "telephone", a.telephone, "email", a.email));
        });
        on("account/editAccount.php", Check.TOKEN, r -> {
            Data.Account a = cust(r.p("customer_id"));
            Data.Account other = byEmail(r.p("email"));
            if (other != null && other != a) throw new Fail(400, "該郵箱已註冊");
            if (!r.p("name").isEmpty()) a.name = r.p("name");
            if (!r.p("email").isEmpty()) a.email = r.p("email");
            if (!r.p("telephone").isEmpty()) a.telephone = r.p("telephone");
            return map("code", 1, "msg", "編輯資料成功");
        });
        on("Contact.php", Check.NONE, r -> map("status", 1, "msg", "", "telephone", data.contact_telephone));
    }

    // ---------------------------------------------------------------- pricing

    private static final class Quote {
        List<Data.Parcel> parcels = new ArrayList<>();
        double chargeable, billed, fee, extra, pointAmount, total;
        int points, addressId;
        String toName = "", toTelephone = "", toAddress = "";
    }

    /** Fields delivery, address_id, package, points; an order needs an address, a price check may go without. */
    private Quote quote(Data.Account a, ApiServer.Req r, boolean forOrder) {
        Data.PriceRule pr = data.price_rule;
        Quote q = new Quote();
        String delivery = r.p("delivery");
        if (!delivery.equals("1") && !delivery.equals("2")) throw new Fail(400, "請選擇派送或自提");
        for (String id : r.p("package").split(",")) {
            if (id.trim().isEmpty()) continue;
            Data.Parcel p = parcel(a, id.trim(), 2);
            if (forOrder && (p.description == null || p.description.trim().isEmpty() || p.description.equals("null")))
                throw new Fail(400, "請先填寫貨物簡介：" + p.express_number);
            q.parcels.add(p);
        }
        if (q.parcels.isEmpty()) throw new Fail(400, "請選擇貨物");
        for (Data.Parcel p : q.parcels) q.chargeable += Math.max(p.weight, vwk(p));
        q.chargeable = round2(q.chargeable);
        q.billed = Math.max(1, Math.ceil(q.chargeable));
        q.fee = fee(delivery.equals("1") ? pr.delivery : pr.pickup, q.chargeable);
        String addressId = r.p("address_id");
        if (addressId.isEmpty()) {
            if (forOrder) throw new Fail(400, "請選擇地址");
        } else if (delivery.equals("1")) {
            Data.Address x = address(a, addressId);
            if (x.status != 2) throw new Fail(400, "地址審核中，暫不能使用");
            Data.Area area = area(String.valueOf(x.region));
            q.extra = (x.category == 2 ? pr.commercial_extra : 0) + (area == null ? 0 : area.extra);
            q.addressId = x.id;
            q.toName = x.name;
            q.toTelephone = x.telephone;
            q.toAddress = regionName(x.region) + " " + x.address;
        } else {
            Data.Station s = station(addressId);
            q.addressId = s.id;
            q.toName = s.region;
            q.toTelephone = s.telephone;
            q.toAddress = s.address;
        }
        String pts = r.p("points");
        if (!pts.isEmpty()) {
            try {
                q.points = Integer.parseInt(pts);
            } catch (NumberFormatException e) {
                throw new Fail(400, "請輸入整數積分");
            }
        }
        if (q.points < 0) throw new Fail(400, "請輸入整數積分");
        if (q.points > a.points) throw new Fail(400, "積分不足，當前積分：" + a.points);
        q.pointAmount = round2((double) q.points / pr.points_per_hkd);
        double cap = (q.fee + q.extra) * pr.points_max_ratio;
        if (q.pointAmount > cap + 1e-9)
            throw new Fail(400, "本單最多可使用" + (int) Math.floor(cap * pr.points_per_hkd + 1e-9) + "積分");
        q.total = round2(q.fee + q.extra - q.pointAmount);
        return q;
    }

    /** First kg plus each further started kg. */
    private static double fee(Data.Tariff t, double kg) {
        double billed = Math.max(1, Math.ceil(round2(kg)));
        return round2(t.first_kg + (billed - 1) * t.extra_kg);
    }

    private double vwk(Data.Parcel p) {
        return round2(p.length * p.width * p.height / data.price_rule.volume_divisor);
    }

    private void payByWallet(Data.Account a, Data.Order o) {
        Data.PayMethod wallet = method("6");
        a.balance = round2(a.balance - o.total);
        o.status = 2;
        o.status_time = now();
        o.payment_method_id = 6;
        o.payment_method = wallet == null ? "易取幣" : wallet.name;
        Data.WalletRec w = new Data.WalletRec();
        w.order_id = o.express_number;
        w.amount = "-" + f2(o.total);
        w.color = "#E83014";
        w.date = now();
        a.wallet_records.add(w);
        int earned = (int) Math.floor(o.total * data.price_rule.earn_points_per_hkd + 1e-9);
        if (earned > 0) {
            a.points += earned;
            pointRec(a, o.express_number, "訂單付款獲得積分", "+" + earned, 2);
        }
    }

    // ---------------------------------------------------------------- lookups (each refuses what is missing)

    Data.Account byEmail(String email) {
        for (Data.Account a : data.accounts) if (a.email.equalsIgnoreCase(email.trim())) return a;
        return null;
    }

    private Data.Account cust(String id) {
        for (Data.Account a : data.accounts) if (String.valueOf(a.id).equals(id)) return a;
        throw new Fail(403, "用戶不存在，請重新登入");
    }

    private Data.Address address(Data.Account a, String id) {
        for (Data.Address x : a.addresses) if (String.valueOf(x.id).equals(id)) return x;
        throw new Fail(404, "地址不存在");
    }

    private Data.Station station(String id) {
        for (Data.Station s : data.stations) if (String.valueOf(s.id).equals(id)) return s;
        throw new Fail(404, "自提點不存在");
    }

    private Data.Parcel parcel(Data.Account a, String id, int status) {
        for (Data.Parcel p : a.parcels) if (String.valueOf(p.id).equals(id) && p.status == status) return p;
        throw new Fail(404, status == 1 ? "認領記錄不存在" : "貨物不存在或已出貨");
    }

    private Data.Order order(Data.Account a, String id) {
        for (Data.Order o : a.orders) if (String.valueOf(o.id).equals(id)) return o;
        throw new Fail(404, "訂單不存在");
    }

    private static Data.Order unpaid(Data.Order o) {
        if (o.status != 1) throw new Fail(400, "訂單已付款");
        return o;
    }

    private static Data.Topup topup(Data.Account a, String id) {
        for (Data.Topup t : a.topups) if (String.valueOf(t.id).equals(id)) return t;
        return null;
    }

    private Data.PayMethod method(String id) {
        for (Data.PayMethod m : data.payment_methods) if (String.valueOf(m.id).equals(id)) return m;
        return null;
    }

    private Data.Area area(String id) {
        for (Data.Zone z : data.zones) for (Data.Area x : z.child) if (String.valueOf(x.id).equals(id)) return x;
        return null;
    }

    private String regionName(int areaId) {
        for (Data.Zone z : data.zones) for (Data.Area x : z.child) if (x.id == areaId) return z.name + " " + x.area2;
        return "";
    }

    private List<Data.Parcel> parcels(Data.Account a, Data.Order o) {
        List<Data.Parcel> list = new ArrayList<>();
        for (Integer id : o.packages) for (Data.Parcel p : a.parcels) if (p.id == id) list.add(p);
        return list;
    }

    // ---------------------------------------------------------------- state changes and JSON shapes

    private void setPassword(Data.Account a, String pw, String pw2) {
        if (pw.length() < 6) throw new Fail(400, "新密碼至少6位");
        if (!pw.equals(pw2)) throw new Fail(400, "兩次輸入的密碼不一致");
        a.password = pw;
    }

    /** Fields express, express_number, description (1-10 characters), remark; a tracking number is claimed once. */
    private void editClaim(Data.Parcel p, ApiServer.Req r) {
        if (r.p("express").isEmpty()) throw new Fail(400, "請選擇快遞公司");
        if (r.p("express_number").isEmpty()) throw new Fail(400, "請填寫快遞單號");
        int len = r.p("description").codePointCount(0, r.p("description").length());
        if (len < 1 || len > 10) throw new Fail(400, "貨物簡介需為1-10字");
        for (Data.Account a : data.accounts)
            for (Data.Parcel x : a.parcels)
                if (x != p && x.express_number.equalsIgnoreCase(r.p("express_number")))
                    throw new Fail(400, "該快遞單號已被認領");
        p.express = r.p("express");
        p.express_number = r.p("express_number");
        p.description = r.p("description");
        p.remark = r.p("remark");
    }

    private void pointRec(Data.Account a, String orderNum, String desc, String points, int type) {
        Data.PointRec p = new Data.PointRec();
        p.order_num = orderNum;
        p.desc = desc;
        p.points = points;
        p.date = now();
        p.type = type;
        a.points_records.add(p);
    }

    private void selfMessage(Data.Account a, String title, String content) {
        Data.Msg m = new Data.Msg();
        m.id = ++nextMsg;
        m.title = title;
        m.content = content;
        m.created_at = now();
        a.messages.add(m);
    }

    private Map<String, Object> addressJson(Data.Address x) {
        Data.Area area = area(String.valueOf(x.region));
        return map("id", x.id, "name", x.name, "telephone", x.telephone, "region", regionName(x.region) + " ",
                "address", x.address, "category", x.category, "category_name", x.category == 2 ? "工商業區" : "住宅",
                "remark", area == null ? new ArrayList<>() : area.remark, "default", x.default_address,
                "status", x.status, "status_name", x.status == 1 ? "審核中" : "已審核");
    }

    private Map<String, Object> parcelJson(Data.Parcel p) {
        Map<String, Object> m = map("id", p.id, "express", p.express, "express_number", p.express_number,
                "description", str(p.description), "remark", str(p.remark), "date", p.date,
                "status", p.status, "status_name", p.status == 1 ? "認領中" : "已入倉",
                "weight", p.weight, "vwk", String.format(Locale.ROOT, "%,.2f", vwk(p)), // thousands grouped, as the server sends
                "volume", String.format(Locale.ROOT, "%.3fm³", p.length * p.width * p.height / 1000000.0));
        if (p.status == 2) {
            long days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - parse(p.date).getTime());
            long left = data.free_store_days - days;
            m.put("store_day", days);
            m.put("store_day_text", left >= 0 ? left + "天" : "已超期" + (-left) + "天");
        } else {
            m.put("store_day", 0);
            m.put("store_day_text", data.free_store_days + "天");
        }
        return m;
    }

    private static String statusName(int status) {
        String[] names = {"", "待付款", "待發貨", "已出倉", "運輸中", "清關中", "已到港", "派送中", "已簽收"};
        return status > 0 && status < names.length ? names[status] : "";
    }

    private String alipayInfo(String tradeNo, double amount, String subject, String device) {
        String body = "app_id=stand-in&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + tradeNo
                + "&total_amount=" + f2(amount) + "&subject=" + URLEncoder.encode(subject, StandardCharsets.UTF_8)
                + "&device=" + URLEncoder.encode(device, StandardCharsets.UTF_8);
        return body + "&sign=" + md5(body + data.sign_package);
    }

    private static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    // ---------------------------------------------------------------- small helpers

    static Map<String, Object> err(int code, String msg) {
        return map("code", code, "msg", msg);
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return map("code", 100, "msg", msg, "data", data);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static boolean inMonth(String date, String year, String month) {
        if (!year.isEmpty() && !date.startsWith(year + "-")) return false;
        if (month.length() == 1) month = "0" + month;
        return month.isEmpty() || date.substring(5, 7).equals(month);
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String f2(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static String hk(double v) {
        return "HK$ " + f2(v);
    }

    private static String now() {
        return fmt(new Date());
    }

    private static String fmt(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    private static Date parse(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s);
        } catch (java.text.ParseException e) {
            return new Date();
        }
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, b));
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
