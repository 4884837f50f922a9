/*
 * Each request goes from the server's root context into handle, which reads the whole body, takes
 * the token after "Bearer ", parses the JSON (an empty body counts as {}) and wraps whatever
 * answer returns in the reply object. Every reply has HTTP status 200: a failure arrives only as
 * its code and message, either an Err code or 500 with the exception's text for any other runtime
 * error. answer and the three test hooks are synchronized on the server, so requests and hooks
 * take turns over the shared accounts, mail codes, orders and failNext set. An entry in failNext
 * is used up by the next request to that path. Account lookups scan the list in creation order and
 * stop at the first match, and user ids count up from 100001. Each login answer also records the
 * type used, which later binds and unbinds log in with again; for an account pending deletion, the
 * answer holds only its deletion record. start must run before any request can be served.
 */
package com.synofen.server;

import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Stand-in for the SDK's game server: a small HTTP server on 127.0.0.1 that answers the paths the
 * SDK posts to (JSON bodies of text values, "Authorization: Bearer token" for a logged-in user)
 * with {"code", "message", "data"}, keeping accounts, tokens, bindings, relay codes and orders in
 * memory. The body sign is not checked. Runs alone: java com.synofen.server.SdkServer [port].
 */
public class SdkServer {

    /** One account: its bindings by login type hold {login_type, openid, name, email}. */
    private static class Acc {
        String id, account, token = UUID.randomUUID().toString().replace("-", ""), pwd, type, code, codePwd;
        Map<String, JSONObject> binds = new LinkedHashMap<>();
        JSONObject del;
    }

    private static class Err extends RuntimeException {
        final int code;

