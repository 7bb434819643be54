package i5;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

import h5.b_2;
import h5.c_2;
import h5.d_2;
import h5.i_2;
import j5.a_2;

import java.io.EOFException;
import java.io.IOException;

public abstract class e_2 {

	public static b_2 a(JsonReader reader) {

		boolean isJsonEmpty = true;
		try {

			// peek() throws EOFException only when the document has no token. Once it succeeds,
			// any later EOF means truncated input and is reported as i_2, not as the null element.
			reader.peek();
			isJsonEmpty = false;
			return a_2.X.b(reader);

		} catch (EOFException e) {

			// an empty document reads as the null element
			if (!isJsonEmpty) {
				throw new i_2(e);
			}
			return d_2.d;
		} catch (MalformedJsonException e) {

			throw new i_2(e);
		} catch (IOException e) {

			throw new c_2(e);
		} catch (NumberFormatException e) {

			throw new i_2(e);
		}

	}

	public static void b(b_2 data, JsonWriter out) throws IOException {

		a_2.X.c(out, data);
	}

}
