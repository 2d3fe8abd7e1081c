package unnamed;

import android.webkit.WebMessage;
import android.webkit.WebMessagePort;

/**
 * Factory class to create {@link WebMessage} instance.
 */
public final class WebMessageFactory {
    /**
     * The ports array is handed over as is; no copy is made here.
     */
    public static WebMessage createWebMessage(
            String message, WebMessagePort[] ports) {
        return new WebMessage(message, ports);
    }
}
