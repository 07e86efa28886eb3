/*
 * Validates a string of uppercase hex digits and unpacks it into text, and supplies a small
 * scanf-style reader used to pull hex numbers out of strings. decodeText checks length and
 * characters, reads a seed from the leading pair, and reorders positions 2 onward with swaps
 * chosen from substitutionTable. It then turns each following pair into one character minus a
 * position offset and compares a running sum with a number read from the tail, returning null on
 * any failure. parseFormat walks the format one conversion spec per extra argument, keeping the
 * remaining input and the current spec in one FormatData, and stops at the first argument it
 * cannot fill.
 */
package app.text.format

abstract class CharEncoder {
    companion object {
        /**
         * Indexed only by (checksumFirst + i) % 256 in the position swap loop of decodeText.
         */
        val substitutionTable = intArrayOf(0x8B, 0x4B, 0x9A, 0x6A,
            0xF9, 0xB9, 0x89, 0x31, 0x16, 0x1E, 0x7B, 0xC8, 0xD0, 0x0D, 0x93, 0xD1,
            0x1C, 0x19, 0xC9, 0x52, 0xBC, 0xC1, 0xD5, 0xF4, 0x67, 0xD8, 0x37, 0xDB,
            0x51, 0xAD, 0x58, 0xBE, 0xBA, 0x5C, 0x65, 0xE2, 0x9D, 0x84, 0x54, 0x4F,
            0xF5, 0xFE, 0xB3, 0xB4, 0x81, 0x61, 0xD3, 0xAB, 0x5B, 0x1F, 0x07, 0x26,
            0x4E, 0x57, 0xD4, 0xCA, 0xAF, 0xE3, 0x90, 0xBB, 0x03, 0x0F, 0x5A, 0x2F,
            0xF1, 0xDA, 0x9B, 0x83, 0x36, 0x0B, 0x17, 0x3C, 0x69, 0x95, 0xC0, 0x62,
            0xF7, 0x01, 0x49, 0x09, 0x7D, 0x56, 0xE4, 0x08, 0xE1, 0xDE, 0x3A, 0x3B,
            0xA5, 0xFF, 0xE8, 0xE0, 0xCF, 0xA4, 0x1A, 0x53, 0xB1, 0x4D, 0x32, 0x05,
            0x3F, 0x91, 0x70, 0xF6, 0xD9, 0xBD, 0xDC, 0x86, 0x47, 0x7F, 0x8C, 0xC5,
            0x6C, 0xF8, 0x63, 0x40, 0xFD, 0xC3, 0xB2, 0x88, 0x06, 0x94, 0x0E, 0x77,
            0xF3, 0x85, 0x29, 0xC7, 0xB7, 0x75, 0xEE, 0x1B, 0x96, 0x0A, 0x48, 0x5E,
            0x43, 0xB5, 0xAE, 0x79, 0x20, 0x45, 0xDF, 0x9C, 0x11, 0x59, 0xA0, 0xC2,
            0x21, 0xFC, 0x46, 0x10, 0x23, 0x2B, 0xFA, 0x8D, 0x5F, 0xA6, 0x78, 0x0C,
            0x41, 0xA2, 0x6B, 0x8E, 0xB0, 0x12, 0x42, 0x18, 0x44, 0x13, 0x55, 0x92,
            0x38, 0xED, 0x14, 0x68, 0xEF, 0x9F, 0x82, 0x6E, 0x98, 0x2C, 0x02, 0x30,
            0x7C, 0x8A, 0xA1, 0x73, 0x3E, 0xAA, 0x6F, 0xCE, 0xA3, 0x2E, 0x9E, 0xE9,
            0xBF, 0xEA, 0x15, 0xC4, 0xCD, 0xD6, 0xE5, 0xA7, 0xCB, 0x64, 0xA8, 0x80,
            0x1D, 0x66, 0x76, 0xB8, 0xEC, 0x50, 0x2A, 0xAC, 0x2D, 0xD2, 0x27, 0x8F,
            0x28, 0xF2, 0x4C, 0x3D, 0x24, 0x72, 0xA9, 0xC6, 0xB6, 0xCC, 0x35, 0x7E,
            0xDD, 0x34, 0x25, 0x39, 0x33, 0x00, 0x4A, 0x99, 0x97, 0x22, 0x04, 0xD7,
            0xE7, 0x71, 0xEB, 0xE6, 0x5D, 0x6D, 0xFB, 0x60, 0xF0, 0x74, 0x87, 0x7A)

        @JvmStatic
        fun decodeText(data: CharArray, len: Int): String? {
            try {
                var checksumFirst = 0
                val tempBuf = CharArray(6)

                // The shortest accepted input is 8 characters, which yields an empty string; each
                // extra pair adds one output character, so len 12 gives (12 - 8) / 2 = 2.
                if ((len % 2 != 0) || (len < 8)) return null

                for (i in 0 until len) {
                    // Each of the first len characters must parse as a base-16 digit and must not
                    // be lowercase, so a-f are rejected while A-F pass; characters past len are
                    // ignored.
                    if ((data[i].digitToIntOrNull(16) ?: -1) == -1) return null
                    if (data[i].isLowerCase()) return null
                }

                val decodedBuf = CharArray((len - 8) / 2)
                val encBuf = CharArray(len + 1)

                for (i in 0 until len) encBuf[i] = data[i]

                try {
                    // The number parseFormat reads under "%02X" (width 2, conversion X, chosen by
                    // the Int argument 1) seeds checksumFirst; an empty result makes get(0) throw,
                    // which returns null.
                    checksumFirst = app.text.format.CharEncoder.Companion.parseFormat(String(encBuf), "%02X", 1).get(0) as Int
                } catch (e: Exception) {
                    return null
                }

                // undo the table-driven shuffle of positions 2 until len
                for (i in (len - 1) downTo 2) {
                    // Indices 0 and 1 never move and swapIdx always lies in 2..len-1; with len 12,
                    // i 11 and a table value of 5, swapIdx is 2 + (16 % 10) = 8.
                    val tableIdx = (checksumFirst + i) % 256
                    val swapIdx = 2 + ((i + substitutionTable[tableIdx]) % (len - 2))
                    val swapTmp = encBuf[i]
                    encBuf[i] = encBuf[swapIdx]
                    encBuf[swapIdx] = swapTmp
                }

                var i = 2
                // Reads pairs starting at 2, 4, and so on up to len - 8, exactly (len - 8) / 2 of
                // them, filling decodedBuf in order.
                while (i < len - 6) {
                    tempBuf[0] = encBuf[i]
                    tempBuf[1] = encBuf[i + 1]

                    try {
                        val tableVal = app.text.format.CharEncoder.Companion.parseFormat(String(tempBuf), "%02X", 1).get(0) as Int
                        // Output character k has k (mod 256) subtracted with wraparound, so a pair
                        // read as 0x43 at i = 4 (k = 1) yields code 0x42.
                        val shift = ((i - 2) / 2) % 256
                        decodedBuf[(i - 2) / 2] = ((tableVal + 256 - shift) % 256).toChar()
                        // The running sum starts from the seed and gains each output character's
                        // code, for the tail comparison below.
                        checksumFirst += decodedBuf[(i - 2) / 2].code
                    } catch (e: Exception) {
                        return null
                    }
                    i += 2
                }

                // the trailing characters carry the checksum
                tempBuf[0] = encBuf[len - 5]
                tempBuf[1] = encBuf[len - 4]
                tempBuf[2] = encBuf[len - 3]
                tempBuf[3] = encBuf[len - 2]
                tempBuf[4] = encBuf[len - 1]
                tempBuf[5] = encBuf[len]

                try {
                    val tempFinal = app.text.format.CharEncoder.Companion.parseFormat(String(tempBuf), "%06X", 1).get(0) as Int
                    checksumFirst += 37
                    if (tempFinal != (checksumFirst % 4096)) return null
                } catch (e: Exception) {
                    return null
                }

                // Reached only when every check passed; any exception escaping the inner blocks is
                // also turned into null by the outer catch.
                return String(decodedBuf)
            } catch (e: Exception) {
                return null
            }
        }

        /**
         * Returns one result per extra argument, in order, until one yields null, so the array can
         * be shorter than extraData or empty. Int and Long arguments read a number, Char arguments
         * one character under %c, and any other object a string under %s; only the arguments'
         * types matter, never their values.
         */
        fun parseFormat(text: String, format: String, vararg extraData: Any): Array<Any> {
            val list = ArrayList<Any>()
            val fd = FormatData()
            fd.input = text
            fd.format = format

            for (obj in extraData) {
                // consume the next conversion spec of the format, if any
                var matched = false
                if (fd.format != null) {
                    // Width, precision, literal, delimiter and conversion are reset for every
                    // spec, so nothing carries over from the previous argument.
                    fd.width = 0
                    fd.precision = -1
                    fd.literal = StringBuffer()
                    fd.delimiter = '\u0000'
                    fd.conversion = ' '
                    val length = fd.format!!.length
                    var i = 0
                    scan@ while (i < length) {
                        val ch = fd.format!![i]
                        // Text before the next '%' is gathered into literal.
                        if (ch != '%') {
                            fd.literal!!.append(ch)
                            i++
                            continue
                        }
                        // A lone '%' at the very end throws, while '%%' adds a literal percent and
                        // scanning continues.
                        if (i >= length - 1) {
                            throw IllegalArgumentException("Format string can not end with '%'.")
                        }
                        var pos = i + 1
                        if (fd.format!![pos] == '%') {
                            fd.literal!!.append('%')
                            i += 2
                            continue
                        }
                        // 2 = width, 3 = precision, 4 = conversion, 5 = end of format
                        var state = 2
                        while (true) {
                            if (pos >= length) {
                                state = 5
                                break
                            }
                            val flag = fd.format!![pos]
                            // Flag characters are skipped without being recorded; in "%06X" the
                            // '0' counts as a flag, so the width comes out as 6.
                            if (flag != ' ' && flag != '-' && flag != '+' && flag != '0' && flag != '#'
                                && flag != '~' && flag != ',') {
                                break
                            }
                            pos++
                        }
                        while (state == 2) {
                            if (pos >= length) {
                                state = 5
                                break
                            }
                            val digit = fd.format!![pos]
                            if (digit >= '0' && digit <= '9') {
                                val widthTimesTen = fd.width * 10
                                // Builds the width digit by digit: "12" gives 1, then 1 * 10 + 2 =
                                // 12; precision after a '.' is built the same way.
                                fd.width = fd.format!![pos].code + widthTimesTen - 48
                                pos++
                                continue
                            }
                            if (fd.format!![pos] == '.') {
                                fd.precision = 0
                                pos++
                                state = 3
                            } else {
                                state = 4
                            }
                            break
                        }
                        while (state == 3) {
                            if (pos >= length) {
                                state = 5
                                break
                            }
                            val digit = fd.format!![pos]
                            if (digit < '0' || digit > '9') {
                                state = 4
                                break
                            }
                            val precisionTimesTen = fd.precision * 10
                            fd.precision = fd.format!![pos].code + precisionTimesTen - 48
                            pos++
                        }
                        // If the format ends inside the spec, state 5 leaves conversion at ' ',
                        // which then fails the 'c' and 's' checks.
                        if (state == 4 && pos < length) {
                            fd.conversion = fd.format!![pos]
                            pos++
                        }
                        // The character after the conversion becomes the delimiter and stays at
                        // the head of the remaining format, so the next scan takes it as literal
                        // text; with nothing left, format becomes null and any later argument
                        // yields null.
                        if (pos < length) {
                            fd.delimiter = fd.format!![pos]
                            fd.format = fd.format!!.substring(pos)
                        } else {
                            fd.format = null
                        }
                        matched = true
                        break@scan
                    }
                }

                var result: Any?
                if (matched) {
                    // Other Number types, such as Double, give null here and end the loop.
                    if (obj is Number) {
                        result = when (obj) {
                            is Int -> fd.readNumber()
                            is Long -> fd.readNumber()
                            else -> null
                        }
                    } else if (obj is Char) {
                        if (fd.conversion != 'c') {
                            throw IllegalArgumentException("Invalid character format: '" + fd.conversion + "' is not 'c'.")
                        }
                        // A result of -1 from matchPrefix counts as no match; otherwise the
                        // character there is taken and input is cut to start after it, unless that
                        // was its last character.
                        val offset = fd.matchPrefix()
                        if (offset != -1) {
                            result = fd.input[offset]
                            if (offset < fd.input.length - 1) {
                                fd.input = fd.input.substring(offset + 1)
                            }
                        } else {
                            result = null
                        }
                    } else {
                        if (fd.conversion != 's') {
                            throw IllegalArgumentException("Invalid long format: '" + fd.conversion + "' is not 's'.")
                        }
                        // With precision above 0 the read takes that many characters, so precision
                        // 3 stops after three; otherwise a width above 0 takes width characters;
                        // otherwise it runs up to, not including, the delimiter, or to the end
                        // when no delimiter occurs.
                        val start = fd.matchPrefix()
                        if (start != -1) {
                            val length = fd.input.length
                            var end = start
                            // stop after the precision or width runs out, else at the delimiter
                            while (end < length) {
                                val next = end + 1
                                val ch = fd.input[end]
                                if (fd.precision > 0) {
                                    fd.precision--
                                    if (fd.precision != 0) {
                                        end = next
                                        continue
                                    }
                                } else if (fd.width <= 0) {
                                    if (ch == fd.delimiter) {
                                        break
                                    }
                                    end = next
                                    continue
                                } else {
                                    fd.width--
                                    if (fd.width != 0) {
                                        end = next
                                        continue
                                    }
                                }
                                end = next
                                break
                            }
                            // An empty read gives null, which stops parsing; input is advanced to
                            // the stop point, so the delimiter stays first for the next spec.
                            result = if (end != start) fd.input.substring(start, end) else null
                            if (end < fd.input.length) {
                                fd.input = fd.input.substring(end)
                            }
                        } else {
                            result = null
                        }
                    }
                } else {
                    result = null
                }
                // The first null result ends the whole parse, so the results always match a
                // leading run of extraData.
                if (result == null) break
                list.add(result)
            }
            return list.toTypedArray()
        }
    }
}
