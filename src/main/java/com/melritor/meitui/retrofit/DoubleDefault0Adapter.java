package com.melritor.meitui.retrofit;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a JSON null or an empty string as 0 for Double fields; numbers and numeric strings as usual.
 */
public class DoubleDefault0Adapter extends TypeAdapter<Double> {
	@Override
	public void write(JsonWriter out, Double value) throws IOException {
		out.value(value);
	}

	@Override
	public Double read(JsonReader in) throws IOException {
		try {
			JsonToken token = in.peek();
			if (token == JsonToken.NULL) {
				in.nextNull();
				return 0.0;
			}
			if (token == JsonToken.STRING) {
				String value = in.nextString().trim();
				return value.isEmpty() ? 0.0 : Double.valueOf(value);
			}
			return in.nextDouble();
		} catch (NumberFormatException e) {
			throw new JsonSyntaxException(e);
		}
	}
}
