/*
 * Exercises GsonUtil's shared Gson and its JSON helpers: field adapters for numbers and dates, map
 * conversion, recursive parsing of JSON held in strings, flattening into dotted keys, JSON
 * detection, and two Jackson adapters the class exposes. Expected JSON is compared verbatim, so
 * field order and quoting are part of what is pinned.
 */
package com.talsara.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.jupiter.api.Test;

class GsonUtilTest {

    static class Bean {
        Integer count;
        Long total;
        ZonedDateTime at;
        LocalDate day;
    }

    private static Bean bean() {
        Bean bean = new Bean();
        bean.count = 42;
        bean.total = 7L;
        bean.at = ZonedDateTime.of(2024, 1, 2, 3, 4, 5, 0, ZoneOffset.UTC);
        bean.day = LocalDate.of(2024, 2, 29);
        return bean;
    }

    @Test
    void sharedGsonWritesAndReadsWithItsAdapters() {
        assertSame(GsonUtil.Gson(), GsonUtil.Gson());
        String json = GsonUtil.toJson(bean());
        // The Integer and Long fields come out as quoted strings, the ZonedDateTime as bare epoch
        // seconds (2024-01-02T03:04:05Z is 1704164645), and the LocalDate as ISO text.
        assertEquals("{\"count\":\"42\",\"total\":\"7\",\"at\":1704164645,\"day\":\"2024-02-29\"}", json);
        assertEquals("\"2024-01-02T03:04:05Z\"", GsonUtil.toJson(Instant.parse("2024-01-02T03:04:05Z")));

        Bean back = GsonUtil.fromJson(json, Bean.class);
        assertEquals(42, back.count);
        // The epoch seconds read back as Seoul time: 03:04:05 UTC plus nine hours is 12:04:05.
        assertEquals(ZonedDateTime.of(2024, 1, 2, 12, 4, 5, 0, ZoneId.of("Asia/Seoul")), back.at);
        assertEquals(LocalDate.of(2024, 2, 29), back.day);
        List<LocalDate> days = GsonUtil.fromJson("[\"2024-01-31\"]", new TypeToken<List<LocalDate>>() {}.getType());
        assertEquals(List.of(LocalDate.of(2024, 1, 31)), days);
    }

    @Test
    void toMapGoesThroughJson() {
        Map<?, ?> map = GsonUtil.toMap(bean());
        assertEquals("42", map.get("count"));
        assertEquals("2024-02-29", map.get("day"));
    }

    @Test
    void makeJsonElementParsesNestedJsonStrings() {
        // 'o' holds JSON whose own value is JSON text, and both levels get parsed. A leading
        // single quote is dropped and the rest is kept as a string. The '#' text and the plain
        // text stay strings.
        JsonObject tree = GsonUtil.makeJsonElement(Map.of(
                "o", "{\"k\":\"[1,2]\"}", "q", "'[1]", "h", "#{}", "s", "plain")).getAsJsonObject();
        assertEquals(2, tree.getAsJsonObject("o").getAsJsonArray("k").size());
        assertEquals("[1]", tree.get("q").getAsString());
        assertEquals("#{}", tree.get("h").getAsString());
        assertEquals("plain", tree.get("s").getAsString());
    }

    @Test
    void makePlaneJsonObjectFlattensEveryLevel() {
        JsonElement target = JsonParser.parseString(
                "{\"a\":{\"b\":{\"b1\":0}},\"list\":{\"0\":\"x\"},\"s\":\"{\\\"t\\\":1}\"}");
        JsonObject root = new JsonObject();
        GsonUtil.makePlaneJsonObject(null, target, root);
        // Each parent key comes before its children. The object key "0" under "list" comes out as
        // list[0], and the string under "s" that holds JSON is parsed and flattened too.
        assertEquals(List.of("a", "a.b", "a.b.b1", "list", "list[0]", "s", "s.t"), List.copyOf(root.keySet()));
        assertEquals(0, root.get("a.b.b1").getAsInt());
    }

    @Test
    void isJSONObjectRejectsPlainAndBrokenText() {
        assertTrue(GsonUtil.isJSONObject("{\"a\":1}"));
        assertTrue(GsonUtil.isJSONObject("[1]"));
        assertFalse(GsonUtil.isJSONObject("abc"));
        assertFalse(GsonUtil.isJSONObject("{\"a\":"));
        assertFalse(GsonUtil.isJSONObject(""));
        // Empty and null text return false instead of throwing.
        assertFalse(GsonUtil.isJSONObject(null));
    }

    @Test
    void powerSerializedJsonStringifiesTopLevelValues() {
        // Each top-level value, object or number, is replaced by its JSON text as a string; input
        // that is not JSON comes back unchanged.
        assertEquals("{\"a\":\"{\\\"b\\\":1}\",\"c\":\"2\"}", GsonUtil.getPowerSerializedJson("{\"a\":{\"b\":1},\"c\":2}"));
        assertEquals("not json", GsonUtil.getPowerSerializedJson("not json"));
    }

    public static class JacksonBean {
        @JsonSerialize(using = GsonUtil.StringToInstantSerializer.class)
        public String at;
        @JsonDeserialize(using = GsonUtil.ObjectToStringDeserializer.class)
        public String raw;
    }

    @Test
    void jacksonAdapters() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        JacksonBean bean = new JacksonBean();
        bean.at = "2024-01-02T03:04:05.123Z";
        // A UTC ISO string is written as an object of quoted seconds and nanos; the .123 fraction
        // becomes 123000000 nanos.
        assertEquals("{\"at\":{\"seconds\":\"1704164645\",\"nanos\":\"123000000\"},\"raw\":null}",
                mapper.writeValueAsString(bean));
        bean.at = "2024-01-02T12:04:05.123+09:00";
        // The same instant written with +09:00 gives identical output, so the offset is applied
        // before the value is split.
        assertEquals("{\"at\":{\"seconds\":\"1704164645\",\"nanos\":\"123000000\"},\"raw\":null}",
                mapper.writeValueAsString(bean));

        // The deserializer keeps whatever JSON sits under raw as compact text instead of mapping
        // it.
        assertEquals("{\"a\":[1,2]}", mapper.readValue("{\"raw\":{\"a\":[1,2]}}", JacksonBean.class).raw);
    }
}
