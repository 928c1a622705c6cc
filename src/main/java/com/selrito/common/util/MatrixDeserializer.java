/*
 * Gson deserializer that rebuilds an Android Matrix from a JSON object whose keys "1" to "9" hold
 * the nine matrix values. It reads the format that MatrixSerializer writes.
 */
package com.selrito.common.util;

import android.graphics.Matrix;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class MatrixDeserializer implements JsonDeserializer<Matrix> {

	@Override
	public Matrix deserialize(JsonElement json, Type type,
			JsonDeserializationContext context) {

		// Matrix.setValues takes nine floats in row-major order for the 3x3 matrix.
		float[] values = new float[9];

		// Key n goes to index n-1, so key "3" fills values[2], the x translation, and key "9"
		// fills values[8].
		values[0] = json.getAsJsonObject().get("1").getAsNumber().floatValue();
		values[1] = json.getAsJsonObject().get("2").getAsNumber().floatValue();
		values[2] = json.getAsJsonObject().get("3").getAsNumber().floatValue();
		values[3] = json.getAsJsonObject().get("4").getAsNumber().floatValue();
		values[4] = json.getAsJsonObject().get("5").getAsNumber().floatValue();
		values[5] = json.getAsJsonObject().get("6").getAsNumber().floatValue();
		values[6] = json.getAsJsonObject().get("7").getAsNumber().floatValue();
		values[7] = json.getAsJsonObject().get("8").getAsNumber().floatValue();
		values[8] = json.getAsJsonObject().get("9").getAsNumber().floatValue();

		// setValues copies the array into a new Matrix, replacing its identity values.
		Matrix matrix = new Matrix();
		matrix.setValues(values);
		return matrix;
	}
}
