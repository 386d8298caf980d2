package app.callback;

import pelbero.tag.TagRecord;

/**
 * Receives one TagRecord per call to handle.
 */
public interface InventoryCallback {
    void handle(TagRecord tag);
}
