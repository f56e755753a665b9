/*
 * Small checks on math, reflection and string helpers, each test pinning one helper's result for
 * typical and edge inputs.
 */
package com.talsara.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** MathUtil, ReflectUtil and StringUtil. */
class UtilTest {

    @Test
    void log2() {
        assertEquals(3.0, MathUtil.log2(8), 1e-9);
    }

    @Test
    void callMethodByNameMatchesArgumentClasses() throws Exception {
        assertEquals("abc", ReflectUtil.callMethodByName("ab", "concat", "c"));
        // A boxed Integer argument still finds substring(int), while concat given an Integer finds
        // no match.
        assertEquals("b", ReflectUtil.callMethodByName("ab", "substring", 1));
        assertThrows(NoSuchMethodException.class, () -> ReflectUtil.callMethodByName("ab", "concat", 1));
    }

    @Test
    void fileExtensionAndName() {
        // The extension runs from the last dot, dot included; no dot or a null name gives an empty
        // string.
        assertEquals(".gz", StringUtil.getFileExtend("a.tar.gz"));
        assertEquals("", StringUtil.getFileExtend(null));
        assertEquals("", StringUtil.getFileExtend("README"));
        // Windows backslash separators are honored.
        assertEquals("f.txt", StringUtil.getFileName("C:\\dir\\f.txt"));
    }

    @Test
    void isEmpty() {
        assertTrue(StringUtil.isEmpty(null));
        assertTrue(StringUtil.isEmpty(""));
        assertFalse(StringUtil.isEmpty(" "));
    }

    @Test
    void randomStrIsUppercaseLetters() {
        // A long length makes a stray non-letter very likely to show up.
        assertTrue(StringUtil.getRandomStr(200).matches("[A-Z]{200}"));
    }

    @Test
    void equalsComparesStringForms() {
        assertTrue(StringUtil.equals(1, "1"));
        assertFalse(StringUtil.equals("a", "b"));
    }
}
