/*
 * Read-only error payload with a numeric code and a message; it has no setters.
 */
package app.melsaren.railwaythomastrain.model;

public class ErrorModel {
    private int code ;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
