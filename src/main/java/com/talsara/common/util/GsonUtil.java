/*
 * Holds one lazily built Gson configured with custom adapters, and sends conversion, tree
 * rewriting and validity checks through it. Dates come out as ISO text or epoch seconds in the
 * Seoul zone. Boxed Integer and Long values come out as JSON strings, which shapes what toMap
 * returns. The deprecated helpers rewrite JsonElement trees, turning string values that hold JSON
 * into nested elements or flattened dotted keys. The nested Jackson classes work apart from the
 * Gson instance.
 */
package com.talsara.common.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.IOException;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GsonUtil {

    private static final Logger log = LoggerFactory.getLogger(GsonUtil.class);

    public static final int KEY_FILTER_NONE = 0;
    public static final int KEY_FILTER_EXCLUDE = 1;
    public static final int KEY_FILTER_INCLUDE = 2;

    /**
     * Built on first use by Gson(), the accessor every helper here calls.
     */
    private static Gson gson = null;

    public static Gson Gson() {
        if (gson == null) {
            gson = buildApGson();
        }
        return gson;
    }

    @SuppressWarnings("rawtypes")
    public static Map toMap(Object anyObject) {
        return fromJson(toJson(anyObject), Map.class);
    }

    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, Type type) {
        return (T) Gson().fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return Gson().fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return Gson().toJson(object);
    }

    /**
     * anyObject -> JsonElement로 변환한다.<br>
     * ex) anyObject : "{\"rsrp\":\"-1010\"}" 이런 Array형식을 Json형식으로 변경한다.
     *
     * @param   anyObject
     * @return  JsonElement
     */
    @Deprecated
    public static JsonElement makeJsonElement(Object anyObject) {
        // Converting through the configured Gson gives dates and boxed numbers their serialized
        // form before string values are expanded.
        return makeJsonElement(Gson().toJsonTree(anyObject));
    }


    /**
     * JsonElement의 String값이 JsonObject, JsonArray형식의 문자열이면 해당 타입으로 변환한다.<br>
     * ex) [] -> JsonArray, {} -> JsonObject, 'asdf' -> JsonPrimitive
     *
     * @param   target
     * @return  JsonElement
     */
    @Deprecated
    public static JsonElement makeJsonElement(JsonElement target) {
        // Only primitives are rewritten. Text that starts with "'[" or "'{" stays a string with
        // that pair removed, and replace() drops every occurrence of the pair, not only the
        // leading one. Text that starts with "#" is kept unchanged.
        if (target.isJsonPrimitive()) {
            if (target.getAsString().startsWith("'[")) {
                return new JsonPrimitive(target.getAsString().replace("'[", "["));
            } else if (target.getAsString().startsWith("'{")) {
                return new JsonPrimitive(target.getAsString().replace("'{", "{"));
            } else if (target.getAsString().startsWith("#")) {
                return new JsonPrimitive(target.getAsString());
            } else {
                // The object parse runs first. If it succeeds, target becomes a JsonObject, its
                // getAsString throws in the array attempt, and the empty catch keeps the object.
                // Text that is neither object nor array stays a primitive. Empty text parses to
                // null, so null is returned.
                try {
                    target = Gson().fromJson(target.getAsString(), JsonObject.class);
                } catch (Exception e) {
                }
                try {
                    target = Gson().fromJson(target.getAsString(), JsonArray.class);
                } catch (Exception e) {
                }
            }
        }

        // Children are replaced in place with their expanded form, so strings holding JSON at any
        // depth become nested elements. A null child result is stored by add() as JsonNull.
        if (target != null) {
            if (target.isJsonObject()) {
                Set<String> keySet = target.getAsJsonObject().keySet();
                for (String key : keySet) {
                    target.getAsJsonObject().add(key, makeJsonElement(target.getAsJsonObject().get(key)));
                }
            } else if (target.isJsonArray()) {
                for (int i = 0; i < target.getAsJsonArray().size(); i++) {
                    target.getAsJsonArray().set(i, makeJsonElement(target.getAsJsonArray().get(i)));
                }
            }
        }
        return target;
    }


    /**
     * target의 JsonObject를 평면 JsonObject로 변경하여 rootObject에 add한다.<br>
     * ex) { "a" : { "b" : { "b1" : 0, "b2" : 0 } } } --> { "a" : ..., "a.b" : ..., "a.b.b1" : 0, "a.b.b2" : 0 }
     *
     * @param   parentKey
     * @param   target
     * @param   rootObject
     */
    @Deprecated
    public static void makePlaneJsonObject(String parentKey, JsonElement target, JsonObject rootObject) {
        // Levels are joined with dots and numeric keys become bracket indexes, so
        // {"a":{"0":{"b":1}}} adds "a", "a[0]" and "a[0].b". A numeric key at the top gives "[0]"
        // with no name before it.
        parentKey = !StringUtil.isEmpty(parentKey) ? parentKey : "";

        if (target.isJsonObject()) {
            JsonObject jsonObject = target.getAsJsonObject();

            for (String key : jsonObject.keySet()) {
                String newKey = StringUtil.isEmpty(parentKey) ? key : "." + key;

                try {
                    Integer.parseInt(key);
                    newKey = "[" + key + "]";
                } catch (NumberFormatException e) {
                }

                JsonElement data = jsonObject.get(key);
                rootObject.add(parentKey + newKey, data);

                // a string holding JSON is parsed; otherwise the element is kept as is
                try {
                    data = Gson().fromJson(data.getAsString(), JsonObject.class);
                } catch (Exception e) {
                }

                // An element that is already an object throws on getAsString and stays an object,
                // so it is descended into. Empty strings parse to null, and strings holding arrays
                // stay leaves.
                if (data != null && data.isJsonObject()) {
                    makePlaneJsonObject(parentKey + newKey, data.getAsJsonObject(), rootObject);
                }
            }
        }
    }

    /**
     * Only ZonedDateTime and LocalDate get deserializers. The Instant, Integer and Long adapters
     * shape output only, and reading those types uses Gson's defaults.
     */
    private static Gson buildApGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Instant.class,         new InstantToStringSerializer())
                .registerTypeAdapter(ZonedDateTime.class,   new ZonedDateTimeToStringSerializer())
                .registerTypeAdapter(LocalDate.class,       new LocalDateToStringSerializer())
                .registerTypeAdapter(Integer.class,         new IntegerForMapSerializer())
                .registerTypeAdapter(Long.class,            new LongForMapSerializer())
                .create();
    }

    public static boolean isJSONObject(String string) {
        try {
            // Any input that parses to a non-string value counts, including arrays and numbers.
            // Unquoted text read as a string gives false, and so do null, empty text and "null".
            Object obj = Gson().fromJson(string, Object.class);
            if (obj == null || obj instanceof String) {
                throw new Exception();
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Writes the value as a JSON string, so 42 becomes "42". It is registered for Integer.class,
     * so it applies to boxed values.
     */
    public static class IntegerForMapSerializer implements JsonSerializer<Integer> {
        @Override
        public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src + "");
        }
    }

    public static class LongForMapSerializer implements JsonSerializer<Long> {
        @Override
        public JsonElement serialize(Long src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src + "");
        }
    }

    /**
     * Jackson serializer that turns an offset date-time string into an object of epoch seconds and
     * nanoseconds, both written as strings. The pattern needs a date and an offset such as
     * "+09:00" or "Z", and marks the hour, minutes, seconds and milliseconds as optional. Text
     * that does not fit throws DateTimeParseException.
     */
    public static class StringToInstantSerializer extends com.fasterxml.jackson.databind.JsonSerializer<String> {

        @Override
        public void serialize(String value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
            Instant instant = OffsetDateTime.parse(value, DateTimeFormatter.ofPattern("yyyy-MM-dd['T'HH][:mm][:ss][.SSS]XXX")).toInstant();

            // An instant 1.5 s after the epoch is written as {"seconds":"1","nanos":"500000000"}.
            gen.writeStartObject();
            gen.writeStringField("seconds", instant.getEpochSecond() + "");
            gen.writeStringField("nanos", instant.getNano() + "");
            gen.writeEndObject();
        }
    }

    public static class InstantToStringSerializer implements JsonSerializer<Instant> {
        @Override
        public JsonElement serialize(Instant src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.toString());
        }
    }

    /**
     * Values travel as whole epoch seconds. Reading rebuilds the instant in the Seoul zone, so the
     * original zone and any fraction of a second are lost.
     */
    public static class ZonedDateTimeToStringSerializer implements JsonSerializer<ZonedDateTime>,com.google.gson.JsonDeserializer<ZonedDateTime> {
        @Override
        public JsonElement serialize(ZonedDateTime src, Type typeOfSrc, JsonSerializationContext context) {
            // Milliseconds divided by 1000 drop the fraction, so a time 1.999 s after the epoch
            // writes 1.
            return new JsonPrimitive(Timestamp.from(Instant.from(src)).getTime() / 1000L);
        }

        @Override
        public ZonedDateTime deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException{
            return ZonedDateTime.ofInstant(Instant.ofEpochSecond(jsonElement.getAsLong()),DateUtil.zoneId());
        }
    }

    /**
     * Both directions use ISO yyyy-MM-dd text, so a date read back equals the one written.
     */
    public static class LocalDateToStringSerializer implements JsonSerializer<LocalDate>,com.google.gson.JsonDeserializer<LocalDate>{
        @Override
        public JsonElement serialize(LocalDate localDate, Type type, JsonSerializationContext jsonSerializationContext) {
            return new JsonPrimitive(DateTimeFormatter.ISO_LOCAL_DATE.format(localDate));
        }

        @Override
        public LocalDate deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException{
            return LocalDate.parse(jsonElement.getAsString(),DateTimeFormatter.ISO_LOCAL_DATE);
        }
    }

    /**
     * Jackson deserializer that accepts any JSON value for a String target and returns that
     * value's JSON text, so {"x":1} arrives as the string {"x":1}. The parser's codec must be an
     * ObjectMapper, or the cast throws ClassCastException.
     */
    public static class ObjectToStringDeserializer extends JsonDeserializer<String> {
        @Override public String deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
            ObjectMapper mapper = (ObjectMapper) jp.getCodec();
            JsonNode node = mapper.readTree(jp);
            return mapper.writeValueAsString(node);
        }
    }

    /**
     * Replaces each top-level value with its JSON text as a string, so {"a":{"b":1},"c":"x"}
     * becomes {"a":"{\"b\":1}","c":"\"x\""} and string values keep their quotes inside. Input that
     * is null or not a JSON object fails inside the try, is logged and is returned unchanged.
     */
    public static String getPowerSerializedJson(String json) {
        try {
            Gson gson = Gson();
            JsonObject jsonObject = gson.fromJson(json, JsonObject.class);
            JsonObject newJsonObject = new JsonObject();
            for(String key : jsonObject.keySet()) {
                newJsonObject.add(key, new JsonPrimitive(jsonObject.get(key).toString()));
            }
            return gson.toJson(newJsonObject);
        } catch (Exception e) {
            log.error("getPowerSerializedJson error", e);
            return json;
        }
    }
}
