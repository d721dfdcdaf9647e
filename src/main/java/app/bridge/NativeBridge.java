/*
 * Gives the text for a numbered string, built only from the index.
 */
package app.bridge;

public class NativeBridge {

    // Placeholder for the hidden string at this index: it names the index and nothing else.
    public static String mcv(int index) {
        return "mcv" + index;
    }
}
