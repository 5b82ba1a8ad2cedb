/*
 * Runs JalmelioNetWork, PostMobileAgent, GetCommonThread and Http against a JDK HttpServer on a
 * free loopback port. The first test points JalmelioParam's server URL at it and checks paths,
 * escaped query text, and how HTTP and parser failures surface. The second test points
 * Settings.httpUrl at it and checks Http's result codes and the session cookie. Both change shared
 * static URLs, which @After and finally put back.
 */
package com.jalmelio.application.standard.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.Static.PostMobileAgent;
import com.jalmelio.application.standard.asynctask.GetCommonThread;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.model.download.Http;
import com.jalmelio.application.standard.network.error.JalmeLioParseException;
import com.jalmelio.application.standard.network.error.JalmelioException;
import com.jalmelio.application.standard.parsers.BaseParser;
import com.jalmelio.application.standard.utils.Settings;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Requests go to the server setting, raw labels are escaped, and failures come back as the checked exceptions. */
@RunWith(RobolectricTestRunner.class)
public class JalmelioNetWorkTest {

  private HttpServer server;

  /**
   * Restores the request URL from Settings.httpUrl after each test.
   */
  @After
  public void stop() {
    server.stop(0);
    JalmelioParam.setServerUrl(Settings.httpUrl);
  }

  @Test
  public void requestsUseTheServerSettingAndFailWithCheckedExceptions() throws Exception {
    BlockingQueue<URI> seen = new LinkedBlockingQueue<>();
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // One handler serves every path: /tag answers a body, /home answers 500, and anything else
    // gets an empty 200. Each URI is queued for the asserts.
    server.createContext("/", exchange -> {
      seen.add(exchange.getRequestURI());
      byte[] body = (exchange.getRequestURI().getPath().equals("/tag") ? "标签页" : "").getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/home") ? 500 : 200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    JalmelioParam.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    JalmelioNetWork netWork = new JalmelioNetWork(JalmelioNetWork.createHttpApi(null, false));
    BaseParser<Group<String>> parser = text -> {
      Group<String> group = new Group<>();
      group.add(text.trim());
      return group;
    };

    // The label holds a space and non-ASCII text. URI.getQuery decodes, so the raw request had to
    // be escaped to arrive intact.
    Group<?> page = (Group<?>) netWork.requestCommonContent(RuntimeEnvironment.getApplication(),
        JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_TAG + "风景 蓝" + JalmelioParam.getParamnetWorkImei(), parser);
    assertEquals("标签页", page.get(0));
    // poll uses a timeout because the handler runs on the server's thread.
    URI tag = seen.poll(5, TimeUnit.SECONDS);
    assertEquals("/tag", tag.getPath());
    assertTrue(tag.getQuery(), tag.getQuery().startsWith("label=风景 蓝&imei="));

    // Only the start of the query is checked, up to the imei parameter.
    PostMobileAgent.postMobileData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_COLLECT + "&resid=7"
        + JalmelioParam.getParamPostData());
    URI count = seen.poll(5, TimeUnit.SECONDS);
    assertTrue(count.toString(), count.getQuery().startsWith("action=collect&resid=7&imei="));

    try {
      netWork.requestCommonContent(null, JalmelioParam.getHomeUrl(), parser);
      fail();
    } catch (JalmelioException expected) { // the 500 answer
    }
    // The handler is replaced so /home answers 200 with {}, which isolates the parser failure.
    server.removeContext("/");
    server.createContext("/", exchange -> {
      exchange.sendResponseHeaders(200, 2);
      exchange.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
      exchange.close();
    });
    try {
      netWork.requestCommonContent(null, JalmelioParam.getHomeUrl(), text -> {
        throw new NumberFormatException(text);
      });
      fail();
    } catch (JalmeLioParseException expected) { // a parser failure comes back as the checked exception
    }
    BlockingQueue<Object> delivered = new LinkedBlockingQueue<>();
    new GetCommonThread(RuntimeEnvironment.getApplication(), data -> delivered.add("called"), parser, null).start();
    assertEquals("called", delivered.poll(5, TimeUnit.SECONDS)); // an unchecked failure still reaches the callback
  }

  @Test
  public void httpRegistSearchAndLoginReadTheAnswersAndKeepTheSession() throws Exception {
    AtomicReference<String> cookie = new AtomicReference<>();
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      cookie.set(exchange.getRequestHeaders().getFirst("Cookie"));
      // The answer is code -2 for paths starting with /taken and 0 otherwise. Every answer sets a
      // session cookie, and the handler keeps the last Cookie header it received.
      byte[] body = ("{\"code\":" + (exchange.getRequestURI().getPath().startsWith("/taken") ? -2 : 0)
          + ",\"data\":[\"蓝天\"]}").getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().add("Set-Cookie", "sid=7; Path=/");
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    // Http reads the static Settings.httpUrl, so it is swapped here and put back in finally.
    String before = Settings.httpUrl;
    Settings.httpUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    try {
      Http http = new Http();
      // Registering user taken hits the -2 answer, which maps to the name-not-unique code.
      assertEquals(Http.HTTTP_REGIST_USERNAMENOTUNIQUE, http.regist("taken", "pw", "a@b.c"));
      String[][] words = new String[1][1];
      assertEquals(Http.HTTTPENGINE_GETKEYWORDAUTOCOM_SUC, http.getSearchKeyWord("蓝 天", words));
      assertEquals("蓝天", words[0][0]);
      assertEquals(Http.HTTTP_LOGIN_SUC, http.login("me", "pw"));
      // Only the name=value part of Set-Cookie is kept as the session, without the Path attribute.
      assertEquals("sid=7", Settings.sessionStr);
      http.logout();
      assertEquals("sid=7", cookie.get()); // a later request carries the session
    } finally {
      Settings.httpUrl = before;
      // The session is cleared so that later tests start without one.
      Settings.sessionStr = null;
    }
  }
}
