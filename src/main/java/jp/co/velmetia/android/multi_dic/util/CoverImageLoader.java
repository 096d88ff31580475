/*
 * Loads dictionary cover images by code, trying bundled assets first and then a folder on external
 * storage. Results are kept in an LRU cache of drawables. A cover that can't be loaded is cached
 * as a shared placeholder drawable, so it isn't looked up again while it stays in the cache, and
 * callers receive their own placeholder in its place. The static paints hold preset gradient and
 * shadow settings and are only configured here.
 */
package jp.co.velmetia.android.multi_dic.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.shared.app.core.AppContextHolder;
import com.common.util.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CoverImageLoader
{
  static final Paint fadePaint = new Paint();
  static final Paint fadeRightPaint = new Paint();
  static final Paint shadowGradientPaint = new Paint();
  static final Paint shadowPaint = new Paint();
  static final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
  // cached in place of covers that could not be loaded
  static final BitmapDrawable placeholderDrawable = new BitmapDrawable();
  /**
   * With the default size measure each entry counts as 1, so up to 32 covers stay cached.
   */
  static final android.support.v4.util.LruCache<String, BitmapDrawable> drawableCache = new android.support.v4.util.LruCache<String, BitmapDrawable>(32);
  
  /**
   * Returns null when the image is in neither place or cannot be decoded. Both the asset and the
   * external file use the path images/covers/<code>.png.
   */
  private static Bitmap loadCoverBitmap(String dictionaryCode) {
    Bitmap cover = null;
    InputStream stream = null;
    try {
      String path = "images/covers/" + dictionaryCode + ".png";
      try {
        stream = AppContextHolder.context.getAssets().open(path);
      } catch (IOException e) {
        // not bundled; look in external storage instead
        stream = null;
      }
      if (stream == null) {
        // The same relative path is looked up under mti/smartdic/books on external storage.
        File file = new File(AppUtil.getExternalFile("mti/smartdic/books"), path);
        if (file.exists()) {
          stream = new FileInputStream(file);
        }
      }
      if (stream != null) {
        // A null result from decoding an unreadable image is treated like a missing cover.
        cover = BitmapFactory.decodeStream(stream, null, AppContextHolder.decodeOptions);
      }
    } catch (IOException e) {
      Log.e("ImageUtil", "Error while fetching image", e);
    } finally {
      // Runs on every path, so the stream opened from either source is closed.
      FileUtils.closeQuietly(stream);
    }
    
    return cover;
  }
  
  /**
   * An image loaded once is served from the cache afterwards; a failed lookup caches
   * placeholderDrawable and returns the caller's placeholder.
   */
  public static BitmapDrawable getCoverDrawable(String dictionaryCode, BitmapDrawable placeholder) {
    BitmapDrawable cover = drawableCache.get(dictionaryCode);
    if (cover == null) {
      Bitmap coverBitmap = loadCoverBitmap(dictionaryCode);
      if (coverBitmap != null) {
        cover = new BitmapDrawable(AppContextHolder.context.getApplicationContext().getResources(), coverBitmap);
      } else {
        cover = placeholderDrawable;
      }
      drawableCache.put(dictionaryCode, cover);
    }
    // The check is by identity, so only the shared sentinel, never a real cover, is swapped for
    // the caller's placeholder.
    if (cover == placeholderDrawable) {
      return placeholder;
    }
    return cover;
  }
  
  static
  {
    // Both fades span x from 0 to 4, and CLAMP keeps the end colours beyond that range;
    // fadeRightPaint runs the opposite way.
    fadePaint.setShader(new LinearGradient(0.0F, 0.0F, 4.0F, 0.0F, 0x7F000000, 0, Shader.TileMode.CLAMP));
    fadeRightPaint.setShader(new LinearGradient(0.0F, 0.0F, 4.0F, 0.0F, 0, 0x4F000000, Shader.TileMode.CLAMP));
    // Three stops make the shade rise from transparent to its peak at x = 9, the midpoint of 5 to
    // 13, and fall back.
    shadowGradientPaint.setShader(new LinearGradient(5.0F, 0.0F, 13.0F, 0.0F, 
      new int[] { 0, 0x26000000, 0 }, new float[] { 0.0F, 0.5F, 1.0F }, Shader.TileMode.CLAMP));
    // A radius-6 shadow with no offset spreads evenly on all sides.
    shadowPaint.setShadowLayer(6.0F, 0.0F, 0.0F, 0x99000000);
    shadowPaint.setAntiAlias(true);
    shadowPaint.setFilterBitmap(true);
    shadowPaint.setColor(Color.BLACK);
    shadowPaint.setStyle(Paint.Style.FILL);
  }
}
