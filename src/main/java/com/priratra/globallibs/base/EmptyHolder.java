/*
 * Declares a public class with no fields, methods or explicit constructor.
 */
package com.priratra.globallibs.base;

public class EmptyHolder {
}
