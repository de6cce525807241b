/*
 * Unchecked exception type that adds no fields or constructors.
 */
package com.movie.tv.Crypto;

public class CryptoException extends RuntimeException {
}
