package pelbero.source;

import java.util.List;

/**
 * Provides a list of items.
 */
public interface ListSource {
    List getItems();
}
