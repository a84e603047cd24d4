/*
 * Decodes downloaded bytes into a Bitmap in the requested Config and resizes it. By default it
 * shrinks the image, keeping its aspect ratio, until it fits the bounds; with FIT_XY it stretches
 * the image to the bounds. parseNetworkResponse yields either the Bitmap with cache headers parsed
 * from the response or a ParseError, and deliverResponse passes a successful Bitmap to the
 * listener.
 */
package com.dorrevik.image.cache;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.widget.ImageView.ScaleType;

import com.dorrevik.http.core.NetworkResponse;
import com.dorrevik.http.core.ParseError;
import com.dorrevik.http.core.Request;
import com.dorrevik.http.core.Response;
import com.dorrevik.http.core.Response.ErrorListener;
import com.dorrevik.http.core.Response.Listener;
import com.dorrevik.http.core.toolbox.HeaderParser;

// GETs an image, scaled down to fit maxWidth x maxHeight (0: unbounded) or, with FIT_XY, to fill it.
final class ImageRequest extends Request<Bitmap> {
  private final Listener<Bitmap> listener;
  private final int maxWidth;
  private final int maxHeight;
  private final ScaleType scaleType;
  private final Config config;

  ImageRequest(String url, Listener<Bitmap> listener, int maxWidth, int maxHeight,
      ScaleType scaleType, Config config, ErrorListener errorListener) {
    super(0, url, errorListener);
    this.listener = listener;
    this.maxWidth = maxWidth;
    this.maxHeight = maxHeight;
    this.scaleType = scaleType;
    this.config = config;
  }

  @Override
  protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = config;
    Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length, options);
    // decodeByteArray gives null for bytes it cannot decode, and that becomes the ParseError
    // below.
    if (bitmap == null) {
      return Response.error(new ParseError("Not an image: " + getUrl()));
    }
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    // A bound of 0 or less means there is no bound in that direction, so the image keeps its own
    // size there.
    int targetWidth = maxWidth > 0 ? maxWidth : width;
    int targetHeight = maxHeight > 0 ? maxHeight : height;
    if (scaleType != ScaleType.FIT_XY) {
      // The outer min(1, …) means the image is never enlarged: 40x20 with both bounds 20 gives
      // min(1, min(0.5, 1)) = 0.5, so the target is 20x10.
      double scale = Math.min(1, Math.min((double) targetWidth / width, (double) targetHeight / height));
      // max(1, …) keeps a thin side from vanishing: 1000x1 at bound 100 has scale 0.1, so the
      // height rounds to 0 and is raised to 1.
      targetWidth = (int) Math.max(1, Math.round(width * scale));
      targetHeight = (int) Math.max(1, Math.round(height * scale));
    }
    // The Bitmap is not rescaled when the size is unchanged, for example when both bounds are 0,
    // so the decoded Bitmap is returned as it is.
    if (targetWidth != width || targetHeight != height) {
      bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
    }
    return Response.success(bitmap, HeaderParser.parseCacheHeaders(response));
  }

  @Override
  protected void deliverResponse(Bitmap response) {
    listener.onResponse(response);
  }
}
