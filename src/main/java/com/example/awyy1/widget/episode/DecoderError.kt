/*
 * Exception type that ErrorHandler maps to an unsupported-format dialog.
 */
package com.example.awyy1.widget.episode

class DecoderError : Exception("Decoder error")
