/*
 * Gson serializer that writes an Android Matrix as a JSON object with keys "1" to "9", the form
 * MatrixDeserializer reads back.
 */
package com.selrito.common.util;

import android.graphics.Matrix;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class MatrixSerializer implements JsonSerializer<Matrix> {

	@Override
	public JsonElement serialize(Matrix src, Type type,
			JsonSerializationContext context) {
		float[] values = new float[9];
		// Fills the array with the nine values in row-major order.
		src.getValues(values);

		JsonObject json = new JsonObject();
		// Each key is the array index plus one, so values[0] is stored under "1".
		json.addProperty("1", values[0]);
		json.addProperty("2", values[1]);
		json.addProperty("3", values[2]);
		json.addProperty("4", values[3]);
		json.addProperty("5", values[4]);
		json.addProperty("6", values[5]);
		json.addProperty("7", values[6]);
		json.addProperty("8", values[7]);
		json.addProperty("9", values[8]);

		return json;
	}
}
