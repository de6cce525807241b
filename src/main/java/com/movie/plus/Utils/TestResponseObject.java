package com.movie.plus.Utils;

/**
 * Outcome of a command sent to a cast device: whether it succeeded, a status code and a short
 * label naming the action (for example "MediaPlayed").
 */
public class TestResponseObject {
    public boolean isSuccess;
    public int httpResponseCode;
    public String responseMessage;

    public TestResponseObject(boolean isSuccess, int httpResponseCode, String responseMessage) {
        this.isSuccess = isSuccess;
        this.httpResponseCode = httpResponseCode;
        this.responseMessage = responseMessage;
    }
}
