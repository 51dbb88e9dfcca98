/*
 * A single class implements several callback interfaces and a JSON parse function, and the
 * constructor's kind decides what each call does. The parse function reads one JSON object name by
 * name and skips names it does not know. When required properties are missing it throws an
 * IllegalStateException that lists all of them. Kind 6 reads its "frames" array with a second
 * instance of kind 8. onApplyWindowInsets copies the bar insets into the view's padding. b
 * forwards to one of the target's methods according to kind.
 */
package app.swipe.ui

import android.util.Base64
import android.util.JsonReader
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import java.io.IOException
import jsonvalues.JsonValues
import x2.F_2
import x2.I_2
import x2.U_2
import x2.X
import x2.f0_2
import x2.h0_2
import z0.p_2
import z0.q_2
import z0.r_2

/**
 * Shared implementation of several callbacks; the behavior of each one is selected by [kind].
 */
class DispatchAdapter(val kind: Int) :
  OnApplyWindowInsetsListener,
  O2.a_2,
  s1.f_2,
  q_2 {
  override fun a(exc: Exception) {
  }

  /**
   * Kinds 9 to 11 pass item to three different methods of target, and kind 12 calls b(). Any other
   * kind, including the kinds that parse uses, calls d().
   */
  override fun b(target: p_2, item: r_2?) {
    when(kind) {
      9 -> target.a(item)
      10 -> target.f(item)
      11 -> target.c(item)
      12 -> target.b()
      else -> target.d()
    }
  }

  override fun c(provider: O2.b_2) {
    com.thinkup.basead.m.a_2.x(provider.get())
    throw NullPointerException()
  }

  override fun onApplyWindowInsets(
    v: View,
    insets: WindowInsetsCompat,
  ): WindowInsetsCompat {
    // 7 selects the status, navigation and caption bar insets
    val bars = insets.getInsets(7)
    // The bars are passed as left, top, right and bottom padding, which overwrites any padding
    // the view already had.
    v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
    // The same insets object is returned, so this listener does not mark the insets as consumed.
    return insets
  }

  /** Parses one JSON object whose shape depends on [kind]. */
  @Throws(IOException::class)
  fun parse(reader: JsonReader): Any? {
    // Kinds 3 to 7 each expect the reader to be positioned at the start of an object of one fixed
    // shape. Any other kind, including 8, returns whatever JsonValues.readValue reads.
    when(kind) {
      3 -> {
        reader.beginObject()
        var arch: String? = null
        var libraryName: String? = null
        var buildId: String? = null
        // Each pass consumes one name and its value. skipValue on an unknown name keeps the reader
        // aligned on the next name, so hasNext and endObject stay valid.
        while(reader.hasNext()) {
          when(reader.nextName()) {
            "libraryName" -> {
              libraryName = reader.nextString()
              if(libraryName == null) throw NullPointerException("Null libraryName")
            }
            "arch" -> {
              arch = reader.nextString()
              if(arch == null) throw NullPointerException("Null arch")
            }
            "buildId" -> {
              buildId = reader.nextString()
              if(buildId == null) throw NullPointerException("Null buildId")
            }
            else -> reader.skipValue()
          }
        }
        reader.endObject()
        // Each missing name is appended with a leading space. For example, {"arch":"x"} ends with
        // libraryName and buildId null, so the message is "Missing required properties:
        // libraryName buildId".
        if(arch == null || libraryName == null || buildId == null) {
          val sb = StringBuilder()
          if(arch == null) sb.append(" arch")
          if(libraryName == null) sb.append(" libraryName")
          if(buildId == null) sb.append(" buildId")
          throw IllegalStateException("Missing required properties:$sb")
        }
        return F_2(arch, libraryName, buildId)
      }
      4 -> {
        reader.beginObject()
        var filename: String? = null
        var contents: ByteArray? = null
        while(reader.hasNext()) {
          when(reader.nextName()) {
            "filename" -> {
              filename = reader.nextString()
              if(filename == null) throw NullPointerException("Null filename")
            }
            "contents" -> {
              // contents arrives as a Base64 string and is stored as the decoded bytes. Input that
              // is not valid Base64 makes Base64.decode throw an IllegalArgumentException.
              contents = Base64.decode(reader.nextString(), 2)
              if(contents == null) throw NullPointerException("Null contents")
            }
            else -> reader.skipValue()
          }
        }
        reader.endObject()
        if(filename == null || contents == null) {
          val sb = StringBuilder()
          if(filename == null) sb.append(" filename")
          if(contents == null) sb.append(" contents")
          throw IllegalStateException("Missing required properties:$sb")
        }
        return I_2(filename, contents)
      }
      5 -> {
        // Unlike the other kinds, this branch fills a builder and checks no missing properties
        // itself. The result comes from builder.a() after the object is closed.
        val builder = `f0_2`()
        reader.beginObject()
        while(reader.hasNext()) {
          when(reader.nextName()) {
            "parameterKey" -> {
              val v = reader.nextString()
              if(v == null) throw NullPointerException("Null parameterKey")
              builder.b = v
            }
            "templateVersion" -> {
              builder.d = reader.nextLong()
              // Bit 1 of builder.e records that templateVersion was read, the same way set does in
              // kinds 6 and 7. A templateVersion of 0 alone could not show this.
              builder.e = (builder.e.toInt() or 1).toByte()
            }
            "rolloutVariant" -> {
              // rolloutVariant is a nested object read inline. Both of its ids are required before
              // the pair is stored in builder.a.
              reader.beginObject()
              var rolloutId: String? = null
              var variantId: String? = null
              while(reader.hasNext()) {
                when(reader.nextName()) {
                  "variantId" -> {
                    variantId = reader.nextString()
                    if(variantId == null) throw NullPointerException("Null variantId")
                  }
                  "rolloutId" -> {
                    rolloutId = reader.nextString()
                    if(rolloutId == null) throw NullPointerException("Null rolloutId")
                  }
                  else -> reader.skipValue()
                }
              }
              reader.endObject()
              if(rolloutId == null || variantId == null) {
                val sb = StringBuilder()
                if(rolloutId == null) sb.append(" rolloutId")
                if(variantId == null) sb.append(" variantId")
                throw IllegalStateException("Missing required properties:$sb")
              }
              builder.a = h0_2(rolloutId, variantId)
            }
            "parameterValue" -> {
              val value = reader.nextString()
              if(value == null) throw NullPointerException("Null parameterValue")
              builder.c = value
            }
            else -> reader.skipValue()
          }
        }
        reader.endObject()
        return builder.a()
      }
      6 -> {
        reader.beginObject()
        var name: String? = null
        var importance = 0
        var frames: List<*>? = null
        // Bit 1 marks that importance was read, because its default of 0 looks the same as a real
        // 0.
        var set = 0
        while(reader.hasNext()) {
          when(reader.nextName()) {
            "name" -> {
              name = reader.nextString()
              if(name == null) throw NullPointerException("Null name")
            }
            "importance" -> {
              importance = reader.nextInt()
              set = set or 1
            }
            "frames" -> {
              // Kind 8 has no branch in parse, so this adapter's parse falls through to
              // JsonValues.readValue.
              frames = JsonValues.readArray(
                reader,
                DispatchAdapter(
                  kind=8,
                ))
              if(frames == null) throw NullPointerException("Null frames")
            }
            else -> reader.skipValue()
          }
        }
        reader.endObject()
        // For example, {"name":"main","frames":[]} without importance leaves set at 0, which gives
        // " importance".
        if(set != 1 || name == null || frames == null) {
          val sb = StringBuilder()
          if(name == null) sb.append(" name")
          if((set and 1) == 0) sb.append(" importance")
          if(frames == null) sb.append(" frames")
          throw IllegalStateException("Missing required properties:$sb")
        }
        return `X`(name, importance, frames)
      }
      7 -> {
        reader.beginObject()
        var baseAddress = 0L
        var size = 0L
        var name: String? = null
        var uuid: String? = null
        // Bit 1 is set for baseAddress and bit 2 for size, so both together make 3.
        var set = 0
        while(reader.hasNext()) {
          when(reader.nextName()) {
            "name" -> {
              name = reader.nextString()
              if(name == null) throw NullPointerException("Null name")
            }
            "size" -> {
              size = reader.nextLong()
              set = set or 2
            }
            "uuid" -> {
              // uuid is optional. When present it is Base64-decoded and turned into a string with
              // charset UTF-8, otherwise it stays null.
              uuid = String(
                Base64.decode(
                  reader.nextString(),
                  2,
                ),
                Charsets.UTF_8)
            }
            "baseAddress" -> {
              baseAddress = reader.nextLong()
              set = set or 1
            }
            else -> reader.skipValue()
          }
        }
        reader.endObject()
        // uuid is not required. For example, an object with only name and size leaves set at 2,
        // and the message is " baseAddress".
        if(set != 3 || name == null) {
          val sb = StringBuilder()
          if((set and 1) == 0) sb.append(" baseAddress")
          if((set and 2) == 0) sb.append(" size")
          if(name == null) sb.append(" name")
          throw IllegalStateException("Missing required properties:$sb")
        }
        return U_2(name, uuid, baseAddress, size)
      }
      else -> return JsonValues.readValue(reader)
    }
  }
}
