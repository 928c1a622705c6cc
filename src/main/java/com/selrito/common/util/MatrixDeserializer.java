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

		float[] values = new float[9];

		values[0] = json.b().a("1").r().floatValue();
		values[1] = json.b().a("2").r().floatValue();
		values[2] = json.b().a("3").r().floatValue();
		values[3] = json.b().a("4").r().floatValue();
		values[4] = json.b().a("5").r().floatValue();
		values[5] = json.b().a("6").r().floatValue();
		values[6] = json.b().a("7").r().floatValue();
		values[7] = json.b().a("8").r().floatValue();
		values[8] = json.b().a("9").r().floatValue();

		Matrix matrix = new Matrix();
		matrix.setValues(values);
		return matrix;
	}
}
