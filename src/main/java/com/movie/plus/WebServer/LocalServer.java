package com.movie.plus.WebServer;

/**
 * The player screen's local server handle; the screen keeps it in a static field and calls
 * nothing on it.
 */
public class LocalServer {
}
