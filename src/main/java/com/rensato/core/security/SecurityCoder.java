/*
 * Empty abstract base type with no fields or methods.
 */
package com.rensato.core.security;

public abstract class SecurityCoder {
}
