/*
 * Generic wrapper that pairs a payload of type T with an ErrorModel; either field may be null.
 */
package app.melsaren.railwaythomastrain.model;

public class BaseApiModel<T> {
    public T data;
    public ErrorModel error;

    public T getData() {
        return data;
    }

    public ErrorModel getError() {
        return error;
    }

    public void setData(T data) {
        this.data = data;
    }
}
