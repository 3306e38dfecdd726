// Stand-in for the SMS gateway (/ensms/servlet/WebSend-S); see the class comment.
package com.android.aoben.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the SMS gateway, GET /ensms/servlet/WebSend-S on 221.178.195.13 (and the unused
 * copies on 203.0.113.1/.10): userId and password (MD5 hex of the password) must be the account
 * the backend hands out in command 317; mobile and content come GBK, URL-encoded. Each
 * accepted message goes to the outbox; the reply is GBK text rspCode=0&rspDesc=提交成功&msgId=n,
 * or rspCode 1 for a wrong account.
 */
public class SmsGateway {
	private static final Charset GBK = Charset.forName("GBK");

	private final Backend backend;
	private final List<Map<String, String>> outbox = new ArrayList<Map<String, String>>();

	SmsGateway(Backend backend) {
		this.backend = backend;
	}

	/** A copy of the messages accepted so far: msgId, mobile, content. */
	public synchronized List<Map<String, String>> outbox() {
		return new ArrayList<Map<String, String>>(outbox);
	}

	synchronized void reset() {
		outbox.clear();
	}

	void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], GBK) : "");
		}
		Map<String, String> account = backend.smsSettings();
		String reply;
		synchronized (this) {
			if (!account.get("smsuser").equals(q.get("userId"))
					|| !md5(account.get("smspwd")).equalsIgnoreCase(String.valueOf(q.get("password")))) {
				reply = "rspCode=1&rspDesc=用户名或密码错误&msgId=0";
			} else {
				Map<String, String> msg = new LinkedHashMap<String, String>();
				msg.put("msgId", String.valueOf(outbox.size() + 1));
				msg.put("mobile", q.get("mobile"));
				msg.put("content", q.get("content"));
				outbox.add(msg);
				reply = "rspCode=0&rspDesc=提交成功&msgId=" + msg.get("msgId");
			}
		}
		StandIns.send(ex, 200, "text/plain; charset=GBK", reply.getBytes(GBK));
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
