/*
 * Robolectric tests of DispatchAdapter's kinded JSON parsing and callback routing. parse reads one
 * JSON value from an Android JsonReader. Kinds 3 to 7 build a typed object and throw
 * IllegalStateException naming any absent required keys. Kind 2 yields a plain list.
 * routesCallbacks checks the name each kind leaves in target.last.
 */
package app.swipe.ui

import android.util.JsonReader
import java.io.StringReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import x2.F_2
import x2.I_2
import x2.U_2
import x2.X
import x2.g0_2
import x2.h0_2
import z0.p_2
import z0.r_2

@RunWith(RobolectricTestRunner::class)
class DispatchAdapterTest {
  /**
   * Builds a new adapter for the kind each time and parses exactly one value.
   */
  private fun parse(kind: Int, json: String) = DispatchAdapter(kind).parse(JsonReader(StringReader(json)))

  /**
   * Returns the exception message, or null when parsing succeeds.
   */
  private fun missing(kind: Int, json: String): String? =
    try {
      parse(kind, json)
      null
    } catch(e: IllegalStateException) {
      e.message
    }

  @Test
  fun parsesEachKindsObject() {
    // Unknown keys such as skipped, including nested arrays and objects, must be passed over
    // without breaking the read.
    val library = parse(3, """{"arch":"arm64","skipped":[1,{"a":2}],"libraryName":"lib","buildId":"b1"}""") as F_2
    assertEquals(listOf("arm64", "lib", "b1"), listOf(library.arch, library.libraryName, library.buildId))
    val file = parse(4, """{"filename":"f.txt","contents":"aGk="}""") as I_2
    // contents comes back as bytes, which the assertion compares as text.
    assertEquals("f.txt" to "hi", file.filename to String(file.contents))
    val rollout = parse(5, """{"rolloutVariant":{"rolloutId":"r","x":0,"variantId":"v"},"parameterKey":"k","parameterValue":"p","templateVersion":0}""") as g0_2
    // The nested rolloutVariant must equal a newly built h0_2, and templateVersion is read as a
    // Long.
    assertEquals(listOf(h0_2("r", "v"), "k", "p", 0L), listOf(rollout.rolloutVariant, rollout.parameterKey, rollout.parameterValue, rollout.templateVersion))
    val thread = parse(6, """{"name":"main","importance":4,"frames":[{"pc":1},{"pc":2.5}]}""") as X
    // Frame numbers stay Long when integral and become Double otherwise, so 1 and 2.5 come back
    // with different types.
    assertEquals(listOf("main", 4, listOf(mapOf("pc" to 1L), mapOf("pc" to 2.5))), listOf(thread.name, thread.importance, thread.frames))
    val image = parse(7, """{"baseAddress":0,"size":10,"name":"n","uuid":"dXU="}""") as U_2
    // Numeric fields are expected as Long, even 0 and 10.
    assertEquals(listOf(0L, 10L, "n", "uu"), listOf(image.baseAddress, image.size, image.name, image.uuid))
    // Kind 2 reads a top-level array into a list of Long, String, Boolean and null.
    assertEquals(listOf(1L, "a", true, null), parse(2, """[1,"a",true,null]"""))
  }

  @Test
  fun listsMissingProperties() {
    // Absent names follow the fixed prefix, separated by single spaces.
    assertEquals("Missing required properties: arch buildId", missing(3, """{"libraryName":"l"}"""))
    assertEquals("Missing required properties: contents", missing(4, """{"filename":"f"}"""))
    // A key missing from the nested rolloutVariant is reported alone, although the outer keys are
    // absent too.
    assertEquals("Missing required properties: variantId", missing(5, """{"rolloutVariant":{"rolloutId":"r"}}"""))
    assertEquals(
      "Missing required properties: parameterValue templateVersion",
      missing(5, """{"rolloutVariant":{"rolloutId":"r","variantId":"v"},"parameterKey":"k"}""")
    )
    assertEquals("Missing required properties: importance frames", missing(6, """{"name":"n"}"""))
    assertEquals("Missing required properties: baseAddress", missing(7, """{"size":1,"name":"n"}"""))
  }

  @Test
  fun routesCallbacks() {
    val item = r_2("x")
    // Each pair is a kind and the name expected in target.last afterwards.
    for((kind, method) in listOf(9 to "a", 10 to "f", 11 to "c", 12 to "b", 3 to "d")) {
      val target = p_2()
      DispatchAdapter(kind).b(target, item)
      assertEquals(method, target.last)
      // Only kinds 9 to 11 are expected to leave the item in target.item; 12 and 3 leave it null.
      assertSame(if(kind in 9..11) item else null, target.item)
    }
    // Passes as long as no exception escapes.
    DispatchAdapter(0).a(Exception("ignored"))
    try {
      // The lambda's value must reach a_2.last even though the call then throws
      // NullPointerException; if nothing is thrown, fail ends the test.
      DispatchAdapter(0).c { "value" }
      fail()
    } catch(e: NullPointerException) {
      assertEquals("value", com.thinkup.basead.m.a_2.last)
    }
  }
}
