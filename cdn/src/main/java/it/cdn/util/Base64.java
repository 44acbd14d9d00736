package it.cdn.util;

/**
 * The protocol's Base64 encoding, served by Axis: encode(byte[]) and decode(String).
 */
public class Base64 extends org.apache.axis.encoding.Base64 {
}
