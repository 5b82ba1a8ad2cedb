package com.googlecode.talverel.logging;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.SignatureException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Send crash reports to the Talverel server.
 * 
 */
public class Talverel {			
	
	/** Hash algorithm used for signing parameters. */
	private static final String HMAC_SHA1 = "HmacSHA1";
	
	/** Shared date format. */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				
	/** Comparator that compares the specified fields of the provided {@link NameValuePair} objects. */
	private static final Comparator<NameValuePair> NAME_VALUE_PAIR_COMPARATOR = new NameValuePairComparator();

	/**
	 * Sent as the product_key pair on every request and covered by the signature.
	 */
	private String mProductKey;
	/**
	 * Used only as the HMAC-SHA1 key; it is never added to the request pairs.
	 */
	private String mSecret;
	private String mUrl;
	private String mClient;
	private DefaultHttpClient mHttpClient;

	/**
	 * The timeout applies to both connecting and reading, so 30 gives 30000 ms for each.
	 */
	public Talverel(String productKey, String secret, String url, 
			String client, int timeoutInSeconds) {
		
		mProductKey = productKey;
		mSecret = secret;
		mUrl = url;
		mClient = client;
		mHttpClient = createHttpClient(timeoutInSeconds);
		
	}
		
	/**
	 * Drops null-valued pairs, adds product_key, client and hmac, and posts them form-encoded as
	 * UTF-8. Encoding and signing failures are rethrown unchecked; network failures surface as
	 * IOException. Redirects are not followed.
	 */
	public HttpResponse sendCrash(NameValuePair... parameters) throws IOException {

		try {
			
			ArrayList<NameValuePair> pairs = addExtraQueryPairsAndSign(parameters);
					
			UrlEncodedFormEntity hmacEntity = new UrlEncodedFormEntity(pairs, "UTF-8");		
						
	        HttpPost httpPost = new HttpPost(mUrl);	                
	        httpPost.setEntity(hmacEntity);
	        	        
	        return mHttpClient.execute(httpPost);	                        			
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		} catch (SignatureException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Simple call that sends a crash with the given info.
	 * 
	 * @param shortMessageString
	 * @param longMessageString
	 * @param severityString
	 * @param tagString
	 * @throws IOException
	 */
	public HttpResponse sendCrash(String shortMessageString,
			String longMessageString, String severityString, String tagString)
					throws IOException{
		// The date is the local time at this call, formatted with a copy of the shared format (a SimpleDateFormat is not thread-safe).
		return sendCrash(new BasicNameValuePair("short", shortMessageString),
				new BasicNameValuePair("long", longMessageString),
				new BasicNameValuePair("severity", severityString),
				new BasicNameValuePair("tag", tagString),
				new BasicNameValuePair("date", new SimpleDateFormat(DATE_FORMAT.toPattern()).format(new Date())));
	}	

	/**
	 * Returns all params with a non-null value plus appends:
	 * 
	 * <li>product_key
	 * <li>client
	 * <li>hmac
	 * 
	 * @param parameters
	 * @return
	 * @throws SignatureException
	 */
	ArrayList<NameValuePair> addExtraQueryPairsAndSign(
			NameValuePair[] parameters) throws SignatureException {
				

		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (int i = 0; i < parameters.length; i++) {
			// Non-existent parameters shouldn't be send.
			// Empty, however, should be sent. For instance, the long message may be intentionally empty.
			if (parameters[i].getValue() != null) {
				pairs.add(parameters[i]);	
			}			
		}

		// Added after the null filter, so these two are in the signed list even when their value
		// is null.
		pairs.add(new BasicNameValuePair("product_key", mProductKey));
		pairs.add(new BasicNameValuePair("client", mClient));

		// Appended after signing every other pair, so the hmac never covers itself. calculateHMAC
		// sorts the list in place, so the result is ordered by name with hmac last.
		pairs.add(new BasicNameValuePair("hmac", calculateHMAC(pairs)));
		
		return pairs;
	}		

	/**
	 * Sorts the caller's list in place by name, joins each pair's toString with '&' and signs the
	 * result. Needs a non-empty list; the caller always passes at least product_key and client.
	 */
	String calculateHMAC(List<NameValuePair> parameters) throws SignatureException {		

		// The pairs MUST be sorted; therefore, we can lose all meaning from the ordering of the function caller
		// and ensure we generate a correct signature
		Collections.sort(parameters, NAME_VALUE_PAIR_COMPARATOR);

		StringBuffer sb = new StringBuffer();			
		// Every pair but the last gets a trailing '&': client=a, long=b, product_key=c gives
		// "client=a&long=b&product_key=c".
		int almostLast = parameters.size() - 1;

		for (int i=0; i < almostLast; i++) {
			sb.append(parameters.get(i).toString());
			sb.append('&');
		}        

		sb.append(parameters.get(parameters.size() - 1).toString());        

		String message = sb.toString();

		return calculateRFC2104HMAC(message, mSecret);
	}

	/**
	 * Computes RFC 2104-compliant HMAC signature.
	 * 
	 * @param data
	 *            The data to be signed.
	 * @param key
	 *            The signing key.
	 * @return The hex-encoded RFC 2104-compliant HMAC signature.
	 * @throws java.security.SignatureException
	 *             when signature generation fails
	 */
	String calculateRFC2104HMAC(String data, String key) throws SignatureException {

		Logger.getLogger("Talverel").log(Level.INFO, data);

		BigInteger sig = null;
		try {
			// The key bytes use the platform default charset, while the data is encoded as UTF-8.
			SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), 
					HMAC_SHA1);
			Mac mac = Mac.getInstance(HMAC_SHA1);
			mac.init(signingKey);
			byte[] rawHmac = mac.doFinal(data.getBytes("UTF-8"));

			// Signum 1 keeps the value positive. toString(16) drops leading zeros, so a digest
			// whose first byte is 0x0a gives 39 hex digits rather than 40.
			sig = new BigInteger(1, rawHmac);
			return sig.toString(16);

		} catch (Exception e) {
			// Any failure, including a missing algorithm or a null key, becomes a
			// SignatureException that keeps only the message.
			throw new SignatureException("Failed to generate HMAC : "
					+ e.getMessage());
		}
	}


