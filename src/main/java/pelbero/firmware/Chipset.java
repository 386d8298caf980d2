/*
 * Chip families a catalog can report; Unknown when no node matches.
 */
package pelbero.firmware;

public enum Chipset {
    E710,
    Silion,
    IH45,
    Unknown,
}
