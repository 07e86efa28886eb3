package app.text.format

/**
 * State of one CharEncoder.parseFormat run: the input still to read, the format still to scan and
 * the parts of the conversion spec last read from it.
 */
class FormatData {
    var input: String = ""
    var format: String? = null
    var width = 0
    /**
     * -1 means no precision was given.
     */
    var precision = -1
    var literal: StringBuffer? = null
    var delimiter = '\u0000'
    var conversion = ' '

    /**
     * Index in input just past the literal text that came before the spec, or -1 when input does
     * not start with that text or nothing follows it.
     */
    fun matchPrefix(): Int {
        val prefix = literal?.toString() ?: ""
        if (!input.startsWith(prefix) || prefix.length >= input.length) return -1
        return prefix.length
    }

    /**
     * Reads an integer for the current conversion ('x'/'X' hex, 'o' octal, otherwise decimal), at
     * most width characters when a width is set. Returns null when no digit is there.
     */
    fun readNumber(): Int? {
        val start = matchPrefix()
        if (start == -1) return null
        val radix = when (conversion) {
            'x', 'X' -> 16
            'o' -> 8
            else -> 10
        }
        // The width counts from just after the literal: "12345" with width 3 reads "123".
        val limit = if (width > 0) minOf(input.length, start + width) else input.length
        var end = start
        // A sign is accepted only in decimal and counts toward the width; a sign with no digits
        // after it returns null.
        if (radix == 10 && end < limit && (input[end] == '-' || input[end] == '+')) end++
        val digitsStart = end
        while (end < limit && Character.digit(input[end], radix) != -1) end++
        if (end == digitsStart) return null
        // "ff" with 'x' gives 255. toInt keeps the low 32 bits, so values past the Int range wrap,
        // and more digits than a Long holds throw NumberFormatException.
        val value = input.substring(start, end).toLong(radix).toInt()
        // Consumes the literal and the digits, so the next read starts after them.
        input = input.substring(end)
        return value
    }
}