        Err(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private HttpServer server;
    private final List<Acc> accs = new ArrayList<>();
    private final Map<String, String> mailCodes = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final Set<String> failNext = new HashSet<>();
    private final Random random = new Random();
    private int nextId = 100000;
    private List<String> loginTypes = Arrays.asList("yk", "ap", "gp", "fc", "ln", "pgs", "code");

    public static void main(String[] args) {
        int port = new SdkServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("SdkServer listening on http://127.0.0.1:" + port);
    }

    /** Binds 127.0.0.1 (0 = any free port) and returns the port. */
    public int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /** Test hook: the account (by account name or user id) is pending deletion from now on. */
    public synchronized void markForDeletion(String accountOrId) {
        Acc a = find(x -> accountOrId.equals(x.account) || accountOrId.equals(x.id));
        if (a == null) {
            throw new IllegalArgumentException("no account " + accountOrId);
        }
        a.del = new JSONObject();
        a.del.put("status", 1);
        a.del.put("display_name", a.account);
        a.del.put("timeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 7 * 86400000L)));
        a.del.put("reason", "requested by the player");
        a.del.put("del_token", UUID.randomUUID().toString());
    }

    /** The login types the access config offers, in order (the first is the main button). */
    public synchronized void setLoginTypes(String... types) {
        loginTypes = Arrays.asList(types);
    }

    /** Test hook: the next request to this path (e.g. "/payment/v2/pb/createOrder") is refused with 400. */
    public synchronized void failNext(String path) {
        failNext.add(path);
    }

    private void handle(HttpExchange ex) throws IOException {
        Scanner scanner = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String body = scanner.hasNext() ? scanner.next() : "";
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        JSONObject env = new JSONObject();
        try {
            JSONObject p = body.trim().isEmpty() ? new JSONObject() : JSON.parseObject(body);
            env.put("data", answer(ex.getRequestURI().getPath(), p, token));
            env.put("code", 0);
            env.put("message", "success");
        } catch (Err e) {
            env.put("code", e.code);
            env.put("message", e.getMessage());
        } catch (RuntimeException e) {
            env.put("code", 500);
            env.put("message", String.valueOf(e));
        }
        byte[] out = env.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private synchronized JSONObject answer(String path, JSONObject p, String token) {
        if (failNext.remove(path)) {
            throw new Err(400, "refused by the server");
        }
        JSONObject d = new JSONObject();
        Acc a;
        switch (path) {
            case "/sdk/v3/access/conf":
                d.put("list", loginTypes);
                d.put("pwd", new JSONObject().fluentPut("reg", 0));
                d.put("kr", false);
                return d;
            case "/payment/v2/pb/getPayServer":
                return d.fluentPut("pay_types", Arrays.asList("60004"));
            case "/sdk/v3/user/guest_create":
                a = create(null);
                a.account = "guest_" + a.id;
                return login(a, "yk");
            case "/sdk/v3/user/auto_login":
                a = find(x -> x.id.equals(p.getString("user_id")));
                if (a == null) {
                    throw new Err(1013, "account does not exist");
                }
                if (!a.token.equals(token)) {
                    throw new Err(1014, "token invalid");
                }
                return login(a, need(p, "login_type"));
            case "/sdk/v3/acc_pass/login":
                a = findBind("ap", need(p, "acc"));
                if (a == null) {
                    throw new Err(1013, "account does not exist");
                }
                if (!a.pwd.equals(need(p, "pwd"))) {
                    throw new Err(1012, "wrong password");
                }
                return login(a, "ap");
            case "/sdk/v3/acc_pass/register":
                a = create(newAcc(p));
                setPwd(a, p);
                return login(a, "ap");
            case "/sdk/v3/acc_pass/bind":
                a = auth(token, p);
                if (a.binds.containsKey("ap")) {
                    throw new Err(1018, "this account already has a password");
                }
                a.account = newAcc(p);
                setPwd(a, p);
                return login(a, a.type);
            case "/sdk/v3/acc_pass/cancel":
                a = find(x -> x.del != null && x.del.getString("del_token").equals(p.getString("del_token")));
                if (a == null) {
                    throw new Err(1016, "invalid del_token");
                }
                a.del = null;
                return login(a, a.type);
            case "/sdk/v3/email/send_code":
                String mail = email(need(p, "email"));
                mailCodes.put(mail, String.format("%06d", random.nextInt(1000000)));
                System.out.println("SdkServer mail to " + mail + ": code " + mailCodes.get(mail));
                return d;
            case "/sdk/v3/email/bind":
                a = auth(token, p);
                mail = need(p, "email");
                if (!need(p, "code").equals(mailCodes.get(mail))) {
                    throw new Err(1016, "invalid code");
                }
                mailCodes.remove(mail);
                bind(a, "email", mail, new JSONObject().fluentPut("email", mail));
                return login(a, a.type);
            case "/sdk/v3/user/detail":
                a = auth(token, p);
                d.put("user_id", a.id);
                d.put("account", a.account);
                d.put("accesses", new ArrayList<>(a.binds.values()));
                return d;
            case "/sdk/v3/third/grant_create":
                String type = need(p, "login_type"), openid = need(p, "openid");
                JSONObject info = JSON.parseObject(p.getString("bind_user_info"));
                a = findBind(type, openid);
                if (a == null) {
                    a = create(null);
                    a.account = type + "_" + a.id;
                }
                a.binds.put(type, bindOf(type, openid, info));
                return login(a, type);
            case "/sdk/v3/third/bind":
                a = auth(token, p);
                bind(a, need(p, "login_type"), need(p, "openid"), JSON.parseObject(p.getString("bind_user_info")));
                return login(a, a.type);
            case "/sdk/v3/third/unbind":
                a = auth(token, p);
                JSONObject b = a.binds.get(need(p, "login_type"));
                if (b == null || !b.getString("openid").equals(p.getString("openid"))) {
                    throw new Err(1019, "not bound");
                }
                if (a.binds.size() <= 1) {
                    throw new Err(9835, "keep at least one way to log in");
                }
                a.binds.remove(b.getString("login_type"));
                return login(a, a.type);
            case "/sdk/v3/code/gen":
                a = auth(token, p);
                a.code = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
                a.codePwd = p.getString("code_pwd");
                return d.fluentPut("code", a.code);
            case "/sdk/v3/code/login":
                String code = need(p, "code");
                a = find(x -> code.equals(x.code));
                if (a == null) {
                    throw new Err(1016, "invalid code");
                }
                if (!String.valueOf(a.codePwd).equals(String.valueOf(p.getString("code_pwd")))) {
                    throw new Err(1012, "wrong password");
                }
                return login(a, "code");
            case "/sdk/v3/old_token/upgrade":
                String account = need(p, "account");
                a = find(x -> account.equals(x.account));
                if (a == null) {
                    a = create(account);
                }
                String oldType = p.getString("login_type");
                return login(a, oldType == null || oldType.isEmpty() ? "yk" : oldType);
            case "/payment/v2/pb/createOrder":
                a = auth(token, p);
                need(p, "app_order_id");
                need(p, "app_product_id");
                JSONObject order = p;
                order.remove("sign");
                order.put("order_id", "PB" + System.currentTimeMillis() + orders.size());
                order.put("user_id", a.id);
                order.put("status", "created");
                orders.put(order.getString("order_id"), order);
                return d.fluentPut("order_id", order.get("order_id")).fluentPut("app_order_id", order.get("app_order_id"));
            case "/payment/v2/pb/callbackOrder":
                a = auth(token, p);
                order = orders.get(p.getString("order_id"));
                if (order == null || !a.id.equals(order.getString("user_id"))) {
                    throw new Err(2001, "no such order");
                }
                if ("paid".equals(order.getString("status"))) {
                    throw new Err(2002, "order already confirmed");
                }
                if (p.containsKey("product_id") && !p.getString("product_id").equals(order.getString("app_product_id"))) {
                    throw new Err(2003, "product does not match the order");
                }
                order.put("status", "paid");
                order.put("purchaseData", p.getString("purchaseData"));
                return d.fluentPut("order_id", order.get("order_id")).fluentPut("status", "paid");
            default:
                throw new Err(404, "no such path " + path);
        }
    }

    /** The login answer; an account pending deletion answers only its del_user_record. */
    private JSONObject login(Acc a, String type) {
        a.type = type;
        JSONObject d = new JSONObject();
        if (a.del != null) {
            return d.fluentPut("del_user_record", a.del);
        }
        JSONObject b = a.binds.get(type);
        d.put("user_id", a.id);
        d.put("account", a.account);
        d.put("token", a.token);
        d.put("login_type", type);
        d.put("current_third_user", b == null || b.getString("name") == null ? "" : new JSONObject().fluentPut("name", b.getString("name")).toJSONString());
        return d;
    }

    private Acc create(String account) {
        Acc a = new Acc();
        a.id = String.valueOf(++nextId);
        a.account = account;
        accs.add(a);
        return a;
    }

    private Acc find(Predicate<Acc> p) {
        for (Acc a : accs) {
            if (p.test(a)) {
                return a;
            }
        }
        return null;
    }

    private Acc findBind(String type, String openid) {
        return find(x -> x.binds.containsKey(type) && openid.equals(x.binds.get(type).getString("openid")));
    }

    /** The logged-in account of the Bearer token; a user_id sent must be its own. */
    private Acc auth(String token, JSONObject p) {
        Acc a = find(x -> x.token.equals(token));
        String userId = p.getString("user_id");
        if (a == null || (userId != null && !userId.isEmpty() && !userId.equals(a.id))) {
            throw new Err(1014, "token invalid");
        }
        return a;
    }

    /** The email "acc" that no account logs in with yet. */
    private String newAcc(JSONObject p) {
        String acc = email(need(p, "acc"));
        if (findBind("ap", acc) != null) {
            throw new Err(1011, "account already exists");
        }
        return acc;
    }

    /** The account logs in with its account name and the encrypted password "pwd", stored as given. */
    private void setPwd(Acc a, JSONObject p) {
        a.pwd = need(p, "pwd");
        a.binds.put("ap", bindOf("ap", a.account, new JSONObject().fluentPut("email", a.account)));
    }

    private void bind(Acc a, String type, String openid, JSONObject info) {
        Acc owner = findBind(type, openid);
        if (owner != null && owner != a) {
            throw new Err(1017, "already bound to another account");
        }
        if (owner == null && a.binds.containsKey(type)) {
            throw new Err(1018, "this account already has a " + type + " binding");
        }
        a.binds.put(type, bindOf(type, openid, info));
    }

    private static JSONObject bindOf(String type, String openid, JSONObject info) {
        JSONObject b = new JSONObject(true);
        b.put("login_type", type);
        b.put("openid", openid);
        b.put("name", info == null ? null : info.getString("name"));
        b.put("email", info == null ? null : info.getString("email"));
        return b;
    }

    private static String email(String s) {
        if (!s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Err(1015, "invalid email");
        }
        return s;
    }

    private static String need(JSONObject p, String key) {
        String v = p.getString(key);
        if (v == null || v.isEmpty()) {
            throw new Err(400, key + " is empty");
        }
        return v;
    }
}
