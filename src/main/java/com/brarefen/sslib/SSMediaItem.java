/*
 * Describes one media entry: its type, media and preview URIs, pixel size and an optional
 * thumbnail. It converts to and from a TypedMap with the keys type, url, previewUrl, width and
 * height. parseType and typeToString use the same strings, so a map written by toJson reads back
 * to the same type.
 */
package com.brarefen.sslib;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public class SSMediaItem {
    public enum MediaType {
        kSSMediaTypeImage,
        kSSMediaTypeVideo,
        kSSMediaTypeAnimationGifVideo,
        kSSMediaTypeUnknown,
    }

    public Uri url;
    public Uri previewUrl;
    public int width;
    public int height;
    public MediaType type;
    public Drawable thumbnail;

    public SSMediaItem(TypedMap dict) {
        type = parseType(dict.getString("type"));
        url = Uri.parse(dict.getString("url"));
        previewUrl = Uri.parse(dict.getString("previewUrl"));
        width = dict.getInt("width");
        height = dict.getInt("height");
    }

    public SSMediaItem() {
    }

    public SSMediaItem(MediaType type, Drawable image, Uri videoUrl, Uri previewUrl) {
        this.type = type;
        this.thumbnail = image;
        this.url = videoUrl;
        this.previewUrl = previewUrl;
    }

    /**
     * Null or unrecognized strings fall back to the unknown type, as does the literal unknown.
     */
    public static MediaType parseType(String s) {
        if (s != null) {
            if (s.equals("image")) {
                return MediaType.kSSMediaTypeImage;
            }
            if (s.equals("video")) {
                return MediaType.kSSMediaTypeVideo;
            }
            if (s.equals("animetionGifVideo")) {
                return MediaType.kSSMediaTypeAnimationGifVideo;
            }
            if (s.equals("unknown")) {
                return MediaType.kSSMediaTypeUnknown;
            }
        }
        return MediaType.kSSMediaTypeUnknown;
    }

    public static String typeToString(MediaType type) {
        switch (type) {
            case kSSMediaTypeImage:
                return "image";
            case kSSMediaTypeVideo:
                return "video";
            case kSSMediaTypeAnimationGifVideo:
                return "animetionGifVideo";
            case kSSMediaTypeUnknown:
                return "unknown";
            default:
                break;
        }

        return "unknown";
    }

    /**
     * Returns height over width, so 1920x1080 gives 0.5625. If either side is not positive, it
     * returns 1.
     */
    public float getAspectRatio() {
        if (width > 0 && height > 0)
        {
            return (float)height / width;
        }
        return 1.0f;
    }

    /**
     * Reads url and previewUrl with toString, so both must be set before calling.
     */
    public TypedMap toJson() {
        ParamMap map = new ParamMap();
        map.putString("type",  SSMediaItem.typeToString(type));
        map.putString("url", url.toString());
        map.putString("previewUrl", previewUrl.toString());
        map.putInt("width", width);
        map.putInt("height", height);
        return map;
    }
}