	/**
	 * Creates an HTTP client with schemes for HTTP and HTTPS.
	 * 
	 * @param timeoutInSeconds
	 */
	static final DefaultHttpClient createHttpClient(int timeoutInSeconds) {
		// Plain http on port 80 and https on 443 with strict hostname checking. The thread-safe
		// connection manager lets one client serve concurrent sends.
		SchemeRegistry supportedSchemes = new SchemeRegistry();

		// HTTP scheme
		SocketFactory sf = PlainSocketFactory.getSocketFactory();
		supportedSchemes.register(new Scheme("http", sf, 80));
		// HTTPS scheme
		sf = SSLSocketFactory.getSocketFactory();
		((SSLSocketFactory) sf).setHostnameVerifier(new StrictHostnameVerifier());
		supportedSchemes.register(new Scheme("https", sf, 443));

		HttpParams httpParams = createHttpParams(timeoutInSeconds);
		HttpClientParams.setRedirecting(httpParams, false);

		ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams, supportedSchemes);
		return new DefaultHttpClient(ccm, httpParams);
	}

	private static final HttpParams createHttpParams(int timeoutInSeconds) {
		HttpParams params = new BasicHttpParams();
		// Skips the stale-connection check that would otherwise run before each request on a
		// pooled connection.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		// Seconds are turned into milliseconds; values above 2147483 seconds overflow int.
		HttpConnectionParams.setConnectionTimeout(params, timeoutInSeconds * 1000);
		HttpConnectionParams.setSoTimeout(params, timeoutInSeconds * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		return params;
	}	

	/**
	 * Orders by name only. Pairs with equal names keep their relative order, because
	 * Collections.sort is stable.
	 */
	private static final class NameValuePairComparator implements Comparator<NameValuePair> {

		@Override
		public int compare(NameValuePair x, NameValuePair y) {
			return x.getName().compareTo(y.getName());
		}
	}
}
