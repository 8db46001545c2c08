/*
 * Success gets an untyped result; an error gets only text.
 */
package callback;

/**
 * Answer of a person, group or search call: the parsed result, or the error text.
 */
public interface ResponseCallback {
    void onSuccess(Object result);

    void onError(String error);
}
