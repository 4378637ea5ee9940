package com.melritor.meitui.retrofit;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a JSON null or an empty string as 0 for Integer fields; numbers and numeric strings as usual.
 */
public class IntegerDefault0Adapter extends TypeAdapter<Integer> {
	@Override
	public void write(JsonWriter out, Integer value) throws IOException {
		out.value(value);
	}

	@Override
	public Integer read(JsonReader in) throws IOException {
		try {
			JsonToken token = in.peek();
			if (token == JsonToken.NULL) {
				in.nextNull();
				return 0;
			}
			if (token == JsonToken.STRING) {
				String value = in.nextString().trim();
				return value.isEmpty() ? 0 : Integer.valueOf(value);
			}
			return in.nextInt();
		} catch (NumberFormatException e) {
			throw new JsonSyntaxException(e);
		}
	}
}
