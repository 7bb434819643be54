package i5;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.bind.TypeAdapters;

import java.io.EOFException;
import java.io.IOException;

public abstract class Streams {

	public static JsonElement parse(JsonReader reader) {

		boolean isJsonEmpty = true;
		try {

			// peek() throws EOFException only when the document has no token. Once it succeeds,
			// any later EOF means truncated input and is reported as JsonSyntaxException, not as the null element.
			reader.peek();
			isJsonEmpty = false;
			return TypeAdapters.JSON_ELEMENT.read(reader);

		} catch (EOFException e) {

			// an empty document reads as the null element
			if (!isJsonEmpty) {
				throw new JsonSyntaxException(e);
			}
			return JsonNull.INSTANCE;
		} catch (MalformedJsonException e) {

			throw new JsonSyntaxException(e);
		} catch (IOException e) {

			throw new JsonIOException(e);
		} catch (NumberFormatException e) {

			throw new JsonSyntaxException(e);
		}

	}

	public static void write(JsonElement data, JsonWriter out) throws IOException {

		TypeAdapters.JSON_ELEMENT.write(out, data);
	}

}
