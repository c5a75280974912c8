/*
 * Checks that libraryToMediaError maps engine codes by type. A code a type doesn't list, such as
 * "01" for type 0 or "8" for type 1, gets that type's own fallback.
 */
package com.lc.media.components.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class ErrorCodeMapTest {
    @Test
    fun mapsEngineCodesByTypeAndFallsBackPerType() {
        assertEquals(1001, ErrorCodeMap.libraryToMediaError(0, "-1"))
        assertEquals(1999, ErrorCodeMap.libraryToMediaError(0, "01"))
        assertEquals(4999, ErrorCodeMap.libraryToMediaError(1, "8"))
        assertEquals(100002, ErrorCodeMap.libraryToMediaError(4, "0"))
    }
}
