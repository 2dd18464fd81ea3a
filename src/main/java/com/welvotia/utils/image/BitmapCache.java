/*
 * Loads images by resource name or file path and caches them in two static maps. It also builds
 * rounded solid or gradient backgrounds. Both loaders are static synchronized methods, so the maps
 * are read and filled under the class lock.
 */
package com.welvotia.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.welvotia.utils.ui.ResUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片缓存：按名称取drawable资源，按路径取SD卡图片
 */
public class BitmapCache {

    /**
     * Keyed by resource name. Holding a ConstantState lets each call create a fresh Drawable that
     * shares the decoded image, so bounds or alpha set on one view's copy do not affect another
     * view.
     */
    private static final Map<String, Drawable.ConstantState> drawableCache = new HashMap<String, Drawable.ConstantState>();
    private static final Map<String, Bitmap> sdCardCache = new HashMap<String, Bitmap>();

    /**
     * 按名称取drawable资源，不存在返回null
     */
    public static synchronized Drawable getDrawable(Context context, String imgName) {
        Drawable.ConstantState state = drawableCache.get(imgName);
        if (state == null) {
            int id = ResUtils.getResId(context, "drawable", imgName);
            // getIdentifier returns 0 for an unknown name.
            if (id == 0) return null;
            Drawable drawable = context.getResources().getDrawable(id);
            state = drawable.getConstantState();
            // A drawable without a constant state cannot be copied, so it is returned as is and
            // loaded again on the next call.
            if (state == null) return drawable;
            drawableCache.put(imgName, state);
        }
        return state.newDrawable(context.getResources());
    }

    public static Drawable getDrawable(Context context, Bitmap bitmap) {
        // Wraps the bitmap using the resources' density; nothing is cached.
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * .9图：资源按名称加载时即为NinePatchDrawable
     */
    public static Drawable getNinePatchDrawable(Context context, String imgName) {
        return getDrawable(context, imgName);
    }

    /**
     * 按绝对路径读取SD卡图片，读取失败返回null
     */
    public static synchronized Bitmap getBitmapForSDCard(Context context, String absPath) {
        Bitmap bitmap = sdCardCache.get(absPath);
        if (bitmap == null) {
            // decodeFile returns null for a missing or unreadable file. That null is not cached,
            // so the next call tries again. A cached bitmap stays for the life of the process, so
            // later changes to the file are not seen.
            bitmap = BitmapFactory.decodeFile(absPath);
            if (bitmap != null) sdCardCache.put(absPath, bitmap);
        }
        return bitmap;
    }

    /**
     * 纯色/渐变圆角背景
     */
    public static class SampleViewUtil {

        /**
         * 纯色圆角，strokeWidth为描边宽度
         */
        public static Drawable getCorner(int color, int radius, int strokeWidth) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(color);
            drawable.setCornerRadius(radius);
            // The stroke uses the fill colour, so it enlarges the shape rather than outlining it
            // in a second colour.
            drawable.setStroke(strokeWidth, color);
            return drawable;
        }

        /**
         * 左右渐变圆角，strokeWidth为描边宽度
         */
        public static Drawable getGradientCorner(int startColor, int endColor, int radius, int strokeWidth) {
            // Colours run from startColor on the left to endColor on the right; the stroke takes
            // startColor.
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
            drawable.setCornerRadius(radius);
            drawable.setStroke(strokeWidth, startColor);
            return drawable;
        }
    }
}
