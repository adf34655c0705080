/*
 * Paper sizes a scan can be laid out on; LETTER is the default.
 */
package com.prilavio.vpsxprint.scan

enum class ScanPaperSize {
    LETTER,
    A4,
}
