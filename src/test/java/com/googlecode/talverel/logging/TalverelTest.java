/*
 * Tests the crash reporter end to end. A thread's uncaught exception goes to a handler that posts
 * a form to a loopback HTTP server. The test checks the fields, then recomputes the HMAC-SHA1
 * signature over the other fields sorted by name. A second test checks the signing step directly.
 */
package com.googlecode.talverel.logging;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

/** The crash reporter posts an uncaught exception as a signed form. */
public class TalverelTest {

  /**
   * Returns lowercase hex; BigInteger drops leading zero digits, so the expected value has no
   * fixed length.
   */
  static String hmac(String data, String key) throws Exception {
    Mac mac = Mac.getInstance("HmacSHA1");
    mac.init(new SecretKeySpec(key.getBytes(UTF_8), "HmacSHA1"));
    return new java.math.BigInteger(1, mac.doFinal(data.getBytes(UTF_8))).toString(16);
  }

  @Test
  public void uncaughtExceptionIsPostedAsASignedForm() throws Exception {
    List<String> bodies = new ArrayList<>();
    // Port 0 picks a free port, and the handler records each request body.
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/crash", ex -> {
      bodies.add(new String(ex.getRequestBody().readAllBytes(), UTF_8));
      ex.sendResponseHeaders(200, -1);
      ex.close();
    });
    server.start();
    try {
      String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/crash";
      Thread thread = new Thread(() -> {
        throw new IllegalStateException("壁纸坏了");
      });
      thread.setUncaughtExceptionHandler(
          new TalverelUncaughtExceptionHandler(new Talverel("key1", "secret", url, "wallpaper", 5)));
      thread.start();
      // The uncaught handler runs on the thread that threw, so joining that thread waits for the
      // post before the server stops.
      thread.join();
    } finally {
      server.stop(0);
    }
    assertEquals(1, bodies.size());
    Map<String, String> form = new TreeMap<>(); // by name, as the signature orders them
    for (String pair : bodies.get(0).split("&")) {
      String[] nv = pair.split("=", 2);
      // The values are URL-decoded, so the signature below is checked over the decoded values.
      form.put(nv[0], URLDecoder.decode(nv[1], "UTF-8"));
    }
    assertEquals("java.lang.IllegalStateException: 壁纸坏了", form.get("short"));
    assertTrue(form.get("long").contains("TalverelTest"));
    assertEquals("1000", form.get("severity"));
    assertEquals("exception", form.get("tag"));
    assertEquals("key1", form.get("product_key"));
    assertEquals("wallpaper", form.get("client"));
    assertTrue(form.get("date").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    // The hmac field is left out of what it signs; the rest are joined as name=value pairs with &.
    String signature = form.remove("hmac");
    StringBuilder signed = new StringBuilder();
    for (Map.Entry<String, String> e : form.entrySet()) {
      signed.append(signed.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
    }
    assertEquals(hmac(signed.toString(), "secret"), signature);
  }

  @Test
  public void signatureCoversTheNameSortedPairsWithoutNullValues() throws Exception {
    Talverel talverel = new Talverel("k", "Jefe", null, "c", 1);
    // RFC 2202 test case 2
    assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79",
        talverel.calculateRFC2104HMAC("what do ya want for nothing?", "Jefe"));
    // The null-valued tag is dropped and the empty long is kept. client and product_key are added,
    // all pairs sort by name, and hmac comes last, computed over the rest.
    ArrayList<NameValuePair> pairs = talverel.addExtraQueryPairsAndSign(new NameValuePair[] {
        new BasicNameValuePair("tag", null), new BasicNameValuePair("long", ""),
        new BasicNameValuePair("short", "s")});
    assertEquals("[client=c, long=, product_key=k, short=s, hmac=" + hmac("client=c&long=&product_key=k&short=s", "Jefe") + "]",
        pairs.toString());
  }
}
