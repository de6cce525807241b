/*
 * Gson adapter that converts java.sql.Time to and from 12-hour clock strings. It is registered
 * through FACTORY, which matches only the exact Time class.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class SqlTimeAdapter extends TypeAdapter<Time> {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Subclasses of Time get null, which lets Gson keep looking for another adapter; each
            // match creates a new adapter instance.
            return type.getRawType() == Time.class ? (TypeAdapter<T>) new SqlTimeAdapter() : null;
        }
    };
    /**
     * SimpleDateFormat keeps mutable state, so read and write are synchronized to share this one
     * instance. Example output: 03:05:09 PM, with the AM/PM marker taken from the default locale.
     */
    public final DateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a");

    @Override
    public synchronized Time read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        try {
            // Only time fields are parsed, so the date falls on the epoch day in the default time
            // zone, and the Time carries just the time of day.
            Date date = timeFormat.parse(in.nextString());
            return new Time(date.getTime());
        } catch (ParseException e) {
            // Parse failures surface as Gson's JsonSyntaxException.
            throw new JsonSyntaxException(e);
        }
    }

    @Override
    public synchronized void write(JsonWriter out, Time value) throws IOException {
        // A null Time is written as a JSON null.
        out.value(value == null ? null : timeFormat.format(value));
    }
}
