package com.melritor.meitui.retrofit;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a JSON null or an empty string as 0 for Long fields; numbers and numeric strings as usual.
 */
public class LongDefault0Adapter extends TypeAdapter<Long> {
	@Override
	public void write(JsonWriter out, Long value) throws IOException {
		out.value(value);
	}

	@Override
	public Long read(JsonReader in) throws IOException {
		try {
			JsonToken token = in.peek();
			if (token == JsonToken.NULL) {
				in.nextNull();
				return 0L;
			}
			if (token == JsonToken.STRING) {
				String value = in.nextString().trim();
				return value.isEmpty() ? 0L : Long.valueOf(value);
			}
			return in.nextLong();
		} catch (NumberFormatException e) {
			throw new JsonSyntaxException(e);
		}
	}
}
