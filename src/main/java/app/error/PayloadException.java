/*
 * Checked exception that carries only a message, passed to Exception.
 */
package app.error;

public class PayloadException extends Exception {

    public PayloadException(String message) {
        super(message);
    }
}
