/*
 * Declares a public class with no fields or methods.
 */
package com.rensato.platform.support;

public class Constant {
}
