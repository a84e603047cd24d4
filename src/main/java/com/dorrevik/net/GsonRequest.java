/*
 * Sends requests whose JSON responses Gson parses into the given type, with encryption always on
 * because isEncryptEnabled returns true. The constructor copies the URL's query into params and
 * encrypts their form-encoded text into a single data entry. getUrl and getParams then send that
 * entry instead of the plain values, and parseNetworkResponse decrypts the body before parsing.
 * The encrypt flag set at construction steers every later method.
 */
package com.dorrevik.net;

import android.net.Uri;
import android.net.Uri.Builder;
import android.text.TextUtils;

import com.dorrevik.http.core.NetworkResponse;
import com.dorrevik.http.core.ParseError;
import com.dorrevik.http.core.Response;
import com.dorrevik.http.core.Response.ErrorListener;
import com.dorrevik.http.core.Response.Listener;
import com.dorrevik.http.core.toolbox.HeaderParser;
import com.dorrevik.db.DatabaseUtil;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class GsonRequest<T> extends BaseRequest<T> {
	private Type type;
	private Listener<T> listener;
	private boolean encrypt;
	private Map<String, String> encryptedParams;
	public GsonRequest(String url, Listener<T> listener,
			ErrorListener errorListener, Type type) {
		super(url, errorListener);
		this.type = type;
		this.listener = listener;
		
		if (isEncryptEnabled()) {
			encrypt = true;
			// getQueryParameterNames exists from API 11; on older versions the query is not copied
			// into params.
			if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB) {
				Uri uri = Uri.parse(url);
				String query = uri.getQuery();
				if (!TextUtils.isEmpty(query)) {
					if (params == null) {
						params = new HashMap<String, String>();
					}
					for (String key : uri.getQueryParameterNames()) {
						// For a repeated key only the first value is kept.
						params.put(key, uri.getQueryParameter(key));
					}
				}

			}
			// Computed once here, so changes to params after construction never reach getParams.
			encryptedParams = encodeParams();
		}
	}

	// Form-encodes the params and wraps the encrypted body in a single "data" entry.
	private Map<String, String> encodeParams() {
		// Params a=1 and b with no value encode as a=1&b=& (order follows the HashMap), and that
		// text is encrypted into one data entry. Null or empty params give null.
		if (params != null && !params.isEmpty()) {
			StringBuilder encodedParams = new StringBuilder();
			try {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
					encodedParams.append('=');
					String value = entry.getValue();
					if (TextUtils.isEmpty(value)) {
						value = "";
					}
					encodedParams.append(URLEncoder.encode(value, "UTF-8"));
					encodedParams.append('&');
				}
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException("Encoding not supported: UTF-8", e);
			}
			String data = DatabaseUtil.encryptBody(encodedParams.toString());
			Map<String, String> encrypted = new HashMap<String, String>();
			encrypted.put("data", data);
			return encrypted;
		}
		return null;
	}

	@Override
	protected final Response<T> parseNetworkResponse(NetworkResponse response) {
    String jsonString;
    try {
      // Falls back to the platform default charset when the header names one that Java does not
      // support.
      jsonString = new String(response.data,
          HeaderParser.parseCharset(response.headers));
    } catch (UnsupportedEncodingException e) {
      jsonString = new String(response.data);
    }
    if (encrypt) {
    	// Decryption has to come before parsing while encrypt is set.
    	jsonString = DatabaseUtil.decryptBody(jsonString);
    }
    try {
      GsonBuilder gsonBuilder = new GsonBuilder();
      gsonBuilder.serializeNulls();
      return Response.success(gsonBuilder.create().fromJson(jsonString, type),
          HeaderParser.parseCacheHeaders(response));
    } catch (JsonSyntaxException e) {
    	e.printStackTrace();
      // Only JSON syntax failures become a ParseError; other exceptions propagate.
      return Response.error(new ParseError(e));
    }
	}

  @Override
  protected final void deliverResponse(T response) {
    if (listener != null) {
      listener.onResponse(response);
    }
  }
  
  @Override
  public final String getUrl() {
	  String url = super.getUrl();
	  // method 0: parameters travel in the query string
	  if (getMethod() == 0) {
		  Builder builder = Uri.parse(url).buildUpon();
		  if (encrypt && android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB) {
			  // Clearing the query keeps each value from being sent twice, once from the URL and
			  // once from params.
			  builder = builder.clearQuery(); // the constructor copied the query into params
		  }
		  if (params != null && !params.isEmpty()) {
			  for (String key : params.keySet()) {
				  builder.appendQueryParameter(key, params.get(key));
			  }
		  }
          url = builder.toString();
		  if (encrypt) {
			  Uri uri = Uri.parse(url);
			  String query = uri.getQuery();
			  if (TextUtils.isEmpty(query)) {
				  return url;
			  }
			  builder = uri.buildUpon();
			  if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB) {
				  builder = builder.clearQuery();
			  } else {
				  builder = builder.query(null);
			  }
			  // The decoded query a=1&b=2 becomes a single data parameter that holds its encrypted
			  // form.
			  builder.appendQueryParameter("data", DatabaseUtil.encryptBody(query));
			  url = builder.toString();
		  }
	  } else {
		  // For other methods the query is dropped, and the values travel through getParams
		  // instead.
		  if (encrypt) {
			  Uri uri = Uri.parse(url);
			  String query = uri.getQuery();
			  if (TextUtils.isEmpty(query)) {
				  return url;
			  }
			  Builder builder = uri.buildUpon();
			  if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB) {
				  builder = builder.clearQuery();
			  } else {
				  builder = builder.query(null);
			  }
			  url = builder.toString();
		  }
	  }
	  return url;
  }
	@Override
	public final String getUrlWithParams() {
		// Appends the plain, unencrypted params to getUrl, for method 1 only.
		if (getMethod() == 1&& params != null && !params.isEmpty()) {
			  Builder builder = Uri.parse(getUrl()).buildUpon();
			  for (String key : params.keySet()) {
				  builder.appendQueryParameter(key, params.get(key));
			  }
			  return builder.toString();
		  }
		return getUrl();
	}
	@Override
	public final Map<String, String> getParams() {
		if (encrypt) {
			// May be null when there were no params to encode.
			return encryptedParams;
		}
		return params;
	}
	@Override
	public final Map<String, String> getHeaders() {
		// Replaces any headers from the base class with this single version header.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("SDK_VERSION", "490");
		return headers;
	}

	private static boolean isEncryptEnabled() {
		return true;
	}
}
