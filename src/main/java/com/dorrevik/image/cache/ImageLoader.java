/*
 * Loads bitmaps through a request queue with a memory cache in front, and delivers results in
 * timed batches on the main thread. Concurrent requests that share a URL, size and scale type are
 * merged into one. getImage checks the cache first; otherwise it attaches the caller's
 * ImageContainer to an existing BatchEntry or starts a new request. A response moves its entry
 * from inFlightRequests to responseBatches, and one posted runnable later notifies every waiting
 * listener and empties that map. getImage and cancelRequest assert that they run on the main
 * thread.
 */
package com.dorrevik.image.cache;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.dorrevik.http.core.Request;
import com.dorrevik.http.core.RequestError;
import com.dorrevik.http.core.RequestQueue;
import com.dorrevik.http.core.Response.ErrorListener;
import com.dorrevik.http.core.Response.Listener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ImageLoader {
  private final RequestQueue requestQueue;
  private int batchDelayMs = 100;
  private final ImageCache imageCache;
  /**
   * Entries whose request is still running, keyed by getCacheKey; each lists every container
   * waiting on that request.
   */
  private final HashMap<String, BatchEntry> inFlightRequests =
      new HashMap<String, BatchEntry>();
  /**
   * Finished entries waiting for the delayed delivery; the posted runnable clears this map after
   * it runs.
   */
  private final HashMap<String, BatchEntry> responseBatches =
      new HashMap<String, BatchEntry>();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Non-null while a delivery runnable is posted, so completions within the delay join that
   * delivery instead of posting another.
   */
  private Runnable pendingBatchRunnable;

  /**
   * Handle returned to each caller. Its bitmap is filled in at delivery, and a null listener marks
   * a cache hit that has nothing to cancel.
   */
  public final class ImageContainer {
    private Bitmap bitmap;
    private final ImageListener listener;
    private final String cacheKey;
    private final String requestUrl;
    public ImageContainer(Bitmap bitmap, String requestUrl,
        String cacheKey, ImageListener listener) {
      this.bitmap = bitmap;
      this.requestUrl = requestUrl;
      this.cacheKey = cacheKey;
      this.listener = listener;
    }

    public final void cancelRequest() {
      ThreadUtils.assertMainThread();
      if (listener == null) {
        return;
      }
      // Removing the last container cancels the request. Only then is the key dropped, so the next
      // getImage for it starts a fresh request.
      BatchEntry request = inFlightRequests.get(cacheKey);
      if (request != null) {
        boolean canceled = request.removeContainer(this);
        if (canceled) {
          inFlightRequests.remove(cacheKey);
        }
      } else {
        // A finished entry is dropped once it is empty, so the runnable skips it.
        request = responseBatches.get(cacheKey);
        if (request != null) {
          request.removeContainer(this);
          if (request.containers.size() == 0) {
            responseBatches.remove(cacheKey);
          }
        }
      }
    }

    public final Bitmap getBitmap() {
      return bitmap;
    }

    public final String getRequestUrl() {
      return requestUrl;
    }
  }

  /**
   * Keys passed here are the strings built by getCacheKey, not bare URLs.
   */
  public interface ImageCache {
    public Bitmap getBitmap(String url);
    public void putBitmap(String url, Bitmap bitmap);
    public void clear();
  }

  /**
   * onResponse runs once with isImmediate true from getImage, with a null bitmap on a cache miss.
   * It runs again with false when the batch is delivered.
   */
  public interface ImageListener extends ErrorListener {
    public void onResponse(ImageContainer response, boolean isImmediate);
  }
  public ImageLoader(RequestQueue queue, ImageCache imageCache) {
    this.requestQueue = queue;
    this.imageCache = imageCache;
  }

  /**
   * The immediate null-bitmap call shows the default image. A zero resource id leaves the view
   * unchanged.
   */
  private static ImageListener createViewListener(
      final ImageView view,
      final int defaultImageResId,
      final int errorImageResId) {
    return new ImageListener() {
      @Override
      public void onErrorResponse(RequestError error) {
        if (errorImageResId != 0) {
          view.setImageResource(errorImageResId);
        }
      }
      @Override
      public void onResponse(ImageContainer response, boolean isImmediate) {
        if (response.getBitmap() != null) {
          view.setImageBitmap(response.getBitmap());
        } else if (defaultImageResId != 0) {
          view.setImageResource(defaultImageResId);
        }
      }
    };
  }
	/**
	 * Uses CENTER_INSIDE, so the key matches getImage calls made with that scale type.
	 */
	private boolean isBitmapCached(String requestUrl, int maxWidth, int maxHeight) {
	  return isBitmapCached(requestUrl, maxWidth, maxHeight, ScaleType.CENTER_INSIDE);	  
	}
  private boolean isBitmapCached(String requestUrl, int maxWidth, int maxHeight,
      ScaleType scaleType) {
    ThreadUtils.assertMainThread();
    String cacheKey = getCacheKey(requestUrl, maxWidth, maxHeight, scaleType);
    return imageCache.getBitmap(cacheKey) != null;
  }
  private ImageContainer getDefaultImage(final String requestUrl,
      final ImageListener imageListener) {
	  return getImage(requestUrl, imageListener, 0, 0, ScaleType.CENTER_INSIDE);
  }
  public final ImageContainer getImage(String requestUrl, ImageListener imageListener,
      int maxWidth, int maxHeight, ScaleType scaleType) {
    ThreadUtils.assertMainThread();
    String cacheKey = getCacheKey(requestUrl, maxWidth, maxHeight, scaleType);
    Bitmap cachedBitmap = imageCache.getBitmap(cacheKey);
    // A hit yields a container with no key or listener, so cancelRequest on it returns at once.
    if (cachedBitmap != null) {
      final ImageContainer container = new ImageContainer(cachedBitmap,
          requestUrl, null, null);
      imageListener.onResponse(container, true);
      return container;
    }
    ImageContainer imageContainer =
        new ImageContainer(null, requestUrl, cacheKey, imageListener);
    // Called before any network work, so the view can show a placeholder.
    imageListener.onResponse(imageContainer, true);
    // Attach to a request that is already in flight or waiting for delivery.
    BatchEntry inFlightRequest = inFlightRequests.get(cacheKey);
    if (inFlightRequest == null) {
      // Joining an entry that has already finished still works, because the runnable reads the
      // containers at delivery time.
      inFlightRequest = responseBatches.get(cacheKey);
    }
    if (inFlightRequest != null) {
      inFlightRequest.addContainer(imageContainer);
      return imageContainer;
    }
    // Otherwise send a new request and track it.
    Request<Bitmap> newRequest =
        createRequest(requestUrl, maxWidth, maxHeight, scaleType, cacheKey);
    requestQueue.add(newRequest);
    inFlightRequests.put(cacheKey,
        new BatchEntry(newRequest, imageContainer));
    return imageContainer;
  }
  private Request<Bitmap> createRequest(String requestUrl, int maxWidth, int maxHeight,
      ScaleType scaleType, final String cacheKey) {
    // Decodes as RGB_565. Both callbacks route back by cacheKey, so every container for that key
    // is served.
    return new ImageRequest(requestUrl, new Listener<Bitmap>() {      
      @Override
      public void onResponse(Bitmap response) {
        onBitmapResponse(cacheKey, response);
      }
    }, maxWidth, maxHeight,
    scaleType, Config.RGB_565,
    new ErrorListener() {
      @Override
      public void onErrorResponse(RequestError error) {
        ImageLoader.this.onErrorResponse(cacheKey, error);
      }
    });
  }
  /**
   * Only affects runnables posted after the call.
   */
  private void setBatchDelay (int milliseconds) {
    this.batchDelayMs = milliseconds;
  }
  /**
   * Width 100, height 50, a scale type with ordinal 6 and url a.png give #W100#H50#S6a.png. The
   * url length plus 12 is only the starting capacity.
   */
  private static String getCacheKey(String url, int maxWidth, int maxHeight, ScaleType scaleType) {
    return new StringBuilder(url.length() + 12).append("#W").append(maxWidth)
        .append("#H").append(maxHeight).append("#S").append(scaleType.ordinal()).append(url)
        .toString();
  }
  private static final class BatchEntry {
    private final Request<?> request;
    private final List<ImageContainer> containers =
        new ArrayList<ImageContainer>();
    private RequestError error;
    private Bitmap bitmap;
    public BatchEntry(Request<?> request, ImageContainer container) {
      this.request = request;
      containers.add(container);
    }
    public final void setError(RequestError error) {
      this.error = error;
    }
    public final RequestError getError() {
      return error;
    }
    public final void addContainer(ImageContainer imageContainer) {
      this.containers.add(imageContainer);
    }
    /**
     * Cancels the request when the last container leaves, and returns true so the caller can drop
     * the map entry.
     */
    public final boolean removeContainer(ImageContainer imageContainer) {
      containers.remove(imageContainer);
      if (containers.size() == 0) {
        request.cancel();
        return true;
      }
      return false;
    }
  }
  protected final void onBitmapResponse(String cacheKey, Bitmap response) {
    // Cached before delivery, so later getImage calls for this key hit the cache even if every
    // container was canceled.
    imageCache.putBitmap(cacheKey, response);
    BatchEntry request = inFlightRequests.remove(cacheKey);
    if (request != null) {
      request.bitmap = response;
      batchResponse(cacheKey, request);
    }
  }
  protected final void onErrorResponse(String cacheKey, RequestError error) {
    // No entry means all containers were canceled, so nothing is delivered.
    BatchEntry request = inFlightRequests.remove(cacheKey);
    if (request != null) {
      request.setError(error);
      batchResponse(cacheKey, request);
    }
  }
  // Collects finished requests and delivers them together after a short delay.
  private void batchResponse(String cacheKey, BatchEntry request) {
    responseBatches.put(cacheKey, request);
    // Only the first completion in a window posts a runnable; later ones just add to
    // responseBatches.
    if (pendingBatchRunnable == null) {
      pendingBatchRunnable = new Runnable() {
        @Override
        public void run() {
          for (BatchEntry batchEntry : responseBatches.values()) {
            for (ImageContainer container : batchEntry.containers) {
              if (container.listener != null) {
                if (batchEntry.getError() == null) {
                  // The bitmap is copied into each container before its listener reads it through
                  // getBitmap.
                  container.bitmap = batchEntry.bitmap;
                  container.listener.onResponse(container, false);
                } else {
                  container.listener.onErrorResponse(batchEntry.getError());
                }
              }
            }
          }
          // Clearing the map and resetting the runnable lets the next completion schedule a new
          // delivery.
          responseBatches.clear();
          pendingBatchRunnable = null;
        }
      };
      mainHandler.postDelayed(pendingBatchRunnable, batchDelayMs);
    }
  }
  private ImageContainer getImageDefault(String requestUrl,
      ImageListener imageListener) {
		return getImage(requestUrl, imageListener, 0, 0, ScaleType.CENTER_INSIDE);
	}
}
