/*
 * Writes a Bitmap to JSON as one string: PNG-compressed bytes, Base64-encoded with the DEFAULT
 * flag, which adds line breaks.
 */
package com.selrito.common.util;

import android.graphics.Bitmap;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.selrito.commons.util.BitmapUtils;

import java.lang.reflect.Type;

public class BitmapSerializer implements JsonSerializer<Bitmap> {

	@Override
	public JsonElement serialize(Bitmap src, Type type,
			JsonSerializationContext context) {
		byte[] imageBytes = BitmapUtils.compressBitmap(src, Bitmap.CompressFormat.PNG, 100);
		return new JsonPrimitive(Base64.encodeToString(imageBytes, Base64.DEFAULT));
	}
}
