/*
 * Unchecked exception type that adds no fields or constructors of its own.
 */
package com.movie.plus.Crypto;

public class CryptoException extends RuntimeException {
}
