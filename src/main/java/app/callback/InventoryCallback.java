package app.callback;

import pelbero.tag.TagRecord;

/**
 * Receives one TagRecord per tag read.
 */
public interface InventoryCallback {
    void onTagRead(TagRecord tag);
}
