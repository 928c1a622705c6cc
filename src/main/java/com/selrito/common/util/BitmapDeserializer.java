/*
 * Gson deserializer that turns a JSON string holding Base64 image data into a Bitmap. It decodes
 * the text to bytes and then decodes the bytes as an image.
 */
package com.selrito.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class BitmapDeserializer implements JsonDeserializer<Bitmap> {

	@Override
	public Bitmap deserialize(JsonElement json, Type type,
			JsonDeserializationContext context) {
		// The element must be a JSON string primitive.
		String encodedImage = json.getAsJsonPrimitive().getAsString();
		return decodeBitmap(encodedImage);
	}

	private Bitmap decodeBitmap(String encodedImage) {
		byte[] imageBytes = Base64.decode(encodedImage, Base64.DEFAULT);

		BitmapFactory.Options options = new BitmapFactory.Options();
		// A mutable ARGB_8888 bitmap can be drawn on later and keeps full per-pixel alpha.
		options.inMutable = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		Bitmap imageBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
		// Marks the bitmap as having transparency, so drawing code honours its alpha channel.
		imageBitmap.setHasAlpha(true);
		return imageBitmap;
	}
}
